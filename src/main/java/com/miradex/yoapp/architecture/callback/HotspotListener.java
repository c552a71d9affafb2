/*
 * Callback reporting, as one boolean, whether the spot hotspot started.
 */
package com.miradex.yoapp.architecture.callback;

public interface HotspotListener {

    public void onStartSpotHotspot(boolean started);

}
