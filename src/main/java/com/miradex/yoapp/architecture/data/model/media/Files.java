/*
 * Views a file entry through MediaContent, mapping file name, thumbnail, type and size to
 * contentName, thumbPath, contentType and contentSize. Nothing is stored here, so parceling is
 * left entirely to MediaContent, and a restored Files object keeps every base field. The setters
 * return this as Files, so several can be chained after the path constructor.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Files extends MediaContent {

    public Files(String path) {
        super(path);

    }

    protected Files(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public String getFileName() {
        return super.getContentName();
    }

    public String getFileThumb() {
        return super.getThumbPath();
    }

    public String getFileType() {
        return super.getContentType();
    }

    public long getFileSize() {
        return super.getContentSize();
    }

    public Files setFileThumb(String thumb) {
        super.setThumbPath(thumb);
        return this;
    }

    public Files setFileName(String name) {
        super.setContentName(name);
        return this;
    }

    public Files setFileType(String type) {
        super.setContentType(type);
        return this;
    }

    /**
     * The size is a long, so a value beyond the int range, such as 3000000000, is kept without
     * overflow.
     */
    public Files setFileSize(long size){
        super.setContentSize(size);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Files> CREATOR = new Parcelable.Creator<Files>() {
        @Override
        public Files createFromParcel(Parcel source) {
            return new Files(source);
        }

        @Override
        public Files[] newArray(int size) {
            return new Files[size];
        }
    };
}
