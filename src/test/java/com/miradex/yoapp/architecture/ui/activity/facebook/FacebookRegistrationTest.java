/*
 * Runs the app's Facebook registration without Facebook. register builds the FBConfiguration that
 * the login would hand on and runs FBRegisterManager.fbRegisterTask against the backend
 * replacement. It returns the first nonzero message code the callback reports: 7 when an account
 * is created, 6 when the backend already has one. Further checks cover the stored registration
 * type and id, the backend's user record and the session token. Another test expires the session
 * so friend matching has to log in again before the friend is stored. The last one cancels the SDK
 * login in FbLoginActivity and expects the intro screen; setUp and tearDown give each test reset
 * statics and its own backend.
 */
package com.miradex.yoapp.architecture.ui.activity.facebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.miradex.start.IntroScreenActivity;
import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.RegistrationTestSupport;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.FBConfiguration;
import com.miradex.yoapp.architecture.control.facebook.FBRegisterManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook login and registration. Facebook itself is outside: its login result arrives
 * only through the SDK's callback path, and the app's registration runs on what the login hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookRegistrationTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        RegistrationTestSupport.resetAppStatics();
        backend = RegistrationTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** What FbLoginActivity hands the registration after the login and the Graph "me" reply. */
    private int register(String installType) throws Exception {
        // This user id is what the backend records as the new user's queueName, as the first test
        // checks with "jane".
        OnPrefManager.init(RuntimeEnvironment.getApplication()).setMyUserId("jane", "_udii");
        // the profile picture step is done
        RegPrefManager.onPref(RuntimeEnvironment.getApplication()).setFbRegistrationStatusDefaultValueForcely(5);
        FBConfiguration configuration = new FBConfiguration();
        // The Facebook id becomes the registration id and the key of the backend's users map.
        configuration.setFaceBookId("10001");
        configuration.setFaceBookToken("facebook-token");
        configuration.setFaceBookApplicationId("0000000000000000");
        configuration.setFaceBookProfileName("Jane Doe");
        configuration.setUserName("Jane Doe");
        configuration.setCountryCode("US");
        // Each test here passes YoCommon.NEW_INSTALL.
        configuration.setNewInstallType(installType);
        // An atomic holder because the callback may run off the test thread; zero means no reply
        // yet.
        final AtomicInteger result = new AtomicInteger();
        FBRegisterManager.getInstance().fbRegisterTask(RuntimeEnvironment.getApplication(), configuration,
                (message, caseValue) -> result.set(message));
        // waitFor treats Boolean false as "not yet", so it polls until a nonzero code arrives, or
        // returns null after 10 s and fails the assertion.
        assertNotNull(RegistrationTestSupport.waitFor(() -> result.get() != 0, 10000));
        return result.get();
    }

    @Test
    public void facebookRegistrationCreatesTheAccount() throws Exception {
        assertEquals(7, register(YoCommon.NEW_INSTALL));
        RegPrefManager reg = RegPrefManager.onPref(RuntimeEnvironment.getApplication());
        assertEquals("fb", reg.getMyRegistrationType());
        assertEquals("10001", reg.getMyRegistrationId());
        // The backend stores the Facebook user under the Facebook id "10001".
        BackendState.User user = backend.state.users.get("10001");
        assertEquals("jane", user.queueName);
        assertEquals("Jane Doe", user.contactName);
        assertEquals(user.sessionToken, OnPrefManager.init(RuntimeEnvironment.getApplication()).getSessionToken());
    }

    @Test
    public void existingFacebookAccountIsNotRegisteredTwice() throws Exception {
        BackendState.User existing = new BackendState.User();
        existing.registrationId = "10001";
        existing.registrationType = "fb";
        existing.queueName = "jane";
        // Same id and type as the configuration register sends.
        backend.state.users.put("10001", existing);
        // 6: the login screen asks whether to move the account to this device
        assertEquals(6, register(YoCommon.NEW_INSTALL));
        // The registration type stays empty: nothing is stored locally when the account already
        // exists.
        assertTrue(RegPrefManager.onPref(RuntimeEnvironment.getApplication()).getMyRegistrationType().isEmpty());
    }

    @Test
    public void facebookFriendIsMatchedAfterTheSessionIsRenewed() throws Exception {
        assertEquals(7, register(YoCommon.NEW_INSTALL));
        BackendState.User bea = new BackendState.User();
        bea.registrationId = "100777";
        bea.registrationType = "fb";
        bea.queueName = "bea";
        bea.contactName = "Bea";
        backend.state.users.put("100777", bea);
        // Cleared after registration, so the token the app stored no longer matches.
        backend.state.users.get("10001").sessionToken = null; // expired: the first matching gets 103
        // what FbLoginActivity hands on once Graph lists the friends
        HashMap<String, String> friends = new HashMap<>();
        friends.put("100777", "Bea");
        FBConfiguration configuration = new FBConfiguration();
        configuration.setFaceBookFriendsList(friends);
        // No callback is given, so the outcome is read from the app's database instead.
        FBRegisterManager.getInstance().fbRegisterTask(RuntimeEnvironment.getApplication(), configuration, null);
        DBManager db = CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication());
        // Up to 15 s, for the refused call, the new login and the repeated matching; the friend is
        // looked up by queue name "bea".
        assertNotNull("Bea is stored as a friend", RegistrationTestSupport.waitFor(() -> db.getFriendsStatus("bea") == 4, 15000));
        assertNotNull(backend.state.users.get("10001").sessionToken); // logged in again
    }

    @Test
    public void cancelledLoginGoesBackToTheIntroScreen() throws Exception {
        // setup() lets the activity start the SDK's login screen for a result, read on the next
        // line.
        final Activity login = Robolectric.buildActivity(FbLoginActivity.class).setup().get();
        // the SDK opened its login screen; the person cancels it
        Intent facebookLogin = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancel with no data, as the SDK's screen reports it.
        shadowOf(login).receiveResult(facebookLogin, Activity.RESULT_CANCELED, null);
        // Runs the main looper so the problem dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog problem = (AlertDialog) ShadowDialog.getLatestDialog();
        problem.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the last screen started (after the SDK's login screen)
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(IntroScreenActivity.class.getName(), next.getComponent().getClassName());
        // The login screen closes itself after starting the intro screen.
        assertTrue(login.isFinishing());
    }
}
