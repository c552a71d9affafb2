/*
 * Task types for navigation requests: opening a fragment, refreshing the header and setting a
 * subtitle. As with the other task-type enums, a constant crosses a Parcel as its ordinal.
 */
package com.miradex.yoapp.architecture.data.enums.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Task;

public enum NavigationTaskType implements Task.TaskType {
    OPEN_FRAGMENT,
    REFRESH_HEADER,
    SET_SUB_TITLE;

    public static final Parcelable.Creator<NavigationTaskType> CREATOR = new Parcelable.Creator<NavigationTaskType>() {
        public NavigationTaskType createFromParcel(Parcel in) {
            // Valid stored values are 0 to 2; any other value throws
            // ArrayIndexOutOfBoundsException.
            return NavigationTaskType.values()[in.readInt()];
        }

        public NavigationTaskType[] newArray(int size) {
            return new NavigationTaskType[size];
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
        // compareTo returning 0 means the same constant, so this amounts to identity.
        return taskType instanceof NavigationTaskType && this.compareTo((NavigationTaskType)
                taskType) == 0;
    }
}
