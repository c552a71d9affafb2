/*
 * Tests the data-savings details reached from the drawer's layoutSaved header. Messages are
 * written straight into the app's message store through MessageDataProvider, the navigation screen
 * is opened, and the counts shown on the details are read back. The counts are polled because the
 * details fill in after the fragment appears.
 */
package com.miradex.yoapp.architecture.ui.fragment.datasave;

import android.widget.TextView;

import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.utility.CommonObjectClasss;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Data savings (drawer header DATA): the details count the messages kept in the app's messages
 * table, HyperNet and internet apart; failed messages are not counted.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSavingsTest {

    @Before
    public void setUp() throws Exception {
        // Starts each test with an empty message table and default preferences.
        SignedInUser.resetApp();
    }

    /**
     * Sender and receiver are the same queue, and only direction, mode and status vary between
     * calls.
     */
    private static void message(String text, int mode, boolean incoming, int status) {
        TextMessage m = new TextMessage();
        m.text = text;
        m.messagingMode = mode;
        m.isIncomingMessage = incoming;
        m.fromUserId = "alice_queue";
        m.toUserId = "alice_queue";
        // The id combines text hash, mode and status, so each call in the test gets its own id.
        m.id = "m" + text.hashCode() + mode + status;
        m.time = System.currentTimeMillis();
        m.status = status;
        MessageDataProvider.getInstance(RuntimeEnvironment.getApplication()).insertMessage(m);
    }

    @Test
    public void detailsShowTheCountedMessages() throws Exception {
        // Stores the contact with queue "alice_queue", the id the messages use.
        CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()).insertContactForSkippedUser("alice_queue", "", "_udii",
                "Alice", 7, 0, "0", "", "", "", "", 0, 0, "0");
        // Two incoming mode-1 messages make the received count 2.
        message("hello", 1, true, 0);
        message("world", 1, true, 0);
        // The single outgoing mode-2 message gives the sent count of 1 asserted below.
        message("hi there", 2, false, 0);
        // A failed incoming message must leave the received count at 2.
        message("not delivered", 1, true, MessageBase.STATUS_FAILED);

        final NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.layoutSaved) != null);
        activity.findViewById(R.id.layoutSaved).performClick();
        SignedInUser.waitFor(() -> activity.getCurrentFragment() instanceof DataSaveFragment);
        // Polled, because the text is "2" only once the counts have been loaded.
        SignedInUser.waitFor(() -> activity.findViewById(R.id.message_received_) != null
                && "2".equals(((TextView) activity.findViewById(R.id.message_received_)).getText().toString()));
        assertEquals("1", ((TextView) activity.findViewById(R.id.message_sent_i)).getText().toString());
    }
}
