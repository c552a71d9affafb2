/*
 * Receives broadcasts and ignores them, since onReceive has an empty body.
 */
package com.miradex.yoapp.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TextMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
