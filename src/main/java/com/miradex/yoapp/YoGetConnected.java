/*
 * Builds the welcome screen: it gives the terms, "and", get-connected and privacy buttons one
 * shared Neris Light typeface, wires their clicks and bobs a down arrow. The terms and privacy
 * buttons open their pages with a bottom-to-top slide. The get-connected button first passes the
 * profile helper's default image to saveImage, logs an event and then slides to YoProfileName.
 * Analytics tracking is started in onResume and stopped in onPause, so it is active only while
 * this screen is in the foreground.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AnalyticsTracker;
import unnamed.ProfileImageHelper;

public class YoGetConnected extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_a_activity_yo_main);
		try {
			// Made once here and captured by the get-connected listener, so every tap on that
			// button uses this same helper.
			final ProfileImageHelper profileImageHelper = new ProfileImageHelper(this);

			final Button serviceTermButton = (Button) findViewById(R.id.serviceTermButton);
			// Lazily load the shared Neris Light typeface
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
			// mNerisLight is a static field, so once it holds the typeface the same null checks
			// before andText, getConnectedButton and privacyPolicyButton skip
			// Typeface.createFromAsset and reuse it.
			if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
				ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
						"fonts/neris_light.otf");
			}
			serviceTermButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
			serviceTermButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(YoGetConnected.this, ServiceTerm.class);
		            startActivity(intent);
		            // overridePendingTransition has to come right after startActivity to replace
		            // the default animation for this launch.
		            overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top_push);
				}
			});
			
			final TextView andText = (TextView) findViewById(R.id.andText);
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
			if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
				ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
						"fonts/neris_light.otf");
			}
			andText.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
			
			final Button getConnectedButton = (Button) findViewById(R.id.getConnectedButton);
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
			if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
				ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
						"fonts/neris_light.otf");
			}
			getConnectedButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
			
			getConnectedButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The default image is saved before YoProfileName starts, so the next screen
					// opens after a profile image has been written.
					profileImageHelper.saveImage(profileImageHelper.defaultImage);
					AnalyticsTracker.trackEvent();
					Intent intent = new Intent(YoGetConnected.this, YoProfileName.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				}
			});
			
			final Button privacyPolicyButton = (Button) findViewById(R.id.privacyPolicyButton);
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
			if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
				ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
						"fonts/neris_light.otf");
			}
			privacyPolicyButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
			privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(YoGetConnected.this, PrivacyPolicy.class);
					startActivity(intent);
					overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top_push);
				}
			});
			
			final ImageView arrowDown = (ImageView) findViewById(R.id.arrowDown);
			// Only the Y axis moves, from 12% of the parent's height down to its place; for a 1000
			// px tall parent the arrow starts 120 px lower and rises to 0.
			Animation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.12f, Animation.RELATIVE_TO_PARENT, 0.0f);
			animation.setDuration(1200);
		    animation.setFillAfter(true);
		    // With INFINITE and REVERSE each 1200 ms pass runs back the other way, so the arrow
		    // keeps bobbing up and down while the screen is shown.
		    animation.setRepeatCount(Animation.INFINITE);
		    animation.setRepeatMode(Animation.REVERSE);
		    arrowDown.setAnimation(animation);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed(){
		// Sends the whole task to the background instead of finishing this activity, so the user
		// returns to the same screen later.
		moveTaskToBack(true);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		// The "GetConnected" label names this screen for the tracking session that stopTracking in
		// onPause ends.
		AnalyticsTracker.startTracking(this, "GetConnected");
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		AnalyticsTracker.stopTracking();
	}
}
