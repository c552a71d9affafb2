/*
 * Tests how the app handles each push type from the test backend. Every test queues a push for
 * me's registration id, as a raw typed payload through push or as a type plus data object through
 * notice. deliverPushes then hands the backend's queued pushes to the app. The results are checked
 * in prefs, the database, posted notifications or downloaded files. Asserts made right after
 * delivery show that handling finished inside deliverPushes. Asserts made after waitFor cover
 * handling that goes on off the main thread or later on the main looper. setUp subscribes first,
 * so the app holds a push token before any push is sent.
 */
package com.miradex.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.miradex.gcm.push.GetAllPush;
import com.miradex.message.activity.MessageActivity;
import com.miradex.stub.backend.CoreEndpoints;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.notification.NotificationBroadcast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static com.miradex.gcm.CoreSetting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each push type the backend sends reaches WaveGcmListenerService through the push
 * stand-in, and changes what the code says it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHousekeepingTest {

    private CoreSetting s;
    private OnPrefManager prefs;

    @Before
    public void setUp() throws Exception {
        s = new CoreSetting();
        // subscribe returns only after the backend has me's push token and the app has stored its
        // subscription flag, so pushes have somewhere to go.
        s.subscribe();
        prefs = OnPrefManager.init(s.app);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private void push(JSONObject payload) throws Exception {
        // The backend must accept the push. A refused push then fails here instead of at a later,
        // less clear assert.
        assertTrue(CoreEndpoints.push(s.backend, s.me.registrationId, payload));
        s.deliverPushes();
    }

    private void notice(String type, Object data) throws Exception {
        // Same as push, but the backend wraps the data object in a notice of the given type.
        assertTrue(CoreEndpoints.pushNotice(s.backend, s.me.registrationId, type, data));
        s.deliverPushes();
    }

    @Test
    public void shareReminderPushStoresTheDays() throws Exception {
        // The days come as strings "2", "5" and "9" and are stored as ints.
        push(new JSONObject().put("type", "share_reminder").put("x", "2").put("y", "5").put("z", "9"));
        assertEquals(2, prefs.getShareReminderX());
        assertEquals(5, prefs.getShareReminderY());
        assertEquals(9, prefs.getShareReminderZ());
        // The delivered push has left the backend's queue.
        assertTrue(s.backend.state.pushes.isEmpty());
    }

    @Test
    public void apkUpdatePushStoresTheNewerVersion() throws Exception {
        String link = s.backend.baseUrl() + "yo.apk";
        notice("updateApk", new JSONObject().put("message", "New YO").put("apk_link", link)
                .put("version", YoCommon.APPLICATION_VERSION + 1).put("size", 1234).put("condition", 1));
        // The APK link is stored off the main thread, so it is awaited. The version, one above the
        // current, then counts as an update.
        waitFor(() -> link.equals(prefs.getApkUrl()));
        assertEquals(1234, prefs.getApkSize());
        assertTrue(YoCommonUtility.IsVersionUpdated(s.app));
    }

    @Test
    public void blockPushForThisVersionBlocksTheApp() throws Exception {
        String url = s.backend.baseUrl() + "blocked";
        push(new JSONObject().put("type", "block").put("api_url", url)
                .put("version", YoCommon.APPLICATION_VERSION + 1).put("condition", 1));
        // Checked without waiting: the block flag and URL are stored while the push is being
        // delivered.
        assertTrue(RegPrefManager.onPref(s.app).getIsBlocked());
        assertEquals(url, prefs.getBlockUrl());
    }

    @Test
    public void generalPushShowsTheNoticeAsANotification() throws Exception {
        notice("general", new JSONObject().put("message", "Hello everyone").put("web_link", "http://127.0.0.1/news")
                .put("general_version", 3).put("condition", 1));
        NotificationManager nm = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The general notice is shown as notification 555. Its web link and version 3 are also
        // stored.
        waitFor(() -> shadowOf(nm).getNotification(555) != null);
        assertEquals("http://127.0.0.1/news", prefs.gettGeneralUrl());
        assertEquals(3, prefs.getGeneralPushVersion());
    }

    @Test
    public void credentialPushRepointsTheServers() throws Exception {
        // The port the app should fetch from the backend's settings after the credential push.
        s.backend.state.settings.put("thundercharm_port", "4567");
        push(new JSONObject().put("type", "change_credential_push").put("credential_version", 2).put("condition", 1));
        waitFor(() -> "4567".equals(RegPrefManager.onPref(s.app).getChatServerPort()));
        // The signed-file URL now points at this backend, and the pushed version 2 is stored.
        assertEquals(s.backend.baseUrl(), RegPrefManager.onPref(s.app).getFileSignedUrl());
        assertEquals(2, prefs.getCredentialPushVersion());
    }

    @Test
    public void credentialPushNotNewerThanTheStoredOneChangesNothing() throws Exception {
        // The stored version 5 is not below the pushed 2, so the push is ignored: the version
        // stays 5 and no port is set.
        prefs.setCredentialPushVersion(5);
        push(new JSONObject().put("type", "change_credential_push").put("credential_version", 2).put("condition", 1));
        assertEquals(5, prefs.getCredentialPushVersion());
        assertNull(RegPrefManager.onPref(s.app).getChatServerPort());
    }

    @Test
    public void friendAvatarPushDownloadsTheNewAvatar() throws Exception {
        s.backend.add("avatars/friend.jpg", (form, body, ex) -> "NEW-AVATAR");
        push(new JSONObject().put("type", "update_avatar_friend").put("from", "friend_queue")
                .put("from_imageLink", s.backend.baseUrl() + "avatars/friend.jpg"));
        // The icon file name is the hash code of the friend's queue name plus ".jpg".
        File icon = new File(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "friend_queue".hashCode() + ".jpg"));
        waitFor(icon::exists);
        // The file can exist before the download has written all of it, so its content is awaited
        // as well.
        waitFor(() -> new String(Files.readAllBytes(icon.toPath()), "UTF-8").equals("NEW-AVATAR"));
    }

    @Test
    public void contactFriendAddPushAddsTheFriend() throws Exception {
        // The service is created so that it already exists when the contact push arrives.
        Robolectric.buildService(YoService.class).create();
        push(new JSONObject().put("type", "contact_friend_add").put("from", "friend_queue")
                .put("registration_type", "fb").put("contact_name", "Friend").put("from_imageLink", "_udii")
                .put("country_code", "US").put("updated_profile_time", "1").put("updated_time", "1"));
        waitFor(() -> CommonObjectClasss.getDatabase(s.app).getFriendsStatus("friend_queue") == 4);

        // The "Say YO to Friend!" notice opens the chat with the friend.
        NotificationManager nm = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(0) != null);
        // The notification's pending intent is unwrapped to its saved intent and given straight to
        // the broadcast receiver, which must start the chat screen.
        Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        new NotificationBroadcast().onReceive(s.app, open);
        assertEquals(MessageActivity.class.getName(), shadowOf(s.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingNoticesAreFetchedAfterOneSessionRefresh() throws Exception {
        // A pending general notice that the app fetches itself, with no push delivery involved.
        CoreEndpoints.core(s.backend.state).allPush.add(new JSONObject().put("purpose", "general")
                .put("message", "Hello everyone").put("general_version", 3).put("condition", 1));
        s.me.sessionToken = null; // the session expired: the fetch gets 103 and logs in again
        // Nothing else is called, so creating GetAllPush must start the fetch by itself.
        new GetAllPush(s.app);
        waitFor(() -> prefs.getGeneralPushVersion() == 3);
        // The session the backend issued at the login the 103 answer caused. The app must now
        // store this same session.
        String session = s.me.sessionToken;
        assertEquals(session, prefs.getSessionToken());
        // the retry went through, so no further 103 and no further login
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(session, s.me.sessionToken);
    }

    @Test
    public void pushesAreIgnoredUntilTheUserIsRegistered() throws Exception {
        // With an empty registration type the app counts as unregistered.
        RegPrefManager.onPref(s.app).setMyRegistrationType("");
        push(new JSONObject().put("type", "share_reminder").put("x", "2").put("y", "5").put("z", "9"));
        // The pushed 2 is ignored and the value 10 stays in place.
        assertEquals(10, prefs.getShareReminderX());
    }
}
