/*
 * Schedules a single wake-up broadcast to BotAlarmReceiver a number of days ahead, and can cancel
 * it. setAlarm cancels any alarm this object set earlier, builds a broadcast PendingIntent keyed
 * by the request code, and sets it with RTC_WAKEUP. For example, an interval of 1 fires at now
 * plus 86,400,000 ms. cancleAlarm cancels that same PendingIntent.
 */
package com.miradex.bot.botalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class BotMessageAlarm {

    private final Context context;
    private AlarmManager alarmManager;
    private String mMessage;
    private int mRequestCode;
    private PendingIntent pendingIntent;
    private int interval = -1;

    public BotMessageAlarm(Context context, int intervel, int requestCode) {
        this.interval = intervel;
        this.context = context;
        this.mRequestCode = requestCode;
    }

    public void setAlarm() {
        // Only an alarm set through this same object is cancelled here, since alarmManager stays
        // null until setAlarm has run once.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }


        Intent alarmIntent = new Intent(context, BotAlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, mRequestCode, alarmIntent, 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        c.add(Calendar.SECOND, 10);


        Log.e("Syatem time in mili:", System.currentTimeMillis() + "");
        Log.e("ALARM DEBUG:", "BOT ALARM FIRED:::: ");
        // interval is in days
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 24L * 60 * 60 * 1000, pendingIntent);

    }

    public void cancleAlarm() {

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }
}
