/*
 * Reads and writes the activity feed tables in the app's SQLite database through one writable
 * handle, which the constructor opens and every query and write shares. The read methods build raw
 * SQL and return open cursors that the caller must close; a query that throws is printed and
 * yields a null cursor. The write methods each wrap one insert or update in its own transaction
 * and swallow constraint violations, so a rejected row is dropped rather than thrown. The
 * constructor and most query methods are package-private, so they are reached from this package,
 * as the task subclass does.
 */
package com.miradex.yoapp.architecture.data.provider.activity_feed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.utility.CommonObjectClasss;

public class ActivityFeedProvider {
    private static ActivityFeedProvider activityFeedProvider;
    private DBManager dbManager;
    private SQLiteDatabase w_db;

    ActivityFeedProvider(Context context) {
        dbManager = CommonObjectClasss.getDatabase(context);
        // The writable handle is opened once here and reused by reads as well as writes.
        w_db = dbManager.getWritableDatabase();
    }

    Cursor getAllActivityFeed() {
        // -1 means no filter, so every activity of all three kinds is returned.
        return getAllActivityFeed(-1);
    }

    private Cursor getAllActivityFeed(long activityId) {
        Cursor cursor = null;
        try {

            // Three SELECTs are merged with UNION, each giving the same twelve columns by
            // position: content activities with their sender and content, data-saving activities
            // with their amount, and user activities with their user. Result column names come
            // from the first SELECT's aliases, and the other branches pad the columns they lack
            // with null. UNION also drops identical rows. The activityId filter is attached only
            // to the first branch and matches the content transaction id; the other two branches
            // are never filtered.
            String query = "SELECT Activity.activity_id AS activity_id, " +
                    "activity_type, " +
                    "activity_status, " +
                    "Activity.time AS time, " +
                    "null as activity_data_amount, " +
                    "Users.friends_user_id AS friends_user_id, " +
                    "Users.contact_name AS contact_name, " +
                    "Activity_Content_Transaction.id AS id, " +
                    "Content.id, " +
                    "Content.thumb_url AS thumb_url, " +
                    "Content.file_url AS file_url, " +
                    "Content.file_type AS file_type " +
                    "FROM Activity " +
                    "INNER JOIN Activity_Content_Transaction ON Activity.activity_id = Activity_Content_Transaction.activity_id " +
                    "INNER JOIN Content_Transaction ON Activity_Content_Transaction.id = Content_Transaction.id " +
                    "INNER JOIN Users ON Users.friends_user_id = Content_Transaction.friends_user_id " +
                    "INNER JOIN Content ON Content_Transaction.content_id = Content.id" +
                    (activityId != -1 ? " WHERE Activity_Content_Transaction.id = "+activityId:"") +
                    " UNION " +
                    "SELECT Activity.activity_id, " +
                    "activity_type, " +
                    "activity_status, " +
                    "Activity.time, " +
                    "activity_data_amount, " +
                    "null, " +
                    "null, " +
                    "null, " +
                    "null, " +
                    "null, " +
                    "null, " +
                    "null  " +
                    "FROM Activity " +
                    "INNER JOIN Activity_Data_Save ON Activity.activity_id = Activity_Data_Save.activity_id " +
                    "UNION " +
                    "SELECT Activity.activity_id, " +
                    "activity_type, " +
                    "activity_status, " +
                    "Activity.time, " +
                    "null , " +
                    "Users.friends_user_id, " +
                    "Users.contact_name, " +
                    "null, " +
                    "null, " +
                    "null, " +
                    "null, " +
                    "null " +
                    "FROM Activity INNER JOIN Activity_User " +
                    "ON Activity.activity_id = Activity_User.activity_id " +
                    "INNER JOIN Users " +
                    "ON Users.friends_user_id = Activity_User.friends_user_id";

            Util.errorLog("Get All Feed: "+query);
            cursor = w_db.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when building or running the query threw, so callers must check the cursor before
        // use.
        return cursor;
    }

    Cursor getSelectedContentFeed(long selectedContentID) {
        Cursor cursor = null;
        try {
            // The LEFT JOIN keeps content that has no Media_Content row, whose media columns then
            // come back null; LIMIT 1 keeps only the first match for the transaction id.
            String query = "SELECT *  FROM Content_Transaction " +
                    "INNER JOIN Content ON Content_Transaction.content_id = Content.id " +
                    "LEFT JOIN Media_Content ON Content.id = Media_Content.id " +
                    "WHERE Content_Transaction.id = " + selectedContentID +
                    " LIMIT 1";
            cursor = w_db.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    Cursor getContentFeed(long activityID) {
        Cursor cursor = null;
        try {
            // Same joins and columns as the content branch of the full feed, but filtered on the
            // activity id itself; -1 returns every content activity.
            String query = "SELECT Activity.activity_id AS activity_id, " +
                    "activity_type, " +
                    "activity_status, " +
                    "Activity.time AS time, " +
                    "null as activity_data_amount, " +
                    "Users.friends_user_id AS friends_user_id, " +
                    "Users.contact_name AS contact_name, " +
                    "Activity_Content_Transaction.id AS id, " +
                    "Content.id, " +
                    "Content.thumb_url AS thumb_url, " +
                    "Content.file_url AS file_url, " +
                    "Content.file_type AS file_type " +
                    "FROM Activity " +
                    "INNER JOIN Activity_Content_Transaction ON Activity.activity_id = Activity_Content_Transaction.activity_id " +
                    "INNER JOIN Content_Transaction ON Activity_Content_Transaction.id = Content_Transaction.id " +
                    "INNER JOIN Users ON Users.friends_user_id = Content_Transaction.friends_user_id " +
                    "INNER JOIN Content ON Content_Transaction.content_id = Content.id" +
                    (activityID != -1 ? " WHERE Activity.activity_id = "+activityID:"");

            Util.errorLog("Get All Feed: "+query);
            cursor = w_db.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor getUserName(String user_id) {
        // The id is bound as a parameter here, unlike the other queries, which concatenate their
        // numeric ids into the SQL text.
        String query = "SELECT contact_name FROM Users WHERE friends_user_id = ?";
        Cursor cursor = w_db.rawQuery(query, new String[]{String.valueOf(user_id)});
        return cursor;
    }

    int buildActivityID(ContentValues contentValues) {
        long id = -1;
        try {
            w_db.beginTransaction();
            // insertOrThrow returns the new row id, which the child tables then use as their
            // activity id.
            id = w_db.insertOrThrow("Activity", null, contentValues);
            w_db.setTransactionSuccessful();
        } catch (android.database.sqlite.SQLiteConstraintException sqliteConstraintException) {
            sqliteConstraintException.printStackTrace();
            id = -1;
        } finally {
            w_db.endTransaction();
        }
        // The long row id is narrowed to int, and -1 signals that a constraint rejected the row.
        // Other SQL errors are not caught: they propagate after endTransaction rolls back the
        // unsuccessful transaction.
        return (int) id;
    }

    /**
     * Inserts one row into the named table; a constraint violation is printed and the row is
     * skipped, so the caller gets no signal of failure.
     */
    void setActivityInfo(String TABLE, ContentValues contentValues) {
        try {
            w_db.beginTransaction();
            w_db.insertOrThrow(TABLE, null, contentValues);
            w_db.setTransactionSuccessful();
        } catch (android.database.sqlite.SQLiteConstraintException sqliteConstraintException) {
            sqliteConstraintException.printStackTrace();
        } finally {
            w_db.endTransaction();
        }
    }

    Cursor getUnSeenActivity() {
        // Status 0 marks an unseen activity; all Activity columns are returned.
        return w_db.rawQuery("SELECT *  FROM Activity "
                + "WHERE activity_status = 0", null);
    }

    void updateUnSeenActivity(ContentValues contentvalues, int activity_id) {
        try {
            w_db.beginTransaction();
            // Repeating the status test in the filter makes the update a no-op for an activity
            // that is already marked seen.
            String where ="activity_id = '" + activity_id + "' AND activity_status = '0'";
            w_db.update("Activity", contentvalues, where, null);
            w_db.setTransactionSuccessful();
        } catch (android.database.sqlite.SQLiteConstraintException sqliteConstraintException) {
            sqliteConstraintException.printStackTrace();
        } finally {
            w_db.endTransaction();
        }
    }
}
