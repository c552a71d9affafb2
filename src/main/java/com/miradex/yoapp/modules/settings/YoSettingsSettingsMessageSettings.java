/*
 * Shows the message settings screen. The activity puts a preference fragment in its content area
 * and replaces the action bar title with a custom view that shows the messages string in the
 * shared typeface. Leaving through the home button or back writes the last-seen value into
 * UserPrefs. The nested fragment loads the preferences from XML and keeps the summaries of the
 * tone, vibration and translation lists matched to the chosen entry.
 */
package com.miradex.yoapp.modules.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.miradex.yoapp.R;

import unnamed.UserPrefs;

public class YoSettingsSettingsMessageSettings extends Activity implements ActionBar.OnNavigationListener{

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
            // Replacing into android.R.id.content lets the fragment fill the window without a
            // layout of its own. This runs on every onCreate, so a restored fragment is replaced
            // too.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, new MessageSettingsFragment());
            transaction.commit();
            
            
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // The call below overrides the earlier title setting, so the inflated custom view
            // supplies the only visible title.
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            
            View customNav = LayoutInflater.from(this).inflate(R.layout.settings_action_bar, null);
            
            TextView tv = (TextView)customNav.findViewById(R.id.title);
        	tv.setText(getResources().getString(R.string.messages));
        	// lazily load the shared Neris Semi typeface
        	ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        	if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
        		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
        				ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
        				"fonts/neris_semi.otf");
        	}
        	tv.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
            mActionBar.setCustomView(customNav);
            
			
	}

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			return false;
		}
		
		@Override
	    public boolean onMenuItemSelected(int featureId, MenuItem item) {
	        // Only the home item triggers an action, yet true is returned for every item. For
	        // home, the method stores last-seen, sets the top-to-bottom animation and finishes.
	        if (item.getItemId() == android.R.id.home)
	        {
	        	if (AbsSpinnerICS.RecycleBin.mContext == null && this != null) {
	        		AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
	        	}
	        	UserPrefs prefs = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext);
	        	if (AbsSpinnerICS.RecycleBin.mContext == null && this != null) {
	        		AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
	        	}
	        	prefs.setLastSeen(UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getLastSeen());
	             overridePendingTransition(R.anim.top_to_bottom,
	        			  R.anim.top_to_bottom_push);
	             finish();
	        }
	        return true;
	    }

	  @Override
		  public void onBackPressed() {
		      // super.onBackPressed finishes the activity with the default animation, and the
		      // last-seen write that follows still runs, because finishing only schedules
		      // teardown.
		      super.onBackPressed();
		      if (AbsSpinnerICS.RecycleBin.mContext == null && this != null) {
		    	  AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
		      }
		      UserPrefs prefs = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext);
		      if (AbsSpinnerICS.RecycleBin.mContext == null && this != null) {
		    	  AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
		      }
		      prefs.setLastSeen(UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getLastSeen());

		  }	 
	  
	  /**
	   * The class is static so the framework can recreate it without an outer activity, and it
	   * relies on the implicit public no-argument constructor.
	   */
	  public static final class MessageSettingsFragment extends PreferenceFragment
	    { 
	      @Override
	        public final void onCreate(Bundle savedInstanceState) 
	        {
	            super.onCreate(savedInstanceState);

	    	    // The preferences must be inflated first; otherwise findPreference finds none of
	    	    // the three keys below.
	    	    addPreferencesFromResource(R.xml.preferences);
	    	    
		    	ListPreference tonePreference = (ListPreference) findPreference("tone_settings");
		    	// getEntry returns the label for the stored value, so the summary shows the
		    	// current choice as soon as the screen opens.
		    	tonePreference.setSummary(tonePreference.getEntry());
		    	tonePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		            @Override
		            public final boolean onPreferenceChange(Preference preference, Object newValue) {
		            	String value = (String)newValue;
		                if (preference.getKey().equals("tone_settings")) {
		                    ListPreference lp = (ListPreference)preference;
		                    preference.setSummary(lp.getEntries()[lp.findIndexOfValue(value)]);
		                }
		                return true;
		            }
		        });
		    	
		    	// The vibration list and the translation list repeat the tone pattern under their
		    	// own keys.
		    	ListPreference vibratePreference = (ListPreference) findPreference("vibrate_device_on_new_message");
		    	vibratePreference.setSummary(vibratePreference.getEntry());
		    	vibratePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		            @Override
		            public final boolean onPreferenceChange(Preference preference, Object newValue) {
		            	String value = (String)newValue;
		                if (preference.getKey().equals("vibrate_device_on_new_message")) {
		                    ListPreference lp = (ListPreference)preference;
		                    preference.setSummary(lp.getEntries()[lp.findIndexOfValue(value)]);
		                }
		                return true;
		            }
		        });
		    	
		    	ListPreference translatePreference = (ListPreference) findPreference("enable_translation");
		    	translatePreference.setSummary(translatePreference.getEntry());
		    	translatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		            @Override
		            public final boolean onPreferenceChange(Preference preference, Object newValue) {
		            	String value = (String)newValue;
		                if (preference.getKey().equals("enable_translation")) {
		                    ListPreference lp = (ListPreference)preference;
		                    preference.setSummary(lp.getEntries()[lp.findIndexOfValue(value)]);
		                }
		                return true;
		            }
		        });

	        }
	 
	        
	    }

}
