package com.miradex.layer;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.miradex.layer.api.manager.ConnectionManager;
import com.miradex.layer.api.manager.DarkManager;
import com.miradex.layer.api.manager.MeshManager;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.services.YoHyperLocalService;
import com.miradex.yoapp.utility.OnPrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * One copy of the app on a HyperNet: a signed-in user on a device of its own (its ANDROID_ID is
 * its HyperNet node id), joined to a YO- Wi-Fi, running the app's HyperNet service. Copies find
 * each other through the Underdark replacement's registry directory.
 */
public final class HyperNetNode {

    public final Application app;
    private ServiceController<YoHyperLocalService> service;

    public HyperNetNode(String userId, String name, String status, String androidId, File registry) throws Exception {
        resetApp();
        System.setProperty("underdark.registry", registry.getAbsolutePath());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        OnPrefManager prefs = OnPrefManager.init(app);
        prefs.setMyUserId(userId, "");
        prefs.setMyStatus(status);
        MyInfoPrefManager.onPref(app).setMyProfileName(name);
        RegPrefManager.onPref(app).setMyRegistrationType("ph");
        RegPrefManager.onPref(app).setMyRegistrationId("+1555" + androidId);
    }

    /**
     * The app keeps its context, preferences, databases and HyperNet state in static fields (one
     * process per device); a test's new application must not see an earlier test's.
     */
    private static void resetApp() throws Exception {
        DecisionEngine.stopLocalApi();
        SignedInUser.resetApp();
        DiscoverControl.clearLocalNetworks();
        clearList(DiscoverControl.class, "localBuddies");
        clearList(DarkManager.class, "darkPeers");
        clearList(MeshManager.class, "meshPeers");
        clearList(ConnectionManager.class, "localPeers");
        // DiscoverControl opens its database once, when the class loads.
        Field db = DiscoverControl.class.getDeclaredField("dbManager");
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(db), unsafe.staticFieldOffset(db),
                CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()));
    }

    private static void clearList(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        ((java.util.List<?>) field.get(null)).clear();
    }

    /** The device joins the Wi-Fi network ssid (what the user does in the system settings). */
    public HyperNetNode joinWifi(String ssid) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(wm).setConnectionInfo(info);
        return this;
    }

    public HyperNetNode startService() {
        service = Robolectric.buildService(YoHyperLocalService.class).create().startCommand(0, 1);
        return this;
    }

    public void stopService() {
        if (service != null) service.destroy();
    }

    /**
     * Runs the app's main looper, its clock moving with real time (the network threads work in
     * real time), until the condition holds, for at most seconds.
     */
    public static boolean await(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) return true;
            Thread.sleep(100);
        }
        return false;
    }
}
