/*
 * Runs when the GCM instance ID token is refreshed and starts GcmRegiTask with the sender ID, so
 * the device registers again.
 */
package com.miradex.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.miradex.yoapp.OnContext;

public class GcmInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        GcmRegiTask regiTask = new GcmRegiTask(OnContext.get(this));
        regiTask.execute("YOUR_GCM_SENDER_ID");
    }
}
