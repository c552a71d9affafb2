/*
 * Wipes two SharedPreferences files, the fixed "bot.pref" and one whose name comes from a string
 * resource, by clearing each through its editor.
 */
package com.miradex.layer.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miradex.yoapp.R;

/**
 * Cleans various settings.
 */
public final class CleanUtil {

    private CleanUtil() {
    }

    /**
     * Cleans all SharedPreferences.
     *
     * @param context context.
     */
    public static void cleanAllPref(final Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("bot.pref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // apply updates the in-memory preferences at once but writes to disk in the background, so
        // the call returns before the files are rewritten.
        editor.apply();

        preferences = context.getSharedPreferences(context.getResources()
            .getString(R.string.yo_shared_preference), Context.MODE_PRIVATE);

        editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
