/*
 * Wraps Wi-Fi, hotspot and mobile-data queries around one shared instance whose context lives in a
 * static field. Hotspot and mobile-data state are read by reflection, and any failure there
 * reports false. A repeating scan loop runs on a main-looper handler. runOrStopScanner posts or
 * removes the runnable, the runnable re-posts itself every five seconds, and it starts a scan only
 * when at least three seconds have passed since the scan time recorded in the static
 * LAST_WIFI_SCAN_TIME.
 */
package com.miradex.yoapp.architecture.util.hypernet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miradex.yoapp.architecture.util.Util;

import java.lang.reflect.Method;

public class WifiUtil {

    private static WifiUtil wifiUtil;
    private static Context mContext;

    /**
     * Minimum gap between two scans started by the loop.
     */
    private static final long WIFI_SCAN_START_DELAY = 3000;
    /**
     * Interval between loop ticks, so with one running chain every tick passes the three-second
     * gate.
     */
    private static final long WIFI_SCAN_RUN_TIME_DELAY = 5 * 1000;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Zero at start, so the first tick always scans because the current epoch time minus zero is
     * far above the gate.
     */
    private static long LAST_WIFI_SCAN_TIME = 0L;

    private WifiUtil(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static WifiUtil getInstance(Context context) {
        if (wifiUtil == null) {
            wifiUtil = new WifiUtil(context);
        }
        return wifiUtil;
    }

    /**
     * Starts a scan directly, without touching LAST_WIFI_SCAN_TIME, so the loop's gate does not
     * account for scans made here.
     */
    public static synchronized void scanWiFi(Context context){

        Log.i(WifiUtil.class.getSimpleName(), WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wifiManager.startScan();
    }

    public boolean isHotspotEnable() {
        boolean hotspot = false;
        try {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            //noinspection ConstantConditions
            Method method = wifi.getClass().getDeclaredMethod("getWifiApState");
            // The method is looked up by name on the runtime class and made accessible before it
            // is invoked; any exception leaves hotspot false.
            method.setAccessible(true);
            int actualState = (Integer) method.invoke(wifi, (Object[]) null);
            // Only states 12 and 13 count as enabled; every other value keeps false.
            if (actualState == 12 || actualState == 13) hotspot = true;
        } catch (Exception ignored) {
        }
        return hotspot;
    }

    public boolean isDataEnable() {
        // SDK_INT above 21 means API 22 and up take the TelephonyManager path.
        if (Build.VERSION.SDK_INT > 21){
            return isMobileDataEnabledForGreaterApi22(mContext);
        }else {
            return isMobileDataEnabled(mContext);
        }
    }

    private boolean isMobileDataEnabled(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean state = false;
        try {
            // Any failure here, including a missing method or a null manager, is swallowed and
            // yields false.
            Class<?> connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
            Method method = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            state = (Boolean) method.invoke(connectivityManager);
        } catch (Exception ignored) {
        }
        return state;

    }

    // Reads the mobile data state through TelephonyManager on API 22 and above
    private boolean isMobileDataEnabledForGreaterApi22(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            Method getDataEnabledMethod = telephonyManager.getClass().getDeclaredMethod("getDataEnabled");
            if (null != getDataEnabledMethod) {
                return (Boolean) getDataEnabledMethod.invoke(telephonyManager);
            }
        } catch (Exception e) {
            // Errors are logged and fall through to false, so callers cannot tell a failed read
            // from data being off.
            Util.errorLog("Error getting mobile data state " + e);
        }
        return false;
    }


    public boolean isWifiEnable(){

        if (mContext==null) return false;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        return wifiManager.isWifiEnabled();
    }

    /**
     * For example, a last scan at 10000 ms and a current time of 12500 ms gives 2500, below 3000,
     * so no scan runs.
     */
    private static boolean isTimeDifferentExceed(long currentTime, long lastScanTime){
        long timerDelay = currentTime - lastScanTime;
        Log.e("Scan_timer","Timer Delay = "+timerDelay);
        return (timerDelay >= WIFI_SCAN_START_DELAY);
    }

    private void runScanner() {
        Log.e("Scan_timer", "Scanner called");
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
    }

    private Runnable wifiScannerRunner = new Runnable() {
        @Override
        public void run() {

            long nowTime = System.currentTimeMillis();
            if (isTimeDifferentExceed(nowTime, LAST_WIFI_SCAN_TIME)) {
                // The time is recorded before scanning so the next tick measures from this scan.
                LAST_WIFI_SCAN_TIME = nowTime;
                runScanner();
            }
            // Re-posts even when the gate skipped the scan, so the loop keeps running until
            // removeCallbacks is called.
            handler.postDelayed(this, WIFI_SCAN_RUN_TIME_DELAY);
        }
    };

    public void runOrStopScanner(boolean doRun) {
        if (doRun) {
            // Posting while a chain is already running starts a second chain; the time gate then
            // keeps their scans at least three seconds apart.
            handler.post(wifiScannerRunner);
        } else {
            // removeCallbacks drops every pending post of this runnable, stopping all chains.
            handler.removeCallbacks(wifiScannerRunner);
        }
    }

}
