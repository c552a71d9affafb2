/*
 * Supplies the pieces for building a notification: the current time, the default notification
 * sound, a light color, a light duration, a vibration pattern and the icon resource. The duration
 * and vibration methods read the shared preferences through CommonObjectClasss on each call. No
 * state is kept, so the methods can be called in any order.
 */
package com.miradex.yoapp.utility.notification;

import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.CommonObjectClasss;

/**
 * for notification helper class
 */

public class NotificationHelper {

    private static final int MIN_DURATION = 0;
    private static final int MAX_DURATION = 1000;

    public long GetNotificationTime() {
        return System.currentTimeMillis();
    }

    public Uri GetAlermSound() {
        return RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Falls back to green when context is null; otherwise resolves the primary color, using the
     * two-argument getColor only on API level M and above.
     */
    public int GetLightColor(Context context) {
        int color = Color.GREEN;
        if (context == null)
            return color;

        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            color = context.getResources().getColor(R.color.colorPrimary);
        else
            color = context.getResources().getColor(R.color.colorPrimary, null);
        return color;
    }

    /**
     * Maps the flash preference, which is true when unset, to 1000 when on and 0 when off.
     */
    public int GetLightDuration(Context context) {
        int duration;
        boolean isFlashOn = CommonObjectClasss.getPreferenceObject(context)
                .getBoolean("flash_led_on_new_message", true);
        if (isFlashOn)
            duration = MAX_DURATION;
        else
            duration = MIN_DURATION;
        return duration;
    }

    /**
     * Fills all four entries with one value picked by the vibration preference, which defaults to
     * "Default" and is matched ignoring case: Short 10, Default 200, Long 800, Silent 0.
     */
    public long[] GetNotificationVibrationConfiguration(Context context) {
        // Entries start at zero, so an unrecognized preference value or an exception from the
        // preference read returns all zeros.
        long[] vibrate = new long[4];

        try {
            String value = CommonObjectClasss.getPreferenceObject(context)
                    .getString("vibrate_device_on_new_message", "Default");
            if (value.equalsIgnoreCase("Short"))
                SettingVibration(vibrate, 10);
            else if (value.equalsIgnoreCase("Default"))
                SettingVibration(vibrate, 200);
            else if (value.equalsIgnoreCase("Long"))
                SettingVibration(vibrate, 800);
            else if (value.equalsIgnoreCase("Silent"))
                SettingVibration(vibrate, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vibrate;
    }

    private void SettingVibration(long[] vibrate, long time) {
        for (int i = 0; i < 4; i++)
            vibrate[i] = time;
    }

    public int GetNotificationIcon() {
        int notificationIcon = R.drawable.noti_icon;
        return notificationIcon;

    }
}
