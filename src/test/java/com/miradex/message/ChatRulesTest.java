/*
 * Checks chat rules without a live server: the JSON a text takes when sent to an internet buddy,
 * how MessageAdapter applies sent, blocked and seen updates, how MessageDataProvider stores, fails
 * and reads messages, photo file rows, drafts and friend names, and how adapter rows route clicks
 * and rebind. Each test starts from reset app statics, with the user id and anonymous salt written
 * in setUp. The text helper builds messages, and the photo helper adds a friend row first and then
 * inserts an outgoing photo. Database checks go through the provider singleton, with raw SQL where
 * a value must be read directly from the tables.
 */
package com.miradex.message;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.miradex.message.adapter.MessageAdapter;
import com.miradex.message.callback.AddSeparatorCallback;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.Request;
import com.miradex.message.data.model.ResponseMessage;
import com.miradex.message.data.model.StatusMessage;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The rules the chat jobs rest on: wire form of a text, status updates, stored messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * The reset runs first because resetAppStatics sets ANONYMOUS_SALT_KEY to null, so the salt
     * and user id written afterwards survive; the user id has the same value as
     * ChatTestSupport.ME.
     */
    @Before
    public void setUp() throws Exception {
        ChatTestSupport.resetAppStatics();
        OnPrefManager.init(RuntimeEnvironment.getApplication()).setMyUserId("me_queue", "_udii");
        YoCommon.ANONYMOUS_SALT_KEY = "salt";
    }

    /**
     * The text equals the id and the time is fixed at 1000, so tests can tell messages apart by id
     * alone.
     */
    private static TextMessage text(String id, int status, boolean incoming) {
        TextMessage m = new TextMessage();
        m.id = id;
        m.status = status;
        m.isIncomingMessage = incoming;
        m.text = id;
        m.time = 1000;
        return m;
    }

    /**
     * Sending to an InternetBuddy must give a frame of type m addressed to the recipient's queue,
     * carrying the client id, the sender queue set in setUp, and the encrypted text (not the plain
     * one) as v of the first m entry.
     */
    @Test
    public void textToInternetBuddyIsSignedOutboxForm() throws Exception {
        TextMessage m = text("c1", 8, false);
        m.toUserId = "ann_queue";
        m.encryptedText = "enc";
        JSONObject json = new JSONObject(new Request<TextMessage, InternetBuddy>(m, new InternetBuddy()).toJson());
        assertEquals("m", json.getString("t"));
        assertEquals("ann_queue", json.getString("to"));
        assertEquals("c1", json.getString("c"));
        assertEquals("me_queue", json.getString("fr"));
        assertEquals("enc", json.getJSONArray("m").getJSONObject(0).getString("v"));
        // h has the form X:Y, where Y must be the lowercase hex HMAC-SHA256 of X keyed with the
        // salt set in setUp; split puts X in h[0] and Y in h[1].
        String[] h = json.getString("h").split(":");
        assertEquals(ChatTestSupport.hmacHex("salt", h[0]), h[1]);
    }

    /**
     * Three outgoing messages go in through addOrUpdateItem; updateItem then applies server
     * responses, each matched to a message by its id.
     */
    @Test
    public void statusUpdatesMoveSentDeliveredAndSeen() {
        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), null, new NoSeparators(), null);
        adapter.addOrUpdateItem(text("old", MessageBase.STATUS_SENT, false));
        adapter.addOrUpdateItem(text("new", MessageBase.STATUS_SENDING, false));
        adapter.addOrUpdateItem(text("blocked", MessageBase.STATUS_SENDING, false));

        // A response with STATUS_SENT moves a sending message to sent, while STATUS_SENT_BLOCK is
        // kept as its own status rather than being turned into sent.
        ResponseMessage accepted = new ResponseMessage();
        accepted.id = "new";
        accepted.status = MessageBase.STATUS_SENT;
        adapter.updateItem(accepted);
        ResponseMessage refused = new ResponseMessage();
        refused.id = "blocked";
        refused.status = MessageBase.STATUS_SENT_BLOCK;
        adapter.updateItem(refused);
        assertEquals(MessageBase.STATUS_SENT, status(adapter, "new"));
        assertEquals(MessageBase.STATUS_SENT_BLOCK, status(adapter, "blocked"));

        // A seen notice for the newest message marks the older sent ones seen as well.
        StatusMessage seen = new StatusMessage(text("new", MessageBase.STATUS_SEEN, false));
        seen.status = MessageBase.STATUS_SEEN;
        adapter.updateItem(seen);
        // old is never named in any update; it can only reach STATUS_SEEN through the seen notice
        // for new.
        assertEquals(MessageBase.STATUS_SEEN, status(adapter, "new"));
        assertEquals(MessageBase.STATUS_SEEN, status(adapter, "old"));
    }

    /**
     * Provider for the test application; every database check in this class goes through it, apart
     * from the raw query in fileStatus.
     */
    private static MessageDataProvider db() {
        return MessageDataProvider.getInstance(RuntimeEnvironment.getApplication());
    }

    /** An outgoing photo to Ann, stored as the chat stores it while it is sent. */
    private static PhotoMessage photo(String name) {
        // The friend row is added before the insert, as in each test here that stores a message
        // for ann_queue.
        ChatTestSupport.addFriend("ann_queue", "Ann");
        PhotoMessage m = new PhotoMessage();
        m.toUserId = "ann_queue";
        m.status = MessageBase.STATUS_SENDING;
        m.time = 1000;
        // Name and size are set because a photo with a path but no name is refused, as
        // photoWithoutNameLeavesNoMessage shows.
        m.contentURI = "/sdcard/DCIM/Camera/" + name;
        m.contentName = name;
        m.contentSize = 783;
        // id is never set above; callers read m.id after this insert to find the stored message
        // and its file row.
        db().insertMessage(m, true);
        return m;
    }

    /**
     * Reads file_status from the first row of the file joined to the message with this message id;
     * the cursor is closed whether or not the read succeeds.
     */
    private static int fileStatus(String messageId) {
        Cursor c = CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT file_status FROM files JOIN messages ON fid = id WHERE message_id = ?", new String[]{messageId});
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * Marking all sending messages failed must also move the photo's file row to status 3.
     */
    @Test
    public void sendingPhotoFailsWithItsFile() {
        PhotoMessage m = photo("sunset.jpg");
        db().updateSendingMessageToFailedStatus();
        assertEquals(3, fileStatus(m.id));
    }

    /**
     * The per-friend failure path, given ann_queue and a null second argument, must leave the same
     * file status 3 as the global one.
     */
    @Test
    public void sendingPhotoToFriendFailsWithItsFile() {
        PhotoMessage m = photo("sunset.jpg");
        db().updateSendingFileMessageToFailedStatus("ann_queue", null);
        assertEquals(3, fileStatus(m.id));
    }

    /**
     * One inserted photo gives exactly one media row, so removeMediaFiles reports a count of 1.
     */
    @Test
    public void mediaRowOfPhotoIsRemoved() {
        assertEquals(1, db().removeMediaFiles(photo("sunset.jpg").id));
    }

    /**
     * Without contentName the insert reports INSERTION_FAILED, and getMessages for the friend
     * returns null rather than an empty list, so no message row is left behind.
     */
    @Test
    public void photoWithoutNameLeavesNoMessage() {
        ChatTestSupport.addFriend("ann_queue", "Ann");
        PhotoMessage m = new PhotoMessage();
        m.toUserId = "ann_queue";
        m.contentURI = "/sdcard/DCIM/Camera/sunset.jpg";
        assertEquals(MessageDataProvider.INSERTION_FAILED, db().insertMessage(m, true));
        assertNull(db().getMessages("ann_queue", 0, false));
    }

    /**
     * The status array selects messages in any of the listed statuses, so one sending and one sent
     * message both come back, giving 2.
     */
    @Test
    public void messagesAtEitherStatusAreRead() {
        ChatTestSupport.addFriend("ann_queue", "Ann");
        for (TextMessage m : new TextMessage[]{text("a", MessageBase.STATUS_SENDING, false), text("b", MessageBase.STATUS_SENT, false)}) {
            m.toUserId = "ann_queue";
            db().insertMessage(m);
        }
        assertEquals(2, db().getMessages("ann_queue", 0,
                new int[]{MessageBase.STATUS_SENDING, MessageBase.STATUS_SENT}, 0, false).size());
    }

    /**
     * The draft written with updateUnsentMessageStatus is read back by getNotsentMessageToplot,
     * and the display name comes from the contact_name that addFriend sets.
     */
    @Test
    public void friendNameAndDraftAreRead() {
        ChatTestSupport.addFriend("ann_queue", "Ann");
        db().updateUnsentMessageStatus("ann_queue", "See you");
        assertEquals("Ann", db().getFriendsDisplayNameByQueName("ann_queue"));
        assertEquals("See you", db().getNotsentMessageToplot("ann_queue"));
    }

    /**
     * Two adapters exist at once, and a click on a row created by the first must reach only the
     * first adapter's listener; the array gives each lambda its own slot to record the view it
     * received.
     */
    @Test
    public void rowClicksGoToTheirOwnChatScreen() {
        final View[] clicked = new View[2];
        MessageAdapter first = new MessageAdapter(RuntimeEnvironment.getApplication(),
                (view, position) -> clicked[0] = view, new NoSeparators(), null);
        first.addOrUpdateItem(text("mine", MessageBase.STATUS_SENT, false));
        // The holder is built for the view type at position 0, with a throwaway FrameLayout as its
        // parent.
        RecyclerView.ViewHolder row = first.createViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), first.getItemViewType(0));
        // A second chat screen opens while the first one still exists.
        new MessageAdapter(RuntimeEnvironment.getApplication(),
                (view, position) -> clicked[1] = view, new NoSeparators(), null);

        // The first listener must receive this very view, checked by identity, and the second slot
        // must stay null.
        row.itemView.findViewById(R.id.statusImage).performClick();
        assertSame(row.itemView.findViewById(R.id.statusImage), clicked[0]);
        assertEquals(null, clicked[1]);
    }

    /**
     * One holder is bound first to the newer message and then rebound to the older one, as happens
     * to a recycled row; after the rebind, both the translate button and the translation state
     * text must be visible.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledIncomingRowShowsTheTranslateButtonAgain() {
        InternetBuddy ann = new InternetBuddy();
        ann.setId("ann_queue");
        ann.setName("Ann");
        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), null, new NoSeparators(), ann);
        TextMessage older = text("older", MessageBase.STATUS_SEEN, true);
        older.fromUserId = "ann_queue";
        older.translationState = TextMessage.NO_TRANSLATION_STATE;
        TextMessage newer = text("newer", MessageBase.STATUS_SEEN, true);
        newer.fromUserId = "ann_queue";
        newer.translationState = TextMessage.TRANSLATE_DEFAULT_STATE;
        adapter.addOrUpdateItem(older);
        adapter.addOrUpdateItem(newer);
        // The raw RecyclerView.Adapter cast lets bindViewHolder accept a plain ViewHolder; this is
        // the unchecked conversion that the annotation covers.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) adapter;
        // The holder is created for the newer message's view type; both messages are incoming
        // texts from Ann.
        RecyclerView.ViewHolder row = rows.createViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(1));

        rows.bindViewHolder(row, 1);
        rows.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.translateButton).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.translationStateText).getVisibility());
    }

    /**
     * Finds the message by client id and returns its current status, so assertions see the
     * adapter's own copy after updates.
     */
    private static int status(MessageAdapter adapter, String id) {
        return adapter.getItem(adapter.messagePositionByCid(id)).status;
    }

    /**
     * Every callback is empty, so the adapter gets no separator, marker or load-more handling in
     * these tests.
     */
    private static final class NoSeparators implements AddSeparatorCallback {
        public void separatorMessage(Message message, int position) {
        }

        public void modeSeparatorMessage(Message message, int position) {
        }

        public void removeMessage(int position) {
        }

        public void clearMessages() {
        }

        public void newMessageMarkerIntegrator(int position) {
        }

        public void addLoadMoreMarker(int position) {
        }
    }
}
