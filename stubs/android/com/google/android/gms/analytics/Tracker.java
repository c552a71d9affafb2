// Stand-in for Google Analytics v4's Tracker (com.google.android.gms:play-services-analytics).
// Hits are kept in memory, in the order sent, instead of being dispatched.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the parameters set on it and the hits sent through it.
 */
public class Tracker {

    /**
     * Every hit sent through any tracker in this process.
     */
    private static final List<Map<String, String>> sentHits = new ArrayList<>();

    private final int configResId;
    private final Map<String, String> params = new HashMap<>();
    private boolean advertisingIdCollection;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        this.advertisingIdCollection = enabled;
    }

    /**
     * Sets a parameter sent with every later hit of this tracker.
     */
    public void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * The screen name sent with every later hit ("&cd").
     */
    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /**
     * Keeps the hit: the tracker's parameters, overridden by the hit's own.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        if (hit != null) {
            sent.putAll(hit);
        }
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(sent));
        }
    }
}
