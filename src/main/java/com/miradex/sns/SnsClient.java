/*
 * Stands in for the app's AWS SNS client (an outside push-subscription service). It holds no AWS
 * connection: connecting means getting the device's push token and having the backend subscribe
 * it (GcmRegiTask -> GcmSubsTask -> <base>sns_gcm_new), and fetching the server notices the
 * device may have missed while not subscribed (GetAllPush -> <base>get_all_push_notification:
 * blocker, APK update, general message, server addresses).
 */
package com.miradex.sns;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.miradex.gcm.GcmRegiTask;
import com.miradex.gcm.GcmSubsTask;
import com.miradex.gcm.push.GetAllPush;
import com.miradex.yoapp.utility.OnPrefManager;

/**
 * Connects the registered user to the push service.
 */
public class SnsClient {

    private static final String TAG = "SnsClient";

    /** The push sender id the app asks its token for (same value as GcmInstanceIDListenerService). */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private SnsClient() {
    }

    /**
     * Subscribes the device unless the backend has confirmed it already (with a stored token it
     * only subscribes it again; without one it first asks for a token), then fetches the pending
     * server notices.
     */
    public static void connectToSns(Context context) {
        if (context == null) return;
        OnPrefManager prefManager = OnPrefManager.init(context);
        if (!prefManager.getIsGcmSubs()) {
            String token = prefManager.getGcmToken();
            if (token != null && !token.isEmpty()) {
                new GcmSubsTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
            } else {
                new GcmRegiTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SENDER_ID);
            }
        }
        new GetAllPush(context);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
