package io.left.framekit.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import io.left.framekit.util.AndroidUtil;

/**
 * Opens the database and gives {@link SQLite} its basic operations. The schema is a list of
 * "create table if not exists" statements; they run when the database is created and again on
 * every version change, so a new version adds its new tables and keeps the rows of the old ones.
 * Writes report success as a boolean instead of throwing.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHelper.class.getSimpleName();

    private final String[] schema;

    public SQLiteHelper(Context context, String name, int version, String[] schema) {
        super(context, name, null, version);
        this.schema = schema == null ? new String[0] : schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : schema) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Rows of table matching selection, in orderBy order, at most limit of them (null for all).
     */
    protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                           String groupBy, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy,
                null, orderBy, limit);
    }

    protected boolean hasCursor(Cursor cursor) {
        return AndroidUtil.hasCursor(cursor);
    }

    protected void closeCursor(Cursor cursor) {
        AndroidUtil.closeCursor(cursor);
    }

    /**
     * Number of rows of table matching selection.
     */
    public long getEntryCount(String table, String selection, String[] selectionArgs) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, selection, selectionArgs);
    }

    /**
     * A new id for table: one more than the highest value in its idColumn, so 1 for an empty
     * table and never 0.
     */
    public long buildId(String table, String idColumn) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "select max(" + idColumn + ") from " + table, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) + 1L : 1L;
        } finally {
            cursor.close();
        }
    }

    public boolean insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return getWritableDatabase().insertOrThrow(table, nullColumnHack, values) != -1L;
        } catch (SQLiteException e) {
            Log.w(TAG, "insert into " + table + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Inserts values[i] into tables[i], all or none.
     */
    public boolean insert(String[] tables, String nullColumnHack, ContentValues[] values) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < tables.length; i++) {
                if (db.insertOrThrow(tables[i], nullColumnHack, values[i]) == -1L) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteException e) {
            Log.w(TAG, "insert failed: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when at least one row was changed.
     */
    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return getWritableDatabase().update(table, values, whereClause, whereArgs) > 0;
        } catch (SQLiteException e) {
            Log.w(TAG, "update of " + table + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Updates tables[i] with values[i] where whereClauses[i] holds, all or none. True when every
     * table had a row changed.
     */
    public boolean update(String[] tables, ContentValues[] values, String[] whereClauses,
                          String[][] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < tables.length; i++) {
                if (db.update(tables[i], values[i], whereClauses[i], whereArgs[i]) <= 0) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteException e) {
            Log.w(TAG, "update failed: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
