/*
 * Gives music-specific names to inherited MediaContent fields: each getter and setter forwards to
 * the matching MediaContent accessor, and setters return this so calls can be chained. With no
 * fields of its own, its parcel form is exactly the superclass form, and CREATOR rebuilds one
 * through the protected Parcel constructor.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Music extends MediaContent {
    public Music(String musicPath) {
        super(musicPath);
    }

    protected Music(Parcel in) {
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

    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * Reads the inherited thumb path slot, which is the same slot setMusicPath writes, so the
     * music file path lives there.
     */
    public String getMusicPath() {
        return super.getThumbPath();
    }

    public String getMusicName() {
        return super.getContentName();
    }

    public String getMusicAlbum() {
        return super.getContentAlbum();
    }

    public String getMusicArtist() {
        return super.getContentArtist();
    }

    public long getMusicSize() {
        return super.getContentSize();
    }

    public long getMusicDuration() {
        return super.getContentDuration();
    }

    public Music setMusicPath(String path) {
        super.setThumbPath(path);
        return this;
    }

    /**
     * Setters return this, so a track can be filled in one chain such as
     * setMusicName(...).setMusicArtist(...).setMusicSize(...).
     */
    public Music setMusicName(String contentName) {
        super.setContentName(contentName);
        return this;
    }

    public Music setMusicAlbum(String contentAlbum) {
        super.setContentAlbum(contentAlbum);
        return this;
    }

    public Music setMusicArtist(String contentArtist) {
        super.setContentArtist(contentArtist);
        return this;
    }

    public Music setMusicSize(long contentSize) {
        super.setContentSize(contentSize);
        return this;
    }

    public Music setMusicDuration(long contentDuration) {
        super.setContentDuration(contentDuration);
        return this;
    }

    /**
     * Sets the inherited new-content flag, which getIsNewMusicContent reads back.
     */
    public Music setNewMusicContent(boolean isNewContent) {
        super.setNewContent(isNewContent);
        return this;
    }

    public boolean getIsNewMusicContent() {
        return super.isNewContent();
    }
}
