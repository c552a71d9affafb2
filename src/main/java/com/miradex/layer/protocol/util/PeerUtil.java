/*
 * Turns identifiers into non-negative long ids: the device's ANDROID_ID for the local user, and a
 * peer id string for others. Both take String.hashCode and negate negative results.
 */
package com.miradex.layer.protocol.util;

import android.provider.Settings;

import com.miradex.layer.misc.application.App;

public class PeerUtil {
    private PeerUtil() {
    }

    public static long toUuid() {
        String id = Settings.Secure.getString(App.appContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        long userID = id.hashCode();
        // Negating in long avoids int overflow: a hash of -2147483648 becomes 2147483648, so
        // results always lie in 0..2147483648.
        if (userID < 0) userID = -userID;
        return userID;
    }

    /**
     * Same folding as toUuid, so "abc" maps to 96354; a null peerId throws NullPointerException.
     */
    public static long toHashCode(String peerId) {
        long hash = peerId.hashCode();
        if (hash < 0l)
            return -hash;
        else return hash;
    }
}
