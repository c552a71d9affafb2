/*
 * Toggles the attachment button across the conversation's input states. With the keyboard open, it
 * hides the keyboard and shows the close icon. With the gallery panel open, it collapses all
 * panels and shows the plus icon. With the audio panel open, it hides that panel and shows the
 * close icon. The keyboardVisible flag is shared with the activity and the other listeners, so
 * this handler resets it whenever it hides the keyboard.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

final class GalleryToggleListener implements View.OnClickListener {

	private YoConversationActivity activity;

	GalleryToggleListener(YoConversationActivity owner) {
		activity = owner;
	}

	public void onClick(View v) {

		if (activity.keyboardVisible) {
			activity.editWrapper.getVisibility();
			// ADJUST_NOTHING stops the window from resizing while the keyboard closes, so the
			// content does not shift under it.
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			activity.addGalleryButton.setBackgroundResource(0);
			activity.addGalleryButton.setImageResource(R.drawable.close);
			activity.keyboardVisible = false;
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.messageEditText.getWindowToken(),
					0);
			activity.showHeaderViews();
			return;
		} else {
			if (activity.galleryLayout.getVisibility() == View.VISIBLE) {

				activity.addGalleryButton.setBackgroundResource(0);
				activity.addGalleryButton.setImageResource(R.drawable.plus);
				activity.galleryLayout.setVisibility(View.GONE);
				activity.editWrapper.setVisibility(View.GONE);
				activity.audioLayout.setVisibility(View.GONE);
				activity.editWrapper.setVisibility(View.GONE);
			} else if (activity.audioLayout.getVisibility() == View.VISIBLE) {
				activity.addGalleryButton.setBackgroundResource(0);
				activity.addGalleryButton.setImageResource(R.drawable.close);
				activity.audioLayout.setVisibility(View.GONE);
				activity.editWrapper.setVisibility(View.GONE);
				activity.showHeaderViews();
			} else {
				activity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				activity.addGalleryButton.setBackgroundResource(0);
				activity.addGalleryButton.setImageResource(R.drawable.close);
				activity.showHeaderViews();

			}
		}

	}
}
