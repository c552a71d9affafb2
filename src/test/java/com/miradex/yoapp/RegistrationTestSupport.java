package com.miradex.yoapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.miradex.stub.backend.BackendServer;
import com.miradex.yoapp.services.ContactService;
import com.miradex.yoapp.utility.OnPrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the registration tests: fresh preference singletons, the backend, waiting. */
public final class RegistrationTestSupport {

    private RegistrationTestSupport() {
    }

    /**
     * The app's context and preference singletons of an earlier test are dropped when the test's
     * application starts (JvmHostApplication); what is left is the registration flag kept in YoCommon.
     */
    public static void resetAppStatics() {
        YoCommon.isSoloFbRegister = false;
        OnContext.get(RuntimeEnvironment.getApplication());
    }

    /** Starts the backend replacement and points the app's address setting at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer backend = new BackendServer().start(0);
        Context app = RuntimeEnvironment.getApplication();
        OnPrefManager.init(app).setRegistrationUrl(backend.baseUrl());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_url", backend.baseUrl()).commit();
        // as the app does whenever it reaches the backend; this also sets the country lookup addresses
        YoCommon.getBaseUrl(app);
        return backend;
    }

    /** Lets bindService(ContactService) reach a created ContactService, as the system would. */
    public static void bindContactService() {
        ContactService service = Robolectric.buildService(ContactService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ContactService.class), service.onBind(null));
    }

    /** Runs the main looper (and gives background work time) until the value is there. */
    public static <T> T waitFor(Supplier<T> value, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) return null;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The next screen the activity opened, leaving out the permission library's own screen
     * (which the system shows over it).
     */
    public static Intent nextScreen(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.karumi.dexter.")) return next;
        }
        return null;
    }
}
