/*
 * Gives video-specific names to inherited MediaContent fields: path, name, size, duration and the
 * new-content flag all forward to MediaContent accessors, and setters return this for chaining.
 * With no fields of its own, its parcel form is the superclass form, which the protected
 * constructor reads when CREATOR calls it.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Video extends MediaContent {

    public Video(String videoPath) {
        super(videoPath);
    }

    protected Video(Parcel in) {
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

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * The video path is kept in the inherited thumb path slot, the same one setVideoPath writes.
     */
    public String getVideoPath() {
        return super.getThumbPath();
    }

    public String getVideoName() {
        return super.getContentName();
    }

    public long getVideoSize() {
        return super.getContentSize();
    }

    public long getVideoDuration() {
        return super.getContentDuration();
    }

    /**
     * Setters return this, so a call like setVideoName(...).setVideoSize(...) fills several fields
     * at once.
     */
    public Video setVideoPath(String path) {
        super.setThumbPath(path);
        return this;
    }

    public Video setVideoName(String contentName) {
        super.setContentName(contentName);
        return this;
    }

    public Video setVideoSize(long contentSize) {
        super.setContentSize(contentSize);
        return this;
    }

    public Video setVideoDuration(long contentDuration) {
        super.setContentDuration(contentDuration);
        return this;
    }

    /**
     * Sets the inherited new-content flag that getIsNewVideoContent reads.
     */
    public Video setNewVideoContent(boolean isNewContent) {
        super.setNewContent(isNewContent);
        return this;
    }

    public boolean getIsNewVideoContent() {
        return super.isNewContent();
    }
}
