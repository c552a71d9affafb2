/*
 * Stand-in for the SMS gateway's delivery to the phone and for the SMS Retriever of Google Play
 * services: hands the SMS that the backend replacement recorded in BackendState.sentSms to the
 * app, as the retriever would hand over an SMS meant for the app: the broadcast
 * SmsRetriever.SMS_RETRIEVED_ACTION with a SUCCESS status and the message text. Each recorded SMS
 * is delivered once, to this device (the number it went to is the one the person typed here).
 * Tests and the start runner call deliver(..) while letting the app run.
 */
package com.miradex.stub.sms;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.miradex.stub.backend.BackendState;

import java.util.Map;
import java.util.WeakHashMap;

public final class SmsRelay {

    /** How many of each backend's recorded SMS were delivered already. */
    private static final Map<BackendState, Integer> DELIVERED = new WeakHashMap<>();

    private SmsRelay() {
    }

    /** Delivers the SMS recorded since the last call; returns how many were delivered. */
    public static synchronized int deliver(BackendState state, Context context) {
        Integer done = DELIVERED.get(state);
        int from = done == null ? 0 : done;
        int to = state.sentSms.size();
        for (int i = from; i < to; i++) {
            Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
            intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
            intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, state.sentSms.get(i).text);
            context.sendBroadcast(intent);
        }
        DELIVERED.put(state, to);
        return to - from;
    }
}
