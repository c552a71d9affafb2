/*
 * Runs MediaStore queries for photos, camera images, videos, music and their thumbnails through
 * one private query helper, which turns any exception into a null cursor, so each cursor-returning
 * method can give null and callers must check. The "new since last use" variants compare each
 * row's DATE_ADDED, in seconds, with a last-use time in milliseconds kept in a private
 * SharedPreferences file; setLastYoUsingTime writes it and the variants read it on every call. The
 * bucket query runs a photo query and collapses its rows into one row per bucket name. The caller
 * owns each returned cursor, while the bucket, count and thumbnail methods close the cursors they
 * read themselves.
 */
package com.miradex.yoapp.architecture.data.provider.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.mediagallery.Utility.Util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * MediaStore queries behind MediaProvider: photo buckets and photos, camera images, videos and
 * music, their thumbnails, and the "new since the last use" variants. A query with a path (or a
 * bucket name for buckets) returns the rows of that one file (bucket) only.
 */
public abstract class ContentProvider {

    /**
     * Preference file and key of the last-use time; renaming either loses the stored value, so the
     * default 0 applies and every existing item counts as new again.
     */
    private static final String PREF_NAME = "media_provider";
    private static final String KEY_LAST_YO_USING_TIME = "last_yo_using_time";

    /**
     * Images taken by a camera app or captured from the app itself.
     */
    private static final String CAMERA_SELECTION = "(" + MediaStore.Images.Media.DATA + " LIKE ? OR "
            + MediaStore.Images.Media.DATA + " LIKE ?)";
    /**
     * Bound in this order to the two placeholders of CAMERA_SELECTION: the first matches any path
     * with a DCIM folder, the second any path containing the app's camera directory name.
     */
    private static final String[] CAMERA_ARGS = {"%/DCIM/%", "%" + YoCommon.cam_directory + "%"};

