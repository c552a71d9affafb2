/*
 * Collects the user's profile name and passes it on to YoProfilePic. onCreate applies cached
 * fonts, then wires the keyboard Go action and the enter button to the same length check: 3 to 34
 * characters pass, and shorter or longer names show a toast and stop. A passing name is saved in
 * UserPrefs and sent as the "name" extra. A text watcher shows the enter button only for lengths
 * the check accepts. onResume records the screen, finishes the activity when UserPrefs reports
 * expiry and creates two log folders, and onPause stops the tracker.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AnalyticsTracker;
import unnamed.AudioSender;
import unnamed.UserPrefs;

public class YoProfileName extends Activity {

    /**
     * Set in onCreate and read by every listener. If onCreate's try block fails before this is
     * assigned, the listeners are never attached either.
     */
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_enter_profile_name);

        try {
            TextView introText = (TextView) findViewById(R.id.textView1);
            // fonts are loaded once and cached
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(YoProfileName.this);
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/neris_light.otf");
            }
            introText.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
            nameInput = (EditText) findViewById(R.id.profileName);
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/neris_semi.otf");
            }
            nameInput.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

            final YoProfileName activity = this;

            final Button nameEnterBtn = (Button) findViewById(R.id.enterButton);
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
            // mNerisLight was already set for introText above, so this check normally skips the
            // asset load.
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/neris_light.otf");
            }
            nameEnterBtn.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);

            nameInput
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                KeyEvent event) {
                            // Only the Go action is handled. Any other action falls through to
                            // return false.
                            if (actionId == EditorInfo.IME_ACTION_GO) {

                                final int len = nameInput.getEditableText()
                                        .toString().length();

                                String notice = "";

                                // Example: "Al" (2 characters) shows lenth_short, a 35-character
                                // name shows lenth_long, and names of 3 to 34 characters pass.
                                // Each rejection returns false and leaves the event to default
                                // handling.
                                if (len <= 0) {
                                    notice = getResources().getString(
                                            R.string.name_req);
                                    Toast.makeText(getApplicationContext(),
                                            notice, Toast.LENGTH_LONG).show();
                                    return false;
                                } else if (len < 3) {
                                    notice = getResources().getString(
                                            R.string.lenth_short);
                                    Toast.makeText(getApplicationContext(),
                                            notice, Toast.LENGTH_LONG).show();
                                    return false;
                                } else if (len >= 35) {
                                    notice = getResources().getString(
                                            R.string.lenth_long);
                                    Toast.makeText(getApplicationContext(),
                                            notice, Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                // UserPrefs.getInstance takes the shared static context, so it is
                                // filled with the application context first if no other screen has
                                // set it.
                                if (AbsSpinnerICS.RecycleBin.mContext == null && activity != null) {
                                    AbsSpinnerICS.RecycleBin.mContext = activity.getApplicationContext();
                                }
                                UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                        .setName(
                                                nameInput.getEditableText()
                                                        .toString());
                                // The name is stored in UserPrefs and also passed as the "name"
                                // extra. The slide animation is applied right after starting
                                // YoProfilePic.
                                Intent goToProfilePic = new Intent(activity,
                                        YoProfilePic.class);
                                goToProfilePic.putExtra("name", nameInput
                                        .getEditableText().toString());
                                startActivity(goToProfilePic);
                                overridePendingTransition(R.anim.right_to_left,
                                        R.anim.left_to_right);
                            }
                            // false is returned even after a successful name, so the editor action
                            // is never reported as consumed.
                            return false;
                        }
                    });

            // Repeats the editor listener's checks and steps. A change to the limits has to be
            // made here, in the editor listener and in the text watcher.
            nameEnterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int len = nameInput.getEditableText().toString()
                            .length();

                    String notice = "";

                    if (len <= 0) {
                        notice = getResources().getString(R.string.name_req);
                        Toast.makeText(getApplicationContext(), notice,
                                Toast.LENGTH_LONG).show();
                        return;
                    } else if (len < 3) {
                        notice = getResources()
                                .getString(R.string.lenth_short);
                        Toast.makeText(getApplicationContext(), notice,
                                Toast.LENGTH_LONG).show();
                        return;
                    } else if (len >= 35) {
                        notice = getResources().getString(R.string.lenth_long);
                        Toast.makeText(getApplicationContext(), notice,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (AbsSpinnerICS.RecycleBin.mContext == null && activity != null) {
                        AbsSpinnerICS.RecycleBin.mContext = activity.getApplicationContext();
                    }
                    UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                            .setName(nameInput.getEditableText().toString());
                    Intent goToProfilePic = new Intent(activity,
                            YoProfilePic.class);
                    goToProfilePic.putExtra("name", nameInput
                            .getEditableText().toString());
                    startActivity(goToProfilePic);
                    overridePendingTransition(R.anim.right_to_left,
                            R.anim.left_to_right);

                }
            });
            // Keeps the button's visibility in step with the length limits checked by both
            // listeners.
            nameInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // The button is visible only for 3 to 34 characters and invisible otherwise,
                    // so it keeps its layout space.
                    if (nameInput.getEditableText().toString().length() > 2 && nameInput.getEditableText()
                        .toString().length() < 35) {
                        // visible
                        nameEnterBtn.setVisibility(View.VISIBLE);
                    } else {
                        // hide
                        nameEnterBtn.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.trackScreen(this, "ProfileName");
        
        // YoProfileName.this can never be null, so only the null context decides whether it is
        // set.
        if (AbsSpinnerICS.RecycleBin.mContext == null && YoProfileName.this != null) {
			AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
		}
        
        // An expired UserPrefs ends the activity, but finish() does not return early, so the
        // folder creation below still runs for this call.
        if (UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).isExpired()) {
			finish();
		}

        // Creates two folders through AudioSender, calling init before each one. Failures are
        // printed and do not stop the screen.
        try {
        	AudioSender.init();
	        AudioSender.createDir("/YO!/.Error_Log/");
	
	        AudioSender.init();
	        AudioSender.createDir("/YO!/Connectivity_Log/");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the trackScreen call in onResume.
        AnalyticsTracker.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the enter/out exit animation after the default back handling, then finishes the
        // activity.
        overridePendingTransition(R.anim.enter, R.anim.out);
        finish();
    }
}
