/*
 * Click handler that switches from an attachment panel to the soft keyboard. It sizes editWrapper,
 * forces the keyboard open and sets keyboardVisible. After a short delay it hides the gallery,
 * audio and wrapper panels and puts the window back into resize mode. The delay is 150 ms on HTC
 * devices in landscape and 250 ms otherwise.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardListener implements View.OnClickListener {

	private final YoConversationActivity owner;

	ShowKeyboardListener(YoConversationActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// While the wrapper is still shown, ADJUST_NOTHING stops the window from resizing as the
		// keyboard opens over it; otherwise the window resizes.
		owner.getWindow().setSoftInputMode(
				owner.editWrapper.getVisibility() == View.VISIBLE ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		boolean isOrientationLandscape = owner.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		final ViewGroup.LayoutParams layoutParams = owner.editWrapper
				.getLayoutParams();

		layoutParams.height = owner.computeHeaderHeight();

		// panels are hidden once the keyboard has had time to appear
		owner.messageEditText
				.postDelayed(
						new Runnable() {
							public void run() {
								owner.galleryLayout
										.setVisibility(View.GONE);
								owner.editWrapper.setVisibility(View.GONE);
								owner.audioLayout.setVisibility(View.GONE);
								owner.editWrapper.setVisibility(View.GONE);
								owner.getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							}
						}, YoConversationActivity.isHtcDevice()
								&& isOrientationLandscape ? 150 : 250);

		owner.addGalleryButton.setBackgroundResource(0);
		owner.addGalleryButton.setImageResource(R.drawable.plus);

		owner.keyboardVisible = true;
		InputMethodManager imm = (InputMethodManager) owner
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, unlike an implicit
		// show.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

}
