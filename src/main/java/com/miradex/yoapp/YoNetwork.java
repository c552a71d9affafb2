package com.miradex.yoapp;

/**
 * The network tab of the old main screen. The Wi-Fi scanner adapters compare each scanned access
 * point's MAC address with the one the device is connected to, kept here.
 */
public class YoNetwork {

    /** MAC address (BSSID) of the network the device is on, or null when not known. */
    public static String CURRENT_NETWORK_MAC_ID;

}
