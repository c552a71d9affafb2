package com.miradex.yoapp;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own, or only a short-lived
 * one (an activity, a view). The application stores itself here when it starts.
 */
public final class OnContext {

    private static Context appContext;

    private OnContext() {}

    /**
     * Returns the application context. The first non-null context passed in sets it, when the
     * application has not set it already; later arguments are only fallbacks and may be null.
     * Under the app the result is the {@link OnApplication} instance.
     */
    public static synchronized Context get(Context context) {
        if (appContext == null && context != null) {
            Context applicationContext = context.getApplicationContext();
            appContext = applicationContext != null ? applicationContext : context;
        }
        return appContext;
    }
}
