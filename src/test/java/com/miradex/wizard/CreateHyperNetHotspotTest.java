package com.miradex.wizard;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.miradex.layer.HyperNetNode;
import com.miradex.stub.wifi.WifiDevice;
import com.miradex.yoapp.HotspotTimerAlarmReceiver;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: creating a HyperNet from the create/join screen: the hotspot named after the user, its
 * 15-minute timer, and the "close the hotspot?" alert the timer raises while the hotspot is open.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = WifiDevice.class)
public class CreateHyperNetHotspotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createsTheHyperNetWithItsTimerAndCloseAlert() throws Exception {
        WifiDevice.apState = 11;
        Application app = new HyperNetNode("alice_queue", "Alice", "Hello", "a11ce", tmp.newFolder()).app;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);

        CreateHyperNetActivity create = Robolectric.buildActivity(CreateHyperNetActivity.class).setup().get();
        create.findViewById(R.id.btnCreateAhyperNet).performClick();
        // No SIM, so no mobile data to switch off: the hotspot is created without asking.
        assertEquals(app.getString(R.string.creating_hyperNet),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        HyperNetNode.await(10, () -> YoCommon.CREATE_HOTSPOT || !YoCommon.OPEN_CLOSE_HOTSPOT_POPUP);

        assertEquals("YO-Alice", OnPrefManager.init(app).getHotSpotName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm timer = alarms.peekNextScheduledAlarm();
        assertEquals(HotspotTimerAlarmReceiver.class.getName(),
                shadowOf(timer.operation).getSavedIntent().getComponent().getClassName());
        long minutes = (timer.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        assertTrue("about 15 minutes: " + minutes, minutes >= 14 && minutes <= 15);

        // The hotspot is on (this OS only lets the user switch it in the system settings); the
        // timer goes off and asks whether to close it, and the last 5 minutes start.
        WifiDevice.apState = 13;
        alarms.fireAlarm(timer);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.hotspot_closing_alert_title), shadowOf(notifications)
                .getNotification(YoCommon.NOTIFICATION_ID_FOR_ALERTING_HOTSPOT).extras.getString("android.title"));
        assertEquals(YoCommon.HotspotTimeControlTimeAfterNotify, OnPrefManager.init(app).getCountDownType());
    }
}
