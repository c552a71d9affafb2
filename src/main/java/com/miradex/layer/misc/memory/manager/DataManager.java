/*
 * Keeps one record per content item in a local SQLite table and exposes static calls that delete a
 * record or raise its serial counter. Every public call goes through DataSQLite.onSQLite, which
 * creates one shared helper from the application context the first time and reuses it afterwards.
 * DataSQLite runs each insert, update, delete and query inside its own database transaction and
 * reports success as a boolean. Entry holds the table and column names that all SQL strings and
 * projections are built from. upgradeSerialId reads the current counter through getSerialId, then
 * writes the incremented value back.
 */
package com.miradex.layer.misc.memory.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.miradex.layer.misc.application.App;

public class DataManager
{
    private DataManager()
    {
    }

    /**
     * Deletes every row whose content_id matches. Returns true only when at least one row was
     * removed, so false also means no row matched.
     */
    public static boolean removeTransaction(String contentId)
    {
        return DataSQLite.onSQLite(App.appContext()).delete(Entry.TABLE_CONTENT_TRANSACTION, Entry.CONTENT_ID + " = ?", new String[]{String.valueOf(contentId)});
    }

    /**
     * Reads the stored counter, adds one and writes it back: a row holding 4 ends at 5, and 5 is
     * returned. When no row matches, getSerialId yields 0, the update changes nothing and the
     * method returns 0 rather than 1, so 0 means nothing was stored. The read and the write run in
     * separate transactions.
     */
    public static int upgradeSerialId(String contentId)
    {
        int serialId = getSerialId(contentId) + 1;
        ContentValues values = new ContentValues();
        values.put(Entry.SERIAL_ID, serialId);
        boolean update = DataSQLite.onSQLite(App.appContext()).update(Entry.TABLE_CONTENT_TRANSACTION, values, Entry.CONTENT_ID + " = ?", new String[]{contentId});
        if (update)
        {
            return serialId;
        }

        return 0;
    }

    /**
     * Returns serial_id from the first row matching contentId, or 0 when the cursor is null or
     * empty. The cursor is closed here because query leaves it to the caller.
     */
    private static int getSerialId(String contentId)
    {
        int serialId = 0;
        Cursor cursor = DataSQLite.onSQLite(App.appContext()).query(Entry.TABLE_CONTENT_TRANSACTION, new String[]{Entry.SERIAL_ID}, Entry.CONTENT_ID + " = ?", new String[]{contentId}, null, null);
        if (cursor == null)
        {
            return 0;
        }

        if (cursor.moveToFirst())
        {
            serialId = cursor.getInt(cursor.getColumnIndexOrThrow(Entry.SERIAL_ID));
        }

        cursor.close();
        return serialId;
    }

    /**
     * Owns the connection to transaction.db and routes every access through small wrappers. Each
     * wrapper opens the writable or readable database and runs one statement between
     * beginTransaction and endTransaction, marking it successful only if the statement returns
     * without throwing.
     */
    private static final class DataSQLite extends SQLiteOpenHelper
    {
        private static int DB_VERSION = 490;
        private static String DB_TRANSACTION = "transaction.db";
        private static DataSQLite dataSQLite;

        private DataSQLite(Context context)
        {
            super(context, DB_TRANSACTION, null, DB_VERSION);
        }

