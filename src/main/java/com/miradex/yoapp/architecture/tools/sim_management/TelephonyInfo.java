package com.miradex.yoapp.architecture.tools.sim_management;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Which SIM slots the device has and whether each one is ready, for picking the SIM that sends
 * an SMS invite.
 */
public class TelephonyInfo {

    private boolean isSIM1Ready;
    private boolean isSIM2Ready;
    private boolean isDualSIM;

    private TelephonyInfo() {
    }

    /**
     * Reads the slots afresh on every call. Slot 0 is SIM 1 and slot 1 is SIM 2; on API 22+ a
     * slot is ready when it holds an active subscription, below that only the single SIM state is
     * known.
     */
    public static TelephonyInfo getInstance(Context context) {
        TelephonyInfo info = new TelephonyInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            info.isSIM1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptions != null) {
                    info.isSIM1Ready = false;
                    for (SubscriptionInfo subscription : subscriptions) {
                        if (subscription.getSimSlotIndex() == 0) info.isSIM1Ready = true;
                        if (subscription.getSimSlotIndex() == 1) info.isSIM2Ready = true;
                    }
                }
                info.isDualSIM = subscriptionManager.getActiveSubscriptionInfoCountMax() > 1;
            } catch (SecurityException e) {
                // without READ_PHONE_STATE only the single SIM state above is known
                e.printStackTrace();
            }
        }
        return info;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        return isDualSIM;
    }
}
