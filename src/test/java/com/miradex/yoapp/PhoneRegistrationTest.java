/*
 * Drives phone registration end to end on Robolectric against the in-process backend replacement.
 * enterNumber opens YoPhoneVerification, waits for the country lookup to show "+1", types the
 * number and clicks, then returns the next started screen, or null if none opens within 5 s. The
 * first test feeds the SMS the backend recorded to the code screen through SmsRelay. It checks the
 * stored registration and session against the backend's user, then follows AccountCreatorActivity
 * and Progressing to the matched contacts screen. The other two tests cover a number from another
 * country, refused before any SMS, and an already registered number that raises a question dialog.
 */
package com.miradex.yoapp;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.stub.sms.SmsRelay;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.phoneverification.PhoneVerificationCompleteContacts;
import com.miradex.yoapp.registration.Progressing;
import com.miradex.yoapp.utility.AccountCreatorActivity;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with a phone number and the SMS code, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistrationTest {

    /**
     * The E.164 form the app should build from the national "6502530000" and the US prefix "+1";
     * the backend's sentSms, smsCodes and users are checked against it.
     */
    private static final String NUMBER = "+16502530000";
    private BackendServer backend;
    /**
     * Kept so a test can still read screens started by the number screen after enterNumber has
     * returned null.
     */
    private Activity numberScreen;

    @Before
    public void setUp() throws Exception {
        // Clears the registration flag an earlier test may have left in YoCommon before this
        // test's backend and preferences are set up.
        RegistrationTestSupport.resetAppStatics();
        // Port 0 lets the server take a free port; startBackend writes its address into both the
        // registration URL and the default base_url preference.
        backend = RegistrationTestSupport.startBackend();
        // The country the backend reports for the lookup; enterNumber waits for the selector to
        // show the matching "+1".
        backend.state.settings.put("country_code", "US");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without this, a bindService for ContactService from the later screens would reach no
        // service under Robolectric.
        RegistrationTestSupport.bindContactService();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the number screen, waits for the looked-up country and sends the number. */
    private Intent enterNumber(String typed) throws Exception {
        final Activity screen = Robolectric.buildActivity(YoPhoneVerification.class).setup().get();
        numberScreen = screen;
        final TextView country = screen.findViewById(R.id.country_code_selector);
        // waitFor returns null on timeout, so this fails if the lookup has not filled the country
        // within 10 s.
        assertNotNull(RegistrationTestSupport.waitFor(() -> "+1".equals(country.getText().toString()), 10000));
        ((EditText) screen.findViewById(R.id.editTextPhone)).setText(typed);
        screen.findViewById(R.id.updateOrVerifyButton).performClick();
        // Screens of the permission library are skipped by nextScreen, so only the app's own next
        // screen counts.
        return RegistrationTestSupport.waitFor(() -> RegistrationTestSupport.nextScreen(screen), 5000);
    }

    @Test
    public void numberAndTheCodeReadFromTheSmsRegisterThePhone() throws Exception {
        // Typed without a prefix, so the expected NUMBER must come from the detected country.
        Intent confirmation = enterNumber("6502530000");
        assertEquals(YoConfirmation.class.getName(), confirmation.getComponent().getClassName());
        assertEquals(NUMBER, confirmation.getStringExtra("phonenumwithCode"));
        // The first message the backend recorded; get(0) throws if none was sent.
        BackendState.Sms sms = backend.state.sentSms.get(0);
        assertEquals(NUMBER, sms.to);
        String code = backend.state.smsCodes.get(NUMBER);
        assertTrue(sms.text.contains(code));

        // the SMS reaches the phone and the code screen reads it
        final Activity codeScreen = Robolectric.buildActivity(YoConfirmation.class, confirmation).setup().get();
        // deliver returns how many messages reached the phone; exactly one is expected.
        assertEquals(1, SmsRelay.deliver(backend.state, RuntimeEnvironment.getApplication()));
        // The code screen moves on by itself once it has read the SMS; nothing is typed.
        Intent next = RegistrationTestSupport.waitFor(() -> RegistrationTestSupport.nextScreen(codeScreen), 5000);
        assertEquals(AccountCreatorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("sms_code"));
        RegPrefManager reg = RegPrefManager.onPref(RuntimeEnvironment.getApplication());
        // "ph" marks a phone registration, whose id is the full number.
        assertEquals("ph", reg.getMyRegistrationType());
        assertEquals(NUMBER, reg.getMyRegistrationId());
        BackendState.User user = backend.state.users.get(NUMBER);
        // Both values come from the backend's user record, showing the app stored what the backend
        // returned.
        assertEquals(user.sessionToken, OnPrefManager.init(RuntimeEnvironment.getApplication()).getSessionToken());
        assertEquals(user.queueName, OnPrefManager.init(RuntimeEnvironment.getApplication()).getMyUserId());

        // then the phone book is matched through the backend and the found friends are shown
        final Activity accountCreator = Robolectric.buildActivity(AccountCreatorActivity.class, next).setup().get();
        final Intent sync = RegistrationTestSupport.waitFor(() -> RegistrationTestSupport.nextScreen(accountCreator), 5000);
        assertEquals(Progressing.class.getName(), sync.getComponent().getClassName());
        final Activity progressing = Robolectric.buildActivity(Progressing.class, sync).setup().get();
        // Longer timeout, as the phone book is matched through the backend before the next screen
        // opens.
        Intent found = RegistrationTestSupport.waitFor(() -> RegistrationTestSupport.nextScreen(progressing), 10000);
        assertEquals(PhoneVerificationCompleteContacts.class.getName(), found.getComponent().getClassName());
    }

    @Test
    public void numberOfAnotherCountryIsRefusedBeforeAnySms() throws Exception {
        // a valid UK number while the detected country is the US
        assertNull(enterNumber("+442079460000"));
        // The refusal happens before any code is requested, so the backend sent nothing.
        assertTrue(backend.state.sentSms.isEmpty());
        // endsWith, since the toast may carry text before the invalid_num message.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(RuntimeEnvironment.getApplication().getString(R.string.invalid_num)));
    }

    @Test
    public void registeredNumberAsksToRegisterAgain() throws Exception {
        BackendState.User existing = new BackendState.User();
        existing.registrationId = NUMBER;
        existing.registrationType = "ph";
        // Same id and type as the number typed below, which makes the backend answer 409.
        backend.state.users.put(NUMBER, existing);
        // 409: the screen asks whether to move the account here instead of opening the code screen
        assertNull(enterNumber("6502530000"));
        // The 409 reply comes before any code is sent.
        assertTrue(backend.state.sentSms.isEmpty());
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // "yes" (the negative button) asks again as a re-registration
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The code screen is started from the number screen after the button, not from
        // enterNumber's wait.
        Intent confirmation = RegistrationTestSupport.waitFor(() -> RegistrationTestSupport.nextScreen(numberScreen), 5000);
        assertEquals(YoConfirmation.class.getName(), confirmation.getComponent().getClassName());
        // Exactly one SMS, from the repeated request.
        assertEquals(1, backend.state.sentSms.size());
    }
}
