/*
 * Writes verbose messages to Logcat under the fixed tag "LogKit", taken from the class name.
 */
package io.left.framekit.util;

import android.util.Log;

public final class LogKit {
    private LogKit() {}
    private static final String tag = LogKit.class.getSimpleName();

    public static void verbose(String message) {
        Log.v(tag, message);
    }
}
