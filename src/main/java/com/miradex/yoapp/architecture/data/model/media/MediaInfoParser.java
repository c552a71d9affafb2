/*
 * Extends MediaContent with five per-category item counts for downloads, videos, music, apps and
 * photos. Parceling writes all MediaContent fields first and then the five counts, which the
 * Parcel constructor reads back in the same order. The no-argument constructor goes through
 * MediaContent's path-less constructor, so an instance can be made without a path argument.
 * Setters return this for chaining.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfoParser extends MediaContent {

    private int downloadItemCount;
    private int videoItemCount;
    private int musicItemCount;
    private int appsItemCount;
    private int photoItemCount;

    public MediaInfoParser() {
    }

    protected MediaInfoParser(Parcel in) {
        // The base fields sit ahead of the counts in the parcel, so super(in) must run first.
        // Reading the counts in any order other than the one used by writeToParcel would swap
        // them, for example putting the music count into videoItemCount.
        super(in);
        this.downloadItemCount = in.readInt();
        this.videoItemCount = in.readInt();
        this.musicItemCount = in.readInt();
        this.appsItemCount = in.readInt();
        this.photoItemCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The counts are written in the order download, video, music, apps, photo, the same order
        // the Parcel constructor reads them.
        dest.writeInt(this.downloadItemCount);
        dest.writeInt(this.videoItemCount);
        dest.writeInt(this.musicItemCount);
        dest.writeInt(this.appsItemCount);
        dest.writeInt(this.photoItemCount);
    }

    public MediaInfoParser setDownloadItemCount(int downloadItemCount) {
        this.downloadItemCount = downloadItemCount;
        return this;
    }

    public int getDownloadItemCount() {
        return downloadItemCount;
    }

    public int getVideoItemCount() {
        return videoItemCount;
    }

    public MediaInfoParser setVideoItemCount(int videoItemCount) {
        this.videoItemCount = videoItemCount;
        return this;
    }

    public int getAppsItemCount() {
        return appsItemCount;
    }

    public MediaInfoParser setAppsItemCount(int appsItemCount) {
        this.appsItemCount = appsItemCount;
        return this;
    }

    public int getMusicItemCount() {
        return musicItemCount;
    }

    public MediaInfoParser setMusicItemCount(int musicItemCount) {
        this.musicItemCount = musicItemCount;
        return this;
    }

    public int getPhotoItemCount() {
        return photoItemCount;
    }

    public MediaInfoParser setPhotoItemCount(int photoItemCount) {
        this.photoItemCount = photoItemCount;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MediaInfoParser> CREATOR = new Parcelable.Creator<MediaInfoParser>() {
        @Override
        public MediaInfoParser createFromParcel(Parcel source) {
            return new MediaInfoParser(source);
        }

        @Override
        public MediaInfoParser[] newArray(int size) {
            return new MediaInfoParser[size];
        }
    };
}
