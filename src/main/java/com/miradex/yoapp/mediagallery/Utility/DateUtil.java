package com.miradex.yoapp.mediagallery.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds as day strings, for example 1 March 2017 as "01 Mar 2017".
 */
public class DateUtil {

    /**
     * Day, short month and year: "01 Mar 2017". Also the format of getDateString(long), so camera
     * images taken on the same day share one section title.
     */
    public static final String DATE_FORMAT_1 = "dd MMM yyyy";

    public static String getDateString(long timeMillis) {
        return getDateString(timeMillis, DATE_FORMAT_1);
    }

    public static String getDateString(long timeMillis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeMillis));
    }
}
