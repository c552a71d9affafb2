/*
 * Logging helpers whose two-argument form has an empty body, so nothing is written.
 */
package com.miradex.layer.protocol.util;

public class LogUtil {
    private final static String TAG_DARK = "LogDark";

    private LogUtil() {
    }

    /**
     * Delegates with a null tag.
     */
    public static void logDark(String log) {
        logDark(null, log);
    }

    public static void logDark(String tag, String log) {
    }
}
