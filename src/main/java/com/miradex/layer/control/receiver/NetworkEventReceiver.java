/*
 * Reacts to broadcasts about the device's hotspot, general connectivity and wifi network state. It
 * passes each change to DiscoverControl and MessageControl, and restarts YoHyperLocalService when
 * a usable local link appears. Every state check comes from NetworkUtil, and nothing is kept
 * between broadcasts.
 */
package com.miradex.layer.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.message.control.MessageControl;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.services.YoHyperLocalService;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

public class NetworkEventReceiver extends BroadcastReceiver {

    private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final String WIFI_STATE_CHANGE = "android.net.wifi.STATE_CHANGE";


    @Override
    public void onReceive( final Context context, final Intent intent ) {

        // When the stored user id equals the literal "name", the method returns before any network
        // handling.
        String name = OnPrefManager.init( context ).getMyUserId();
        if( name.equals( "name" ) ) {
            return;

        }

        if( WIFI_AP_STATE_CHANGED_ACTION.equals( intent.getAction() ) ) {

            // A hotspot that is enabled or enabling counts as created; any other AP state, or a
            // failure to read it, is reported as destroyed.
            if( NetworkUtil.createdLocalNetwork( context ) ) {

                DiscoverControl.createdLocalNetwork( context );

            } else {

                DiscoverControl.destroyedLocalNetwork( context );

            }

            if( !YoCommonUtility.getInstance().isHotspotOpen(context)){

                YoCommonUtilityNew.getInstance().cancelAlarm(OnContext.get(context));

            }


            // AP states (10..14) map onto the plain wifi states (0..4) by modulo 10
            final int state = intent.getIntExtra( WifiManager.EXTRA_WIFI_STATE, 0 ) % 10;

            // Example: AP state 13 becomes 13 % 10 = 3, which equals WIFI_STATE_ENABLED, so the
            // service restarts only once the hotspot is fully up.
            if( state == WifiManager.WIFI_STATE_ENABLED ) {

                // Stopping first makes a running service be destroyed and created anew, instead of
                // only receiving another start command.
                context.stopService(new Intent(context, YoHyperLocalService.class));
                context.startService(new Intent(context, YoHyperLocalService.class));

                Log.e( "API_Start", " From AP_STATE_CHANGE EVENTRECEIVER" );
            }

        } else if( ConnectivityManager.CONNECTIVITY_ACTION.equals( intent.getAction() ) ) {

            if( NetworkUtil.localConnected( context ) ) {

                DiscoverControl.connectedLocalNetwork( context );

            } else if( NetworkUtil.localDisconnected( context ) ) {

                DiscoverControl.disconnectedLocalNetwork( context );

            }

            // Internet state is reported on every connectivity broadcast, and startInternetApi is
            // called after either outcome.
            if( NetworkUtil.networkConnected( context ) ) {
                MessageControl.onControl().internetConnected();

            } else {
                MessageControl.onControl().internetDisconnected();
            }
            MessageControl.onControl().startInternetApi();

            CommonObjectClasss.getYoNotificationUtility().removeNotification( context, 7785 );
            // The service is restarted only when the emergency level is not the blocker level and
            // wifi is associated; any exception here is printed and ignored.
            if( !RegPrefManager.onPref( OnContext.get( context ) ).getEmergencyLevel().equalsIgnoreCase( YoCommon.EMERGENCY_LEVEL_BLOCKER ) ) {
                try {
                    if( NetworkUtil.localConnected( context ) ) {

                        context.stopService(new Intent(context, YoHyperLocalService.class));
                        context.startService(new Intent(context, YoHyperLocalService.class));
                        Log.e("API_Start", " From CONNECTIVITY_ACTION EVENTRECEIVER");

                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }

        } else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            checkForDisconnectedWifi(context,intent);
        }

    }

    private void checkForDisconnectedWifi(final Context context, final Intent intent) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When the broadcast shows the network disconnected and the wifi radio is off, the local
        // network is reported destroyed, which is the same call used when the hotspot goes down.
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED && !wifiManager.isWifiEnabled())
            DiscoverControl.destroyedLocalNetwork(context);
    }

}
