package com.miradex.layer.notify.manager;

import android.content.Context;

import com.miradex.layer.api.DispatchQueue;
import com.miradex.layer.log.LogUtil;
import com.miradex.layer.misc.application.App;
import com.miradex.layer.notify.data.model.ActivityFeedNotify;
import com.miradex.layer.notify.data.model.CancelNotification;
import com.miradex.layer.notify.data.model.NewContentNotify;
import com.miradex.layer.notify.data.model.Notify;
import com.miradex.layer.notify.data.model.RemindNotify;
import com.miradex.layer.notify.data.provider.NotifySQLite;
import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.util.NotifyUtil;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.util.AndroidUtil;

import java.util.List;

/**
 * A single worker thread drains a shared queue of notifies.
 */
final class NotifyManager {

    static String TAG = NotifyManager.class.getSimpleName();

    private static final DispatchQueue<Notify> notifyQueue = new DispatchQueue<>();
    private static volatile Thread notifyThread;

    private NotifyManager(){}

    /**
     * A notify is dropped while another of the same type is still queued; once that one is taken,
     * the type can queue again.
     */
    public static void apply(Notify notifyInfo){
        if(!exists(notifyInfo)){
            LogUtil.toLog(TAG,"Inserted "+notifyInfo.notifyType());
            notifyQueue.insertLast(notifyInfo);
            /**
             * Check does notification thread is running or not. If not then creates new.
             */
            resolveNotifyThread();
        }
    }

    /**
     * Avoid queueing the same notify type twice.
     * @return : TRUE if exist otherwise FALSE
     */
    private static boolean exists(Notify notifyInfo){
        NotifyType notifyType = notifyInfo.notifyType();
        for(Notify notify: notifyQueue){
            if(notifyType==notify.notifyType()){
                return true;
            }
        }
        return false;
    }

    /**
     * Starts notification task thread and work until clean the notification queue
     */
    private static synchronized void resolveNotifyThread(){
        // A new thread is made when none is recorded or needThread says so; being a daemon, it
        // never keeps the process alive.
        if(notifyThread == null || AndroidUtil.needThread(notifyThread)){
            notifyThread = AndroidUtil.createThread(notifyRunnable);
            notifyThread.setDaemon(true);
            notifyThread.setPriority(Thread.MAX_PRIORITY);
            notifyThread.start();
        }
    }

    private static volatile Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            runNotify();
        }
    };

    /**
     * Runs until a minute passes with nothing queued or the app context is null; the next apply
     * starts a fresh thread.
     */
    private static void runNotify(){
        Context context = null;
        Notify notifyInfo = null;
        List<Notify> notifyProcessList;
        for(;;){
            context = App.appContext();
            // Wait up to a minute for the next queued notify; stop when none arrives.
            notifyInfo = notifyQueue.selectFirst(60000L);
            if(notifyInfo == null){
                synchronized(NotifyManager.class){
                    if(notifyQueue.isEmpty()){
                        notifyThread = null;
                        break;
                    }
                }
                continue;
            }
            // A notify already taken from the queue is lost when the context is null.
            if(context == null) break;

            /** In case status bar notifications are not allowed,
             * only the message receiving tone is played.
             **/
            if(!NotifyUtil.allowedStatusBarNotify(context)){
                YoCommonUtility.getInstance().playMessageReceivingTone(context);
                continue;
            }

            // All twelve types are handled; a type added later would be taken and silently
            // ignored.
            switch(notifyInfo.notifyType()){
                case FILE:
                case TEXT:
                case DEFAULT:
                    /** Entered the process where a message info will be arranged into the list order
                     does not matter text or file. If there is any type of files then it'll be
                     displayed into the list.
                     **/
                    // Short delay before reading the pending notifies
                    AndroidUtil.sleep(1000L);
                    LogUtil.toLog(TAG," Processing "+notifyInfo.notifyType());
                    // The database, not the queued item, decides what is shown; an empty result
                    // means nothing is pending, so the notification is cancelled.
                    notifyProcessList = NotifySQLite.onSQLite(context).getNotifies();
                    if(notifyProcessList==null || notifyProcessList.isEmpty()){
                        NotifyControl.cancelNotify(context);
                        /** Last notification arrived. Clear all notification by clearing the
                         cached notification files from context.
                         **/
                        NotifyControl.clearCachedNotify(context);
                        break;
                    }
                    // The first stored notify leads, and the last argument reports whether more
                    // queued notifies are still waiting.
                    NotifyControl.showNotify(context,notifyProcessList.get(0),notifyProcessList,notifyQueue.isEmpty());
                    break;

                case LOCAL_USER:
                    /**
                     * New user found. So fire a notification.
                     **/
                    NotifyControl.showLocalUserNotify(context);
                    break;

                case REMIND:
                    // Casts like this rely on each notify type matching its class; a mismatch
                    // throws ClassCastException and ends the worker thread.
                    NotifyControl.showRemindNotify(context,(RemindNotify) notifyInfo);
                    break;

                case DATA_SAVE:
                    // DATA_SAVE, ADD_FRIEND, CONTENT_FEED and PUBLISH_NEW_CONTENT all go through
                    // feedNotify.
                    NotifyControl.feedNotify(context,notifyInfo);
                    break;

                case ADD_FRIEND:
                    NotifyControl.feedNotify(context,notifyInfo);
                    break;

                case CONTENT_FEED:
                    NotifyControl.feedNotify(context,notifyInfo);
                    break;

                case PUBLISH_NEW_CONTENT:
                    NotifyControl.feedNotify(context,notifyInfo);
                    break;

                case CANCEL_NOTIFICATION:
                    NotifyControl.cancelFeedNotify(context,(CancelNotification) notifyInfo);
                    break;

                case ACTIVITY_FEED:
                    NotifyControl.activityFeedNotify(context,(ActivityFeedNotify) notifyInfo);
                    break;

                case NEW_CONTENT_PUSH:
                    NotifyControl.newContentPublishNotify(context,(NewContentNotify) notifyInfo);
                    break;
            }
        }
    }
}
