/*
 * Adds a query type and a selection type to Task, which SQLite reads through the getters to choose
 * between its single-table and join paths.
 */
package io.left.framekit.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.enums.SQLiteQueryType;
import io.left.framekit.data.enums.SQLiteSelectionType;

/**
 * Task carrying the query and selection type of a SQLite operation.
 *
 *
 */

public class SQLiteTask<T extends Base> extends Task<T> {

    private SQLiteQueryType queryType;
    private SQLiteSelectionType selectionType;

    public SQLiteTask(T source) { super(source); }

    /**
     * Parcel reading and writing are left to Task, so only Task's fields pass through a parcel.
     */
    private SQLiteTask(Parcel in) { super(in); }

    @Override
    public boolean equals(Object o) {
        // Equality stays item-based as in Task; the identity check only short-circuits it.
        return this == o || super.equals(o);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) { super.writeToParcel(dest, flags); }

    public static final Parcelable.Creator<SQLiteTask> CREATOR = new Parcelable.Creator<SQLiteTask>() {
        @Override
        public SQLiteTask createFromParcel(Parcel in) {
            return new SQLiteTask(in);
        }

        @Override
        public SQLiteTask[] newArray(int size) {
            return new SQLiteTask[size];
        }
    };

    public SQLiteQueryType getQueryType() { return this.queryType; }

    public SQLiteSelectionType getSelectionType() { return selectionType; }
}
