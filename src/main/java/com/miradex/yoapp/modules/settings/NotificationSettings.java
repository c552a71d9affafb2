/*
 * Shows the notification settings. The activity tints the status bar, styles a toolbar and keeps
 * the analytics Tracker, while the nested PrefsFragment inflates R.xml.preferences_notification.
 * Four list preferences show the label of their value as summary and refresh it on change. Two
 * checkboxes gate the others: all_notifications enables or disables every message-related entry,
 * and status_bar_notification further gates the LED, vibration and tone entries. These states are
 * applied once on creation and again on each click. Up and Back both rewrite the language setting
 * from the translation flag through OnPrefManager.
 */
package com.miradex.yoapp.modules.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.popup.DownloadHeadView;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoFont;

public class NotificationSettings extends AppCompatActivity {

    /**
     * Analytics tracker fetched from the application in onCreate.
     */
    Tracker mTracker;
    private Toolbar mActionToolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings);

        OnView.init().setStatusBarColor(getWindow(), NotificationSettings.this, getResources()
                .getColor(R.color.colorPrimaryDark), true);

        OnApplication application = (OnApplication) OnContext.get(this);
        mTracker = application.getTracker();

        // The toolbar must be installed as the support action bar before setTitle uses
        // getSupportActionBar().
        initActionToolbarUi();
        initActionToolbarData();
    }

    private void initActionToolbarUi() {

        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            // No title text color is set on the toolbar in this class, so the White that setTitle
            // gives the title view stays.
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow_white);
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void initActionToolbarData() {

        if (mActionToolbar != null) {
            setTitle(mActionToolbar, getResources().getString(R.string.notification_settings_title), Typeface.DEFAULT);
        }
    }

    /**
     * The action bar takes the text. The title view, if OnView finds it under the toolbar's field
     * name mTitleTextView, is made White in Roboto Medium, and in landscape it is resized to
     * title_text_size in sp.
     */
    private void setTitle(Toolbar toolbar, String title, Typeface typeface) {
        getSupportActionBar().setTitle(title);
        TextView toolbarTitle = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
        if (toolbarTitle != null) {
            toolbarTitle.setTextColor(getResources().getColor(R.color.White));
            toolbarTitle.setTypeface(YoFont.init(this).getRobotoMediumFont());
            if (OnView.init().getIsLandscapMode(this)) {
                toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, OnView.init().getDimenInSp(this, R.dimen.title_text_size));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up rewrites the language from the translation flag, finishes, and applies the
        // top-to-bottom exit animation; other items return false without calling super.
        if (item.getItemId() == android.R.id.home) {
            OnPrefManager.init(OnContext.get(NotificationSettings.this))
                    .setLanguage(OnPrefManager.init(OnContext.get(NotificationSettings.this)).getIsTranslationEnabled());
            finish();
            overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the language write still runs afterward; no
        // custom animation is applied on this path.
        super.onBackPressed();

        OnPrefManager.init(OnContext.get(NotificationSettings.this))
                .setLanguage(OnPrefManager.init(OnContext.get(NotificationSettings.this)).getIsTranslationEnabled());
    }

    /**
     * Removes the divider from the android.R.id.list found in any view the superclass creates
     * during inflation.
     */
    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {

        View rootView = super.onCreateView(parent, name, context, attrs);

        if (rootView != null) {
            ListView listView = (ListView) rootView.findViewById(android.R.id.list);

            listView.setDivider(null);
        }

        return rootView;
    }

    /**
     * Static so the framework can re-create the fragment by class name.
     */
    public static class PrefsFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keys below must exist in R.xml.preferences_notification with the types they are cast
            // to.
            addPreferencesFromResource(R.xml.preferences_notification);

            // Final because the checkbox listeners below enable and disable it.
            final ListPreference toneSettings = (ListPreference) findPreference("tone_settings");
            toneSettings.setSummary(
                    toneSettings.getEntry());
            toneSettings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                // The summary comes from newValue's index in the values array, since the new value
                // is not stored until this returns true.
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String stringValue = (String) newValue;

                    if (preference.getKey().equals("tone_settings")) {
                        ListPreference listPreference = (ListPreference) preference;
                        preference.setSummary(listPreference.getEntries()[listPreference
                                .findIndexOfValue(stringValue)]);
                    }
                    return true;

                }
            });

            // Same summary handling; only all_notifications enables or disables this entry.
            final ListPreference soundSendingMsg = (ListPreference) findPreference("message_send_tone_settings");
            soundSendingMsg.setSummary(
                    soundSendingMsg.getEntry());
            soundSendingMsg.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String stringValue = (String) newValue;

                    if (preference.getKey().equals("message_send_tone_settings")) {
                        ListPreference listPreference = (ListPreference) preference;
                        preference.setSummary(listPreference.getEntries()[listPreference
                                .findIndexOfValue(stringValue)]);
                    }
                    return true;

                }
            });

            // Same summary handling; neither checkbox changes this entry's enabled state.
            final ListPreference alertOptionsActivity = (ListPreference) findPreference("activity_feed_tone_settings");
            alertOptionsActivity.setSummary(alertOptionsActivity.getEntry());
            alertOptionsActivity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String stringValue = (String) newValue;

                    if (preference.getKey().equals("activity_feed_tone_settings")) {
                        ListPreference listPreference = (ListPreference) preference;
                        preference.setSummary(listPreference.getEntries()[listPreference
                                .findIndexOfValue(stringValue)]);
                    }
                    return true;
                }
            });

            // Gated by both checkboxes below, together with toneSettings and the
            // flash_led_on_new_message entry.
            final ListPreference vibrateDevice = (ListPreference) findPreference("vibrate_device_on_new_message");
            vibrateDevice.setSummary(vibrateDevice.getEntry());

            vibrateDevice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String stringValue = (String) newValue;

                    if (preference.getKey().equals("vibrate_device_on_new_message")) {
                        ListPreference listPreference = (ListPreference) preference;
                        preference.setSummary(listPreference.getEntries()[listPreference
                                .findIndexOfValue(stringValue)]);
                    }
                    return true;
                }
            });

            final CheckBoxPreference message_tone = (CheckBoxPreference) findPreference("status_bar_notification");
            // A CheckBoxPreference toggles itself before its click listener runs, so isChecked()
            // here already gives the new state.
            message_tone.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Checked enables the LED, vibration and tone entries, and unchecked disables
                    // them. The listener ignores all_notifications, because a click can only
                    // arrive while all_notifications has this checkbox enabled.
                    if (message_tone.isChecked()) {

                        getPreferenceScreen().findPreference(
                                "flash_led_on_new_message").setEnabled(true);
                        vibrateDevice.setEnabled(true);
                        toneSettings.setEnabled(true);

                    } else {
                        getPreferenceScreen().findPreference(
                                "flash_led_on_new_message").setEnabled(false);
                        vibrateDevice.setEnabled(false);
                        toneSettings.setEnabled(false);
                    }
                    return true;
                }
            });

            // Applies the same rule on creation so the screen opens matching the stored checkbox;
            // the all_notifications check further down may disable these entries again.
            if (message_tone.isChecked()) {
                getPreferenceScreen().findPreference(
                        "flash_led_on_new_message").setEnabled(true);
                vibrateDevice.setEnabled(true);
                toneSettings.setEnabled(true);

            } else {
                getPreferenceScreen().findPreference(
                        "flash_led_on_new_message").setEnabled(false);
                toneSettings.setEnabled(false);
                vibrateDevice.setEnabled(false);
            }

            CheckBoxPreference download_float = (CheckBoxPreference) findPreference(getString(R.string.key_download_float));
            download_float.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // When overlays are permitted, any click hides the floating download head,
                    // whether the box was just checked or unchecked. Returning false leaves the
                    // click to the default handling after this listener.
                    if (isOverlayAllow()) {
                        DownloadHeadView.getInstance(OnContext.get(null)).hideHead();
                    }
                    return false;
                }
            });

            final CheckBoxPreference all_notifications = (CheckBoxPreference) findPreference("all_notifications");
            all_notifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Turning all on re-enables message_tone, message_preview and soundSendingMsg,
                    // but re-enables the LED, vibration and tone entries only if message_tone is
                    // checked. For example, all on with message_tone off leaves those three
                    // disabled. Turning all off disables all six.
                    if (all_notifications.isChecked()) {

                        if (message_tone.isChecked()) {
                            getPreferenceScreen().findPreference(
                                    "flash_led_on_new_message").setEnabled(true);
                            vibrateDevice.setEnabled(true);
                            toneSettings.setEnabled(true);
                        }
                        message_tone.setEnabled(true);

                        getPreferenceScreen().findPreference("message_preview").setEnabled(
                                true);
                        soundSendingMsg.setEnabled(true);

                    } else {

                        getPreferenceScreen().findPreference(
                                "flash_led_on_new_message").setEnabled(false);
                        vibrateDevice.setEnabled(false);
                        toneSettings.setEnabled(false);

                        message_tone.setEnabled(false);
                        getPreferenceScreen().findPreference("message_preview").setEnabled(
                                false);
                        soundSendingMsg.setEnabled(false);

                    }
                    return true;
                }
            });

            CheckBoxPreference activity_notification = (CheckBoxPreference) findPreference("activity_notification");

            // Runs after the message_tone block, so when all_notifications is off it overrides
            // that block: all six dependent entries start disabled even if message_tone is
            // checked.
            if (!all_notifications.isChecked()) {

                getPreferenceScreen().findPreference(
                        "flash_led_on_new_message").setEnabled(false);
                vibrateDevice.setEnabled(false);
                toneSettings.setEnabled(false);

                message_tone.setEnabled(false);
                getPreferenceScreen().findPreference("message_preview").setEnabled(
                        false);
                soundSendingMsg.setEnabled(false);

            }
        }


        /**
         * Reports whether the app may draw over other apps.
         */
        private boolean isOverlayAllow() {
            //only >=api23 has this feature. so if <23, no permission is necessary.
            if (Build.VERSION.SDK_INT < 23)
                return true;

            // From API 23 the user grants this per app, so the system is asked through
            // Settings.canDrawOverlays.
            if (Settings.canDrawOverlays(OnContext.get(null)))
                return true;

            return false;
        }
    }
}
