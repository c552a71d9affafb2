/*
 * Task types for adding, updating and deleting a collection, parceled as their ordinal so that a
 * receiver rebuilds the same constant through CREATOR.
 */
package com.miradex.yoapp.architecture.data.enums.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Task;

public enum SharingTaskType implements Task.TaskType {
    ADD_COLLECTION,
    UPDATE_COLLECTION,
    DELETE_COLLECTION;

    public static final Parcelable.Creator<SharingTaskType> CREATOR = new Parcelable.Creator<SharingTaskType>() {
        public SharingTaskType createFromParcel(Parcel in) {
            // An int outside 0..2 throws ArrayIndexOutOfBoundsException.
            return SharingTaskType.values()[in.readInt()];
        }

        public SharingTaskType[] newArray(int size) {
            return new SharingTaskType[size];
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
        // Gives false for other TaskType enums even when they share an ordinal, because of the
        // instanceof check.
        return taskType instanceof SharingTaskType && this.compareTo((SharingTaskType) taskType) ==
                0;
    }
}
