/*
 * Shows the message settings screen. The activity tints the status bar and styles a toolbar, while
 * the nested PrefsFragment inflates R.xml.preferences and keeps each list-style preference's
 * summary showing the label of its current value. The activity publishes its latest instance
 * through the static con field and clears it on destroy only if it is still that instance. Leaving
 * by the Up button or by Back also writes the translation-enabled flag back as the language
 * setting through OnPrefManager. The fragment's blocked-users entry opens BlockUserActivity.
 */
package com.miradex.yoapp.modules.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.RTLViewUtility;
import com.miradex.yoapp.utility.YoFont;
import com.miradex.yoblockuser.BlockUserActivity;

import java.util.ArrayList;
import java.util.Set;

public class MessageSettings extends AppCompatActivity {

    /**
     * Reassigned on every onCreate, so it holds the most recently created instance of this
     * activity until that instance is destroyed.
     */
    static Context con;
    /**
     * Toolbar from the layout, or null when the layout has none; both toolbar init methods skip
     * their work in that case.
     */
    private Toolbar mActionToolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);

        OnView.init().setStatusBarColor(getWindow(), MessageSettings.this, getResources()
                .getColor(R.color.colorPrimaryDark), true);

        con = MessageSettings.this;

        // Order matters: initActionToolbarUi installs the toolbar as the support action bar, which
        // setTitle in initActionToolbarData then reaches through getSupportActionBar().
        initActionToolbarUi();
        initActionToolbarData();

        OnApplication application = (OnApplication) OnContext.get(this);
        application.getTracker();
    }

    private void initActionToolbarUi() {

        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            RTLViewUtility.getInstance().setBackButtonStyle(MessageSettings.this, mActionToolbar);
            // setSupportActionBar has to come before the getSupportActionBar() calls below so that
            // they configure this toolbar.
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Navigation icon and title color are set here and set again in initActionToolbarData.
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
        }
    }

    private void initActionToolbarData() {

        if (mActionToolbar != null) {
            // setTitle colors the title TextView White, but the setTitleTextColor call right after
            // recolors the toolbar's title view, so the title ends up black_60_percent.
            setTitle(mActionToolbar, getResources().getString(R.string.messages), null);
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        }
    }

    private void setTitle(Toolbar toolbar, String title, Typeface typeface) {
        // The text goes through the action bar. The TextView styling below works only if OnView
        // finds the toolbar's internal title view by the field name mTitleTextView, and it is
        // skipped when that lookup returns null.
        getSupportActionBar().setTitle(title);
        TextView toolbarTitle = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
        if (toolbarTitle != null) {
            toolbarTitle.setTextColor(getResources().getColor(R.color.White));
            toolbarTitle.setTypeface(YoFont.init(this).getRobotoMediumFont());
            // Only in landscape is the size replaced, with the title_text_size dimension applied
            // in sp; portrait keeps the toolbar's default size.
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
    protected void onDestroy() {
        // Clearing only when con still points at this instance leaves a newer instance's reference
        // intact, for example when a second instance was created while this one was still alive.
        if (con == this) {
            con = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up button: the language setting is rewritten from the current translation-enabled flag
        // before finishing, and then the top-to-bottom exit animation replaces the default
        // transition.
        if (item.getItemId() == android.R.id.home) {
            OnPrefManager.init(OnContext.get(MessageSettings.this))
                    .setLanguage(OnPrefManager.init(OnContext.get(MessageSettings.this)).getIsTranslationEnabled());
            finish();
            overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
            return true;
        }
        // Other items return false without calling super, so they are reported as unhandled here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the language write below still runs because
        // finish() does not stop this method. Unlike the Up path, no custom exit animation is
        // applied here.
        super.onBackPressed();

        OnPrefManager.init(OnContext.get(MessageSettings.this))
                .setLanguage(OnPrefManager.init(OnContext.get(MessageSettings.this)).getIsTranslationEnabled());

    }

    /**
     * Called for views inflated through this activity's factory. When the superclass creates a
     * view, the list found in it under android.R.id.list has its divider removed.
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
     * Static so the framework can re-create the fragment by class name without an outer activity
     * instance.
     */
    public static class PrefsFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every key looked up below must exist in R.xml.preferences with the type it is cast
            // to, or setup stops at that key.
            addPreferencesFromResource(R.xml.preferences);

            Preference enableTranslation = findPreference("enable_translation");
            // The initial summary is the label of the value already stored.
            enableTranslation.setSummary(
                    ((ListPreference) enableTranslation).getEntry());
            enableTranslation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                // Runs before the new value is saved, so getEntry() would still return the old
                // label. The label is therefore read from newValue's index: a newValue at index 1
                // of the values array yields entries[1].
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String stringValue = (String) newValue;

                    if (preference.getKey().equals("enable_translation")) {
                        ListPreference listPreference = (ListPreference) preference;
                        preference.setSummary(listPreference.getEntries()[listPreference
                                .findIndexOfValue(stringValue)]);
                    }
                    // Returning true lets the preference store newValue; false would reject the
                    // change.
                    return true;
                }
            });

            Preference enableMediaType = findPreference("enable_media_type");
            // Reads the stored selection straight from the default SharedPreferences under the
            // same key, because the summary is built from every selected value.
            final Set<String> img = PreferenceManager
                    .getDefaultSharedPreferences(PrefsFragment.this.getActivity())
                    .getStringSet("enable_media_type", null);
            ArrayList<String> imgList = new ArrayList<>(img);
            // Labels are joined with ", " between them, in the set's iteration order. Selected
            // values whose entries are Images and Videos give "Images, Videos", or the reverse,
            // depending on iteration.
            String temp = "";
            if (imgList.size() > 0) {
                for (int i = 0; i < imgList.size(); i++) {
                    if (i > 0) {
                        temp = temp + ", " + ((MultiSelectListPreference) enableMediaType).getEntries()[((MultiSelectListPreference) enableMediaType)
                                .findIndexOfValue(imgList.get(i))];
                    } else {
                        temp = temp + ((MultiSelectListPreference) enableMediaType).getEntries()[((MultiSelectListPreference) enableMediaType)
                                .findIndexOfValue(imgList.get(i))];
                    }
                    Log.e("Setting", "value selected =" + ((MultiSelectListPreference) enableMediaType).getEntries()[((MultiSelectListPreference) enableMediaType)
                            .findIndexOfValue(imgList.get(i))]);
                }
                enableMediaType.setSummary(temp);
            } else {
                // An empty selection shows the none string instead of a blank summary.
                enableMediaType.setSummary(getResources().getString(R.string.none));
            }
            enableMediaType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // newValue is the full set about to be saved, so the summary is rebuilt from
                    // it with the same joining as the initial summary; the loop bound img2.size()
                    // equals imgList.size().
                    Set<String> img2 = (Set<String>) newValue;
                    String temp = "";
                    ArrayList<String> imgList = new ArrayList<>(img2);
                    if (preference.getKey().equals("enable_media_type")) {

                        MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;
                        if (imgList.size() > 0) {
                            for (int i = 0; i < img2.size(); i++) {
                                if (i > 0) {
                                    temp = temp + ", " + multiSelectListPreference.getEntries()[multiSelectListPreference
                                            .findIndexOfValue(imgList.get(i))];
                                } else {
                                    temp = temp + multiSelectListPreference.getEntries()[multiSelectListPreference
                                            .findIndexOfValue(imgList.get(i))];
                                }
                            }
                            preference.setSummary(temp);
                        } else {
                            preference.setSummary(getResources().getString(R.string.none));
                        }
                    }


                    // Returning true lets the new set be stored.
                    return true;
                }

            });

            final Preference imageScaling = findPreference("imageScaling");
            // Same handling as enable_translation: the label of the stored value now, and the
            // label of newValue on each change.
            imageScaling.setSummary(
                    ((ListPreference) imageScaling).getEntry());
            imageScaling.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String stringValue = (String) newValue;
                    if (preference.getKey().equals("imageScaling")) {
                        ListPreference listPreference = (ListPreference) preference;
                        preference.setSummary(listPreference.getEntries()[listPreference
                                .findIndexOfValue(stringValue)]);
                    }
                    return true;
                }
            });

            final Preference blockUsers = findPreference("blocked_users");
            // A click opens BlockUserActivity from the hosting activity; returning true marks the
            // click as handled so no default action follows.
            blockUsers.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent aboutIntent = new Intent(PrefsFragment.this.getActivity(), BlockUserActivity.class);
                    startActivity(aboutIntent);
                    return true;
                }
            });
        }
    }
}
