package io.left.framekit.data.enums;

import android.os.Parcel;

import io.left.framekit.data.model.Task;

/**
 * Enumeration of a single or multiple selection
 *
 */

public enum SQLiteSelectionType implements Task.TaskType{

    SINGLE,
    MULTIPLE;

    public static final Creator<SQLiteSelectionType> CREATOR = new Creator<SQLiteSelectionType>() {
        @Override
        public SQLiteSelectionType createFromParcel(Parcel in) {
            // Decodes the stored ordinal, so the constant order must stay fixed. An out-of-range
            // int throws ArrayIndexOutOfBoundsException.
            return SQLiteSelectionType.values()[in.readInt()];
        }

        @Override
        public SQLiteSelectionType[] newArray(int size) {
            return new SQLiteSelectionType[size];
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
        // Matches only the same constant. Other TaskType implementations always compare false.
        return this == other && other instanceof SQLiteSelectionType && this.compareTo((SQLiteSelectionType) other) == 0;
    }
}
