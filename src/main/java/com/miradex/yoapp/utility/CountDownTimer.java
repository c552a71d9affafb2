/*
 * Counts down a hotspot time limit, writing the remaining milliseconds into a shared static field
 * on each tick. At the end it sets that field to zero and shows a closing alert if the hotspot is
 * still open.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.util.Log;

import com.miradex.yoapp.YoCommon;

public class CountDownTimer extends android.os.CountDownTimer {

    Context context;

    public CountDownTimer(long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }


    @Override
    public void onTick(long millisUntilFinished) {

        Log.e("TIMESSSS: ", " PP: "+millisUntilFinished);

        // Other code can read this shared field to show or check how much time is left.
        YoCommon.MILLISECONDS_UNTIL_REMAIN_FOR_FINISHED_HOTSPOT = millisUntilFinished;

    }

    @Override
    public void onFinish() {

        // Zero marks the countdown as finished for any code that reads this field.
        YoCommon.MILLISECONDS_UNTIL_REMAIN_FOR_FINISHED_HOTSPOT = 0;

        boolean isHotspotOpen = YoCommonUtility.getInstance().isHotspotOpen(context);
        if (isHotspotOpen)
            CommonObjectClasss.getYoNotificationUtility().showAlertForClosingHotspot(context);
    }
}
