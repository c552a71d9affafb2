/*
 * Stand-in for the push delivery of Google Play services (GCM), on the device side: hands the pushes
 * that the backend replacement queued in BackendState.pushes to the app, as Play services would.
 * For each push whose token this device's InstanceID stand-in holds, it starts the app's service
 * declared (in the manifest) for com.google.android.c2dm.intent.RECEIVE with the push data as extras
 * plus "from" (the sender), and removes the push from the queue. Pushes for other devices stay.
 * Tests and the start runner call deliver(..) (e.g. while letting the app run).
 * See stubs/android/com/google/android/gms/iid/InstanceID.java.
 */
package com.miradex.stub.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceID;
import com.miradex.stub.backend.BackendState;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public final class PushRelay {

    /** The sender id given as "from" (the one the app registers with). */
    public static final String SENDER = "YOUR_GCM_SENDER_ID";

    private PushRelay() {
    }

    /** Delivers the queued pushes meant for this device; returns how many were delivered. */
    public static int deliver(BackendState state, Context context) {
        int delivered = 0;
        for (BackendState.Push push : state.pushes) {
            if (!InstanceID.holdsToken(context, push.token)) continue;
            state.pushes.remove(push);
            Intent intent = new Intent(GcmListenerService.ACTION_RECEIVE);
            for (Map.Entry<String, String> e : push.data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
            intent.putExtra("from", SENDER);
            run(context, intent);
            delivered++;
        }
        return delivered;
    }

    @SuppressWarnings("unchecked")
    private static void run(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) throw new IllegalStateException("no service declared for " + intent.getAction());
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
            intent.setClassName(context.getPackageName(), type.getName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
