package com.miradex.message;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.miradex.bot.botinfowebview.BotProvidedInformation;
import com.miradex.message.activity.MessageActivity;
import com.miradex.message.adapter.MessageAdapter;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.TextMessage;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.ui.fragment.hypernet.LocalFragment;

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

/**
 * The help bot chat, opened from the YOBOT card on Discover, runs the bundled script:
 * welcome, menu, answers and a redirect.
 */
@RunWith(RobolectricTestRunner.class)
public class BotChatTest {

    private static final String BOT = "yobot@_3ece18667f64428a0c1657338a1370b1";

    @Before
    public void setUp() throws Exception {
        SignedInUser.resetApp();
        ChatTestSupport.resetAppStatics();
        RegPrefManager.onPref(RuntimeEnvironment.getApplication()).setIsSkip(true);
        MyInfoPrefManager.onPref(RuntimeEnvironment.getApplication()).setMyProfileName("zoe");
    }

    @Test
    public void botGreetsAnswersAndOpensTheGuide() throws Exception {
        // A skipped user starts on LOCAL > Discover, which shows the YOBOT card; its CHAT opens the bot.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertTrue("starts on LOCAL", waitFor(home::getCurrentFragment, 15000) instanceof LocalFragment);
        View chat = waitFor(() -> botChat(home), 15000);
        assertNotNull("the YOBOT card on Discover", chat);
        chat.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) screen.findViewById(R.id.message_recycler_view)).getAdapter();

        // First visit: the script greets with the user's name, then lists the topics.
        assertNotNull(waitFor(() -> find(adapter, "Hi Zoe! I am YOBOT"), 15000));
        assertNotNull(waitFor(() -> find(adapter, "Reply with a number"), 15000));

        // "1" is answered from the script; the user's own line is shown too.
        send(screen, "1");
        assertNotNull(waitFor(() -> find(adapter, "Open Friends or Discover"), 15000));
        assertNotNull("the user's line is shown", find(adapter, "1", true));

        // "2" answers and redirects to the bundled HyperNet guide.
        send(screen, "2");
        Intent guide = waitFor(() -> shadowOf(screen).getNextStartedActivity(), 15000);
        assertNotNull(guide);
        assertEquals(BotProvidedInformation.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, guide.getIntExtra("html", 0));

        // Anything else gets a casual reply pointing to HELP.
        send(screen, "what is this?");
        assertNotNull(waitFor(() -> find(adapter, "did not get that") != null
                || find(adapter, "Try one of the numbers") != null ? true : null, 15000));
    }

    /** The chat view of the bot's card in the Discover list, or null. */
    private static View botChat(NavigationActivity home) {
        Fragment discover = ((LocalFragment) home.getCurrentFragment()).getChildFragmentManager()
                .findFragmentById(R.id.childFrame);
        if (discover == null || discover.getView() == null) return null;
        RecyclerView cards = (RecyclerView) discover.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View chat = cards.getChildAt(i).findViewById(R.id.chat);
            if (chat != null && chat.getTag() instanceof HyperNetBuddy && BOT.equals(((HyperNetBuddy) chat.getTag()).getId()))
                return chat;
        }
        return null;
    }

    private static void send(MessageActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.edit_text_message)).setText(text);
        screen.findViewById(R.id.button_send).performClick();
    }

    private static String find(MessageAdapter adapter, String part) {
        return find(adapter, part, false);
    }

    /** The first shown text that contains the part (or equals it), or null. */
    private static String find(MessageAdapter adapter, String part, boolean exact) {
        for (Message m : adapter.getAllMessage()) {
            String text = m instanceof TextMessage ? ((TextMessage) m).text : null;
            if (text != null && (exact ? text.equals(part) : text.contains(part))) return text;
        }
        return null;
    }
}
