package com.miradex.security;

import android.content.Context;

import com.facebook.soloader.SoLoader;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The tokens that OnPrefManager keeps pass through SecureProcessor on their way into and out of
 * the preference file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecureProcessorTest.JvmApp.class)
public class SecureProcessorTest {

    /** The app's start-up, with Fresco's native loader switched to its JVM mode first. */
    public static class JvmApp extends OnApplication {
        @Override
        public void onCreate() {
            SoLoader.setInTestMode();
            super.onCreate();
        }
    }

    @Test
    public void userTokenIsStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        OnPrefManager prefs = OnPrefManager.init(context);
        String token = "tök€n 雪 \uD83D\uDE00 ";

        prefs.serUserTokenPass(token, "");

        String stored = OnPrefManager.getPref(context).getString(OnPrefManager.USERTOKEN, null);
        assertFalse(stored.contains("tök"));
        assertEquals(token, prefs.getUserToken());
        assertEquals("", prefs.getUserPassKey());
    }

    @Test
    public void unsetSessionTokenReadsAsItsKeyName() {
        OnPrefManager prefs = OnPrefManager.init(RuntimeEnvironment.getApplication());

        prefs.setSessionToken(null);

        assertEquals(OnPrefManager.SESSIONTOKEN, prefs.getSessionToken());
    }
}
