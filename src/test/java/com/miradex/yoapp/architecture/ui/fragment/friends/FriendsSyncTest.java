package com.miradex.yoapp.architecture.ui.fragment.friends;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.ContactComparisonCommand;
import com.miradex.yoapp.architecture.control.contact.ContactConfiguration;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.CommonObjectClasss;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends list and contact sync: the phone book is matched through the backend and the friends
 * who use the app are listed and searched; a phone book without numbers ends the sync as failed,
 * with a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsSyncTest {

    private SignedInUser user;

    @Before
    public void setUp() throws Exception {
        user = new SignedInUser();
        user.user("+15550000002", "alice_queue", "Alice");
    }

    @After
    public void tearDown() {
        user.stop();
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void emptyPhoneBookFailsThenRetryListsTheMatchedFriend() throws Exception {
        Intent users = NavigationUtil.getNavigation(RuntimeEnvironment.getApplication(), NavigationProvider.NavigationType.USERS);
        final NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, users).setup().get();
        SignedInUser.waitFor(() -> activity.getCurrentFragment() instanceof FriendsFragment);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.contacts_recycler_view);

        // The phone-book sync the registration starts; the phone book has no numbers yet.
        ContactClient.getInstance().phoneBookTask(activity, new ContactConfiguration(), null);
        SignedInUser.waitFor(() -> list.findViewById(R.id.retry) != null);

        SignedInUser.addContact("Alice Phone", "+1 555-000-0002");
        SignedInUser.addContact("Bob", "+1 555 000 0003");
        list.findViewById(R.id.retry).performClick();
        SignedInUser.waitFor(() -> findText(list, "Alice") != null);

        assertEquals("+15550000002", user.me.extra.get("friends"));

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.itemSearch).getActionView();
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("zz", false);
        SignedInUser.waitFor(() -> findText(list, "Alice") == null);
        search.setQuery("ali", false);
        SignedInUser.waitFor(() -> findText(list, "Alice") != null);
    }

    @Test
    public void removingContactNineFromPhoneBookOfTwelveKeepsTheOtherStoredContacts() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A new user's first sync stores the phone book (contact ids 1..12) in Native_Contacts.
        RegPrefManager.onPref(app).setIsNewUser(true);
        for (int i = 1; i <= 12; i++) SignedInUser.addContact("Friend " + i, "+1 555 010 " + (1000 + i));
        final int[] code = {0};
        ContactClient.getInstance().phoneBookTask(app, new ContactConfiguration(), (c, total) -> code[0] = c);
        SignedInUser.waitFor(() -> code[0] >= 17);
        Callable<String> stored = () -> DatabaseUtils.stringForQuery(CommonObjectClasss.getDatabase(app).getReadableDatabase(),
                "SELECT group_concat(native_contact_id || '/' || raw_contact_version, ' ') FROM"
                        + " (SELECT * FROM Native_Contacts ORDER BY native_contact_id)", null);
        String before = stored.call();
        // Every contact_matching request stores the user's friends again.
        user.me.extra.remove("friends");

        // The user deletes contact 9 (next to 10, where text and number order differ); the app compares.
        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, "_id = ?", new String[]{"9"});
        ContactClient.getInstance().addCommand(new ContactComparisonCommand(app, true));
        // A caching queued behind the comparison reports once the comparison has finished.
        final int[] cached = {0};
        ContactClient.getInstance().individualDbContactCachingTask(app, false, (c, total) -> cached[0] = c);
        SignedInUser.waitFor(() -> cached[0] != 0);

        assertEquals(before.replace(" 9/1", ""), stored.call());
        assertNull("unchanged contacts were sent to the server again", user.me.extra.get("friends"));
    }

    @Test
    public void contactAddedWhileTheServiceRunsIsMatchedAsAFriend() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The first sync of a new user stores the phone book (Alice) in Native_Contacts.
        RegPrefManager.onPref(app).setIsNewUser(true);
        SignedInUser.addContact("Alice Phone", "+1 555-000-0002");
        final int[] code = {0};
        ContactClient.getInstance().phoneBookTask(app, new ContactConfiguration(), (c, total) -> code[0] = c);
        SignedInUser.waitFor(() -> code[0] >= 17);
        user.user("+16502530003", "cy_queue", "Cy");
        Robolectric.buildService(YoService.class).create();

        // The user saves Cy, who uses the app, in the phone book; the service's observer compares.
        SignedInUser.addContact("Cy", "+1 650-253-0003");
        SignedInUser.waitFor(() -> CommonObjectClasss.getDatabase(app).getFriendsStatus("cy_queue") == 4);
    }
}
