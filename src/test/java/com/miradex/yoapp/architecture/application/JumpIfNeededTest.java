package com.miradex.yoapp.architecture.application;

import android.app.Activity;
import android.content.Intent;

import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.RegistrationTestSupport;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forced jump to the splash that every framework screen asks for on resume. */
@RunWith(RobolectricTestRunner.class)
public class JumpIfNeededTest {

    @Before
    public void freshPreferences() throws Exception {
        RegistrationTestSupport.resetAppStatics();
    }

    @Test
    public void unregisteredUserIsSentToSplashButNotFromSplashNorWhenSkipped() {
        OnApplication app = (OnApplication) RuntimeEnvironment.getApplication();

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        app.jumpIfNeeded(screen);
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), jump.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The splash itself runs before registration; sending it to itself would loop.
        app.jumpIfNeeded(Robolectric.buildActivity(SplashActivity.class).get());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A skipped user is sent on to the app by the splash, so must not be sent back.
        RegPrefManager.onPref(app).setIsSkip(true);
        Activity skipped = Robolectric.buildActivity(Activity.class).setup().get();
        app.jumpIfNeeded(skipped);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(skipped.isFinishing());
    }
}
