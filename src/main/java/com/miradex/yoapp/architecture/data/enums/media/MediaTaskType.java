/*
 * Fifteen task types for media lookups. MediaManager handles the listing types plus DOWNLOAD_INFO
 * and FILE_BUCKET_COUNT, while SchedulerMediaManager handles the four per-kind counts, and every
 * constant is parceled as its ordinal.
 */
package com.miradex.yoapp.architecture.data.enums.media;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Task;

public enum MediaTaskType implements Task.TaskType {
    PHOTO_BUCKET,
    PHOTO,
    VIDEO,
    APP,
    CAMERA,
    MUSIC,
    FILE_BUCKET,
    FILE,
    DOWNLOAD,
    DOWNLOAD_INFO,
    FILE_BUCKET_COUNT,
    VIDEO_COUNT,
    APP_COUNT,
    PHOTO_COUNT,
    MUSIC_COUNT;

    public static final Parcelable.Creator<MediaTaskType> CREATOR = new Parcelable.Creator<MediaTaskType>() {
        public MediaTaskType createFromParcel(Parcel in) {
            // An ordinal from writeToParcel maps back to the same constant; an int outside 0..14
            // throws ArrayIndexOutOfBoundsException.
            return MediaTaskType.values()[in.readInt()];
        }

        public MediaTaskType[] newArray(int size) {
            return new MediaTaskType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public boolean equals(Task.TaskType taskType) {
        return taskType instanceof MediaTaskType && this.compareTo((MediaTaskType)
                taskType) == 0;
    }
}
