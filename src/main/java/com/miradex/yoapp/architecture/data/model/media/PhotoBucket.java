/*
 * Uses MediaContent as a photo group: a thumbnail path and a content count kept in inherited
 * fields, with nothing added to the parcel form. The setters narrow their return type to
 * PhotoBucket so they chain.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBucket extends MediaContent {
    public PhotoBucket(String thumbPath) {
        super(thumbPath);
    }

    protected PhotoBucket(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PhotoBucket> CREATOR = new Parcelable.Creator<PhotoBucket>() {
        @Override
        public PhotoBucket createFromParcel(Parcel in) {
            return new PhotoBucket(in);
        }

        @Override
        public PhotoBucket[] newArray(int size) {
            return new PhotoBucket[size];
        }
    };

    @Override
    public String getThumbPath() {
        return super.getThumbPath();
    }

    /**
     * The count is the inherited bucket content count, not a field of this class.
     */
    public int getCount() {
        return super.getBucketContentCount();
    }

    /**
     * Overridden only to return PhotoBucket, so a chain can continue to setCount without a cast.
     */
    @Override
    public PhotoBucket setThumbPath(String thumbPath) {
        super.setThumbPath(thumbPath);
        return this;
    }

    public PhotoBucket setCount(int count) {
        super.setBucketContentCount(count);
        return this;
    }


}
