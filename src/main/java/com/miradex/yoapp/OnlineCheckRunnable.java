/*
 * Shows the current status text in the gallery tips view, prefixed with "Internet", and sends an
 * online-check message. Any exception is printed and swallowed.
 */
package com.miradex.yoapp;

import android.view.View;

final class OnlineCheckRunnable implements Runnable {

	private YoConversationActivity activity;

	OnlineCheckRunnable(YoConversationActivity owner) {
		activity = owner;
	}

	@Override
	public void run() {

		try {
			String status = activity.getStatusText();
			activity.galleryHelpTips.setVisibility(View.VISIBLE);
			activity.galleryHelpTips.setText("Internet" + " | " + status);
			activity.sendMessage("#rab_online@check", "online_check");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
