/*
 * Answers two device questions through Android services: whether any Wi-Fi network is currently
 * connected, and whether the device's Wi-Fi hotspot is on. The Wi-Fi check picks its connectivity
 * query by API level, and the hotspot check finds the hidden WifiManager method by reflection.
 * Both return false when no answer can be found.
 */
package com.miradex.layer.protocol.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkUtil {
	
	private NetworkUtil(){}

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 21 and later list Network objects; older versions fall back to the NetworkInfo array
        // query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (connMgr != null) {
                Network[] networks = connMgr.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network network : networks) {
                    networkInfo = connMgr.getNetworkInfo(network);
                    if (networkInfo != null
                            && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Only the CONNECTED state counts, so a Wi-Fi network still CONNECTING
                        // gives false unless another one is connected.
                        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            if (connMgr != null) {
                NetworkInfo[] netInfos = connMgr.getAllNetworkInfo();
                if (netInfos != null) {
                    for (NetworkInfo info : netInfos) {
                        // The inner if has no braces of its own and is the whole body of the type
                        // check.
                        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
                            if (info.getState() == NetworkInfo.State.CONNECTED) {
                                return true;
                            }
                    }
                }
            }
        }

        // Reached when no Wi-Fi network is connected or the connectivity service is unavailable.
        return false;
    }


    public static boolean isHotspotEnabled(Context context) {
        WifiManager wifimanager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // getDeclaredMethods sees only methods declared on the runtime class itself, not inherited
        // ones.
        Class<?> clazz = wifimanager.getClass();
        Method[] methods = clazz.getDeclaredMethods();
        // The hotspot state is only reachable through the hidden isWifiApEnabled method
        for (Method method : methods) {

            if (method.getName().equals("isWifiApEnabled")) {
                try {
                    // Unboxes the reflected Boolean result.
                    return (boolean) method.invoke(wifimanager);
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }

        // Returned when no matching method exists or every invoke attempt threw, since those
        // exceptions are swallowed.
        return false;
    }
}
