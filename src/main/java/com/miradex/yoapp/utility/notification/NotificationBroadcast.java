/*
 * Receives broadcast intents and passes each one, with its context, straight to
 * NotifyControl.notifyAction, doing no filtering or work of its own.
 */
package com.miradex.yoapp.utility.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miradex.layer.notify.manager.NotifyControl;

/**
 * for notification broadcast configuration
 */

public class NotificationBroadcast extends BroadcastReceiver {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotifyControl.notifyAction(context, intent);
    }
}
