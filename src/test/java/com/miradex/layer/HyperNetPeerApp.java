package com.miradex.layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * A second copy of the app for the HyperNet tests, run in its own JVM by {@link PeerProcess}: it
 * signs in as the user the system properties name, joins the Wi-Fi and runs the HyperNet service
 * until the stop file appears (or two minutes pass).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HyperNetPeerApp {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        File registry = new File(System.getProperty("hn.registry"));
        final File stop = new File(registry.getParentFile(), "stop-" + System.getProperty("hn.id"));
        HyperNetNode node = new HyperNetNode(System.getProperty("hn.id"), System.getProperty("hn.name"),
                System.getProperty("hn.status"), System.getProperty("hn.androidId"), registry)
                .joinWifi("YO-" + System.getProperty("hn.name"));
        PeerSetup.prepare(node);
        node.startService();
        System.out.println("peer " + System.getProperty("hn.name") + " running");
        HyperNetNode.await(120, () -> stop.exists());
        node.stopService();
    }
}
