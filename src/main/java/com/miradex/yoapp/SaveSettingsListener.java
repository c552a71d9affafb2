/*
 * Dialog click handler that saves mode 1 and the typed text in UserPrefs, then refreshes the
 * conversation. It then moves every queued message from the shared app state into the message
 * adapter and clears the queue. AbsSpinnerICS.RecycleBin.mContext is filled from the activity
 * whenever it is still null, because that field is what gets passed to UserPrefs.get.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.internal.widget.AbsSpinnerICS;

import unnamed.AppState;
import unnamed.UserPrefs;

final class SaveSettingsListener implements DialogInterface.OnClickListener {

	private YoConversationActivity activity;

	private String typedText;

	SaveSettingsListener(YoConversationActivity owner, String ref) {
		activity = owner;
		typedText = ref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		try {

			// the application context is cached on first use
			Context context = activity;
			if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
				AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
			}
			UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).setMode(1);

			if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
				AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
			}
			UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).setTypedText(typedText);

			activity.updateTypedMessages();

			activity.refreshChatView();

			// Counting i down from size to 1 makes the index size - i run from 0 up to size - 1,
			// so messages are added in queue order. With 3 queued messages, the indices are 0, 1
			// and 2.
			for (int i = AppState.queuedMessages.size(); i > 0; i--) {
				activity.messageAdapter.add(AppState.queuedMessages
						.get(AppState.queuedMessages.size() - i));

			}
			AppState.queuedMessages.clear();
			AppState.queuedIds.clear();
			YoConversationActivity.updateQueuedCount();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
