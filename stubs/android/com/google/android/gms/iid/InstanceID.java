/*
 * Stand-in for Google Play services Instance ID (com.google.android.gms.iid, play-services-iid is not
 * served). Push on this machine works like this:
 *  1. The app asks InstanceID.getInstance(ctx).getToken(senderId, "GCM", null) for its push token.
 *     This stand-in makes one the first time (there is no Google server) and keeps it in the
 *     preference file "com.google.android.gms.iid", as Play services keeps it for the app; later
 *     calls return the same token. The app sends the token to its backend (sns_gcm_new).
 *  2. The backend replacement (stubs/server) pushes to a user by adding a BackendState.Push with
 *     the user's token and the data bundle to BackendState.pushes.
 *  3. The relay stubs/server/com/miradex/stub/push/PushRelay (called by tests and the start runner)
 *     takes the pushes whose token this device holds (holdsToken) and hands each to the app's
 *     service declared for com.google.android.c2dm.intent.RECEIVE, as Play services would: the data
 *     as intent extras plus "from". GcmListenerService turns that into onMessageReceived(from, data).
 * Nothing here makes up a message: only what the backend pushed is delivered.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    /** Preference file in which the tokens are kept (one per sender and scope). */
    public static final String STORE = "com.google.android.gms.iid";

    private static InstanceID instance;

    private final Context app;
    private final SharedPreferences store;

    private InstanceID(Context app) {
        this.app = app;
        store = app.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.app != app) instance = new InstanceID(app);
        return instance;
    }

    /** The id of this app instance, made once. */
    public synchronized String getId() {
        String id = store.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            store.edit().putString("id", id).commit();
        }
        return id;
    }

    /** The token that lets authorizedEntity (the sender id) push to this app instance. */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty())
            throw new IOException("INVALID_PARAMETERS");
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(key, token).commit();
        }
        return token;
    }

    /** True when the app instance on this device holds the token (used by the push relay). */
    public static boolean holdsToken(Context context, String token) {
        if (token == null) return false;
        SharedPreferences store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
        for (String key : store.getAll().keySet()) {
            if (key.startsWith("token|") && token.equals(store.getString(key, null))) return true;
        }
        return false;
    }
}
