/*
 * Sets and cancels a one-shot wake-up alarm that broadcasts to HotspotTimerAlarmReceiver
 * intervalTime milliseconds after setHotspotTimer is called. Both methods build the PendingIntent
 * from the same receiver class and request code, so that pair identifies the alarm.
 */
package com.miradex.yoapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class HotspotTimer {
	
private int mRequestCode;
private Context context;

private long intervalTime;

private AlarmManager alarmManager;
private PendingIntent pendingIntent;

	public  HotspotTimer(Context mContext, int requestCode, long timeInMillies){
		context = mContext;
		mRequestCode = requestCode;
        intervalTime = timeInMillies;
	}

	public void setHotspotTimer(){
		// Clears an alarm this instance set earlier so a repeated call restarts the countdown; on
		// the first call alarmManager is still null.
		if(alarmManager != null) alarmManager.cancel(pendingIntent);
		
		Intent intent = new Intent(context, HotspotTimerAlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, mRequestCode, intent, 0);
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts from wall-clock time and wakes the device; with intervalTime 600000
		// the broadcast fires ten minutes after this call.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalTime, pendingIntent);
	}

	public void cancelHotspotTimer(){
		// An equal PendingIntent matches the alarm that setHotspotTimer set on another instance.
		pendingIntent = PendingIntent.getBroadcast(context, mRequestCode, new Intent(context, HotspotTimerAlarmReceiver.class), 0);
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if(alarmManager != null){
			alarmManager.cancel(pendingIntent);
		}
	}
	
}
