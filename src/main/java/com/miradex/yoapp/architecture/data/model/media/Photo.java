package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Photo of a bucket, with its thumbnail and size kept in MediaContent's thumbPath and contentSize.
 * It adds no fields, so its parcel is MediaContent's unchanged.
 */
public class Photo extends MediaContent {

    public Photo(String path) {
        super(path);
    }

    protected Photo(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Narrows the return type to Photo so chained calls keep the subclass type.
     */
    @Override
    public Photo setThumbPath(String thumbPath) {
        super.setThumbPath(thumbPath);
        return this;
    }

    public Photo setPhotoSize(long photoSize) {
        super.setContentSize(photoSize);
        return this;
    }

    public Photo setNewPhotoContent(boolean newPhotoContent) {
        super.setNewContent(newPhotoContent);
        return this;
    }

    public boolean getIsNewPhotoContent() {
        return super.isNewContent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
