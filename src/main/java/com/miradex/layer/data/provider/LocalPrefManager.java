/*
 * Static helpers store and read one long, the last session row id, in the default
 * SharedPreferences of the application context, so every caller shares the same value. The private
 * constructor prevents instances.
 */
package com.miradex.layer.data.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class LocalPrefManager {
    private static final String LOCAL_LAST_SESSION_ROW_ID = "local_last_session_id";

    private LocalPrefManager() {
    }

    public static void setLocalLastSessionRowId(Context context, long rowId) {
        // A null context makes the write a silent no-op.
        if (context == null)
            return;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(LOCAL_LAST_SESSION_ROW_ID, rowId);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following get already sees rowId.
        editor.apply();
    }

    public static long getLocalLastSessionRowId(Context context, long defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (pref == null)
            return defaultValue;
        return pref.getLong(LOCAL_LAST_SESSION_ROW_ID, defaultValue);
    }

}
