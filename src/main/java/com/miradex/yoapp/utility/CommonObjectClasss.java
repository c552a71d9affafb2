/*
 * Lazily creates and caches one process-wide instance each of the default shared preferences, the
 * database manager, two notification helpers and an audio player, so callers share the same
 * objects. Each getter builds its object on the first call and returns the cached one afterwards;
 * all but the audio player getter are synchronized on the class.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.popup.AudioPlayer;
import com.miradex.yoapp.utility.notification.NotificationHelper;
import com.miradex.yoapp.utility.notification.YoNotificationUtility;

public class CommonObjectClasss {

    private static SharedPreferences sharedPreferences;
    private static DBManager dbManager;
    private static YoNotificationUtility yoNotificationUtility;
    private static NotificationHelper objNotificationHelper;

    private static AudioPlayer auduiPop;
    /**
     * The first call creates the player and every later call returns that same instance.
     */
    public static AudioPlayer GetAudioPlayer() {
        if (auduiPop == null) {
            auduiPop = new AudioPlayer();

        }
        return auduiPop;

    }
    public static synchronized SharedPreferences getPreferenceObject(Context context) {

        if (sharedPreferences == null) {
            // Built once from the first caller's context, so contexts passed on later calls are
            // ignored.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(OnContext.get(context));
        }

        return sharedPreferences;
    }

    public static synchronized DBManager getDatabase(Context context) {

        if (dbManager == null) {
            // The manager keeps whatever context the first caller passed; later calls return it
            // without using their own context.
            dbManager = new DBManager(context);
        }
        return dbManager;
    }

    public static synchronized YoNotificationUtility getYoNotificationUtility() {

        if (yoNotificationUtility == null) {
            yoNotificationUtility = new YoNotificationUtility();
        }

        return yoNotificationUtility;
    }

    public static synchronized NotificationHelper getNotificationHelper() {

        if (objNotificationHelper == null) {
            objNotificationHelper = new NotificationHelper();
        }

        return objNotificationHelper;

    }

}
