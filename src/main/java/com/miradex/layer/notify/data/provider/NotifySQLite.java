/*
 * Stores notification records in a local SQLite table and reads them back, through one shared
 * helper instance. insertOrUpdate finds a row by the record's hash, then either assigns a new id
 * and the current time and inserts, or updates the matched row. Only text and file kinds add a
 * payload column. getNotifies turns rows back into objects through Notify.Builder, so the subclass
 * is chosen again from the stored text and mime type. Other methods read friend details from the
 * app's main database, delete rows by user, and copy the database file to external storage.
 */
package com.miradex.layer.notify.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.miradex.layer.control.util.SQLiteUtil;
import com.miradex.layer.notify.data.model.FileNotify;
import com.miradex.layer.notify.data.model.Notify;
import com.miradex.layer.notify.data.model.TextNotify;
import com.miradex.layer.notify.enums.UserMode;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.yoapp.utility.CommonObjectClasss;

import io.left.framekit.util.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class NotifySQLite extends SQLiteHelper {

    /**
     * Created on the first onSQLite call with that call's context and reused afterwards, so later
     * contexts are not used.
     */
    private static NotifySQLite notifySQLite;

    private NotifySQLite(Context context) {
        super(context, SQLiteEntry.DB_NOTIFY, SQLiteEntry.tableNotify);
    }

    public static NotifySQLite onSQLite(Context context) {
        if (notifySQLite == null) {
            notifySQLite = new NotifySQLite(context);
        }
        return notifySQLite;
    }

    /**
     * Ignores each item's result and returns true in every case; an empty list writes nothing.
     */
    public boolean insertOrUpdate(List<Notify> notifies) {
        for (Notify notify : notifies) {
            insertOrUpdate(notify);
        }
        return true;
    }

    public boolean insertOrUpdate(Notify notify) {
        // The hash is the lookup key, and a result of 0 is taken to mean no row has this hash yet.
        long id = getId(null, SQLiteEntry.TABLE_NOTIFY, "_id",
                "hash = ?", new String[] { notify.getHash() });
        ContentValues cv = new ContentValues();
        boolean isNew = id == 0;
        SQLiteUtil.setValue(cv, "hash", notify.getHash());
        SQLiteUtil.setValue(cv, SQLiteEntry.USER_ID, notify.getUserId());
        SQLiteUtil.setValue(cv, SQLiteEntry.USER_MODE, notify.getUserMode());
        // Only TEXT and FILE kinds write a payload column. For a new row of any other kind, text
        // and mime type stay null, and cursorToNotify later builds a DefaultNotify from it.
        switch (notify.notifyType()) {
        case TEXT:
            SQLiteUtil.setValue(cv, SQLiteEntry.TEXT,
                    ((TextNotify) notify).getText());
            break;
        case FILE:
            SQLiteUtil.setValue(cv, SQLiteEntry.MIME_TYPE,
                    ((FileNotify) notify).getMimeType());
            break;
        default:
            break;
        }
        boolean res;
        // The new id and time are set on the object as well as in the row, so the caller sees the
        // assigned values after the call.
        if (isNew) {
            notify.setId(buildId(SQLiteEntry.TABLE_NOTIFY, "_id"));
            notify.setTime(TimeUtil.getCurrentTime());
            cv.put("_id", notify.getId());
            cv.put("time", notify.getTime());
            res = insert(SQLiteEntry.TABLE_NOTIFY, null, cv);
        } else {
            // The object takes the matched row's id and a fresh time, but cv here holds neither
            // _id nor time, so the update writes only hash, user, mode and any payload column.
            notify.setId(id);
            notify.setTime(TimeUtil.getCurrentTime());
            res = update(SQLiteEntry.TABLE_NOTIFY, cv,
                    "_id = ?",
                    new String[] { String.valueOf(notify.getId()) });
        }
        return res;
    }

    /**
     * Removes every row for this notify's user id, not only the row with its hash.
     */
    public boolean deleteUserNotify(Notify notify) {
        return delete(SQLiteEntry.TABLE_NOTIFY, SQLiteEntry.USER_ID + " = ?",
                new String[] { notify.getUserId() });
    }

    /**
     * Rows come newest first by time. Returns null rather than an empty list when the cursor is
     * null or holds no rows.
     */
    public List<Notify> getNotifies() {
        Cursor cursor = query(SQLiteEntry.TABLE_NOTIFY,
                SQLiteEntry.notifyProjectionIn, null, null, null, "time desc", null);
        List<Notify> notifies = null;
        if (cursor == null)
            return null;
        if (cursor.moveToFirst()) {
            notifies = new ArrayList<Notify>();
            do {
                notifies.add(cursorToNotify(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notifies;
    }

    public String getUserName(Context context, String contactID) {
        return CommonObjectClasss.getDatabase(context).getUserName(contactID);

    }

    /**
     * Returns the first matching row's avatar_url, or null when there is no cursor or no row.
     */
    public String getUserProfileUri(Context context, String contactID) {
        String imageURI = null;
        Cursor cursor = CommonObjectClasss.getDatabase(context).getFriendInfo(contactID);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {

            imageURI = cursor.getString(cursor
                    .getColumnIndexOrThrow("avatar_url"));


        }

        cursor.close();

        return imageURI;
    }
    
    /**
     * Builds an InternetBuddy from the first friend row, where any non-zero blockStatus counts as
     * blocked. Returns null when no friend row matches.
     */
    public Buddy getUser(Context context, Notify notify) {
        Cursor cursor = CommonObjectClasss.getDatabase(context).getFriendInfo(notify.getUserId());
        Buddy buddy = null;
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            buddy = new InternetBuddy();
            String name = cursor.getString(cursor
                    .getColumnIndexOrThrow("contact_name"));

            String photoUrl = cursor.getString(cursor
                    .getColumnIndexOrThrow("avatar_url"));

            int iBlocked = cursor.getInt(cursor
                    .getColumnIndexOrThrow("blockStatus"));

            buddy.setId(notify.getUserId());
            buddy.setName(name);
            buddy.setPhotoUrl(photoUrl);
            buddy.setBlocked(iBlocked == 0 ? false : true);
            
        }

        cursor.close();

        return buddy;
    }
     
    private Notify cursorToNotify(Cursor cursor) {
        return cursorToNotify(cursor, null);
    }

    /**
     * Rebuilding through Notify.Builder picks the subclass from the stored columns. A row with
     * text gives a TextNotify, one with only a mime type gives an audio or file record, and one
     * with neither gives a DefaultNotify. The id column is read as an int and widened to long.
     */
    private Notify cursorToNotify(Cursor cursor, Notify notify) {
        int id = cursor.getInt(cursor
                .getColumnIndexOrThrow("_id"));
        long time = cursor.getLong(cursor
                .getColumnIndexOrThrow("time"));
        String hash = cursor.getString(cursor
                .getColumnIndexOrThrow("hash"));
        String userId = cursor.getString(cursor
                .getColumnIndexOrThrow(SQLiteEntry.USER_ID));
        String userMode = cursor.getString(cursor
                .getColumnIndexOrThrow(SQLiteEntry.USER_MODE));
        String text = cursor.getString(cursor
                .getColumnIndexOrThrow(SQLiteEntry.TEXT));
        String mimeType = cursor.getString(cursor
                .getColumnIndexOrThrow(SQLiteEntry.MIME_TYPE));
        // The stored user mode string goes through UserMode.valueOf, so it has to be a value that
        // method accepts.
        return new Notify.Builder(id, time, hash, userId, UserMode.valueOf(userMode))
            .setText(text)
            .setMimeType(mimeType)
            .build();
    }

    /**
     * Copies the file at the data directory plus /data/<package>/databases/notify.db to a file of
     * the same name at the root of external storage. Any IOException is printed and swallowed, so
     * the caller gets no sign of failure.
     */
    public void exportNotifyDb(Context context) {
        try {
            String packageName = context.getPackageName();
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            String currentDBPath = "/data/" + packageName + "/databases/"
                    + SQLiteEntry.DB_NOTIFY;
            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd, SQLiteEntry.DB_NOTIFY);
            // The nested finally blocks close the destination before the source, and still close
            // the source if opening the destination throws.
            FileChannel src = new FileInputStream(currentDB).getChannel();
            try {
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                try {
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    dst.close();
                }
            } finally {
                src.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private interface SQLiteEntry extends SQLiteHelperEntry {
        String DB_NOTIFY = "notify.db";

        String TABLE_NOTIFY = "notify";

        String USER_ID = "user_id";
        String USER_MODE = "user_mode";

        String TEXT = "text";
        String MIME_TYPE = "mime_type";

        /**
         * _id is the primary key but is set by insertOrUpdate through buildId, not by SQLite. hash
         * and user_id are declared not null, so a record lacking either cannot be inserted.
         */
        String tableNotify = "create table if not exists " + TABLE_NOTIFY
                + " (_id int not null default 0, "
                + "time int not null default 0, hash text not null, "
                + USER_ID + " text not null, " + USER_MODE
                + " int not null default 0, " + TEXT + " text, " + MIME_TYPE
                + " text, primary key (_id)" + " )";

        /**
         * cursorToNotify looks columns up by name, so their order here does not matter.
         */
        String[] notifyProjectionIn = new String[] { "_id", "time", "hash", USER_ID,
                USER_MODE, TEXT, MIME_TYPE };
    }
}
