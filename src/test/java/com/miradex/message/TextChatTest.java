/*
 * Exercises one-to-one text chat against a backend stub, with a peer connection acting as the
 * friend, plus the conversation list and an image arriving through the service. The chat test
 * sends a text and the friend acknowledges it, checking that the status stored for that text
 * becomes delivered. The friend's reply must then show in the open chat and trigger a seen frame.
 * After the chat is destroyed, a second reply must land as one unread message in the history list.
 * The service test calls the incoming-message entry point directly and reads the stored row back
 * with SQL.
 */
package com.miradex.message;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.miradex.message.activity.MessageActivity;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.TextMessage;
import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.stub.backend.ChatEndpoints;
import com.miradex.yoapp.MessageHistoryActivity;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.CommonObjectClasss;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.miradex.message.ChatTestSupport.storedStatus;
import static com.miradex.message.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text chat with a friend over the chat server replacement, with delivery and seen states,
 * and the conversation list with its unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class TextChatTest {

    private BackendServer backend;
    private ChatTestSupport.Peer friend;

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.resetAppStatics();
        backend = ChatTestSupport.startRegistered();
        // The friend's backend user record is created before the friend is added locally, and the
        // peer later connects with it.
        BackendState.User ann = ChatTestSupport.user(backend, "ann_queue", "Ann");
        ChatTestSupport.addFriend("ann_queue", "Ann");
        ChatTestSupport.connectApp();
        friend = new ChatTestSupport.Peer(ann);
    }

    @After
    public void tearDown() throws Exception {
        friend.closeBlocking();
        backend.stop();
    }

    @Test
    public void chatWithFriendShowsDeliveryAndUnreadCount() throws Exception {
        // Open the chat the way Friends and Discover do, and send a text.
        UserSelectionControl.getInstance().startConversation(RuntimeEnvironment.getApplication(), "ann_queue");
        // startConversation only starts an activity, so the intent it started is captured and used
        // to build the chat screen.
        ActivityController<MessageActivity> chat = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MessageActivity screen = chat.get();
        ((EditText) screen.findViewById(R.id.edit_text_message)).setText("Hello Ann");
        screen.findViewById(R.id.button_send).performClick();

        // The friend's device gets it (encrypted on the wire) and acknowledges it: delivered.
        JSONObject text = waitFor(() -> friend.frame("m", null), 10000);
        assertNotNull("text relayed to the friend", text);
        // "fr" carries the sender id, which must be the registered user's id.
        assertEquals("me_queue", text.getString("fr"));
        friend.ackDelivered(text);
        // The lambda turns every status except delivered into null, so the value compared is
        // either the delivered status or null.
        assertEquals(Integer.valueOf(Message.STATUS_DELIVERED_NOT_SEEN_BY_ME),
                waitFor(() -> storedStatus("Hello Ann") == Message.STATUS_DELIVERED_NOT_SEEN_BY_ME ? storedStatus("Hello Ann") : null, 10000));

        // The friend answers while the chat is open: shown at once, stored as seen, seen ack sent.
        friend.sendText("ann-1", "Hi there");
        // The reply is looked up in the adapter's message list, not in laid-out views, so no
        // layout pass is needed here.
        RecyclerView list = screen.findViewById(R.id.message_recycler_view);
        assertNotNull(waitFor(() -> shownText(list, "Hi there"), 10000));
        // The seen acknowledgement is matched by the id the friend gave its reply.
        assertNotNull("seen reported to the friend", waitFor(() -> friend.frame("sa", "ann-1"), 10000));

        // With the chat closed a new text stays unread and the conversation list counts it.
        chat.pause().stop().destroy();
        // With the chat destroyed there is no open screen to mark this text as seen.
        friend.sendText("ann-2", "Are you there?");
        // A non-null stored status means the second text was written to the database.
        assertNotNull(waitFor(() -> storedStatus("Are you there?"), 10000));
        MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.history_recycler_view);
        // Measuring and laying out the list makes the RecyclerView create its row views, so
        // getChildAt(0) is not null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(1, history.getAdapter().getItem(0).getUnreadMessage());
        assertEquals("Are you there?", history.getAdapter().getItem(0).getMessage());
        // The unread count from the adapter must also be what the row's counter view shows.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.counter)).getText().toString());
        assertTrue(ChatEndpoints.chatServer().isOnline("ann_queue"));
    }

    @Test
    public void imageFromFriendThroughTheServiceIsStored() throws Exception {
        // create() is enough for the service to accept incoming messages in this test; the service
        // is never started or bound.
        YoService service = Robolectric.buildService(YoService.class).create().get();
        String file = new JSONObject().put("fn", "sunset.jpg").put("fs", "783").put("_file_source", "1").toString();
        service.InternetMessageReceived("ann_queue", "me_queue", file, "", "ann-img-1", "_udii", "Ann",
                YoCommon.img_indicator, "+16502530001", "1000");
        // The row is matched on both message id and friend id, so it must belong to this friend's
        // chat.
        Cursor c = CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT msg_content_type FROM messages WHERE message_id = ? AND friends_user_id = ?",
                        new String[]{"ann-img-1", "ann_queue"});
        try {
            assertTrue("the image is stored in the chat with Ann", c.moveToFirst());
            assertEquals(YoCommon.img_indicator, c.getString(0));
        } finally {
            c.close();
        }
    }

    /**
     * Returns true when a text message with exactly this text is found and null otherwise, never
     * false, so assertNotNull(waitFor(...)) only passes once the text is present.
     */
    private static Boolean shownText(RecyclerView list, String text) {
        com.miradex.message.adapter.MessageAdapter adapter = (com.miradex.message.adapter.MessageAdapter) list.getAdapter();
        for (Message m : adapter.getAllMessage()) {
            if (m instanceof TextMessage && text.equals(((TextMessage) m).text)) return true;
        }
        return null;
    }
}
