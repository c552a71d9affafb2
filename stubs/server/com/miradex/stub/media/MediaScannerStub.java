/*
 * Stand-in for the phone's media scanner (MediaScannerConnection), which Robolectric only records:
 * a scanned .jpg/.png, .mp4 or .mp3 is entered in the media store (MediaStoreProviderStub) as the
 * scanner does, and the caller's listener is told on a thread of the scanner's own, with the new
 * row's URI. Used as a shadow: @Config(shadows = MediaScannerStub.class).
 */
package com.miradex.stub.media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class MediaScannerStub {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(() -> {
            for (String path : paths) {
                Uri uri = scan(context, new File(path));
                if (callback != null) callback.onScanCompleted(path, uri);
            }
        }, "media-scanner").start();
    }

    /** Enters the file in the media store's images, video or audio table; null for another kind of file. */
    public static Uri scan(Context context, File file) {
        String name = file.getName().toLowerCase();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        Uri table;
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            values.put(MediaStore.MediaColumns.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/jpeg");
        } else if (name.endsWith(".mp4")) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DURATION, 65000);
        } else if (name.endsWith(".mp3")) {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.DURATION, 180000);
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        } else {
            return null;
        }
        return context.getContentResolver().insert(table, values);
    }
}
