/*
 * Task type constants for content-count updates and notifier removal, written to a Parcel as the
 * ordinal and read back by indexing values().
 */
package com.miradex.yoapp.architecture.data.enums.base;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Task;

public enum ActivityTaskType implements Task.TaskType {
    UPDATE_CONTENT_COUNT,
    REMOVE_CONTENT_NOTIFIER;

    public static final Parcelable.Creator<ActivityTaskType> CREATOR = new Parcelable.Creator<ActivityTaskType>() {
        public ActivityTaskType createFromParcel(Parcel in) {
            // Only 0 and 1 are valid here; any other stored int throws
            // ArrayIndexOutOfBoundsException.
            return ActivityTaskType.values()[in.readInt()];
        }

        public ActivityTaskType[] newArray(int size) {
            return new ActivityTaskType[size];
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
        // Any argument that is not an ActivityTaskType, null included, gives false.
        return taskType instanceof ActivityTaskType && this.compareTo((ActivityTaskType)
                taskType) == 0;
    }
}
