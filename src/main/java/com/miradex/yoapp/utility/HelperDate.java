package com.miradex.yoapp.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for the app's own log lines (error reports, contact-delete log).
 */
public class HelperDate {

    /**
     * The current local date and time as "yyyy-MM-dd HH:mm:ss", with English digits.
     */
    public String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return dateFormat.format(new Date());
    }
}
