/*
 * Dialog click handler for declining to send pending media. Each pending file is marked failed in
 * the chat database and reported as failed. The shared failure flag is then set, and the queue is
 * emptied before the upload flow resumes.
 */
package com.miradex.yoapp;

import android.content.DialogInterface;

import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.ChatMessage;

final class DeclinePendingListener implements DialogInterface.OnClickListener {

	private YoConversationActivity activity;

	DeclinePendingListener(YoConversationActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (ChatMessage pending : activity.pendingFiles) {
			activity.chatDatabase.updateMessageStatus(pending.id, "failed");
			AudioSender.stop();
			AudioSender.notifyStatus(pending.id, "failed", activity.self);
		}
		AppState.uploadsFailed = true;
		activity.pendingFiles.clear();
		activity.checkUploadFlow();
	}
}
