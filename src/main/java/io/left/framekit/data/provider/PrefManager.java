/*
 * Keeps one PrefManager in a static field, built from the context passed to the first onPref call;
 * later calls return that instance and ignore their context.
 */
package io.left.framekit.data.provider;

import android.content.Context;

/**
 * Single shared access point to the preferences.
 *
 *
 */
public final class PrefManager extends BasePref {
    private static PrefManager onPrefManager;


    private PrefManager(final Context context) { super(context); }


    public static PrefManager onPref(final Context context) {
        PrefManager onPrefManager = PrefManager.onPrefManager;
        if (onPrefManager == null) onPrefManager = new PrefManager(context);
        return (PrefManager.onPrefManager = onPrefManager);
    }
}
