/*
 * Estimates the soft keyboard height on each global layout pass and stores it in the activity's
 * maxHeight, moving the previous value into minHeight.
 */
package com.miradex.yoapp;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	private YoConversationActivity activity;

	KeyboardLayoutListener(YoConversationActivity owner) {
		activity = owner;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activity.mainLayout.getWindowVisibleDisplayFrame(r);
		int heightDiff = activity.mainLayout.getRootView().getHeight()
				- (r.bottom - r.top);

		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");

		if (resourceId > 0) {
			heightDiff -= activity.getResources().getDimensionPixelSize(
					resourceId);
		}

		int keyboardHeight = heightDiff;

		// A difference of 100 px or less counts as no keyboard. For example, a root height of
		// 1920, a visible frame of 1100 and a status bar of 75 give 745, so maxHeight becomes 745.
		if (keyboardHeight > 100) {
			activity.minHeight = activity.maxHeight;
			activity.maxHeight = keyboardHeight;
		}

		int sh = activity.maxHeight;
	}

}
