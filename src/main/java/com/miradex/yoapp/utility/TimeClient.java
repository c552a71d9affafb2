package com.miradex.yoapp.utility;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Helpers for reading the current time and comparing timestamps.
 */
public class TimeClient {
    private static final String TAG = "TimeClient";
    private static TimeClient sTimeClient = null;

    private void log(String str) {
        Log.i(TAG, str);
    }

    private TimeClient() {
        super();
    }

    /**
     * Returns a singular instance of timerClient.
     */
    public static TimeClient on() {

        // Creates the instance on first call. Later calls return the stored one.
        TimeClient timeClient = sTimeClient;
        if (sTimeClient == null) {
            timeClient = new TimeClient();
        }
        sTimeClient = timeClient;
        return sTimeClient;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Checks if difference between two date is at least 24 hours or not
     *
     * @param first  first timestamp
     * @param second second timestamp
     * @return true for at least 24 hours of difference, false otherwise
     */
    public boolean is24HoursDiff(long first, long second) {
        // Only the DAYS component is checked, and the difference is first minus second. For
        // example, first 25 hours after second gives 1 and returns true, while first earlier than
        // second gives a non-positive value and returns false.
        Map<TimeUnit, Long> dateTime = getDateAsMapWithTimeUnit(first, second);
        long diff = dateTime.get(TimeUnit.DAYS);
        if (diff >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns minimum date
     *
     * @return first date in case first date is smallest or equal to second date
     * Empty string in case parsing exception
     */
    public String getMinDate(String firstDate, String secondDate) {
        // Both strings must use this exact pattern. Equal timestamps return firstDate.
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String minStr = "";
        try {
            Date systemDate = date_format.parse(firstDate);
            Date modificationDate = date_format.parse(secondDate);
            long systemDateInMillis = systemDate.getTime();
            long modificationDateInMillis = modificationDate.getTime();
            minStr = (systemDateInMillis > modificationDateInMillis) ? secondDate : firstDate;
        } catch (ParseException e) {
            // Unparsable dates yield an empty string
        }
        return minStr;
    }

    /**
     * Returns true if the minutes component of the difference is greater than the limit
     */
    public boolean checkDifference(String oldTimeStr, String currentTimeStr, int limit) {
        // The difference is oldTimeStr minus currentTimeStr.
        Map<TimeUnit, Long> dateMap = getDateMap(oldTimeStr, currentTimeStr);
        if (dateMap == null) {
            return false;
        }
        // Only the MINUTES component is compared, which is 0 to 59 for a positive difference. For
        // example, 1h05m against a limit of 10 gives 5 > 10, which is false.
        return dateMap.get(TimeUnit.MINUTES) > limit;
    }

    /**
     * Get date difference, or null if either date is missing or unparsable
     */
    private Map<TimeUnit, Long> getDateMap(String oldTimeStr,
                                           String currentTimeStr) {
        if (oldTimeStr != null && currentTimeStr != null) {
            SimpleDateFormat date_format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS");
            try {
                Date oldTime = date_format.parse(oldTimeStr);
                Date currentTime = date_format.parse(currentTimeStr);
                long oldTimeInMillis = oldTime.getTime();
                long currentTimeInMillis = currentTime.getTime();
                return getDateAsMapWithTimeUnit(oldTimeInMillis,
                        currentTimeInMillis);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Splits the difference between two timestamps into time unit components,
     * from days down to nanoseconds; each unit holds only the remainder left
     * by the larger units.
     *
     * @param first  long
     * @param second long
     * @return Map with timeunit diff
     */
    private Map<TimeUnit, Long> getDateAsMapWithTimeUnit(long first, long second) {
        // EnumSet lists NANOSECONDS up to DAYS, so the list is reversed to take the largest unit
        // first. convert truncates, so each step removes whole units. For example, 90,061,000 ms
        // gives DAYS 1, HOURS 1, MINUTES 1, SECONDS 1 and 0 for the rest. A negative difference
        // gives components that are all zero or negative. Units below milliseconds are always 0.
        List<TimeUnit> units = new ArrayList<TimeUnit>(EnumSet.allOf(TimeUnit.class));
        Collections.reverse(units);
        Map<TimeUnit, Long> result = new LinkedHashMap<TimeUnit, Long>();
        long milliesRest = first - second;

        for (TimeUnit unit : units) {
            long diff = unit.convert(milliesRest, TimeUnit.MILLISECONDS);
            long diffInMilliesForUnit = unit.toMillis(diff);
            milliesRest = milliesRest - diffInMilliesForUnit;
            result.put(unit, diff);
        }

        return result;
    }

    /**
     * Computes difference between two timestamp to check whether the diff is
     * more than or equal to minimum limit of 48 hours
     *
     * @param first  long time
     * @param second long time
     * @return true if first,second timestamp diff is at least 48 hours, else
     * false
     */
    public boolean is48HoursDiff(long first, long second) {
        Map<TimeUnit, Long> dateTime = getDateAsMapWithTimeUnit(first, second);
        // Whole hours are rebuilt from days and hours. For example, 2d0h gives 48, which is true,
        // while 1d23h59m gives 47, which is false.
        long diff = dateTime.get(TimeUnit.DAYS) * 24 + dateTime.get(TimeUnit.HOURS);
        if (diff >= 48) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the seconds component of the difference is 30 or more, else false
     *
     * @param first  first timestamp
     * @param second second timestamp
     */
    public boolean isTimeDifferentExceed(long first, long second) {
        Map<TimeUnit, Long> dateTime = getDateAsMapWithTimeUnit(first, second);
        // Only the SECONDS component (0 to 59) is checked. For example, 1m10s gives 10, which is
        // false, while 45s is true.
        long diff = dateTime.get(TimeUnit.SECONDS);

        if (diff >= 30) {
            return true;
        } else {
            return false;
        }
    }

}
