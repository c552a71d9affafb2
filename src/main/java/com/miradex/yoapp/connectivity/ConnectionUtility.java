package com.miradex.yoapp.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Link state and the addresses of this device, read from the system without any network
 * traffic. Whether the internet itself answers is probed by CheckInternetAvailablity.
 */
public class ConnectionUtility {

    private ConnectionUtility() {
    }

    /**
     * True when the system reports an active network that is connected (Wi-Fi, mobile or any
     * other). Any failure reading the state gives false.
     */
    public static boolean isConnectivityEnabled(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first non-loopback address of an interface that is up, IPv4 or IPv6 as asked (IPv6
     * without its zone suffix). null when the device has none, which callers read as "no link".
     */
    public static String getDeviceIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && !isIPv4) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The IPv4 address this device has as a Wi-Fi access point, taken from its wireless
     * interface (wlan / ap). null when no such interface has an address.
     */
    public static String getWifiApIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                String name = networkInterface.getName();
                if (name == null || !(name.contains("wlan") || name.startsWith("ap") || name.contains("softap"))) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The device's IPv4 address as sent to the country-code lookup; an empty text when the
     * device has none.
     */
    public static String getDeviceIP() {
        String address = getDeviceIpAddress(true);
        return address == null ? "" : address;
    }
}
