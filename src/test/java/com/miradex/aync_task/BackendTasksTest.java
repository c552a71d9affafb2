/*
 * Tests the app's background tasks against the test backend that CoreSetting builds. Each test
 * seeds prefs, the database or a backend handler, then starts the splash screen or a task. It then
 * uses waitFor to run the main looper until a side effect appears in prefs, the database, the
 * backend's records or the error log file. setUp builds a fresh CoreSetting for every test and
 * tearDown stops its backend, so no server or user state carries over between tests.
 */
package com.miradex.aync_task;

import android.app.Activity;

import com.miradex.gcm.CoreSetting;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.stub.backend.CoreEndpoints;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.ui.activity.splash.SplashActivity;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.ErrorSender;
import com.miradex.yoapp.utility.HelperStorage;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.miradex.gcm.CoreSetting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The background tasks that talk to the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTasksTest {

    /**
     * The backend plus user "me". The app is registered as me, and the backend updates me's
     * fields, such as its push token or session, as the app calls it.
     */
    private CoreSetting s;
    private OnPrefManager prefs;

    @Before
    public void setUp() throws Exception {
        s = new CoreSetting();
        // Opened after CoreSetting has written the backend URL, session, tokens and user id, so
        // the tests read and change those same prefs.
        prefs = OnPrefManager.init(s.app);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void appStartRenewsAnExpiredSessionAndRegistersThePushToken() throws Exception {
        // The backend does not know this session, while the version equals the current one, so the
        // session is the only stale thing at start.
        prefs.setSessionToken("expired-session");
        prefs.setVersion(YoCommon.APPLICATION_VERSION);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Both the backend's token and the local subscription flag must be set. Only then do the
        // two asserts compare the app's stored token and session with what the backend now holds
        // for me.
        waitFor(() -> s.me.gcmToken != null && prefs.getIsGcmSubs());
        assertEquals(prefs.getGcmToken(), s.me.gcmToken);
        assertEquals(s.me.sessionToken, prefs.getSessionToken());
    }

    @Test
    public void appStartAfterAnUpgradeReportsTheClientVersion() throws Exception {
        // A stored version 10 below the current one makes this start look like the first run after
        // an upgrade.
        prefs.setVersion(YoCommon.APPLICATION_VERSION - 10);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Done once the backend has recorded the current version as a string and the app has
        // cleared its update flag.
        waitFor(() -> String.valueOf(YoCommon.APPLICATION_VERSION).equals(s.me.clientVersion) && !YoCommon.isUpdateProcessRunning);
        assertEquals(s.me.secretKey, prefs.getAuthSaltKey());
        assertEquals(s.me.extra.get("anonymous_salt_key"), prefs.getAnonymousSaltKey());
    }

    @Test
    public void aVersionReportThatKeepsFailingIsTriedOnceMore() throws Exception {
        AtomicInteger reports = new AtomicInteger();
        // Replaces the update_version endpoint: every call is counted and answered with 500.
        s.backend.add("update_version", (form, body, ex) -> {
            reports.incrementAndGet();
            return BackendServer.reply(500, "server error");
        });
        prefs.setVersion(YoCommon.APPLICATION_VERSION - 10);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for the first report and for the update process to end. The assert then expects
        // exactly two calls, the first try and one retry.
        waitFor(() -> reports.get() > 0 && !YoCommon.isUpdateProcessRunning);
        assertEquals(2, reports.get());
    }

    @Test
    public void friendInfoRefreshStoresTheNewerProfile() throws Exception {
        // The friend's backend profile carries the current time as its update time, so it is newer
        // than the local row.
        BackendState.User friend = s.user("+15550000002", "friend_queue", "New Name");
        friend.status = "At work";
        friend.updatedTime = System.currentTimeMillis();
        DBManager db = CommonObjectClasss.getDatabase(s.app);
        // Local contact row with the old name, keyed by the same queue name and registration id as
        // the backend friend.
        db.insertContacts("Old Name", "_udii", "friend_queue", "0", "", "", "", 4, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP,
                1, "", "", "ph", friend.registrationId, "ph", 1L, 1L, "");
        InternetBuddy buddy = new InternetBuddy();
        buddy.setId("friend_queue");
        // A plain started Activity is enough to host the task.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new GetFriendsLatestInfo(activity, buddy).execute();
        waitFor(() -> "New Name".equals(db.getUserName("friend_queue")));
    }

    @Test
    public void errorReportReachesTheServerAndTheLocalLog() throws Exception {
        new ErrorSender(s.app).execute("java.lang.IllegalStateException: test");
        waitFor(() -> !CoreEndpoints.core(s.backend.state).errorReports.isEmpty());
        Map<String, String> report = CoreEndpoints.core(s.backend.state).errorReports.get(0);
        assertEquals("java.lang.IllegalStateException: test", report.get("exception_detail"));
        assertEquals(s.me.queueName, report.get("username"));
        HelperStorage storage = new HelperStorage();
        // Same folder and file name either way: on external storage when it is writable, otherwise
        // in the app's internal storage.
        File log = new File(storage.isExternalStorageAvailableAndWriteable()
                ? storage.generateExternalStorageLink("/YO/.Error_Log/", YoCommon.error_log_file_name)
                : storage.generateInternalStorageLink(s.app, "/YO/.Error_Log/", YoCommon.error_log_file_name));
        // The file may be written after the server report arrives, so its existence is awaited
        // before it is read.
        waitFor(log::exists);
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: test"));
    }
}
