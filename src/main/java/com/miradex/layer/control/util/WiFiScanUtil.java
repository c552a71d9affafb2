/*
 * Keeps Wi-Fi scans running on the main thread. A self-reposting Runnable wakes every 5000 ms and
 * asks WifiManager for a scan whenever at least 3000 ms have passed since the last one, and that
 * time is held in a static field shared by all callers. The single instance keeps the first
 * Context it is given, and runOrStopScanner starts or stops the loop. scanWiFi is a one-off scan
 * using whatever Context is passed.
 */
package com.miradex.layer.control.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WiFiScanUtil {

    private static final long WIFI_SCAN_START_DELAY = 3000;
    private static final long WIFI_SCAN_RUN_TIME_DELAY = 5000;
    private static final long TIME_DIFFERENT = 15000;
    private static long LAST_WIFI_SCAN_TIME = 0;

    private static WiFiScanUtil wiFiScanUtil = null;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    public static WiFiScanUtil getInstance(Context context) {
        // Only the first call's context is stored; later contexts are ignored once the instance
        // exists.
        wiFiScanUtil = wiFiScanUtil == null ? new WiFiScanUtil(context) : wiFiScanUtil;
        return wiFiScanUtil;
    }

    private WiFiScanUtil(Context context) {
        this.context = context;
    }

    public static synchronized void scanWiFi(Context context) {
        Log.i(WiFiScanUtil.class.getSimpleName(),WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
    }


    private static boolean isTimeDifferentExceed(long now, long before) {
        long difference = now - before;
        Log.e("Scan_timer", "Timer Delay = " + difference);
        return difference >= WIFI_SCAN_START_DELAY;
    }

    private void runScanner() {
        Log.e("Scan_timer", "Scanner called");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
    }

    private Runnable wifiScannerRunner = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // The timestamp starts at 0, so the first run scans at once. After that, runs come
            // 5000 ms apart, which is above the 3000 ms gate, so each run scans.
            if (isTimeDifferentExceed(now, LAST_WIFI_SCAN_TIME)) {
                LAST_WIFI_SCAN_TIME = now;
                runScanner();
            }

            // Reposting happens whether or not a scan ran, so the loop continues until its
            // callbacks are removed.
            handler.postDelayed(this, WIFI_SCAN_RUN_TIME_DELAY);
        }
    };

    /**
     * removeCallbacks drops every pending post of this runnable, so passing false stops the loop
     * that passing true started.
     */
    public void runOrStopScanner(boolean truth) {
        if (truth)
            handler.post(wifiScannerRunner);
        else
            handler.removeCallbacks(wifiScannerRunner);
    }

    public boolean isWifiEnable() {
        if(context == null)
            return false;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public void enableWifi() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

}
