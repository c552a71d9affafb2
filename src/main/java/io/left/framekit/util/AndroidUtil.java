package io.left.framekit.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Android helpers of the framework: resources, the main thread, cursors, threads, units and
 * hashes.
 */
public final class AndroidUtil {
    private AndroidUtil() {}

    /**
     * Delay used by {@link #postDelayedRunnable(Runnable)}, in milliseconds.
     */
    private static final long DEFAULT_DELAY = 300L;

    private static Handler mainHandler;

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Formats the string resource with the given arguments, as {@link Context#getString(int, Object...)}.
     */
    public static String getString(Context context, int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * One handler on the main looper, so a runnable posted here can also be removed here.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Runs the runnable on the main thread, after whatever is already queued there.
     */
    public static void postRunnable(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    /**
     * Runs the runnable on the main thread after a short fixed delay ({@value #DEFAULT_DELAY} ms).
     */
    public static void postDelayedRunnable(Runnable runnable) {
        postDelayedRunnable(runnable, DEFAULT_DELAY);
    }

    /**
     * Runs the runnable on the main thread after delayMillis milliseconds.
     */
    public static void postDelayedRunnable(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Drops a runnable posted here that has not run yet.
     */
    public static void removeRunnable(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    /**
     * True when the cursor can be read: it exists and is still open. It may hold no rows.
     */
    public static boolean hasCursor(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    public static void closeCursor(Cursor cursor) {
        if (hasCursor(cursor)) {
            cursor.close();
        }
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * False for a null or empty path, and for a path where nothing exists.
     */
    public static boolean isFileExists(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * A number that stays the same for this app on this device: the name-based UUID of the
     * device's Android id (of the package name where the device gives none), its most significant
     * half.
     */
    public static long toUuid(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (isEmpty(deviceId)) {
            deviceId = context.getPackageName();
        }
        return UUID.nameUUIDFromBytes(deviceId.getBytes(Charset.forName("UTF-8")))
                .getMostSignificantBits();
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes; null for null.
     */
    public static String md5Hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new random hash on every call.
     */
    public static String randomHash() {
        return md5Hash(UUID.randomUUID().toString());
    }

    /**
     * A new thread for the runnable, not started.
     */
    public static Thread createThread(Runnable runnable) {
        return new Thread(runnable);
    }

    /**
     * True when there is no thread yet or the thread has ended, so a new one has to be made.
     */
    public static boolean needThread(Thread thread) {
        return thread == null || !thread.isAlive();
    }

    /**
     * Sleeps the current thread. An interrupt ends the sleep early and is kept set on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
