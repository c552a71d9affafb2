/*
 * Tests how HyperNet transfer totals turn into activity feed items and how the drawer shows them.
 * Each test starts from a reset app; transfers are reported through
 * updateHypernetContentTransferByte, which adds to a running total kept in the registration
 * preferences. dataSavedItems reads the Activity table directly to count items, while the UI test
 * waits for the drawer's unseen count and then opens the feed. activityRow locates the drawer row
 * among the list's attached children only.
 */
package com.miradex.yoapp.architecture.ui.fragment.activity_feed;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The activity feed is built from the app's own events: bytes moved over HyperNet add a
 * "data saved" item when the total passes a milestone (10 MB, 50 MB, ...), and nothing otherwise;
 * the drawer counts the unseen items.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {

    /**
     * Clears app state so totals and feed items from earlier tests do not count.
     */
    @Before
    public void setUp() throws Exception {
        SignedInUser.resetApp();
    }

    /**
     * 1024 × 1024 = 1,048,576 bytes.
     */
    private static final long MB = 1024L * 1024L;

    private static int dataSavedItems() {
        // Reads the app's own database, not a copy, so rows added by the preferences code are
        // visible at once.
        Cursor c = CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM Activity WHERE activity_type = 10", null);
        // COUNT(*) always returns one row, so moveToFirst succeeds even when the table has no
        // matching rows.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void transferPassingAMilestoneIsCountedInTheDrawerAndListedInTheFeed() throws Exception {
        final NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Waits until the first fragment is shown so the drawer exists before data is reported.
        SignedInUser.waitFor(() -> activity.getCurrentFragment() != null);
        // A jump from 0 to 60 MB passes both 10 MB and 50 MB, yet the drawer count below must be
        // "1".
        OnPrefManager.init(RuntimeEnvironment.getApplication()).updateHypernetContentTransferByte(60 * MB);

        final View drawer = activity.getFragmentManager().findFragmentById(R.id.navigation_fragment).getView();
        // The row and its count are looked up again on every poll because the list may rebind its
        // views.
        SignedInUser.waitFor(() -> activityRow(drawer) != null
                && "1".equals(((TextView) activityRow(drawer).findViewById(R.id.viewCount)).getText().toString()));

        // A click on the row opens the feed.
        activityRow(drawer).findViewById(R.id.layoutItem).performClick();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.activity_feed_recycler_view) != null
                && activity.findViewById(R.id.activity_feed_recycler_view).findViewById(R.id.text_view_activity_info) != null);
        TextView info = (TextView) activity.findViewById(R.id.activity_feed_recycler_view).findViewById(R.id.text_view_activity_info);
        // The message is passed to assertTrue so a failure shows the text actually displayed.
        assertTrue(info.getText().toString(), info.getText().toString().contains("60"));
    }

    /** The drawer row of the ACTIVITY item, or null while it is not shown. */
    private static View activityRow(View drawer) {
        // Only attached children are checked, so a row scrolled out of view is reported as null.
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.layoutItem);
            // The tag check skips rows without a NavigationItem tag; the returned view is the
            // whole child, not its layoutItem.
            if (row != null && row.getTag() instanceof NavigationItem
                    && ((NavigationItem) row.getTag()).getNavigationType() == NavigationProvider.NavigationType.ACTIVITY)
                return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void onlyTransfersThatPassAMilestoneAddAnItem() {
        OnPrefManager prefs = OnPrefManager.init(RuntimeEnvironment.getApplication());
        // Total 2 MB, below the first milestone, so no item.
        prefs.updateHypernetContentTransferByte(2 * MB);
        assertEquals(0, dataSavedItems());
        // Total 11 MB passes 10 MB, adding one item.
        prefs.updateHypernetContentTransferByte(9 * MB);
        assertEquals(1, dataSavedItems());
        // Total 12 MB passes no new milestone, so the count stays 1.
        prefs.updateHypernetContentTransferByte(MB);
        assertEquals(1, dataSavedItems());
        // The stored total is the sum 2 + 9 + 1 = 12 MB, showing each call adds rather than
        // replaces.
        assertEquals(12 * MB, RegPrefManager.onPref(RuntimeEnvironment.getApplication()).getHypernetContentTransferByte());
    }
}
