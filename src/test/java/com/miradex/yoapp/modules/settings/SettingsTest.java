/*
 * Two Robolectric tests of the settings screens. The first opens the navigation activity and
 * clicks through to the settings fragment. It checks that the message row starts MessageSettings
 * and that the help row, with no active network, shows the no-connection toast. The second calls
 * preference listeners by hand, as a user's choice would, and checks that the values reach
 * OnPrefManager and the default shared preferences. Each waitFor holds the test until a view,
 * fragment, started activity or toast appears, because these arrive after the click.
 */
package com.miradex.yoapp.modules.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.ui.fragment.nav_footer.SettingsFragment;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (drawer footer): the rows open the message settings, help needs a network, and the
 * choices made in the settings screens are stored where the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts from the state resetApp sets rather than
        // whatever the previous test left behind.
        SignedInUser.resetApp();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndHelpWithoutNetworkSaysSo() throws Exception {
        final NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.imageButton_settings) != null);
        activity.findViewById(R.id.imageButton_settings).performClick();
        SignedInUser.waitFor(() -> activity.getCurrentFragment() instanceof SettingsFragment);

        activity.findViewById(R.id.layout_message).performClick();
        SignedInUser.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peekNextStartedActivity in the wait leaves the intent queued; getNextStartedActivity
        // then takes it off the queue to read its component.
        assertEquals(MessageSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the manager report no connection. It is set before the help
        // click so that the row takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.layout_help).performClick();
        SignedInUser.waitFor(() -> activity.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void choicesAreStoredWhereTheAppReadsThem() {
        MessageSettings messages = Robolectric.buildActivity(MessageSettings.class).setup().get();
        PreferenceFragment messagePrefs = (PreferenceFragment) messages.getFragmentManager().findFragmentById(R.id.settings_list);
        ListPreference scaling = (ListPreference) messagePrefs.findPreference("imageScaling");
        // setValue alone does not call the change listener. So the listener is called first, and
        // the value is stored only if the listener accepts it, as happens on a user's choice.
        if (scaling.getOnPreferenceChangeListener().onPreferenceChange(scaling, "original_scaling"))
            scaling.setValue("original_scaling");
        assertEquals("Original", scaling.getSummary().toString());
        assertEquals(1, OnPrefManager.init(RuntimeEnvironment.getApplication()).getImageResolutionForSharing());

        NotificationSettings notifications = Robolectric.buildActivity(NotificationSettings.class).setup().get();
        PreferenceFragment notificationPrefs = (PreferenceFragment) notifications.getFragmentManager().findFragmentById(R.id.settings_list);
        CheckBoxPreference all = (CheckBoxPreference) notificationPrefs.findPreference("all_notifications");
        all.setChecked(false);
        // setChecked does not call the click listener. Checking first and then calling the
        // listener follows the order of a real click, which toggles the box before the listener
        // runs.
        all.getOnPreferenceClickListener().onPreferenceClick(all);
        assertFalse(notificationPrefs.findPreference("status_bar_notification").isEnabled());
        assertFalse(notificationPrefs.findPreference("tone_settings").isEnabled());
        // The default here is true, so reading false proves the unchecked state was written to the
        // default shared preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("all_notifications", true));
    }
}
