package io.left.framekit.data.enums;

import android.os.Parcel;

import io.left.framekit.data.model.Task;

/**
 * SQLiteTaskType contains the types of a SQLite operation
 *
 */

public enum SQLiteTaskType implements Task.TaskType{

    ADD,
    RESOLVE,
    GET,
    REMOVE;

    public static final Creator<SQLiteTaskType> CREATOR = new Creator<SQLiteTaskType>() {
        @Override
        public SQLiteTaskType createFromParcel(Parcel in) {
            // The parcel stores the ordinal, so the order ADD, RESOLVE, GET, REMOVE must stay
            // fixed. A bad index throws ArrayIndexOutOfBoundsException.
            return SQLiteTaskType.values()[in.readInt()];
        }

        @Override
        public SQLiteTaskType[] newArray(int size) {
            return new SQLiteTaskType[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeInt(this.ordinal()); }


    /**
     * Check for equality.
     * @param other object to be compared with
     * @return true if both object are equal, false otherwise
     */
    @Override
    public boolean equals(Task.TaskType other) {
        // True only for the identical constant. Other TaskType enums never match.
        return this == other && other instanceof SQLiteTaskType && this.compareTo((SQLiteTaskType) other) == 0;
    }
}
