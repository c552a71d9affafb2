/*
 * Supplies default answers for each query-building hook a provider asks of a Task: table and join
 * names, selections, projections, sort orders, content values and mapping a cursor row to a model.
 * Each hook returns either null or an empty array. A subclass therefore overrides only the parts
 * its model needs. getTime alone has real behavior, reading the system clock in milliseconds, and
 * implementing BaseColumns brings the _ID and _COUNT column names into scope for subclasses.
 */
package io.left.framekit.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

import java.util.Map;

/**
 * Used as a base SQLiteResolver model for extending
 * <p/>
 * This resolver bridges support between API models and an abstract SQLite database. Subclasses
 * map the specifications a provider needs from a Task, such as tables, selections, projections
 * and content values, to process CRUD operations.
 */
public class SQLiteResolver implements BaseColumns {

    public SQLiteResolver() {
        super();
    }

    protected <T extends Base> String getTable(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String getSelection(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String getRowId(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String[] getSelectionArgs(Task<T> Task) {
        return null;
    }

    /**
     * Unlike getSelectionArgs, this default is an empty array rather than null, so looping over it
     * simply runs zero times.
     */
    protected <T extends Base> String[] getWhereArgs(Task<T> Task) {
        return new String[0];
    }

    protected <T extends Base> String getSortOrder(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String[] getProjectionIn(Task<T> Task) {
        return new String[0];
    }

    /**
     * The default ignores both arguments, including the timestamp, and returns null.
     */
    protected <T extends Base> ContentValues getContentValues(Task<T> Task, long timestamp) {
        return null;
    }

    protected <T extends Base> T resolveEntry(Task<T> Sample, Cursor cursor) {
        return null;
    }

    protected <T extends Base> String[] getJoinTables(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String getJoinRowId(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String getJoinSelection(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String[] getJoinSelectionArgs(Task<T> Task) {
        return new String[0];
    }

    protected <T extends Base> String getJoinTable(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String getJoinSortOrder(Task<T> Task) {
        return null;
    }

    protected <T extends Base> String[] getJoinProjectionIn(Task<T> Task) {
        return new String[0];
    }

    protected <T extends Base> String[] getJoinWhereClause(Task<T> Task) {
        return null;
    }

    /**
     * The default is an outer array of length zero, so it holds no inner argument arrays at all.
     */
    protected <T extends Base> String[][] getJoinWhereArgs(Task<T> Task) {
        return new String[0][];
    }

    /**
     * The entryIds map goes unread here, and the result is an empty array rather than null.
     */
    protected <T extends Base> ContentValues[] getJoinContentValues(Task<T> Task,
                                                                    Map<String, Long> entryIds) {
        return new ContentValues[0];
    }

    protected <T extends Base> T resolveJoinEntry(Task<T> Task, Cursor cursor) {
        return null;
    }

    /**
     * @return the current time in milliseconds
     */
    protected long getTime() {
        // As a protected instance method, a subclass can override it to supply a different clock.
        return System.currentTimeMillis();
    }

    protected <T extends Base> String getWhereClause(Task<T> Task) {
        return null;
    }
}
