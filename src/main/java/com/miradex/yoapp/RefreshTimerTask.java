/*
 * Timer task that calls the activity's refreshOnlineState on each run, on the Timer's own thread
 * rather than the UI thread.
 */
package com.miradex.yoapp;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

	private YoConversationActivity activity;

	RefreshTimerTask(YoConversationActivity owner) {
		activity = owner;
	}

	@Override
	public void run() {
		activity.refreshOnlineState();
	}
}
