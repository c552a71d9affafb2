/*
 * Formats a millisecond epoch timestamp as 12-hour clock time with an AM/PM marker, such as 03:45
 * PM.
 */
package com.miradex.yoapp.architecture.util;

import android.text.format.DateFormat;

import java.util.Date;

public class TimeUtil {


    public static String getTimeFromTimeStamp(long date) {

        return DateFormat.format("hh:mm a", new Date(date)).toString();
    }


}
