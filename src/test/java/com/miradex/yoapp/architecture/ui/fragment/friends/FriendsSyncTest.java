package com.miradex.yoapp.architecture.ui.fragment.friends;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.ContactConfiguration;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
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
}
