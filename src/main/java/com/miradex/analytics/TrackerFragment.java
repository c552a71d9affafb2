/*
 * On resume, sends a screen-view hit named by TAG, but only when a subclass has set TAG and the
 * fragment is visible.
 */
package com.miradex.analytics;

import android.support.v4.app.Fragment;

import com.miradex.yoapp.OnContext;

public abstract class TrackerFragment extends Fragment {
protected String TAG;
	
	@Override
	public void onResume() {
		super.onResume();
		if (TAG != null) {
			if(isVisible()) {
				EventTracking tracker = new EventTracking(OnContext.get(getActivity()));
				tracker.ScreenTrack(TAG);
			}
		}
		
	}

}
