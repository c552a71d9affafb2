/*
 * Stand-in for the phone's media store provider (authority "media"), which Robolectric does not
 * have. It keeps the external images, videos and audio files and the thumbnail and album tables
 * in SQLite, with the usual MediaStore column names, and answers queries on
 * content://media/external/{images,video,audio}/media, .../images/thumbnails,
 * .../video/thumbnails and .../audio/albums with the caller's projection, selection and order.
 * Files are added the ordinary way (insert of a row whose _data is the file's path, as the media
 * scanner does). Register it with Robolectric.setupContentProvider(MediaStoreProviderStub.class, "media").
 */
package com.miradex.stub.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class MediaStoreProviderStub extends ContentProvider {

    private static final String MEDIA_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, bucket_display_name TEXT, bucket_id TEXT, _size INTEGER DEFAULT 0,"
            + " datetaken INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0,"
            + " duration INTEGER DEFAULT 0, album_id INTEGER DEFAULT 0, album TEXT, artist TEXT, is_music INTEGER DEFAULT 0,"
            + " orientation INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (" + MEDIA_COLUMNS + ")");
        }
        db.execSQL("CREATE TABLE image_thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER, kind INTEGER)");
        db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER, kind INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, album_art TEXT, artist TEXT)");
        return true;
    }

    /** The table of a URI: external/images/media, external/images/thumbnails, ... */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 3) throw new IllegalArgumentException("Unknown URI " + uri);
        String kind = path.get(1);
        String what = path.get(2);
        if ("media".equals(what)) return kind;
        if ("thumbnails".equals(what)) return "images".equals(kind) ? "image_thumbnails" : "video_thumbnails";
        if ("albums".equals(what)) return "albums";
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** The row number a URI ends in (it then addresses one row), or null. */
    private static String id(Uri uri) {
        List<String> path = uri.getPathSegments();
        String last = path.get(path.size() - 1);
        return path.size() > 3 && last.matches("\\d+") ? last : null;
    }

    private static String where(Uri uri, String selection) {
        return id(uri) == null ? selection : DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return id(uri) == null ? selectionArgs : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id(uri)});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
