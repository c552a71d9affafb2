/*
 * Handles the positive button of a dialog about sending media over mobile data. It saves that
 * consent in the default shared preferences, starts an upload task for each pending file, then
 * empties the queue and lets the activity continue its upload flow.
 */
package com.miradex.yoapp;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import unnamed.ChatMessage;
import unnamed.MediaUploadTask;

final class AllowMobileSendListener implements DialogInterface.OnClickListener {

	private YoConversationActivity activity;

	AllowMobileSendListener(YoConversationActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(
				activity.self).edit();
		prefs.putBoolean("send_media_over_mobile", true);
		prefs.apply();
		for (ChatMessage pending : activity.pendingFiles) {
			new MediaUploadTask(activity.self, pending).execute();
		}
		// The list is cleared before checkUploadFlow runs, so that call sees no pending files.
		activity.pendingFiles.clear();
		activity.checkUploadFlow();

	}

}
