/*
 * Checks the drawer of NavigationActivity with statics cleared by SignedInUser.resetApp; no
 * backend is started here. settle advances the main looper by 2 s so fragment transactions and
 * drawer movement finish after each action. drawerRow opens the drawer and finds the row tagged
 * with the wanted NavigationItem, scrolling to the end once if it is not laid out. The tests then
 * read the current fragment or the next started activity after clicks, a back press or a starting
 * intent.
 */
package com.miradex.yoapp.architecture.ui.activity.navigation;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miradex.yoapp.PrivacyPolicy;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.profile.ProfileEditActivity;
import com.miradex.yoapp.architecture.ui.fragment.activity_feed.ActivityFragment;
import com.miradex.yoapp.architecture.ui.fragment.hypernet.LocalFragment;
import com.miradex.yoapp.architecture.ui.fragment.nav_footer.AboutFragment;
import com.miradex.yoapp.architecture.ui.fragment.profile.MyProfileFragment;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer of NavigationActivity: items, header and footer open their screens, back returns
 * to LOCAL, and the item asked for in the intent is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationShellTest {

    @Before
    public void setUp() throws Exception {
        // Clears static databases, locks and singletons so this test's activity does not use those
        // of an earlier test's application.
        SignedInUser.resetApp();
    }

    private static void settle() {
        // Runs posted and delayed main-thread tasks due within the next 2 s of looper time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The drawer row (R.id.layoutItem) whose tag is the item of this type. */
    private static View drawerRow(NavigationActivity activity, NavigationProvider.NavigationType type) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        settle();
        // The drawer list lives in the fragment navigation_fragment, held by the framework
        // FragmentManager rather than the support one.
        View drawer = activity.getFragmentManager().findFragmentById(R.id.navigation_fragment).getView();
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        // Two passes: the rows laid out at the top, then those laid out after scrolling to the
        // last item, since a RecyclerView only has children for rows it has laid out.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Children without a layoutItem view or without a NavigationItem tag are passed
                // over.
                View row = list.getChildAt(i).findViewById(R.id.layoutItem);
                if (row != null && row.getTag() instanceof NavigationItem
                        && ((NavigationItem) row.getTag()).getNavigationType() == type)
                    return row;
            }
            // Scrolls to the last adapter position; settle then lets the list lay out the rows
            // there.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
        }
        // Fails with the type name when neither pass found the row.
        throw new AssertionError("no drawer row " + type);
    }

    @Test
    public void drawerHeaderAndFooterOpenTheirScreensAndBackReturnsToLocal() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle();
        // With no item asked for in the intent, the screen starts on LOCAL.
        assertTrue(activity.getCurrentFragment() instanceof LocalFragment);

        drawerRow(activity, NavigationProvider.NavigationType.ACTIVITY).performClick();
        settle();
        assertTrue(activity.getCurrentFragment() instanceof ActivityFragment);
        // Back from a drawer item returns to LOCAL rather than closing the screen.
        activity.onBackPressed();
        settle();
        assertTrue(activity.getCurrentFragment() instanceof LocalFragment);

        // The header's edit button starts ProfileEditActivity, where drawer items swap fragments.
        activity.findViewById(R.id.buttonEdit).performClick();
        settle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());

        // The footer's about button shows AboutFragment inside this screen; its privacy button
        // then starts PrivacyPolicy.
        activity.findViewById(R.id.imageButton_about).performClick();
        settle();
        assertTrue(activity.getCurrentFragment() instanceof AboutFragment);
        activity.findViewById(R.id.privacyPolicyButton2).performClick();
        settle();
        assertEquals(PrivacyPolicy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // INVITE starts ShareYoActivity instead of swapping the fragment.
        drawerRow(activity, NavigationProvider.NavigationType.INVITE).performClick();
        settle();
        assertEquals(ShareYoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intentItemIsOpenedAndAnUnknownExtraFallsBackToLocal() {
        // NavigationUtil builds the intent that asks for COLLECTION, which NavigationActivity
        // opens as MyProfileFragment.
        Intent collection = NavigationUtil.getNavigation(RuntimeEnvironment.getApplication(), NavigationProvider.NavigationType.COLLECTION);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, collection).setup().get();
        settle();
        assertTrue(activity.getCurrentFragment() instanceof MyProfileFragment);

        // An extra the activity does not read leaves it on the default, LOCAL.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra("unknown", 3);
        NavigationActivity second = Robolectric.buildActivity(NavigationActivity.class, other).setup().get();
        settle();
        assertTrue(second.getCurrentFragment() instanceof LocalFragment);
    }
}
