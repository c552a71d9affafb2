/*
 * Receives Wi-Fi broadcasts. When the action is SCAN_RESULTS_AVAILABLE_ACTION and coarse location
 * is allowed, it hands the WifiManager's current scan results to
 * DiscoverControl.resolveLocalScanResults.
 */
package com.miradex.wizard;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.yoapp.permission.InvokePermission;

public class NetworkReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // A null argument or a missing coarse-location permission drops the broadcast silently, and
    // scan results are read only after this check.
    if (context!=null && intent!=null && InvokePermission.getInstance().isAllowed(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
      if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null) {
          DiscoverControl.resolveLocalScanResults(wifiManager.getScanResults());
        }
      }
    }
  }
}
