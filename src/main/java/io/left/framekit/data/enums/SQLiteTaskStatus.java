package io.left.framekit.data.enums;

import android.os.Parcel;

import io.left.framekit.data.model.Task;

/**
 * SQLiteTaskStatus contains the status of a SQLite task
 *
 */

public enum SQLiteTaskStatus implements Task.TaskStatus {

    FAIL,PASS;

    public static final Creator<SQLiteTaskStatus> CREATOR = new Creator<SQLiteTaskStatus>() {
        @Override
        public SQLiteTaskStatus createFromParcel(Parcel in) {
            // Maps the stored ordinal back to a constant. Swapping FAIL and PASS would flip the
            // meaning of statuses already parcelled.
            return SQLiteTaskStatus.values()[in.readInt()];
        }

        @Override
        public SQLiteTaskStatus[] newArray(int size) {
            return new SQLiteTaskStatus[size];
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
    public boolean equals(Task.TaskStatus other) {
        // True only for the identical constant. Statuses of other types never match.
        return this == other && other instanceof SQLiteTaskStatus && this.compareTo((SQLiteTaskStatus) other) == 0;
    }
}
