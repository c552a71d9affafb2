/*
 * Keeps one process-wide reader of the app database and builds the downloads query by hand from
 * DBManager's table and column names. getInstance creates the single instance on its first call;
 * later calls ignore their context argument.
 */
package com.miradex.yoapp.architecture.data.provider.media;

import android.content.Context;
import android.database.Cursor;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.utility.CommonObjectClasss;

/**
 * Reads the app's own media records from the database.
 */
public final class MediaDataProvider {

    private static MediaDataProvider instance;

    private final DBManager dbManager;

    private MediaDataProvider(Context context) {
        dbManager = CommonObjectClasss.getDatabase(context);
    }

    /**
     * Synchronized so two concurrent first calls cannot create two instances; the application
     * context keeps the singleton from holding an activity.
     */
    public static synchronized MediaDataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new MediaDataProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every completed incoming download, one row per content, newest first. The caller closes the
     * cursor.
     */
    public Cursor getAllDownloadsContent() {
        // One row per content: transaction rows are grouped by content id and MAX picks the latest
        // time, which also orders the result descending. In SQLite the bare columns such as the
        // like and reshare flags come from the row holding that maximum. The left join keeps
        // contents without a media row, with a null duration.
        String sql = "SELECT " + DBManager.TABLE_CONTENT + "." + DBManager.COLUMN_CONTENT_THUMB_URL + ", "
                + DBManager.TABLE_CONTENT + "." + DBManager.COLUMN_CONTENT_NAME + ", "
                + DBManager.TABLE_CONTENT + "." + DBManager.COLUMN_CONTENT_HASH_ID + ", "
                + DBManager.TABLE_CONTENT + "." + DBManager.COLUMN_CONTENT_SIZE + ", "
                + DBManager.TABLE_CONTENT + "." + DBManager.COLUMN_CONTENT_URL + ", "
                + DBManager.TABLE_CONTENT + "." + DBManager.COLUMN_CONTENT_TYPE + ", "
                + DBManager.TABLE_CONTENT_TRANSACTION + "." + DBManager.COLUMN_CONTENT_ISLIKE + ", "
                + DBManager.TABLE_CONTENT_TRANSACTION + "." + DBManager.COLUMN_CONTENT_ISRESHARE + ", "
                + "MAX(" + DBManager.TABLE_CONTENT_TRANSACTION + "." + DBManager.COLUMN_TIME + ") AS "
                + DBManager.COLUMN_TIME + ", "
                + DBManager.TABLE_MEDIA_CONTENT + "." + DBManager.COLUMN_MEDIA_FILES_DURATION
                + " FROM " + DBManager.TABLE_CONTENT_TRANSACTION
                + " INNER JOIN " + DBManager.TABLE_CONTENT + " ON " + DBManager.TABLE_CONTENT_TRANSACTION + "."
                + DBManager.COLUMN_CONTENT_ID + " = " + DBManager.TABLE_CONTENT + "." + DBManager.COLUMN_ID
                + " LEFT JOIN " + DBManager.TABLE_MEDIA_CONTENT + " ON " + DBManager.TABLE_CONTENT + "."
                + DBManager.COLUMN_ID + " = " + DBManager.TABLE_MEDIA_CONTENT + "." + DBManager.COLUMN_ID
                + " WHERE " + DBManager.TABLE_CONTENT_TRANSACTION + "." + DBManager.COLUMN_IS_INCOMING + " = ?"
                + " AND " + DBManager.TABLE_CONTENT_TRANSACTION + "." + DBManager.COLUMN_CONTENT_STATUS + " = ?"
                + " GROUP BY " + DBManager.TABLE_CONTENT_TRANSACTION + "." + DBManager.COLUMN_CONTENT_ID
                + " ORDER BY " + DBManager.COLUMN_TIME + " DESC";
        try {
            // Both placeholders, incoming and status, bind "1"; a failure is logged and gives
            // null, so callers must check before reading.
            return dbManager.getReadableDatabase().rawQuery(sql, new String[]{"1", "1"});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
