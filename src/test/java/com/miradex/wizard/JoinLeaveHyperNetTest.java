/*
 * Walks through joining a nearby HyperNet and leaving it again, using Robolectric's Wi-Fi shadows
 * in paused looper mode. Setup creates a node, grants location access, enables GPS and Wi-Fi and
 * fakes a scan holding one "YO-" network and one unrelated network. The create/join screen must
 * forward only the "YO-" network to the join screen. Picking that row and joining must add a
 * configuration for it and enable it. Once the connection info points at that network, the leave
 * screen must remove the configuration and finish.
 */
package com.miradex.wizard;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miradex.layer.HyperNetNode;
import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.yoapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: joining a HyperNet found nearby (the Discover FAB's create/join screen, then the list of
 * YO- networks) and leaving it again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinLeaveHyperNetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        // The node is built with a fresh temporary folder, so files from earlier runs are not
        // reused; only its Application is kept.
        app = new HyperNetNode("alice_queue", "Alice", "Hello", "a11ce", tmp.newFolder()).app;
        // Location permissions and an enabled GPS provider are set before any screen reads the
        // scan results.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on before the scan results are set, so the create/join screen finds
        // the radio enabled.
        wifi.setWifiEnabled(true);
        // What the Wi-Fi radio sees around: Bob's HyperNet and an unrelated network.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("YO-Bob", "02:00:00:00:00:01", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
    }

    @Test
    public void joinsTheNearbyHyperNetAndLeavesIt() throws Exception {
        CreateHyperNetActivity create = Robolectric.buildActivity(CreateHyperNetActivity.class).setup().get();
        create.findViewById(R.id.btnJoinHyperNet).performClick();
        // In paused looper mode posted work runs only when the main looper is idled, so this
        // drives the join click to completion.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(JoinHyperNetActivity.class.getName(), next.getComponent().getClassName());
        // "avaiableNetwork" is the extra key as the join screen reads it, spelling included.
        ArrayList<LocalNetwork> found = next.getParcelableArrayListExtra("avaiableNetwork");
        // One entry out of two scan results shows the network without the "YO-" prefix was
        // dropped.
        assertEquals(1, found.size());
        assertEquals("YO-Bob", found.get(0).getNetworkSSID());

        // visible() attaches the window so the list can be measured and its rows clicked.
        ActivityController<JoinHyperNetActivity> join = Robolectric.buildActivity(JoinHyperNetActivity.class, next).setup().visible();
        RecyclerView list = (RecyclerView) join.get().findViewById(R.id.recyclerView);
        // Exact 480x800 measure specs give the list a real size, so layout creates at least the
        // first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        join.get().findViewById(R.id.btnJoinHyperNet).performClick();
        // Joining counts as done only when a configuration for the SSID exists and the last
        // network enabled is that configuration's id.
        assertTrue("joined", HyperNetNode.await(10, () -> configured("YO-Bob") != -1
                && shadowOf(wifi).getLastEnabledNetwork() != null
                && shadowOf(wifi).getLastEnabledNetwork().first == configured("YO-Bob")));

        // The device is now on Bob's network; the Discover FAB leads to the leave screen.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("YO-Bob");
        // The connection info carries the same network id as the configuration, so the leave
        // screen can match what it is connected to.
        shadowOf(info).setNetworkId(configured("YO-Bob"));
        shadowOf(wifi).setConnectionInfo(info);
        LeaveHyperNetActivity leave = Robolectric.buildActivity(LeaveHyperNetActivity.class).setup().get();
        leave.findViewById(R.id.btn_leave_hypernet).performClick();

        // -1 from configured() means no configuration with that SSID is left.
        assertEquals(-1, configured("YO-Bob"));
        assertTrue(leave.isFinishing());
    }

    /**
     * Configured SSIDs are stored in double quotes, so the name is wrapped in quotes before
     * comparing; returns -1 when nothing matches.
     */
    private int configured(String ssid) {
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (("\"" + ssid + "\"").equals(c.SSID)) return c.networkId;
        }
        return -1;
    }
}
