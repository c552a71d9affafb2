package com.miradex.wizard;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The phone's Wi-Fi hotspot for the tests: it reports the access-point state the device is in
 * (11 off, 13 on). On this Android version the app's hidden-API switch cannot reach it, so a test
 * puts it on as the user does from the system settings.
 */
@Implements(WifiManager.class)
public class HotspotDevice extends ShadowWifiManager {

    static volatile int apState = 11;

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return apState == 13;
    }
}
