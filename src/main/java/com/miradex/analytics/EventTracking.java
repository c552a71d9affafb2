/*
 * Wraps the application's Google Analytics Tracker to send event hits, with or without a numeric
 * value, and screen-view hits.
 */
package com.miradex.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;

public class EventTracking {
	
	Context mContext;
	Tracker tracker;
	public EventTracking(Context context){
		mContext = context;
		// The result of OnContext.get is cast to OnApplication, so it must resolve to the
		// application object.
		tracker = ((OnApplication)OnContext.get(mContext)).getTracker();
		
	}

	 public void Analytics(String category,String action,String label) {
		 
	        tracker.send(new HitBuilders.EventBuilder()
	        .setCategory(category)
	        .setAction(action)
	        .setLabel(label)
	        .build());	
	 }
	 
	 
	 public void ScreenTrack(String title){
		 // The screen name stays set on the shared tracker, so later hits from it also carry this
		 // name until it is changed.
		 tracker.setScreenName(title);
		 tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void Analytics(String category,String action,String label,long value) {

        tracker.send(new HitBuilders.EventBuilder()
        .setCategory(category)
        .setAction(action)
        .setLabel(label)
        .setValue(value)
        .build());
 }

	

}
