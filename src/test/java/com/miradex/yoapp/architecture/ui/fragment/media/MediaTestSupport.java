/*
 * Shared setup and waiting helpers for the media tests. start clears static reference fields of
 * six app classes, registers MediaStoreProviderStub under the "media" authority, and grants
 * storage and camera permissions. It should run first so later inserts reach that provider. file
 * writes bytes under the external storage directory. photo, video and music each write one file
 * and insert a matching row into their MediaStore table. waitFor and settle advance Robolectric's
 * main looper; waitFor also sleeps so worker threads get real time.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.miradex.stub.media.MediaStoreProviderStub;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.data.provider.media.MediaDataProvider;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up of the media tests: fresh app singletons, the media store stand-in, storage permission,
 * and media files made on the (Robolectric) shared storage and entered in the media store as the
 * media scanner would.
 */
public final class MediaTestSupport {

    /**
     * Static helpers only; no instances.
     */
    private MediaTestSupport() {
    }

    public static Context start() throws Exception {
        for (Class<?> type : new Class<?>[]{OnContext.class, OnPrefManager.class, RegPrefManager.class,
                CommonObjectClasss.class, PublishedMediaLoader.class, MediaDataProvider.class}) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only non-final static references are cleared. Null cannot go into a primitive
                // field, and CharSequence fields such as string constants are kept.
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType().isPrimitive()
                        || CharSequence.class.isAssignableFrom(field.getType())) continue;
                // Many of these fields are private.
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        // Called after OnContext's statics were cleared, passing it the fresh application.
        OnContext.get(app);
        // MediaStore's content URIs use the "media" authority, so the inserts below go to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProviderStub.class, "media");
        // Granted on the application's shadow, so permission checks in the code under test pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        return app;
    }

    /** A file of the given size under the shared storage, e.g. "DCIM/Camera/a.jpg". */
    public static File file(String relativePath, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // Creates missing folders; an existing one is left as is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] bytes = new byte[size];
            // Bytes depend on the index and the path length, so paths of different lengths give
            // different contents and md5s. For "Music/song.mp3" (14 chars) byte 0 is 14 and byte 1
            // is 45.
            for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + relativePath.length());
            out.write(bytes);
        }
        return file;
    }

    /** Enters a photo in the media store, in the bucket of its folder, added at the given time (s). */
    public static File photo(String relativePath, long addedSeconds) throws Exception {
        // Photos are always 2048 bytes.
        File file = file(relativePath, 2048);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The bucket is the parent folder's name, e.g. "Camera" for DCIM/Camera/a.jpg, which is
        // what buckets group by.
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.DATE_ADDED, addedSeconds);
        // DATE_ADDED is in seconds, DATE_TAKEN in milliseconds: 100 gives 100 and 100000.
        values.put(MediaStore.Images.Media.DATE_TAKEN, addedSeconds * 1000);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    public static File video(String relativePath, long addedSeconds) throws Exception {
        File file = file(relativePath, 4096);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // Every video gets a fixed duration of 65000 ms.
        values.put(MediaStore.Video.Media.DURATION, 65000);
        values.put(MediaStore.Video.Media.DATE_ADDED, addedSeconds);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    public static File music(String relativePath, long addedSeconds) throws Exception {
        File file = file(relativePath, 3000);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.TITLE, file.getName());
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DURATION, 180000);
        // Marked as music, with a fixed duration, artist and album, so it is listed as a song.
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.ARTIST, "Artist");
        values.put(MediaStore.Audio.Media.ALBUM, "Album");
        values.put(MediaStore.Audio.Media.DATE_ADDED, addedSeconds);
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The file provider keeps the storage folder of an earlier test; this forgets it. */
    public static void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its path roots per authority in the static sCache map; clearing it
        // makes the next lookup read the roots again.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static void insert(Uri uri, ContentValues values) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /** Runs the main looper 100 ms at a time (worker threads go on meanwhile) until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Idling moves Robolectric's clock, not real time. The 50 ms sleeps give workers real
        // time, about 10 s over the 200 rounds.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Checked only after an idle step, so even a condition already true costs one step.
            if (condition.call()) return;
            Thread.sleep(50);
        }
        // An AssertionError so the calling test fails.
        throw new AssertionError("condition not reached");
    }

    public static void settle() {
        // Runs main-looper tasks due within one second of looper time. Worker threads are not
        // waited for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
