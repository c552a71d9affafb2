/*
 * Schedules a single one-shot wake-up broadcast to AlarmReceiver, a fixed interval from now. Each
 * instance keeps the AlarmManager and PendingIntent it used last, so cancelling only works on an
 * instance that has already called setAlarm. Every instance uses the same request code and intent,
 * so the PendingIntents it builds match each other.
 */
package com.miradex.yoreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.miradex.yoapp.YoCommon;

import java.util.Calendar;

public class AlarmManagement {

    private final Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private boolean alarmOrFriendRequest;
    private long interval;


    public AlarmManagement(Context context, long interval) {
        this.interval = interval;
        this.context = context;
    }

    public void setAlarm() {

        // Clears this instance's earlier alarm before scheduling again; on a fresh instance
        // alarmManager is still null and nothing is cancelled here.
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);


        if (alarmManager != null) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, 10);

            Intent intent = new Intent(context, AlarmReceiver.class);

            // Flags 0 with the shared request code makes the system return a matching existing
            // PendingIntent, so setting it again replaces the pending reminder rather than adding
            // a second one.
            pendingIntent = PendingIntent.getBroadcast(context, YoCommon.REMINDER_ALARM_REQUEST_CODE, intent, 0);

            // The interval is added to wall-clock time; for example 86400000 fires one day later
            // and wakes the device if it is asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);

        }


    }


    /**
     * Does nothing unless setAlarm ran on this same instance.
     */
    public void cancleAlarm() {
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);
    }
}
