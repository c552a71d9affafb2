/*
 * Drives block, unblock and archive through the real screens against a stub backend, with Ann as a
 * friend whose peer connection exposes the frames it has received. Each test starts from reset
 * statics, a registered user, Ann in the friend list and a connected app; teardown closes Ann's
 * peer and stops the backend. Block state is read from the app database and the frames Ann got
 * show that she was told; archive state is read from the messages table.
 */
package com.miradex.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miradex.message.activity.MessageActivity;
import com.miradex.message.data.model.Buddy;
import com.miradex.stub.backend.BackendServer;
import com.miradex.yoapp.MessageHistoryActivity;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoblockuser.BlockUserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.miradex.message.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Block a friend from the chat, unblock from the blocked-users list; archive a conversation. */
@RunWith(RobolectricTestRunner.class)
public class BlockArchiveTest {

    private static final String ANN = "ann_queue";
    private BackendServer backend;
    private ChatTestSupport.Peer friend;

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.resetAppStatics();
        backend = ChatTestSupport.startRegistered();
        ChatTestSupport.addFriend(ANN, "Ann");
        ChatTestSupport.connectApp();
        friend = new ChatTestSupport.Peer(ChatTestSupport.user(backend, ANN, "Ann"));
    }

    @After
    public void tearDown() throws Exception {
        friend.closeBlocking();
        backend.stop();
    }

    private static boolean blocked() {
        return CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()).isThisFriendBlocked(ANN);
    }

    /**
     * Finds a block notice sent to Ann: type bu with m equal to text, "b" for block and "u" for
     * unblock in these tests; null until one arrives.
     */
    private JSONObject blockFrame(String text) {
        for (JSONObject f : friend.frames) {
            if ("bu".equals(f.optString("t")) && text.equals(f.optString("m"))) return f;
        }
        return null;
    }

    @Test
    public void blockFromChatUnblockFromList() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(Buddy.class.getName(), YoCommonUtility.getInternetBuddy(ANN, "Ann", null));
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        // Selecting the menu item directly blocks without inflating or showing the options menu.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_block));

        assertTrue(blocked());
        assertEquals(View.GONE, chat.findViewById(R.id.composer).getVisibility());
        assertNotNull("friend told of the block", waitFor(() -> blockFrame("b"), 10000));

        BlockUserActivity list = Robolectric.buildActivity(BlockUserActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.block_recycler_view);
        // false is turned into null because waitFor's result is checked with assertNotNull, so
        // polling goes on until the list holds Ann's single row.
        assertNotNull(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 ? true : null, 10000));
        // A RecyclerView creates no child views until measured and laid out; without this
        // getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).findViewById(R.id.whole_layout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button before the database is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(blocked());
        assertNotNull("friend told of the unblock", waitFor(() -> blockFrame("u"), 10000));
    }

    @Test
    public void archivedConversationLeavesTheList() throws Exception {
        friend.sendText("ann-9", "See you");
        // Waits until Ann's text is stored so the history list has one conversation to show.
        assertNotNull(waitFor(() -> ChatTestSupport.storedStatus("See you"), 10000));
        MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class).setup().get();
        assertEquals(1, history.getAdapter().getItemCount());

        // The adapter drops the row at once, but the database flag is awaited separately, and
        // loadConversations then reloads from the database to show that the row stays out.
        history.archive(ANN, true);
        assertEquals(0, history.getAdapter().getItemCount());
        assertNotNull(waitFor(() -> archivedRows() > 0 ? true : null, 10000));
        history.loadConversations();
        assertEquals(0, history.getAdapter().getItemCount());

        // The archived view still has it, and bringing it back returns it to the chats.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_archived));
        assertEquals(1, history.getAdapter().getItemCount());
        history.archive(ANN, false);
        assertEquals(0, archivedRows());
    }

    /**
     * Counts Ann's messages flagged archived; COUNT(*) always yields one row, so moveToFirst needs
     * no check, and the cursor is closed in finally even if reading fails.
     */
    private static int archivedRows() {
        Cursor c = CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM messages WHERE friends_user_id = ? AND is_archieved = '1'", new String[]{ANN});
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
