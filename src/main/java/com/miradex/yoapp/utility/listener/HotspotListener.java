package com.miradex.yoapp.utility.listener;

/**
 * for hotspot state listener
 */

public interface HotspotListener {
    /**
     * Takes no arguments, so implementers must query the current hotspot state themselves.
     */
    void hotspotStateListener();
}
