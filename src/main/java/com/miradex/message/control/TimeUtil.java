package com.miradex.message.control;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers of the chat. Message times are epoch milliseconds; the text form used in the
 * database and in the comparisons of YoCommonUtility/TimeClient is "yyyy-MM-dd HH:mm:ss.SSS" in GMT.
 */
public class TimeUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private TimeUtil() {
    }

    /**
     * @return the current time in epoch milliseconds, the stamp of every new message
     */
    public static long toCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss.SSS" (GMT, English digits), the form the
     * time strings of the app are parsed back with.
     */
    public static String parseToLocalFromMilli(long milli) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(milli));
    }

    /**
     * Epoch milliseconds name the same instant in every zone, so the stamp comes back as given;
     * the zone only matters when it is formatted.
     */
    public static long parseToLocalMilliFromMilli(long milli) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milli);
        return calendar.getTimeInMillis();
    }

    /**
     * The clock time of a message in the device zone on a 12-hour clock, e.g. "01:05 PM".
     */
    public static String getOnlyTime(long milli) {
        return DateFormat.format("hh:mm a", new Date(milli)).toString();
    }

    /**
     * The year of the stamp in the device zone.
     */
    public static int getYear(long milli) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milli);
        return calendar.get(Calendar.YEAR);
    }
}
