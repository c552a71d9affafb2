/*
 * Switches the Wi-Fi access point on or off through WifiManager methods that it looks up by name
 * with reflection. toggleWifiApState builds an open-authentication configuration whose SSID is the
 * given name and turns Wi-Fi off. It calls setWifiApEnabled, then polls the access-point state
 * every 500 ms, up to 10 times, while that state is still moving. It returns whether the access
 * point ends up enabled or enabling. Every call blocks the calling thread, so it is run from a
 * background thread.
 */
package com.miradex.yoapp.architecture.data.manager.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <h1>WifiAPController</h1>
 *
 * This class will start and stop
 * hotspot on the basis of hotspotstate flag
 */
public class WifiAPController {

    // tag
    private final String TAG = getClass().getSimpleName();
    // enabling
    private final int AP_STATE_ENABLING = 12;
    // enabled
    private final int AP_STATE_ENABLED = 13;
    // disabling
    private final int AP_STATE_DISABLING = 10;
    // disabled
    private final int AP_STATE_DISABLED = 11;
    // failed
    private final int AP_STATE_FAILED = 14;
    // unknown
    private final int WIFI_AP_STATE_UNKNOWN = -1;


    private Context mContext;
    private WifiManager wifiManager;
    private String hotspotName;

    // Constructor
    public WifiAPController(Context context, String hotspotName) {

        mContext = context;
        this.hotspotName = hotspotName;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Any lookup or invocation failure yields WIFI_AP_STATE_UNKNOWN, which isHotspotEnabled treats
     * as off and neither polling loop waits on.
     */
    private int getApState() {

        int tmp;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            tmp = ((Integer) method.invoke(wifiManager));
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
            tmp = WIFI_AP_STATE_UNKNOWN;
        }
        return tmp;
    }

    private boolean isHotspotEnabled() {

        int tmp = getApState();
        // ENABLING counts as on, so an access point that is still starting already returns true.
        return tmp == AP_STATE_ENABLED || tmp == AP_STATE_ENABLING;
    }

    public boolean toggleWifiApState(boolean enabling) {

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = hotspotName;
        // Only the SSID and open authentication are set; no key is configured.
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        Method method = null;

        // Disable wifi first if required
        if (enabling && wifiManager.getConnectionInfo() != null) {
            wifiManager.setWifiEnabled(false);
            int pass = 10;
            while (pass > 0 && wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
                try {
                    Thread.sleep(500);
                    pass--;
                } catch (Exception ignored) {
                }
            }

        }

        try {
            // Disable
            wifiManager.setWifiEnabled(false);
            // Use reflection to toggle AP state
            method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, wifiConfig, enabling);
            method = wifiManager.getClass().getMethod("getWifiApState");
            method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the reflective calls returns false at once, without polling.
            return false;
        }

        boolean valid = false;
        if (!enabling) {

            int actualState = getApState();
            int pass = 10;
            // Waits while the state is DISABLING, ENABLED or FAILED, and stops on DISABLED,
            // ENABLING, UNKNOWN or after 10 passes. The logged pass counts 0 to 9.
            while (pass > 0 &&
                    (actualState == AP_STATE_DISABLING ||
                            actualState == AP_STATE_ENABLED ||
                            actualState == AP_STATE_FAILED)) {
                Log.d(TAG, ((enabling) ? "enabling" : "disabling") + " wifi ap: waiting, pass: " + (10 - pass));
                try {
                    Thread.sleep(500);
                    pass--;
                } catch (Exception ignored) {
                }
                actualState = getApState();
            }

        } else if (enabling) {
            int actualState = getApState();
            int pass = 10;
            // Waits while the state is ENABLING, DISABLED or FAILED, and stops once it is ENABLED
            // or UNKNOWN, or after 10 passes.
            while (pass > 0 &&
                    (actualState == AP_STATE_ENABLING ||
                            actualState == AP_STATE_DISABLED ||
                            actualState == AP_STATE_FAILED)) {
                Log.d(TAG, ((enabling) ? "enabling" : "disabling") + " wifi ap: waiting, pass: " + (10 - pass));
                try {
                    Thread.sleep(500);
                    pass--;
                } catch (Exception ignored) {
                }
                actualState = getApState();
            }
        }

        // The same check serves both directions, so after a disable request true means the access
        // point is still up.
        valid = isHotspotEnabled();
        return valid;
    }
}