    /**
     * Columns of every photo and camera query; executePhotoBucketQuery looks up _ID, DATA and
     * BUCKET_DISPLAY_NAME by name, so those three must stay.
     */
    private static final String[] PHOTO_PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED};

    private static final String[] VIDEO_PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED};

    private static final String[] MUSIC_PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATE_MODIFIED};

    /**
     * Keeps only rows the media store flags as music; it has no placeholder, so queries that
     * extend it bind only their own arguments.
     */
    private static final String MUSIC_SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != 0";

    //region Last use

    /**
     * Milliseconds of the last time the MEDIA screen was left (MediaFragment.onStop), 0 before
     * the first time. Content added after it counts as new.
     */
    protected long getLastYoUsingTime(Context context) {
        // The default 0 makes every item newer than the last use on the first run.
        return getPreferences(context).getLong(KEY_LAST_YO_USING_TIME, 0);
    }

    public static void setLastYoUsingTime(Context context, long timeMillis) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a read just after already sees the new value.
        getPreferences(context).edit().putLong(KEY_LAST_YO_USING_TIME, timeMillis).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String[] sinceLastUse(Context context) {
        // DATE_ADDED holds seconds while the stored time is in milliseconds, so integer division
        // truncates: a stored 5,999 ms binds as "5".
        return new String[]{String.valueOf(getLastYoUsingTime(context) / 1000)};
    }

    //endregion

    //region Photos

    /**
     * One row per photo bucket (the newest photo of it), newest bucket first.
     */
    protected Cursor executePhotoBucketQuery(Context context) {
        // A null name takes the all-photos path of executePhotoQuery, giving one row per bucket
        // across the whole library.
        return executePhotoBucketQuery(context, null);
    }

    protected Cursor executePhotoBucketQuery(Context context, String bucketName) {
        // a path (a photo the media scanner has just entered) gives the bucket of that photo
        Cursor cursor = bucketName != null && bucketName.startsWith("/")
                ? executeCameraImageQuery(context, bucketName) : executePhotoQuery(context, bucketName);
        // A failed query stays null rather than becoming an empty cursor.
        if (cursor == null) {
            return null;
        }
        // The result carries just these three columns; size and date columns of the source rows
        // are dropped.
        MatrixCursor buckets = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        // Remembers bucket names already emitted: add returns false for a repeat, so only the
        // first row per name is kept, and with DATE_ADDED DESC order that is the newest photo.
        // Example: rows Camera, Camera, Screenshots give two rows. Rows with a null bucket name
        // are skipped.
        Set<String> seen = new LinkedHashSet<>();
        try {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String bucket = cursor.getString(bucketIndex);
                if (bucket != null && seen.add(bucket)) {
                    buckets.addRow(new Object[]{cursor.getLong(idIndex), cursor.getString(pathIndex), bucket});
                }
            }
        } finally {
            // The source cursor is closed here, even when reading throws, because only the
            // MatrixCursor leaves the method.
            cursor.close();
        }
        return buckets;
    }

    /**
     * Photos of a bucket, or of every bucket for a null name, newest first.
     */
    protected Cursor executePhotoQuery(Context context, String bucketName) {
        // No selection: every photo on external storage.
        if (bucketName == null) {
            return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        }
        // The bucket name is passed as a bound argument, so a name with quotes needs no escaping.
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{bucketName},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    protected Cursor executePhotoQueryAccordingToLastYOInvocationTime(Context context) {
        // Only photos added after the last use, per sinceLastUse; no sort order, so rows come in
        // the provider's default order.
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION,
                MediaStore.Images.Media.DATE_ADDED + " > ?", sinceLastUse(context), null);
    }

    /**
     * Counts by running the whole photo query; both a failed query and an empty bucket give 0, and
     * the cursor is closed in the finally block.
     */
    protected int howManyPhotos(Context context, String bucketName) {
        Cursor cursor = executePhotoQuery(context, bucketName);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    protected String getPhotoThumbnailPath(Context context, int imageId) {
        return Util.getThumbnailPath(imageId, context);
    }

    protected Cursor executeCameraImageQuery(Context context) {
        // Sorted by DATE_TAKEN, not by DATE_ADDED as the photo queries are.
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION, CAMERA_SELECTION,
                CAMERA_ARGS, MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    protected Cursor executeCameraImageQuery(Context context, String path) {
        // Matches one exact file path; executePhotoBucketQuery uses this when given a path.
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION,
                MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null);
    }

    protected Cursor executeCameraImageQueryAccordingToLastYOInvocationTime(Context context) {
        // Arguments follow the placeholder order of the selection: the last-use seconds first,
        // then the two camera patterns.
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION,
                MediaStore.Images.Media.DATE_ADDED + " > ? AND " + CAMERA_SELECTION,
                new String[]{sinceLastUse(context)[0], CAMERA_ARGS[0], CAMERA_ARGS[1]}, null);
    }

    //endregion

    //region Videos

    protected Cursor executeVideoQuery(Context context) {
        // All videos on external storage, newest added first.
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    protected Cursor executeVideoQuery(Context context, String path) {
        // Exact path match for a single video, so no order is given.
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                MediaStore.Video.Media.DATA + " = ?", new String[]{path}, null);
    }

    protected Cursor executeVideoQueryAccordingToLastYOInvocationTime(Context context) {
        // Videos added after the last use, unsorted.
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                MediaStore.Video.Media.DATE_ADDED + " > ?", sinceLastUse(context), null);
    }

    /**
     * Path of the stored thumbnail of a video, or null.
     */
    protected String getThumbnail(Context context, int videoId, String[] projection) {
        // The caller's projection decides the returned value: firstString reads column 0 of the
        // first matching row, so the path column must come first.
        Cursor cursor = query(context, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", new String[]{String.valueOf(videoId)}, null);
        return firstString(cursor);
    }

    //endregion

    //region Music

    protected Cursor executeMusicQuery(Context context) {
        // Music only, sorted by title ascending rather than by date.
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MUSIC_PROJECTION, MUSIC_SELECTION, null,
                MediaStore.Audio.Media.TITLE + " ASC");
    }

    protected Cursor executeMusicQueryAccordingToLastYOInvocationTime(Context context) {
        // The one argument binds the DATE_ADDED placeholder, the only placeholder in the combined
        // selection.
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MUSIC_PROJECTION,
                MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.DATE_ADDED + " > ?", sinceLastUse(context), null);
    }

    /**
     * Path of the album art of an album, or null.
     */
    protected String getAudioThumbnail(Context context, int albumId) {
        // ALBUM_ART is the only projected column, so firstString returns it from the first row, or
        // null when no album matches.
        Cursor cursor = query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART}, MediaStore.Audio.Albums._ID + " = ?",
                new String[]{String.valueOf(albumId)}, null);
        return firstString(cursor);
    }

    //endregion

    private Cursor query(Context context, Uri uri, String[] projection, String selection, String[] args,
                         String order) {
        // Any exception from the resolver, not only a permission error, ends as a logged trace and
        // a null cursor.
        try {
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(uri, projection, selection, args, order);
        } catch (Exception e) {
            // No permission to read the storage, or no media store.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shared by both thumbnail lookups: null for a null cursor or no row, otherwise column 0 of
     * the first row; the cursor is closed in every case.
     */
    private String firstString(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
