/*
 * Task type constants for activity-feed work; ActivityFeedDataManager.resolveTask switches on them
 * to pick a provider call, and each constant travels in a Parcel as its ordinal.
 */
package com.miradex.yoapp.architecture.data.enums.activity_feed;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Task;

public enum ActivityDataTaskType implements Task.TaskType {
    READ_ACTIVITY_DATA,
    READ_USER_NAME,
    WRITE_ACTIVITY,
    READ_CONTENT,
    ACTIVITY_COUNT,
    ACTIVITY_UPDATE,
    READ_SELECTED_CONTENT;

    public static final Parcelable.Creator<ActivityDataTaskType> CREATOR = new Parcelable.Creator<ActivityDataTaskType>() {
        public ActivityDataTaskType createFromParcel(Parcel in) {
            // Indexes values() with the int written by writeToParcel, so any int outside 0..6
            // throws ArrayIndexOutOfBoundsException.
            return ActivityDataTaskType.values()[in.readInt()];
        }

        public ActivityDataTaskType[] newArray(int size) {
            return new ActivityDataTaskType[size];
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
        // True only for the same constant, because compareTo within one enum returns 0 only when
        // the ordinals match.
        return taskType instanceof ActivityDataTaskType && this.compareTo((ActivityDataTaskType)
                taskType) == 0;
    }
}
