package com.miradex.gcm;

import android.app.Application;

import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.stub.push.PushRelay;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test setting of the core part: the backend replacement with one phone user, and the app
 * registered as that user and pointed at the backend.
 */
public final class CoreSetting {

    public final BackendServer backend;
    public final BackendState.User me;
    public final Application app = RuntimeEnvironment.getApplication();

    public CoreSetting() throws Exception {
        SignedInUser.resetApp();
        backend = new BackendServer().start(0);
        me = user("+15550000001", "me_queue", "Me");
        OnPrefManager prefs = OnPrefManager.init(app);
        prefs.setRegistrationUrl(backend.baseUrl());
        prefs.setSessionToken(me.sessionToken);
        prefs.serUserTokenPass(me.userToken, me.password);
        prefs.setMyUserId(me.queueName, "");
        RegPrefManager reg = RegPrefManager.onPref(app);
        reg.setMyRegistrationType("ph");
        reg.setMyRegistrationId(me.registrationId);
    }

    /** A user registered on the backend with a phone number. */
    public BackendState.User user(String number, String queue, String name) {
        BackendState.User u = new BackendState.User();
        u.registrationId = number;
        u.registrationType = "ph";
        u.queueName = queue;
        u.contactName = name;
        u.sessionToken = queue + "-session";
        u.userToken = queue + "-token";
        u.password = "pass1234";
        backend.state.users.put(number, u);
        return u;
    }

    /** Subscribes the device for pushes as the app does after registration (SnsClient). */
    public void subscribe() throws Exception {
        com.miradex.sns.SnsClient.connectToSns(app);
        waitFor(() -> me.gcmToken != null && OnPrefManager.init(app).getIsGcmSubs());
    }

    /** Lets the push stand-in hand the backend's pushes to the app. */
    public void deliverPushes() {
        PushRelay.deliver(backend.state, app);
    }

    public void stop() {
        backend.stop();
    }

    /** Runs the main looper (worker threads go on meanwhile) until the condition holds, at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }
}
