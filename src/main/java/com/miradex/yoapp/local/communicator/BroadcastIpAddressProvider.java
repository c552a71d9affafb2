/*
 * Works out broadcast addresses and the address of a connected peer for local-network sending. The
 * hotspot variant takes the device's own IPv4 address, from the access point when the hotspot is
 * open and from the device otherwise, and replaces its last octet with 255. The Wi-Fi variant
 * returns the limited broadcast address. ArpScheduleReader scans the kernel ARP table and stores
 * the first entry with a MAC-shaped hardware address in YoCommon.CONNECTED_DEVICE_IP_ADDRESS.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;
import android.util.Log;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.BufferedReader;
import java.io.FileReader;

public class BroadcastIpAddressProvider {

    private static BroadcastIpAddressProvider broadcastIpAddressProvider;

    private String myIPAddress = null;

    private BroadcastIpAddressProvider(Context mContext) {

    }

    /**
     * Lazily creates one shared instance; the context argument is ignored by the constructor.
     */
    public static BroadcastIpAddressProvider getInstance(Context mContext) {
        if (broadcastIpAddressProvider == null) {
            broadcastIpAddressProvider = new BroadcastIpAddressProvider(mContext);
        }
        return broadcastIpAddressProvider;
    }

    public String getHotspotBroadcastIpAddress() {
        String tempIp = null;
        // With the hotspot open the device is the access point, so its AP address is used;
        // otherwise the device's own address is used.
        if (YoCommonUtility.getInstance().isHotspotOpen(OnContext.get(null))) {
            myIPAddress = ConnectionUtility.getWifiApIpAddress();
        } else {
            myIPAddress = ConnectionUtility.getDeviceIpAddress(true);
        }
        if (myIPAddress != null) {
            String[] macIpAddArr = myIPAddress.split("\\.");

            String m1 = macIpAddArr[0];
            String m2 = macIpAddArr[1];
            String m3 = macIpAddArr[2];
            String m4 = macIpAddArr[3];
            tempIp = m1 + "." + m2 + "." + m3 + ".255";
        }
        return tempIp;
    }


    public void ArpScheduleReader() {
        // Reads /proc/net/arp line by line; columns are split on runs of spaces, so index 3 is the
        // hardware address and index 0 the IP.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    String[] splitted = line.split(" +");

                    if (splitted != null) {

                        // Basic sanity check
                        String mac = splitted[3];
                        Log.e("ZZZ", "No user connected");
                        // The first entry whose fourth column has six colon-separated
                        // two-character groups wins and the scan stops; a missing file or short
                        // line ends in the catch below.
                        if(mac.matches("..:..:..:..:..:..")){
                            Log.e("ZZZ", " IP TO_ADDRESS : " + splitted[0]);
                            YoCommon.CONNECTED_DEVICE_IP_ADDRESS = splitted[0];
                            break;
                        }
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWifiBroadcastIpAddress() {
        String tempIp = null;
        // Always the limited broadcast address, regardless of network.
        tempIp = "255.255.255.255";
        return tempIp;
    }
}
