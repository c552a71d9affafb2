package com.miradex.layer.library.util;

import java.util.Calendar;

/**
 * Util class for util time operations
 */
public class TimeUtil {

    /**
     * All durations are in milliseconds, so minute30 = 1,800,000.
     */
    public static final long second = 1000; // one second
    public static final long minute = 60 * 1000; // one minute
    public static final long halfMinute = 30 * second; // half minute
    public static final long quarterMinute = 15 * second; // quarter minute
    public static final long second5 = 5 * second; // five second
    public static final long minute30 = 30 * minute; // half hour
    public static final long bufferDelay = 15 * second; // 15 second

    private TimeUtil() {
    }

    /**
     * @return: current time
     */
    @SuppressWarnings("unused")
    public static long toCurrent() {
        return System.currentTimeMillis();
    }

    /**
     * Uses the device's default time zone, so a time near New Year can give different years on
     * different devices.
     */
    public static int getYear(long time) {
        Calendar currentCalender = Calendar.getInstance();
        currentCalender.setTimeInMillis(time);
        return currentCalender.get(Calendar.YEAR);
    }

}
