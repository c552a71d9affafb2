// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics), which is not
// served in a version that loads beside the Play services the app uses. It sends nothing anywhere:
// each Tracker keeps the hits it is sent.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point: one instance per process, handing out trackers.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new GoogleAnalytics(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * A new tracker for the given configuration resource (an XML resource with the tracking id).
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
