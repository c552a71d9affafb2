/*
 * Drives the reminder flow through a CoreSetting object built fresh for each test and stopped
 * after it. A reminder push from the backend is delivered, its texts land encrypted in the
 * database, and the resulting alarms are checked on Robolectric's shadow AlarmManager. Firing a
 * scheduled alarm moves the current reminder type kept in OnPrefManager on to the next type and
 * schedules another alarm. A second delivery replaces the stored text and interval, and a receiver
 * run while the current type is Z leaves no alarm scheduled.
 */
package com.miradex.yoreminder;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.miradex.gcm.CoreSetting;
import com.miradex.security.SecureProcessor;
import com.miradex.stub.backend.CoreEndpoints;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.miradex.gcm.CoreSetting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders (the server's reminder texts, AlarmManagement and the AlarmReceiver chain
 * X, Y, Z).
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    private CoreSetting s;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        s = new CoreSetting();
        // The shadow records every alarm the app schedules, so the tests can peek at the alarms
        // and fire them.
        alarms = shadowOf((AlarmManager) s.app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Days travel as a string, e.g. "4"; the stored interval comes back in milliseconds.
     */
    private static JSONObject reminder(String type, String days, String text) throws Exception {
        return new JSONObject().put("reminder_type", type).put("days", days).put("message", text);
    }

    @Test
    public void reminderPushStartsTheChainAndEachAlarmMovesItOn() throws Exception {
        s.subscribe();
        // Taken before the push so that the trigger checks are lower bounds: X must fire no sooner
        // than start plus 4 days (345,600,000 ms).
        long start = System.currentTimeMillis();
        CoreEndpoints.pushNotice(s.backend, s.me.registrationId, "reminder", new JSONArray()
                .put(reminder("X", "4", "Come back")).put(reminder("Y", "11", "Still there?"))
                .put(reminder("Z", "21", "Last call")));
        s.deliverPushes();
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        AlarmDataModel x = CommonObjectClasss.getDatabase(s.app).selectRemainderData("X");
        // The database holds the text encrypted, so it is decrypted before the comparison.
        assertEquals("Come back", SecureProcessor.onDecrypt(x.getMessage()));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertTrue(first.getTriggerAtMs() >= start + TimeUnit.DAYS.toMillis(4));
        assertEquals("X", OnPrefManager.init(s.app).getcurrentReminderType());

        alarms.fireAlarm(first);
        // Idling the main looper runs the broadcast sent by the fired alarm before the type is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Y", OnPrefManager.init(s.app).getcurrentReminderType());
        ShadowAlarmManager.ScheduledAlarm second = alarms.peekNextScheduledAlarm();
        assertNotNull(second);
        // Y's bound is measured from start, 11 days (950,400,000 ms), not from X's trigger time.
        assertTrue(second.getTriggerAtMs() >= start + TimeUnit.DAYS.toMillis(11));
    }

    @Test
    public void reminderTextsOfAnotherDeliveryReplaceTheStoredOnes() throws Exception {
        s.subscribe();
        CoreEndpoints.pushNotice(s.backend, s.me.registrationId, "reminder", new JSONArray().put(reminder("X", "4", "Come back")));
        s.deliverPushes();
        // Waiting here keeps the two deliveries apart, so the second one is processed on top of
        // the first.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        CoreEndpoints.pushNotice(s.backend, s.me.registrationId, "reminder", new JSONArray().put(reminder("X", "2", "We miss you")));
        s.deliverPushes();
        waitFor(() -> "We miss you".equals(SecureProcessor.onDecrypt(CommonObjectClasss.getDatabase(s.app).selectRemainderData("X").getMessage())));
        // Here "2" days becomes 172,800,000 ms, replacing the 4 days stored before.
        assertEquals(TimeUnit.DAYS.toMillis(2), CommonObjectClasss.getDatabase(s.app).selectRemainderData("X").getInterval());
    }

    @Test
    public void lastReminderEndsTheChain() throws Exception {
        AlarmDataModel z = new AlarmDataModel();
        z.setRemainerType("Z");
        z.setLanguage(Locale.getDefault().getLanguage());
        z.setMessage(SecureProcessor.onEncrypt("Last call"));
        z.setInterval(TimeUnit.DAYS.toMillis(21));
        CommonObjectClasss.getDatabase(s.app).addRemainder(z);
        OnPrefManager.init(s.app).setcurrentRemainderType("Z");
        // With Z seeded as the current type, the receiver runs directly on an explicit intent and
        // must leave nothing scheduled.
        new AlarmReceiver().onReceive(s.app, new Intent(s.app, AlarmReceiver.class));
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
