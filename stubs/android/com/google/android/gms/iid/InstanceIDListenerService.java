/*
 * Stand-in for Google Play services' InstanceIDListenerService (play-services-iid is not served):
 * a service that calls onTokenRefresh when it is started with the action
 * com.google.android.gms.iid.InstanceID, as Play services starts it when the tokens must be made
 * again. See InstanceID for how push works on this machine.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public static final String ACTION = "com.google.android.gms.iid.InstanceID";

    /** Called when the app must get its tokens again and send them to its server. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
