/*
 * Wraps SQLiteOpenHelper for a subclass that owns a single table. The create statement given to
 * the constructor runs once, when the database file is first created at schema version 1.
 * Subclasses read through query and getId and pick new ids with buildId. They write through
 * insert, update and delete, each of which opens the writable database and runs its one statement
 * in its own transaction. Each write returns true only when a row was added or changed.
 */
package com.miradex.layer.notify.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 * A one-table database: it creates its table from the given statement, and gives subclasses
 * transactional row access where every write reports whether it changed something.
 */
public abstract class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * This is passed to SQLiteOpenHelper as the schema version; onCreate runs only when no
     * database file of this name exists yet.
     */
    private static final int VERSION = 1;
    private final String createTable;

    /**
     * Base of a subclass's table description (names, create statement, projections).
     */
    protected interface SQLiteHelperEntry {
    }

    protected SQLiteHelper(Context context, String dbName, String createTable) {
        super(context, dbName, null, VERSION);
        this.createTable = createTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The value of column in the first row of table matching the selection, or 0 if there is
     * none. A null db means this helper's readable database.
     */
    protected long getId(SQLiteDatabase db, String table, String column, String selection, String[] selectionArgs) {
        db = db == null ? getReadableDatabase() : db;
        long id = 0;
        // The limit "1" stops the query after the first match, so when several rows match, the
        // result depends on the database's row order.
        Cursor cursor = db.query(table, new String[] { column }, selection, selectionArgs, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * The lowest unused value of column in table, starting at 1.
     */
    protected long buildId(String table, String column) {
        // Rows come sorted ascending, so the loop walks the used values upward. With 1, 2, 4 it
        // moves id to 2, then to 3, then meets 4, which is above 3, and stops, giving 3. With no
        // rows it gives 1, and the duplicates 1, 1 give 2.
        Cursor cursor = query(table, new String[] { column }, null, null, null, column + " asc", null);
        long id = 1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getLong(0) > id) break;
                    if (cursor.getLong(0) == id) id++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return id;
    }

    protected boolean insert(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a constraint
            // violation comes back here as false.
            boolean ret = db.insert(table, nullColumnHack, values) != -1;
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
        }
    }

    protected boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Zero matched rows counts as false, the same as a failed write, yet the transaction
            // is still marked successful and committed.
            boolean ret = db.update(table, values, whereClause, whereArgs) > 0;
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
        }
    }

    protected boolean delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            boolean ret = db.delete(table, whereClause, whereArgs) > 0;
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
        }
    }

    protected Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                           String groupBy, String orderBy, String limit) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        return builder.query(getReadableDatabase(), projection, selection, selectionArgs, groupBy, null, orderBy, limit);
    }
}
