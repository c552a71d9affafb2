/*
 * Welcome screen showing the user's display name and profile image. A start button opens
 * BeforeContacts and a tour button opens TourActivity. On the first launch it also posts a
 * WelcomeEvent. Back sends the whole task to the background rather than closing the screen, and
 * the screen is reported to analytics on resume, with the session ended on pause.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.widget.Button;
import android.widget.TextView;

import com.miradex.yoapp.imageperser.ImageViewRounded;

import unnamed.AnalyticsTracker;
import unnamed.BitmapUtil;
import unnamed.EventQueue;
import unnamed.UserPrefs;
import unnamed.WelcomeEvent;

public class YoWelcome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_activity_yo_welcome);

        // Kept in its own try so a failure posting the first-launch event still lets the views be
        // set up below.
        try {
            // The shared application context is filled in once; the repeated checks below find it
            // already set.
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            // The event is posted only while the preferences report a first launch.
            if (UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).isFirstLaunch()) {
                EventQueue queue = EventQueue.getInstance();
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                Context context = AbsSpinnerICS.RecycleBin.mContext;
                // The event gets the application context, not the activity.
                queue.post(new WelcomeEvent(context));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Any exception here skips the rest of the block; for instance, a failed font load leaves
        // both buttons without click listeners.
        try {
            TextView welcomeName = (TextView) findViewById(R.id.textView1);
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/neris_semi.otf");
            }
            // Only the name uses the semi font. The four other views share the light font, loaded
            // once by the first check and reused by the later ones.
            welcomeName.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

            TextView welcomeSubName = (TextView) findViewById(R.id.imageView1);
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/neris_light.otf");
            }
            welcomeSubName.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);

            TextView welcomeSubName2 = (TextView) findViewById(R.id.now_you);
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/neris_light.otf");
            }
            welcomeSubName2.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);

            ImageViewRounded profileImage = (ImageViewRounded) findViewById(R.id.profileImage);

            Button startButton = (Button) findViewById(R.id.startButton);
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/neris_light.otf");
            }
            startButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);

            Button tourButton = (Button) findViewById(R.id.tourButton);
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/neris_light.otf");
            }
            tourButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);

            // The bitmap cache is cleared before the profile image is read from the path stored in
            // the preferences.
            BitmapUtil.clearCache();
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            profileImage.setImageBitmap(BitmapUtil.loadBitmap(UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getProfileImagePath(), -1, -2));
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            // The name comes from the stored preferences.
            welcomeName.setText(UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getDisplayName());
            // Both listeners keep this activity so they can start the next screen and finish this
            // one.
            startButton.setOnClickListener(new WelcomeContactsListener(this));
            tourButton.setOnClickListener(new WelcomeTourListener(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Sends the whole task to the background, so Back never finishes this screen or returns to
        // an earlier one.
        moveTaskToBack(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endSession in onPause.
        AnalyticsTracker.trackScreen(this, "Welcome");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
    }
}
