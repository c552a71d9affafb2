/*
 * Reads and writes notification settings held in the app's default SharedPreferences, through one
 * shared instance. Each getter fetches the preferences afresh, so it always reflects the latest
 * stored value under its key. When a key is unset, the on/off switches default to true and the
 * tone defaults to the tone_yo string resource. The title and vibrate value default to null.
 */
package com.miradex.layer.notify.data.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miradex.yoapp.R;

public class PrefManager {

    private static PrefManager onPrefManager;

    /**
     * Holds the application context, so the shared instance does not keep an activity alive.
     */
    private final Context context;

    /**
     * The stored values live under these key strings; renaming one makes its getter fall back to
     * the default, since old values stay under the old key.
     */
    private final String NOTIFY_TITLE = "notify_title";

    private final String ALL_NOTIFICATION = "all_notifications";
    private final String STATUS_BAR_NOTIFICATION = "status_bar_notification";
    private final String BIG_TEXT_STYLE = "message_preview";
    private final String TONE_SOUND = "tone_settings";
    private final String VIBRATE = "vibrate_device_on_new_message";
    private final String LIGHT = "flash_led_on_new_message";
    private final String ACTIVITY_NOTIFICATION = "activity_notification";

    private PrefManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance, and later calls return it unchanged.
     */
    public static PrefManager onPref(Context context) {
        PrefManager prefManager = onPrefManager;
        if (prefManager == null) {
            prefManager = new PrefManager(context);
        }
        onPrefManager = prefManager;
        return prefManager;
    }

    public void setNotifyTitle(String notifyTitle) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(NOTIFY_TITLE, notifyTitle);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getNotifyTitle already sees the new value.
        editor.apply();
    }

    public String getNotifyTitle() {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (pref == null)
            return null;
        return pref.getString(NOTIFY_TITLE, null);
    }

    /**
     * Like every allowed... method here, it returns true when the key is unset or no preferences
     * object is returned, so each switch counts as on by default.
     */
    public boolean allowedNotify(){
    	SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (pref == null)
            return true;
        return pref.getBoolean(ALL_NOTIFICATION, true);
    }
    
    public boolean allowedFeedNotify(){
    	SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (pref == null)
            return true;
        return pref.getBoolean(ACTIVITY_NOTIFICATION, true);
    }
    
    public boolean allowedStatusBarNotify(){
    	SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (pref == null)
            return true;
        return pref.getBoolean(STATUS_BAR_NOTIFICATION, true);
    }
    
    public boolean allowedBitTextNotify(){
    	SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (pref == null)
            return true;
        return pref.getBoolean(BIG_TEXT_STYLE, true);
    }
    
    public String getToneSoundValue(){
    	SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (pref == null)
            return null;
        // Falls back to the tone_yo string resource only when the key is unset.
        return pref.getString(TONE_SOUND, context.getString(R.string.tone_yo));
    }
    
    public String getVibrateValue(){
    	SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (pref == null)
            return null;
        // Unlike the switches, the vibrate setting is stored as a string and has no default.
        return pref.getString(VIBRATE, null);
    }
    
    public boolean allowedLightNotify(){
    	SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (pref == null)
            return true;
        return pref.getBoolean(LIGHT, true);
    }

}
