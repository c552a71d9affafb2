package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file type bucket of the Files tab (apps, documents, e-books, archives). The title doubles as
 * the path, so buckets of the same type are equal; the count is kept in bucketContentCount.
 */
public class FileBucket extends MediaContent {

    public FileBucket(String title) {
        super(title);
    }

    protected FileBucket(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public String getFileTitle() {
        return super.getBucketTitle();
    }

    public FileBucket setFileTitle(String title) {
        super.setBucketTitle(title);
        return this;
    }

    public int getNumberOfFiles() {
        return super.getBucketContentCount();
    }

    public FileBucket setNumberOfFiles(int numberOfFiles) {
        super.setBucketContentCount(numberOfFiles);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FileBucket> CREATOR = new Parcelable.Creator<FileBucket>() {
        @Override
        public FileBucket createFromParcel(Parcel source) {
            return new FileBucket(source);
        }

        @Override
        public FileBucket[] newArray(int size) {
            return new FileBucket[size];
        }
    };
}
