/*
 * Stand-in for Google Play services' GcmListenerService (play-services-gcm is not served): a service
 * that, started with a com.google.android.c2dm.intent.RECEIVE intent, hands the message to
 * onMessageReceived(from, data) with the intent's extras minus "from", as Play services does. It runs
 * on the thread that starts it (the real one uses a worker thread). See
 * com.google.android.gms.iid.InstanceID for how a backend push reaches it on this machine.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Called with the sender and the data of each message pushed to this app. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
