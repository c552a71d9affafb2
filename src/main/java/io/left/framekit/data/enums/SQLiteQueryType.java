package io.left.framekit.data.enums;

import android.os.Parcel;

import io.left.framekit.data.model.Task;

/**
 * Enumeration of a single or joining query
 *
 */

public enum SQLiteQueryType implements Task.TaskType {

    SINGLE,
    JOIN;

    public static final Creator<SQLiteQueryType> CREATOR = new Creator<SQLiteQueryType>() {
        @Override
        public SQLiteQueryType createFromParcel(Parcel in) {
            // The parcel holds only the ordinal, so reordering or inserting constants changes what
            // earlier parcels decode to. An int outside the range throws
            // ArrayIndexOutOfBoundsException.
            return SQLiteQueryType.values()[in.readInt()];
        }

        @Override
        public SQLiteQueryType[] newArray(int size) {
            return new SQLiteQueryType[size];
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
        // True only for the identical constant. A TaskType of any other enum never matches.
        return this == other && other instanceof SQLiteQueryType && this.compareTo((SQLiteQueryType) other) == 0;
    }
}
