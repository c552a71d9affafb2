/*
 * Abstracts what swipe-handling code needs from a scrolling container: child lookup and positions,
 * touch forwarding, width, screen location, scroll-listener wrapping and blocking parent touch
 * interception.
 */
package com.miradex.yoapp.third_parties.swiperecyclerview.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public interface ViewAdapter {
	
	Context getContext();
	View getChildAt(int position);
	int getChildCount();
	Object makeScrollListener(AbsListView.OnScrollListener onScrollListener);
	int getChildPosition(View view);
	void onTouchEvent(MotionEvent ev);
	int getWidth();
	void getLocationOnScreen(int[] ints);
	void requestDisallowInterceptTouchEvent(boolean b);
}
