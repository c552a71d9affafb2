/*
 * Dialog click handler that discards every queued message and queued id from the shared app state,
 * then has the activity refresh its queued count.
 */
package com.miradex.yoapp;

import android.content.DialogInterface;

import unnamed.AppState;

final class ClearQueueListener implements DialogInterface.OnClickListener {

	private YoConversationActivity activity;

	ClearQueueListener(YoConversationActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		AppState.queuedMessages.clear();
		AppState.queuedIds.clear();
		YoConversationActivity.updateQueuedCount();
	}
}
