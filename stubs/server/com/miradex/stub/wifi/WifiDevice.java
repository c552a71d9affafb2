/*
 * Stand-in for the phone's Wi-Fi hardware where Robolectric has none: the hotspot (access point)
 * and what the radio sees of the other phones' hotspots. It reports the access-point state the
 * device is in (11 off, 13 on) and the hotspot's configuration. Android 8 and later have no app
 * call that switches the hotspot (the app's hidden setWifiApEnabled is gone), so the person
 * switches it in the system settings: the start runner's hotspot step calls switchHotspot.
 * A hotspot that is on is "in the air" for the copies of the app on this machine: a file named
 * after its SSID in the directory yo.air (default <java.io.tmpdir>/yo-air), which the other
 * copies' scans find. A network an app enables with attemptConnect is joined, and disconnect()
 * leaves the network, as the phone's Wi-Fi does. Install with @Config(shadows = WifiDevice.class).
 */
package com.miradex.stub.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@Implements(WifiManager.class)
public class WifiDevice extends ShadowWifiManager {

    public static volatile int apState = 11;
    public static volatile WifiConfiguration apConfig;

    private static File air() {
        return new File(System.getProperty("yo.air", new File(System.getProperty("java.io.tmpdir"), "yo-air").getPath()));
    }

    /** The person switches the hotspot on with that SSID, or off (null), in the system settings. */
    public static void switchHotspot(String ssid) throws IOException {
        if (apConfig != null) new File(air(), apConfig.SSID).delete();
        if (ssid != null) {
            apConfig = new WifiConfiguration();
            apConfig.SSID = ssid;
            air().mkdirs();
            File entry = new File(air(), ssid);
            entry.createNewFile();
            entry.deleteOnExit();
        }
        apState = ssid != null ? 13 : 11;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
                .putExtra("wifi_state", apState));
    }

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return apState == 13;
    }

    @Implementation
    protected WifiConfiguration getWifiApConfiguration() {
        return apConfig;
    }

    /** What the last scan found: the hotspots of the other phones, then the networks set by a test. */
    @Override
    @Implementation
    protected List<ScanResult> getScanResults() {
        List<ScanResult> found = new ArrayList<>();
        String[] names = air().list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (apConfig != null && apState == 13 && names[i].equals(apConfig.SSID)) continue;
            found.add(ShadowScanResult.newInstance(names[i], String.format("02:00:00:00:01:%02x", i), "[ESS]", -50, 2412));
        }
        if (super.getScanResults() != null) found.addAll(super.getScanResults());
        return found;
    }

    @Override
    @Implementation
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        if (enabled && attemptConnect) {
            for (WifiConfiguration c : getConfiguredNetworks()) {
                if (c.networkId == netId) connected(c.SSID.replace("\"", ""), netId);
            }
        }
        return enabled;
    }

    @Implementation
    protected boolean disconnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        setConnectionInfo(ShadowWifiInfo.newInstance());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return true;
    }

    private void connected(String ssid, int netId) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(netId);
        setConnectionInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
