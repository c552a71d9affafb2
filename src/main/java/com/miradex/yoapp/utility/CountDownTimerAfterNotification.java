/*
 * Runs a hotspot countdown that writes the remaining milliseconds into the same shared static
 * field as the other timer. When it finishes, it recreates the hotspot under the saved hotspot
 * name if the hotspot is still open, then clears the stored time-control id.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.util.Log;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;

public class CountDownTimerAfterNotification extends android.os.CountDownTimer {

    Context context;
    public CountDownTimerAfterNotification(long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        Log.e("TIMESSSS>>", "QQ: "+millisUntilFinished);
        YoCommon.MILLISECONDS_UNTIL_REMAIN_FOR_FINISHED_HOTSPOT = millisUntilFinished;
    }

    @Override
    public void onFinish() {

        YoCommon.MILLISECONDS_UNTIL_REMAIN_FOR_FINISHED_HOTSPOT = 0;

        boolean isHotspotOpen = YoCommonUtility.getInstance().isHotspotOpen(context);
        if (isHotspotOpen)
        {
            // The object is built only for its constructor's effect; the name comes from the saved
            // preferences.
            new YoHotspotCreate(context, OnPrefManager.init(OnContext.get(context)).getHotSpotName());
        }

        // Runs whether or not the hotspot was open, so the stored id is always cleared when the
        // timer ends.
        YoCommon.HotspotTimeControlTimeId ="";
    }
}
