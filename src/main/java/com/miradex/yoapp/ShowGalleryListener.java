/*
 * Click handler that hides the gallery panel and shows the audio panel inside editWrapper,
 * resetting the button to the plus icon.
 */
package com.miradex.yoapp;

import android.view.View;

final class ShowGalleryListener implements View.OnClickListener {

	private YoConversationActivity activity;

	ShowGalleryListener(YoConversationActivity owner) {
		activity = owner;
	}

	public void onClick(View v) {
		activity.addGalleryButton.setBackgroundResource(0);
		activity.addGalleryButton.setImageResource(R.drawable.plus);
		activity.galleryLayout.setVisibility(View.GONE);
		activity.editWrapper.setVisibility(View.GONE);

		// If computeHeaderHeight returns 0, the wrapper keeps its current height.
		int editWrapperHeight = activity.computeHeaderHeight();
		if (editWrapperHeight != 0)
			activity.editWrapper.getLayoutParams().height = editWrapperHeight;

		activity.audioLayout.setVisibility(View.VISIBLE);
		activity.editWrapper.setVisibility(View.VISIBLE);
	}

}
