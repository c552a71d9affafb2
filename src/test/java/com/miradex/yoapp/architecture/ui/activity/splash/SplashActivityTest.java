/*
 * Tests what the launcher screen opens for each stored user state, and how emergency and block
 * notices change that choice. Each test starts from cleared app statics and a freshly started
 * backend server, then writes preferences or backend data, then calls launch() to collect the
 * screens opened. Tests with server notices first call registeredWithNotice, so that the launch
 * finds a session the backend accepts and picks up the queued notice. The backend is stopped after
 * every test.
 */
package com.miradex.yoapp.architecture.ui.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.miradex.gcm.activity.BlockerActivity;
import com.miradex.start.IntroScreenActivity;
import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.stub.backend.CoreEndpoints;
import com.miradex.yoapp.ActivityEmergency;
import com.miradex.yoapp.R;
import com.miradex.yoapp.RegistrationTestSupport;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.utility.OnPrefManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and routing, the emergency notice and the remote blocker, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Version code written as the installed one; the skipped-user test asserts that a launch
     * stores exactly this value, so it must match what the app reports.
     */
    private static final int INSTALLED_VERSION = 550;
    private BackendServer backend;
    private RegPrefManager reg;

    @Before
    public void setUp() throws Exception {
        // Static app state left by an earlier test would otherwise decide the routing, so it is
        // cleared before the backend starts.
        RegistrationTestSupport.resetAppStatics();
        backend = RegistrationTestSupport.startBackend();
        // Shared by setUp, the helpers and the tests, so preferences written in a test are the
        // ones the launch reads.
        reg = RegPrefManager.onPref(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopped after every test because setUp starts a new backend each time.
        backend.stop();
    }

    /** Starts the launcher screen and collects the screens it opens within a few seconds. */
    private List<String> launch() throws Exception {
        // setup() drives the activity through create, start and resume, where the routing decision
        // is made.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final List<String> started = new ArrayList<>();
        // The callback drains every intent started so far and returns null, so it does not report
        // completion and the drain repeats over the 4000 ms window; screens opened late by
        // background work are still caught.
        RegistrationTestSupport.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(splash).getNextStartedActivity()) != null) started.add(next.getComponent().getClassName());
            return null;
        }, 4000);
        return started;
    }

    private void registered() {
        // A stored registration type and id plus isNewUser false make the launch treat the user as
        // signed up.
        reg.setMyRegistrationType("ph");
        reg.setMyRegistrationId("+16502530000");
        reg.setIsNewUser(false);
        // Storing the installed version means the launch sees no version change for this user.
        OnPrefManager.init(RuntimeEnvironment.getApplication()).setVersion(INSTALLED_VERSION);
    }

    @Test
    public void firstLaunchOpensTheIntroScreen() throws Exception {
        // With no preferences set after the reset, the only screen opened is the intro.
        assertEquals(Collections.singletonList(IntroScreenActivity.class.getName()), launch());
    }

    @Test
    public void skippedUserGoesToNavigationAndTheVersionIsStored() throws Exception {
        reg.setIsSkip(true);
        assertEquals(Collections.singletonList(NavigationActivity.class.getName()), launch());
        // getVersion(0) would return the default 0 if the launch had not written the version.
        assertEquals(INSTALLED_VERSION, OnPrefManager.init(RuntimeEnvironment.getApplication()).getVersion(0));
    }

    @Test
    public void storedEmergencyPageIsShownInsteadOfNavigation() throws Exception {
        registered();
        // The notice's version "0" differs from 550, so the stored page still applies and replaces
        // navigation.
        reg.setEmergencyUrl(backend.baseUrl() + "notice?id=1", "notification", "0");
        assertEquals(Collections.singletonList(ActivityEmergency.class.getName()), launch());
    }

    @Test
    public void emergencyForTheInstalledVersionIsClearedAtLaunch() throws Exception {
        registered();
        // the notice was for the version now installed, so it no longer applies
        reg.setEmergencyUrl(backend.baseUrl() + "notice?id=1", "notification", String.valueOf(INSTALLED_VERSION));
        assertEquals(Collections.singletonList(NavigationActivity.class.getName()), launch());
        // An empty string shows the stored page was removed, not just skipped for this launch.
        assertEquals("", reg.getEmergencyUrl());
    }

    /** A registered user with a session at the backend, which holds the given server notice. */
    private void registeredWithNotice(JSONObject notice) throws Exception {
        registered();
        BackendState.User user = new BackendState.User();
        // Same registration id and type as registered(), so the backend record and the local
        // preferences describe one user.
        user.registrationId = "+16502530000";
        user.registrationType = "ph";
        user.queueName = "ann";
        user.sessionToken = "session-1";
        backend.state.users.put(user.registrationId, user);
        // The session token stored on the phone equals the backend user's token, which lets the
        // app's requests be accepted.
        OnPrefManager.init(RuntimeEnvironment.getApplication()).setSessionToken("session-1");
        // Queued in the backend's push list, from which the app fetches it after launch.
        CoreEndpoints.core(backend.state).allPush.add(notice);
    }

    @Test
    public void blockNoticeForOlderVersionsBlocksTheApp() throws Exception {
        // Version 551 with condition 1 blocks the installed version 550, as the test's name says.
        registeredWithNotice(new JSONObject().put("purpose", "block").put("api_url", backend.baseUrl() + "notice?id=9")
                .put("version", INSTALLED_VERSION + 1).put("condition", 1));
        // The first launch only fetches the notice; the block is saved in the background.
        launch();
        // Waits up to 5000 ms for the block flag, then asserts it was set.
        assertTrue(RegistrationTestSupport.waitFor(() -> reg.getIsBlocked(), 5000));
        // the next start shows only the blocker page, with the page the notice named
        assertTrue(launch().contains(BlockerActivity.class.getName()));
        // with a newer version known (an update push), the connected phone is offered it
        OnPrefManager.init(RuntimeEnvironment.getApplication()).setApkVersion(INSTALLED_VERSION + 1);
        // The blocker is built directly, after the newer APK version is stored, so it sees both
        // the notice page and the update.
        Activity blocker = Robolectric.buildActivity(BlockerActivity.class).setup().get();
        // The page loaded is the api_url of the notice, notice?id=9.
        assertEquals(backend.baseUrl() + "notice?id=9", shadowOf((WebView) blocker.findViewById(R.id.emergencyView)).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.buttonPopupNewYoUpdateNow).isShown());
    }

    @Test
    public void blockNoticeForAnotherVersionIsIgnored() throws Exception {
        // condition 2 blocks only the version named, which is not the installed one
        registeredWithNotice(new JSONObject().put("purpose", "block").put("api_url", backend.baseUrl() + "notice?id=9")
                .put("version", INSTALLED_VERSION + 1).put("condition", 2));
        // Routing is unchanged because condition 2 names version 551, not the installed 550.
        assertEquals(Collections.singletonList(NavigationActivity.class.getName()), launch());
        // A 1500 ms pause gives any background notice handling time to run before the flag is
        // checked.
        RegistrationTestSupport.waitFor(() -> null, 1500);
        assertFalse(reg.getIsBlocked());
    }

    @Test
    public void emergencyNoticeIsShownOnceButABlockerLevelPageStays() throws Exception {
        String page = backend.baseUrl() + "notice?id=1";
        // Type "notification" with version "0" is the kind of page removed once seen.
        reg.setEmergencyUrl(page, "notification", "0");
        ActivityController<ActivityEmergency> notice = Robolectric.buildActivity(ActivityEmergency.class).setup();
        assertEquals(page, shadowOf((WebView) notice.get().findViewById(R.id.emergencyView)).getLastLoadedUrl());
        // Pausing the screen is what clears a notification-type page, as the next assertion shows.
        notice.pause();
        assertEquals("", reg.getEmergencyUrl());

        // The same page with type "blocker" must survive a pause and stay stored.
        reg.setEmergencyUrl(page, "blocker", "0");
        Robolectric.buildActivity(ActivityEmergency.class).setup().pause();
        assertEquals(page, reg.getEmergencyUrl());
    }
}
