/*
 * Process-wide singleton holding delayed checks on pending outgoing messages. One timer fires
 * after 7 seconds and passes the count of entries in YoCommon.StoreCoIdForPushNoti to a new
 * SendReqForPushMessage. Another fires after two minutes and has YoCommonUtility fail pending
 * internet messages. Both read shared static collections in YoCommon and act only when they are
 * non-empty.
 */
package com.miradex.yoapp.internet.communicator;

import android.content.Context;

import com.miradex.aync_task.SendReqForPushMessage;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.Timer;
import java.util.TimerTask;

public class InternetMessageSender {

    private static Context mContext;
    String receiver_queue_name;
    String sender_queue_name;
    private static InternetMessageSender ims;
    /**
     * 1 * 2 * 60 * 1000 = 120,000 ms, two minutes.
     */
    private int messagePublishingTimeout = 1 * 2 * 60 * 1000;
    private int pendingMessageProcessTimeout = 1 * 2 * 60 * 1000;
    /**
     * 1 * 7 * 1000 = 7,000 ms.
     */
    private int pendingMessageProcessTimeoutForPushNotification = 1 * 7 * 1000;

    /**
     * Creates the instance lazily without locking. Every call replaces the shared static context,
     * so timer tasks use whichever context was passed last.
     */
    public static InternetMessageSender getInstance(Context mContext) {
        InternetMessageSender.mContext = mContext;

        if (ims == null) {
            ims = new InternetMessageSender();
        }
        return ims;
    }

    private Timer myTimer_forPushNotification = null;

    private void startPendingMessageTrackerToSendPushNotification() {
        if (YoCommon.StoreCoIdForPushNoti.size() > 0) {

            // Cancels any earlier push timer so at most one push request is waiting; a second call
            // within 7 seconds restarts the delay.
            if (myTimer_forPushNotification != null) {
                myTimer_forPushNotification.cancel();
                myTimer_forPushNotification = null;
            }

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Rechecks the count when the timer fires, because entries may have been
                    // removed during the delay; the size at that moment is what gets passed.
                    if (YoCommon.StoreCoIdForPushNoti.size() > 0) {
                        new SendReqForPushMessage(mContext, YoCommon.StoreCoIdForPushNoti.size(),
                                receiver_queue_name, sender_queue_name);
                    }
                }
            };
            myTimer_forPushNotification = new Timer();
            myTimer_forPushNotification.schedule(timerTask,
                    pendingMessageProcessTimeoutForPushNotification);
        }
    }

    private void startPendingMessageTracker() {
        if (YoCommon.pendingInternetMessageCorRelationId.size() > 0) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    YoCommonUtility.getInstance().failedPendingMessages(mContext);
                }
            };

            // Each call starts its own one-shot Timer without cancelling earlier ones, so every
            // scheduled check fires after its own two minutes.
            Timer timer = new Timer();
            timer.schedule(timerTask, pendingMessageProcessTimeout);
        }
    }
}
