/*
 * Shows the other settings screen. The activity tints the status bar and installs a toolbar with a
 * white title, while the nested PrefsFragment inflates R.xml.preference_others. The fragment keeps
 * the summaries of local_network_protocol and imageScaling showing the label of their current
 * value. Up and Back share one exit path, so both end with the same top-to-bottom transition.
 */
package com.miradex.yoapp.modules.settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnView;

public class OthersSettings extends AppCompatActivity {
    /**
     * Log tag used when a new local_network_protocol value is chosen.
     */
    private static final String TAG = "OthersSettings";
    private Toolbar mActionToolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_settings);

        OnView.init().setStatusBarColor(getWindow(), OthersSettings.this, getResources()
                .getColor(R.color.status_bar), true);


        // The toolbar must become the support action bar before initActionToolbarData sets the
        // title through it.
        initActionToolbarUi();
        initActionToolbarData();

        OnApplication application = (OnApplication) OnContext.get(this);
        application.getTracker();


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();


    }

    private void initActionToolbarUi() {

        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow);
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void initActionToolbarData() {
        if (mActionToolbar != null) {
            setTitle(mActionToolbar, getResources().getString(R.string.other_settings_new), Typeface.DEFAULT);
        }
    }

    /**
     * The title view, found by OnView under the toolbar's field name mTitleTextView, is made white
     * and given the passed typeface when that is non-null. If the view is not found, only the
     * action bar title is set.
     */
    private void setTitle(Toolbar toolbar, String title, Typeface typeface) {
        getSupportActionBar().setTitle(title);
        TextView toolbarTitle = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
        if (toolbarTitle != null) {
            toolbarTitle.setTextColor(Color.WHITE);
            if (typeface != null) {
                toolbarTitle.setTypeface(typeface);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed so both exits share the transition. True is returned
        // for every item, so each selection counts as consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, so the custom animation replaces the default
        // exit transition.
        overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
    }

    public static class PrefsFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            // Both keys below must exist in R.xml.preference_others as ListPreferences, or the
            // casts fail.
            addPreferencesFromResource(R.xml.preference_others);

            final ListPreference listPreference = (ListPreference) findPreference("local_network_protocol");
            listPreference.setSummary(listPreference.getEntry());

            // The summary is taken from newValue's index because the new value is only stored
            // after this returns true.
            listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String stringValue = (String) newValue;
                    Log.e(TAG, stringValue);
                    if (preference.getKey().equals("local_network_protocol")) {
                        ListPreference listPreference = (ListPreference) preference;
                        preference.setSummary(listPreference.getEntries()[listPreference
                                .findIndexOfValue(stringValue)]);
                    }
                    return true;
                }
            });

            final ListPreference imageScaling = (ListPreference) findPreference("imageScaling");
            imageScaling.setSummary(
                    imageScaling.getEntry());
            imageScaling.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (preference.getKey().equals("imageScaling")) {
                        ListPreference listPreference = (ListPreference) preference;
                        // For the String a ListPreference passes, String.valueOf returns that same
                        // string, so the lookup matches the cast used for local_network_protocol.
                        preference.setSummary(listPreference.getEntries()[listPreference
                                .findIndexOfValue(String.valueOf(newValue))]);
                    }
                    return true;
                }
            });
        }
    }
}
