/*
 * Answers wifi, hotspot and internet questions from WifiManager and ConnectivityManager, and
 * changes wifi state by adding, enabling, removing or disabling saved networks. Hotspot state and
 * configuration come from WifiManager methods looked up by reflection, and any failure there
 * counts as no hotspot. Hotspot toggling is chosen by SDK level and a stored lollipop flag; it
 * hands the work to CreateHotspotOrInstantTransfer and records the mobile data state in YoCommon
 * fields. The class holds no mutable fields.
 */
package com.miradex.layer.control.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.miradex.MobileDataCurrentStatus;
import com.miradex.layer.data.enums.NetworkSignal;
import com.miradex.layer.misc.application.App;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.CreateHotspotOrInstantTransfer;
import com.miradex.yoapp.utility.OnControl;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.listener.HotspotListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public final class NetworkUtil {

    /**
     * These match the values returned by the reflected getWifiApState for a hotspot that is on or
     * coming up.
     */
    private static final int WIFI_AP_STATE_ENABLED = 13;

    private static final int WIFI_AP_STATE_ENABLING = 12;

    private final static int WPA_PSK2 = 4;

    private NetworkUtil() {

    }

    /**
     * True whenever the wifi radio is on, whether or not it is associated with a network.
     */
    public static boolean hasLocalConnection( final Context context ) {

        return ( (WifiManager) context.getSystemService( Context.WIFI_SERVICE ) ).isWifiEnabled();

    }

    public static boolean hasNoLocalConnection( final Context context ) {

        return !( ( (WifiManager) context.getSystemService( Context.WIFI_SERVICE ) ).isWifiEnabled() );

    }

    /**
     * A null active network gives false; otherwise the active network's connected flag decides,
     * whatever transport it uses.
     */
    public static boolean networkConnected( final Context ctx ) {

        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );
        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if( activeNetwork != null ) {
            isConnected = activeNetwork.isConnected();
        }

        return isConnected;

    }

    public static boolean localConnected( final Context context ) {
        if(context == null) return false;
        WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        if( wifiManager.isWifiEnabled() ) {

            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A network id of -1 means the radio is on but not associated with any configured
            // network.
            return wifiInfo.getNetworkId() != -1;

        }
        return false;

    }

    /**
     * For a non-null context this is the negation of localConnected, with wifi off counting as
     * disconnected; a null context makes both methods return false.
     */
    public static boolean localDisconnected( final Context context ) {
        if(context == null) return false;

        WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );

        boolean localDisconnect = false;

        if( wifiManager.isWifiEnabled() ) {

            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            localDisconnect = wifiInfo.getNetworkId() == -1;

        } else {
            localDisconnect = true;
        }

        return localDisconnect;

    }

    public static String connectedSSID( final Context context ) {

        String SSID = null;
        // A client connection takes priority over a hotspot. getSSID returns the client SSID in
        // quotes, so removeFirstLast is applied, while the reflected hotspot SSID is returned as
        // stored. If reflection fails, or neither case holds, the method returns null.
        if( localConnected( context ) ) {

            WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            SSID = wifiInfo.getSSID();
            return io.left.framekit.util.DataUtil.removeFirstLast( SSID );

        } else if( createdLocalNetwork( context ) ) {

            WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
            try {
                Method method = wifiManager.getClass().getDeclaredMethod( "getWifiApConfiguration" );
                method.setAccessible( true );
                WifiConfiguration config = (WifiConfiguration) method.invoke( wifiManager );
                SSID = config.SSID;
                return SSID;
            } catch( NoSuchMethodException e ) {
                e.printStackTrace();
            } catch( InvocationTargetException e ) {
                e.printStackTrace();
            } catch( IllegalAccessException e ) {
                e.printStackTrace();
            }

        } else {

            SSID = null;

        }
        return SSID;

    }


    public static void disconnectNetwork( String SSID , Context context) {

        try {


            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            Iterator iterator = wifiManager.getConfiguredNetworks().iterator();


            for (; iterator.hasNext(); ) {

                WifiConfiguration wifiConfiguration = (WifiConfiguration) iterator.next();
                // Saved SSIDs are compared both quoted and bare, so Home matches a stored entry
                // with or without surrounding double quotes; only the first match is handled.
                if (wifiConfiguration.SSID != null && (wifiConfiguration.SSID.equals("\"" + SSID + "\"") || wifiConfiguration.SSID.equals(SSID))) {
                    // get the network id from found configuration
                    int i = wifiConfiguration.networkId;
                    // remove the network, or disable it if removal fails
                    if (!wifiManager.removeNetwork(i)) {
                        wifiManager.disableNetwork(i);

                    }
                    // The removal or disabling is saved before the loop stops. Any exception,
                    // including one from a null list of saved networks, is printed and swallowed.
                    wifiManager.saveConfiguration();

                    break;
                }
            }

        } catch (Exception e) {
            System.out.println(e.toString());
        }


    }


    public static NetworkSignal networkSignal( int frequency ) {

        // The argument is passed to calculateSignalLevel as a signal strength and split into 3
        // levels, 0 to 2. These levels index NetworkSignal.values(), so the enum's declaration
        // order decides the mapping; out-of-range levels give POOR.
        int lvl = WifiManager.calculateSignalLevel( frequency, 3 );
        if( lvl < 0 || lvl > 3 ) {
            return NetworkSignal.POOR;
        }
        return NetworkSignal.values()[ lvl ];

    }

    public static boolean createdLocalNetwork( Context context ) {

        int state;
        try {
            final WifiManager manager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
            final Method method = manager.getClass().getDeclaredMethod( "getWifiApState" );
            method.setAccessible( true );
            // The hotspot state is read through reflection; an enabling hotspot counts as created,
            // and any exception, such as the method being absent, gives false.
            state = (Integer) method.invoke( manager, (Object[]) null );
            if( state == WIFI_AP_STATE_ENABLED || state == WIFI_AP_STATE_ENABLING ) {
                return true;
            }
            return false;
        } catch( Exception ignored ) {
            return false;
        }


    }

    /**
     * Adds an open (KeyMgmt NONE) network, with the SSID in quotes as WifiConfiguration expects.
     * If addNetwork returns -1, an existing configuration with that SSID is used instead. Returns
     * false when no id is found. An exception is logged and the method returns false.
     */
    @SuppressWarnings( "deprecation" )
    public static boolean connectLocalNetwork( final String SSID ) {

        try {

            WifiManager wifiManager = (WifiManager) App.appContext().getApplicationContext().getSystemService( Context.WIFI_SERVICE );
            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = "\"" + SSID + "\"";
            conf.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
            int netId = wifiManager.addNetwork( conf );

            if( netId == -1 )
                netId = getNetIDBySSID( SSID, wifiManager );

            Log.e( "Network_id", " Id by add =" + netId + " SSID =" + SSID );
            if( netId != -1 ) {

                // Passing true disables the other saved networks so the device joins this one, and
                // the configuration is then saved.
                wifiManager.enableNetwork( netId, true );
                wifiManager.reconnect();
                wifiManager.saveConfiguration();
            } else {
                return false;
            }
        } catch( Exception e ) {
            e.printStackTrace();
            Log.e( "ConnectivityTest", "Error: " + e.getMessage() );
            return false;
        }
        return true;
    }

    /**
     * The first saved entry whose SSID equals the name, bare or wrapped in quotes, wins; a null
     * list gives -1.
     */
    private static int getNetIDBySSID( String ssid, WifiManager mWifiManager ) {
        List<WifiConfiguration> cfgLst = mWifiManager.getConfiguredNetworks();
        if( cfgLst == null )
            return -1;
        for( WifiConfiguration wifiConfig : cfgLst ) {
            String s = wifiConfig.SSID;
            if( s.equals( ssid ) ) {
                return wifiConfig.networkId;
            } else if( s.equals( "\"" + ssid + "\"" ) ) {
                return wifiConfig.networkId;
            }
        }

        return -1;
    }


    /////// For HOTSPOT WORK ///////////

    public static void createLocalNetworkOldWay(Activity activity, HotspotListener hotspotListener){
        // With no lollipop flag and SDK up to 21, the hotspot view and mobile data are toggled
        // together. SDK 23 and above uses toggleHotSpotForAndroidM. Otherwise a set lollipop flag
        // toggles the view without switching mobile data.
        if (!OnControl.init().getIsLollipop() && Build.VERSION.SDK_INT<= Build.VERSION_CODES.LOLLIPOP) {

            if (!YoCommonUtility.getInstance().isHotspotOpen(activity)) {

                // On opening, the current mobile data state is remembered and data is switched
                // off; on closing, data is switched back on only if it was on before.
                YoCommon.OPEN_CLOSE_HOTSPOT_POPUP = true;
                CreateHotspotOrInstantTransfer.init(activity, hotspotListener).initView(true);
                YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS = MobileDataCurrentStatus.isMobileDataEnabled(activity);
                MobileDataCurrentStatus.doEnableDisableMobileData(false, activity);

            } else {

                if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS)
                    MobileDataCurrentStatus.doEnableDisableMobileData(true, activity);
                CreateHotspotOrInstantTransfer.init(activity, hotspotListener).initView(false);

            }
        }else if(Build.VERSION.SDK_INT >= 23){

            if (!YoCommonUtility.getInstance().isHotspotOpen(activity)) {
                // The first argument passes whether the hotspot is currently open.
                CreateHotspotOrInstantTransfer.init(activity, hotspotListener).toggleHotSpotForAndroidM(false, false);
            } else {
                CreateHotspotOrInstantTransfer.init(activity, hotspotListener).toggleHotSpotForAndroidM(true, false);
            }

        }else if (OnControl.init().getIsLollipop()) {
            // The mobile data state is recorded here too, but this branch never switches data on
            // or off.
            YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS = MobileDataCurrentStatus.isMobileDataEnabledForGreaterApi22(activity);

            if (!YoCommonUtility.getInstance().isHotspotOpen(activity)) {

                YoCommon.OPEN_CLOSE_HOTSPOT_POPUP = true;
                CreateHotspotOrInstantTransfer.init(activity, hotspotListener).initView(true);

            } else {

                CreateHotspotOrInstantTransfer.init(activity, hotspotListener).initView(false);

            }
        }
    }


    /**
     * Gives the same result as networkConnected, except that any exception from the lookup also
     * yields false.
     */
    public static boolean isNetworkConnected( Context context ) {

        try {

            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            return activeNetwork != null && activeNetwork.isConnected();

        } catch( Exception e ) {
            return false;
        }

    }


    public static boolean isInternetAvailable() {
        Runtime runtime = Runtime.getRuntime();
        Process  mIpAddressProcess = null;
        try {
            // Sends one ping (-c 1) to a fixed public address. waitFor blocks the calling thread
            // until the process exits, and only exit code 0 counts as available.
            mIpAddressProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int mExitValue = mIpAddressProcess.waitFor();
            return mExitValue==0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed on every path; an IO or interrupt failure is printed and
            // gives false.
            if (mIpAddressProcess != null) mIpAddressProcess.destroy();
        }
        return false;
    }




}