        /**
         * The context passed on the first call is the one the helper keeps; later calls ignore
         * their argument.
         */
        public static DataSQLite onSQLite(Context context)
        {
            if (dataSQLite == null)
            {
                dataSQLite = new DataSQLite(context);
            }

            return dataSQLite;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // _id is the integer primary key; time, content_id, content_name and uri are required;
            // size and serial_id default to 0 when an insert leaves them out. Because of "if not
            // exists", running this again on an existing table does nothing.
            final String createCallHistory = String.format("create table if not exists %s (" + "%s int not null primary key, " + "%s int not null, " + "%s text not null, " + "%s text not null, " + "%s text not null, " + "%s int not null default 0, " + "%s int not null default 0)", Entry.TABLE_CONTENT_TRANSACTION, Entry.ID, Entry.TIME, Entry.CONTENT_ID, Entry.CONTENT_NAME, Entry.CONTENT_URI, Entry.CONTENT_SIZE, Entry.SERIAL_ID);
            db.beginTransaction();
            try
            {
                db.execSQL(createCallHistory);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db)
        {
            super.onOpen(db);
            if (!db.isReadOnly())
            {
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int i1)
        {
        }

        /**
         * Returns the _id of the first row in tableName matching where and whereArgs, or 0 when no
         * row matches. A null database argument falls back to getReadableDatabase. The cursor is
         * read and closed inside the transaction, so only the long value leaves the method.
         */
        private long getId(SQLiteDatabase readableDatabase, String tableName, String where, String[] whereArgs)
        {
            long countId = 0;
            if (readableDatabase == null)
            {
                readableDatabase = getReadableDatabase();
            }

            readableDatabase.beginTransaction();
            try
            {
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(tableName);
                final Cursor cursor = queryBuilder.query(readableDatabase, new String[]{Entry.ID}, where, whereArgs, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        countId = cursor.getInt(cursor.getColumnIndexOrThrow(Entry.ID));
                    }

                    cursor.close();
                }

                readableDatabase.setTransactionSuccessful();
                return countId;
            }
            finally
            {
                readableDatabase.endTransaction();
            }
        }

        // Returns the lowest id not yet taken, scanning ids in ascending order for the first gap
        private long buildId(String tableName)
        {
            // Trace for ids 1, 2, 4: countId goes from 1 to 2 to 3, then 4 minus 3 is positive and
            // the loop stops at 3. An empty table or a null cursor keeps the starting value 1, and
            // an unbroken run 1..n yields n+1.
            long countId = 1;
            // Ascending order is what makes the first positive difference mark the first gap.
            Cursor cursor = query(tableName, new String[]{Entry.ID}, null, null, Entry.ID + " asc", null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {

                    do
                    {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(Entry.ID));
                        long difference = id - countId;
                        if (difference > 0)
                        {
                            break;
                        }

                        countId++;
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();
            }

            return countId;
        }

        private boolean insert(String tableName, String nullColumnHack, ContentValues values)
        {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            try
            {
                long id = writableDatabase.insert(tableName, nullColumnHack, values);
                writableDatabase.setTransactionSuccessful();
                // SQLiteDatabase.insert returns -1 on failure, so any other row id counts as
                // success.
                return id != -1;
            }
            finally
            {
                writableDatabase.endTransaction();
            }
        }

        private boolean update(String tableName, ContentValues values, String whereClause, String[] wereArgs)
        {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            try
            {
                int rowsAffected = writableDatabase.update(tableName, values, whereClause, wereArgs);
                writableDatabase.setTransactionSuccessful();
                // Zero matching rows still commits the (empty) transaction but yields false.
                return rowsAffected > 0;
            }
            finally
            {
                writableDatabase.endTransaction();
            }
        }

        private boolean delete(String tableName, String whereClause, String[] whereArgs)
        {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            try
            {
                int rowsAffected = writableDatabase.delete(tableName, whereClause, whereArgs);
                writableDatabase.setTransactionSuccessful();
                return rowsAffected > 0;
            }
            finally
            {
                writableDatabase.endTransaction();
            }
        }

        /**
         * The transaction ends before the cursor is returned. The caller owns the cursor and must
         * close it, as getSerialId does.
         */
        private Cursor query(String tableName, String[] projections, String selections, String[] selectionArgs, String sortOrder, String limit)
        {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(tableName);
            SQLiteDatabase readableDatabase = getReadableDatabase();
            readableDatabase.beginTransaction();
            try
            {
                final Cursor cursor = queryBuilder.query(readableDatabase, projections, selections, selectionArgs, null, null, sortOrder, limit);
                readableDatabase.setTransactionSuccessful();
                return cursor;
            }
            finally
            {
                readableDatabase.endTransaction();
            }
        }
    }

    /**
     * Keeps the CREATE TABLE statement, projections and where clauses on identical strings. ID
     * reuses BaseColumns._ID, which is "_id".
     */
    private static final class Entry implements BaseColumns
    {
        private static final String TABLE_CONTENT_TRANSACTION = "content_transaction";
        private static final String ID = _ID;
        private static final String TIME = "time";
        private static final String CONTENT_ID = "content_id";
        private static final String CONTENT_NAME = "content_name";
        private static final String CONTENT_URI = "uri";
        private static final String CONTENT_SIZE = "size";
        private static final String SERIAL_ID = "serial_id";
    }

    /**
     * Lists all seven columns in the order the CREATE TABLE declares them.
     */
    private static final String[] buildProjectionIn = new String[]{Entry.ID, Entry.TIME, Entry.CONTENT_ID, Entry.CONTENT_NAME, Entry.CONTENT_URI, Entry.CONTENT_SIZE, Entry.SERIAL_ID};
}
