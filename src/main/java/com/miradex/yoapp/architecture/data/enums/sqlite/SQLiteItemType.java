/*
 * A single item type, CONTENT, which implements Task.ItemType rather than TaskType. It is parceled
 * as its ordinal, so the only valid stored int is 0.
 */
package com.miradex.yoapp.architecture.data.enums.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Task;

public enum SQLiteItemType implements Task.ItemType {
    CONTENT;

    public static final Parcelable.Creator<SQLiteItemType> CREATOR = new Parcelable.Creator<SQLiteItemType>() {
        public SQLiteItemType createFromParcel(Parcel in) {
            return SQLiteItemType.values()[in.readInt()];
        }

        public SQLiteItemType[] newArray(int size) {
            return new SQLiteItemType[size];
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
    public boolean equals(Task.ItemType itemType) {
        // True only when the argument is this same reference, which for a one-constant enum means
        // CONTENT itself.
        return this == itemType && itemType instanceof SQLiteItemType && this.compareTo
                ((SQLiteItemType) itemType) == 0;
    }
}
