package com.miradex.yoapp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.soloader.SoLoader;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The backend address: the registration URL the server pushed, else the address the run set,
 * else the built-in one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YoCommonTest.JvmApp.class)
public class YoCommonTest {

    /** The app's start-up, with Fresco's native loader switched to its JVM mode first. */
    public static class JvmApp extends OnApplication {
        @Override
        public void onCreate() {
            SoLoader.setInTestMode();
            super.onCreate();
        }
    }

    @Test
    public void baseUrlPrefersPushedThenConfiguredAddress() {
        Context context = RuntimeEnvironment.getApplication();
        OnPrefManager prefs = OnPrefManager.init(context);
        prefs.setRegistrationUrl(null);
        assertEquals(context.getString(R.string.base_url), YoCommon.getBaseUrl(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("base_url", "http://127.0.0.1:7/").commit();
        assertEquals("http://127.0.0.1:7/", YoCommon.getBaseUrl(context));

        prefs.setRegistrationUrl("http://127.0.0.1:9/api");
        assertEquals("http://127.0.0.1:9/api/", YoCommon.getBaseUrl(context));
        assertEquals("http://127.0.0.1:9/api/country_code", YoCommon.CountryCodeUrl_Primary);
    }
}
