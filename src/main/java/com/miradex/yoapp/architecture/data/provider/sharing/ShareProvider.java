/*
 * Holds one writable SQLite database from the shared DBManager and offers package-private writes
 * to publish_content and Content_Transaction, plus an id lookup on Content. Each write runs in its
 * own transaction. A constraint violation is printed and swallowed, so the transaction ends
 * without being marked successful, its change is rolled back, and the caller gets no signal.
 */
package com.miradex.yoapp.architecture.data.provider.sharing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.utility.CommonObjectClasss;

public class ShareProvider {

    private DBManager dbManager;
    private SQLiteDatabase writableDatabase;

    ShareProvider(final Context context) {
        dbManager = CommonObjectClasss.getDatabase(context);
        // The handle is opened once in the constructor and reused by every helper and subclass
        // call.
        writableDatabase = dbManager.getWritableDatabase();

    }


    /**
     * Updates the published content row matching the file md5 in data.
     */
    void updateSharingData(final ContentValues data) {
        try {
            // The order is begin, write, mark successful, then end in finally. If the write
            // throws, the marking is skipped, so endTransaction rolls the change back.
            writableDatabase.beginTransaction();

            String whereClause = "file_md5 = ?";
            // The row is matched by the file_md5 carried in the same values, so that column is
            // also rewritten with its own value.
            writableDatabase.update("publish_content", data, whereClause,
                    new String[]{String.valueOf(data.getAsString("file_md5"))});

            writableDatabase.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {

            ex.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Inserts a new published content row.
     */
    void addSharingData(final ContentValues data) {
        try {
            writableDatabase.beginTransaction();

            // insertOrThrow raises SQLiteConstraintException on a constraint clash, such as a
            // duplicate key. The catch below absorbs it, so no row is added.
            writableDatabase.insertOrThrow("publish_content", null, data);

            writableDatabase.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {

            ex.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * @param hash hash key of the content
     */
    Cursor getContentRow(String hash) {

        // LIMIT 1 means only the first matching id is returned. The caller owns the cursor and
        // must close it.
        String sql = "SELECT id FROM Content WHERE hash_key = ? LIMIT 1";

        return writableDatabase.rawQuery(sql, new String[]{String.valueOf(hash)});
    }

    /**
     * Updates the incoming transactions of the given content id.
     */
    void updateReSharingData(final ContentValues data,int id) {
        try {
            // Only rows for this content id that are marked incoming are changed. Outgoing rows
            // for the same content are left as they are.
            String whereClause = "content_id ='" + id + "' AND is_incoming = '1'";
            writableDatabase.beginTransaction();

            writableDatabase.update("Content_Transaction", data, whereClause, null);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {

            ex.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

}
