/*
 * Describes a downloaded item using MediaContent fields under their base names. The overrides add
 * no logic. The getters only delegate, and the setters re-declare the base setters with a
 * Downloads return type. A chain such as new
 * Downloads(p).setContentName(n).setContentSize(s).setHashID(h) therefore keeps the Downloads type
 * throughout. All parcel work happens in MediaContent, since no field is declared here.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Downloads extends MediaContent {

    public Downloads(String path) {
        super(path);
    }

    protected Downloads(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public String getThumbPath() {
        return super.getThumbPath();
    }

    @Override
    public String getContentName() {
        return super.getContentName();
    }

    @Override
    public long getContentSize() {
        return super.getContentSize();
    }

    @Override
    public int getContentLikeCount() {
        return super.getContentLikeCount();
    }

    /**
     * Returns the value stored by setContentReShareCount; the getter and setter names differ, but
     * they share one field.
     */
    @Override
    public int getContentShareCount() {
        return super.getContentShareCount();
    }

    @Override
    public String getHashID() {
        return super.getHashID();
    }

    @Override
    public Downloads setThumbPath(String thumbPath) {
        super.setThumbPath(thumbPath);
        return this;
    }

    @Override
    public Downloads setContentName(String contentName) {
        super.setContentName(contentName);
        return this;
    }

    @Override
    public Downloads setContentSize(long contentSize) {
        super.setContentSize(contentSize);
        return this;
    }

    @Override
    public Downloads setContentLikeCount(int contentLikeCount) {
        super.setContentLikeCount(contentLikeCount);
        return this;
    }

    /**
     * The like count and the reshare count are separate fields; this one fills
     * contentReShareCount, which is read back through getContentShareCount.
     */
    @Override
    public Downloads setContentReShareCount(int contentReShareCount) {
        super.setContentReShareCount(contentReShareCount);
        return this;
    }

    @Override
    public Downloads setHashID(String hashID) {
        super.setHashID(hashID);
        return this;
    }

    @Override
    public Downloads setContentDuration(long contentDuration) {
        super.setContentDuration(contentDuration);
        return this;
    }

    @Override
    public Downloads setContentType(String contentType) {
        super.setContentType(contentType);
        return this;
    }

    /**
     * The date is kept as a plain string, so no format is checked or parsed here.
     */
    @Override
    public Downloads setContentDate(String contentDate) {
        super.setContentDate(contentDate);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Downloads> CREATOR = new Parcelable.Creator<Downloads>() {
        @Override
        public Downloads createFromParcel(Parcel source) {
            return new Downloads(source);
        }

        @Override
        public Downloads[] newArray(int size) {
            return new Downloads[size];
        }
    };
}
