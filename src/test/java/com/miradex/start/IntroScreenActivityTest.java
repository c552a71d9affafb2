/*
 * Covers the first-run intro screen and the later offer to register a phone number. Skipping sets
 * the skipped flag in the registration preferences and opens profile creation. Choosing phone
 * registration instead goes through profile creation to the number screen, passes the entered name
 * along and leaves the flag unset. A skipped user with a profile name sees no register card on the
 * first home visit. After a pause, stop, restart and resume the card does appear, and it opens the
 * number screen with the stored name.
 */
package com.miradex.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.miradex.createprofile.CreateProfile;
import com.miradex.yoapp.R;
import com.miradex.yoapp.RegistrationTestSupport;
import com.miradex.yoapp.YoPhoneVerification;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Skipping registration, the first-run choices and the registration a skipped user is offered later. */
@RunWith(RobolectricTestRunner.class)
public class IntroScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        // Statics are reset so a skipped flag or profile name set by one test cannot leak into the
        // next.
        RegistrationTestSupport.resetAppStatics();
    }

    @Test
    public void skipMarksTheUserAsSkippedAndOpensProfileCreation() {
        Activity intro = Robolectric.buildActivity(IntroScreenActivity.class).setup().get();
        intro.findViewById(R.id.skip).performClick();
        assertTrue(RegPrefManager.onPref(RuntimeEnvironment.getApplication()).getIsSkipped());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(CreateProfile.class.getName(), next.getComponent().getClassName());
        // The intro finishes itself, so going back does not return to it after skipping.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void phoneRegistrationAsksTheNameThenOpensTheNumberScreenWithoutSkipping() {
        Activity intro = Robolectric.buildActivity(IntroScreenActivity.class).setup().get();
        intro.findViewById(R.id.btnPhoneRegistration).performClick();
        Intent profile = shadowOf(intro).getNextStartedActivity();
        assertEquals(CreateProfile.class.getName(), profile.getComponent().getClassName());
        // Profile creation is built from the intent the intro started, so any extras the intro set
        // reach it.
        Activity create = Robolectric.buildActivity(CreateProfile.class, profile).setup().get();
        ((EditText) create.findViewById(R.id.editTextName)).setText("Joe");
        create.findViewById(R.id.nextButton).performClick();
        Intent number = shadowOf(create).getNextStartedActivity();
        assertEquals(YoPhoneVerification.class.getName(), number.getComponent().getClassName());
        // the number is registered under that name
        assertEquals("Joe", number.getStringExtra("name"));
        // Going the phone route leaves the skipped flag false.
        assertFalse(RegPrefManager.onPref(RuntimeEnvironment.getApplication()).getIsSkipped());
    }

    @Test
    public void skippedUserIsOfferedPhoneRegistrationOnDiscoverFromTheNextVisit() throws Exception {
        // Only the preferences are set, no registration runs: the state is a user who skipped and
        // later entered a profile name.
        RegPrefManager.onPref(RuntimeEnvironment.getApplication()).setIsSkip(true);
        MyInfoPrefManager.onPref(RuntimeEnvironment.getApplication()).setMyProfileName("Zoe");
        ActivityController<NavigationActivity> home = Robolectric.buildActivity(NavigationActivity.class).setup();
        // The chat view appearing marks the home screen as loaded, so the missing card below is
        // not just a screen still loading.
        assertNotNull(RegistrationTestSupport.waitFor(() -> home.get().findViewById(R.id.chat), 15000));
        assertNull("no card on the first visit", home.get().findViewById(R.id.regiPhone));

        // The full lifecycle round trip counts as the next visit; a resume alone is not used.
        home.pause().stop().restart().resume();
        View phone = RegistrationTestSupport.waitFor(() -> home.get().findViewById(R.id.regiPhone), 15000);
        assertNotNull("the register card on the next visit", phone);
        phone.performClick();
        Intent number = RegistrationTestSupport.nextScreen(home.get());
        assertEquals(YoPhoneVerification.class.getName(), number.getComponent().getClassName());
        // The name comes from the stored profile name, since no name was typed on this path.
        assertEquals("Zoe", number.getStringExtra("name"));
    }
}
