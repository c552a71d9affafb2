/*
 * Callback that receives a boolean for internet availability; CheckInternetAvailablity calls it
 * after its probe.
 */
package com.miradex.yoapp.callback;

public interface ConnectivityCallback {
    public void onInternetConnectivityChange(boolean isInternetAvailable);
}
