/*
 * Drives a received message through to its notification. A Peer acting as friend Ann sends a text
 * over the chat server to the connected app, and the test waits for the notification and fires its
 * Reply action through NotificationBroadcast. It then checks that MessageActivity opens for Ann,
 * that the notification is cancelled, and that no stored notifies remain once the activity is set
 * up. A second test calls the notification utility directly and checks which raw sound the chat
 * notification uses. Set-up resets statics, starts the registered backend, adds Ann as a friend
 * and connects the app before Ann's Peer is created.
 */
package com.miradex.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.miradex.layer.notify.data.provider.NotifySQLite;
import com.miradex.message.activity.MessageActivity;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.message.data.model.TextMessage;
import com.miradex.security.SecureProcessor;
import com.miradex.stub.backend.BackendServer;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.notification.NotificationBroadcast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miradex.message.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message that arrives with no chat open is notified; its Reply opens that chat, which clears it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReplyTest {

    private BackendServer backend;
    private ChatTestSupport.Peer friend;

    /**
     * Ann becomes a friend before the app connects, and user enters her in the backend before her
     * Peer authenticates, since the Peer constructor fails without an auth reply.
     */
    @Before
    public void setUp() throws Exception {
        ChatTestSupport.resetAppStatics();
        backend = ChatTestSupport.startRegistered();
        ChatTestSupport.addFriend("ann_queue", "Ann");
        ChatTestSupport.connectApp();
        friend = new ChatTestSupport.Peer(ChatTestSupport.user(backend, "ann_queue", "Ann"));
    }

    @After
    public void tearDown() throws Exception {
        // The peer is closed before the backend is stopped.
        friend.closeBlocking();
        backend.stop();
    }

    @Test
    public void replyActionOpensTheChatWithTheSender() throws Exception {
        friend.sendText("ann-7", "Lunch at noon?");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 10 seconds for notification id 0, driving the main looper so the app can
        // process the incoming frame.
        Notification notification = waitFor(() -> shadowOf(manager).getNotification(0), 10000);
        assertNotNull("message notified", notification);
        assertTrue(shadowOf(notification).getContentText().toString().contains("Ann"));

        // The Reply action broadcasts com.yo.notification.reply to NotificationBroadcast.
        Intent reply = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("com.yo.notification.reply", reply.getAction());
        // This confirms a receiver is registered for the action; onReceive is then called directly
        // rather than through broadcast dispatch.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(reply));
        new NotificationBroadcast().onReceive(RuntimeEnvironment.getApplication(), reply);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        // The chat partner travels as a Buddy parcelable keyed by Buddy's class name.
        Buddy buddy = opened.getParcelableExtra(Buddy.class.getName());
        assertEquals("ann_queue", buddy.getId());
        // Idling the main looper runs the work queued by onReceive before the notification is
        // checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(manager).getNotification(0));

        // The chat read, its sender no longer counts in the next chat notification.
        Robolectric.buildActivity(MessageActivity.class, opened).setup();
        assertEquals(null, NotifySQLite.onSQLite(RuntimeEnvironment.getApplication()).getNotifies());
    }

    @Test
    public void chatNotificationPlaysTheAppsMessageTone() throws Exception {
        // showNotification is called directly with a buddy and a message, with no server involved;
        // the text is passed through SecureProcessor.onEncrypt first.
        InternetBuddy ann = new InternetBuddy();
        ann.setId("ann_queue");
        TextMessage message = new TextMessage();
        message.text = SecureProcessor.onEncrypt("Lunch at noon?");
        CommonObjectClasss.getYoNotificationUtility().showNotification(RuntimeEnvironment.getApplication(), ann, message);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The sound URI's last path segment is a resource id; getResourceName returns
        // package:type/name, and the part after the colon must be raw/tone_yo.
        Uri sound = shadowOf(manager).getNotification(YoCommon.NOTIFICATION_ID).sound;
        assertEquals("raw/tone_yo", RuntimeEnvironment.getApplication().getResources()
                .getResourceName(Integer.parseInt(sound.getLastPathSegment())).split(":")[1]);
    }
}
