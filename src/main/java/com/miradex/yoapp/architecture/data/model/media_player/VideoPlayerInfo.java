/*
 * Carries a list of video paths and a playing item number between components through a Parcel. Its
 * fields go after the Base fields, the int first and then the list, and the Parcel constructor
 * reads them back in that order.
 */
package com.miradex.yoapp.architecture.data.model.media_player;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;

import java.util.List;

public class VideoPlayerInfo extends Base {
    private int playingVideoItemNumber;
    private List<String> videosPath;

    public VideoPlayerInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(playingVideoItemNumber);
        // writeStringList accepts null, and createStringArrayList then returns null, so a missing
        // list comes back as null after the round trip.
        dest.writeStringList(videosPath);
    }

    public VideoPlayerInfo(Parcel in) {
        super(in);
        playingVideoItemNumber = in.readInt();
        videosPath = in.createStringArrayList();
    }

    public static final Parcelable.Creator<VideoPlayerInfo> CREATOR = new Parcelable.Creator<VideoPlayerInfo>() {
        @Override
        public VideoPlayerInfo createFromParcel(Parcel in) {
            return new VideoPlayerInfo(in);
        }

        @Override
        public VideoPlayerInfo[] newArray(int size) {
            return new VideoPlayerInfo[size];
        }
    };

    public VideoPlayerInfo setPlayingVideoItemNumber(int playingVideoItemNumber) {
        this.playingVideoItemNumber = playingVideoItemNumber;
        return this;
    }

    public VideoPlayerInfo setVideosPath(List<String> videosPath) {
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show through getVideosPath.
        this.videosPath = videosPath;
        return this;
    }

    public int getPlayingVideoItemNumber() {
        return playingVideoItemNumber;
    }

    public List<String> getVideosPath() {
        return videosPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
