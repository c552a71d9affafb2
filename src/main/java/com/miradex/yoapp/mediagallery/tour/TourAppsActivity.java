/*
 * Tour screen that loads AppsFragment into mainContent after a short delay and lets the user move
 * on. Skip opens the local screen, and the get-started button or a left swipe calls publishYo. A
 * right swipe or back returns to TourWelcomeActivity and finishes this activity.
 */
package com.miradex.yoapp.mediagallery.tour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.mediagallery.activity.BaseMediaActivity;
import com.miradex.yoapp.mediagallery.fragment.AppsFragment;
import com.miradex.yoapp.mediagallery.view.OnSwipeTouchListener;

public class TourAppsActivity extends BaseMediaActivity {
	private static final String FRAGMENT_TAG_DATA_PROVIDER = "data provider";
	private Toolbar mActionToolbar;
	private final Handler mHandler = new Handler();
	OnSwipeTouchListener swipeTouchListener;
	Tracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setView(R.layout.discover_content_tour_app_screen);
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate because it looks up the skip and get-started views of this
		// screen.
		intInfo();

		tracker = ((OnApplication) OnContext.get(TourAppsActivity.this)).getTracker();
	}

	public void setListener(View view) {

		this.swipeTouchListener = new OnSwipeTouchListener() {
			@Override
			public boolean onSwipeRight() {

				goTourWelcomeActivity();

				return true;
			}

			@Override
			public boolean onSwipeLeft() {

				publishYo();
				// The slide transition is applied after publishYo returns.
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				return true;
			}
		};

		view.setOnTouchListener(swipeTouchListener);

	}

	/**
	 * Feeds every touch to the gesture detector before normal dispatch, once setListener has
	 * stored a listener.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (swipeTouchListener != null) {
			swipeTouchListener.getGestureDetector().onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);

	}

	private void intInfo() {
		// The replace is delayed 200 ms and committed with commitAllowingStateLoss, so it does not
		// throw if state was saved in between; onDestroy removes it if the activity ends first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, new AppsFragment(), "YoHyperLocal").commitAllowingStateLoss();


			}
		},200);

		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View view)

			{
				NavigationUtil.openNavigation(TourAppsActivity.this, NavigationProvider.NavigationType.LOCAL);

			}
		});
		findViewById(R.id.get_started_imageView).setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View view)

			{
				// The button shows the gray arrow before publishYo is called.
				ImageButton getStarted = (ImageButton)findViewById(R.id.get_started_imageView);
				getStarted.setImageResource(R.drawable.tour_arrow_gray);
				publishYo();

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
	}

	private void goTourWelcomeActivity() {

		Intent intent = new Intent(this, TourWelcomeActivity.class);
		// CLEAR_TOP with NEW_TASK brings up the welcome screen; this activity then finishes behind
		// a slide transition.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish();

	}

	/**
	 * Back behaves like a right swipe instead of the default finish.
	 */
	public void onBackPressed() {

		goTourWelcomeActivity();
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending callback and message on mHandler, including the
		// delayed fragment commit.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
