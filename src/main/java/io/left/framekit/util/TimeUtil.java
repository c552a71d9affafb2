package io.left.framekit.util;

/**
 * Time helpers of the framework.
 */
public final class TimeUtil {
    private TimeUtil() {}

    /**
     * The current wall-clock time in milliseconds since the epoch, as notifications and stored
     * rows use it.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
