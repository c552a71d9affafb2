/*
 * Sends info-level messages to the Android log, using the fixed default tag whenever the caller
 * passes a null tag.
 */
package com.miradex.layer.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogDark";

    private LogUtil() {
    }

    public static void toLog(String log) {
        toLog(null, log);
    }

    public static void toLog(String tag, String log) {
        Log.i(tag == null ? TAG : tag, log);
    }

}
