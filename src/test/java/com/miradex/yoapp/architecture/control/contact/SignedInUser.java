package com.miradex.yoapp.architecture.control.contact;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract;

import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.yoapp.LaunchSession;
import com.miradex.message.data.model.Self;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.stub.contacts.ContactsProviderStub;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.activity_feed.ActivityFeedControl;
import com.miradex.yoapp.architecture.data.manager.activity_feed.ActivityFeedDataManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.onlock.OnLock;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test setting for the navigation part: a backend replacement with users, the app signed in as
 * one of them (registered by phone), and the phone's contacts provider.
 */
public final class SignedInUser {

    public final BackendServer backend;
    public final BackendState.User me;

    public SignedInUser() throws Exception {
        resetApp();
        backend = new BackendServer().start(0);
        me = user("+15550000001", "me_queue", "Me");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        OnPrefManager prefs = OnPrefManager.init(app);
        prefs.setRegistrationUrl(backend.baseUrl());
        prefs.setSessionToken(me.sessionToken);
        prefs.setMyUserId(me.queueName, "");
        RegPrefManager reg = RegPrefManager.onPref(app);
        reg.setMyRegistrationType("ph");
        reg.setMyRegistrationId(me.registrationId);
        reg.setCountryCodeAlpha("US");
        reg.setCountryCode("1");
        reg.setIsNewUser(false);
    }

    /**
     * The app keeps databases, locks and singletons in static fields; a test's new application must
     * not see the previous test's. (The JVM host drops the context and preference singletons.)
     */
    public static void resetApp() throws Exception {
        Class<?>[] holders = {CommonObjectClasss.class, OnLock.class, MessageDataProvider.class, Self.class, ContactClient.class,
                ActivityFeedControl.class, ActivityFeedDataManager.class,
                Class.forName("com.miradex.yoapp.architecture.data.provider.activity_feed.ActivityFeedProvider")};
        for (Class<?> type : holders) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> t = field.getType();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || t.isPrimitive()) continue;
                if (Context.class.isAssignableFrom(t) || SharedPreferences.class.isAssignableFrom(t)
                        || SQLiteOpenHelper.class.isAssignableFrom(t) || SQLiteDatabase.class.isAssignableFrom(t)
                        || t == type || t == Object.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        YoCommon.isSoloFbRegister = false;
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
        backend.state.users.put(number, u);
        return u;
    }

    /** Adds a person with one phone number to the phone's contacts. */
    public static void addContact(String name, String number) throws Exception {
        LaunchSession.addContact(name, number);
    }

    /** Runs the main looper (and lets worker threads go on) until the condition holds, at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    public void stop() {
        backend.stop();
    }
}
