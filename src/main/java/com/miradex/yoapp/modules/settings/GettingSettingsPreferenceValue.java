/*
 * Holds the default SharedPreferences for the given context, fetched once in the constructor and
 * kept in a final field.
 */
package com.miradex.yoapp.modules.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GettingSettingsPreferenceValue {

    private final SharedPreferences sharedPreferences;

    public GettingSettingsPreferenceValue(Context context) {
        this.sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
    }

}
