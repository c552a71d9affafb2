/*
 * Counts elapsed seconds on the handler of the creating thread and broadcasts each tick as "mm :
 * ss" text plus a running tick count. Start posts the runnable, which reposts itself 1000 ms
 * later, and Stop removes it and resets the clock fields.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class DurationProvidor {

    public static final String REFRESH_DURATION = "duration";

    private final Context c;
    /**
     * Bound to the Looper of the thread that constructs this object, so the ticks run on that
     * thread.
     */
    private final Handler mHandler = new Handler();
    private int seconds = 0;
    private int minute = 0;
    private int hour = 0;
    private int incrementValue = 0;


    private final Runnable runner = new Runnable() {
        public void run() {

            seconds++;

            incrementValue++;
            if (seconds == 60) {
                seconds = 0;
                minute++;
            }

            if (minute == 60) {
                minute = 0;
                hour++;
            }
            // Hours are counted but not shown. For example, 75 ticks give minute 1 and seconds 15,
            // shown as "01 : 15", and after 3600 ticks the text wraps back to "00 : 00".
            String tim = "" + (minute > 9 ? minute : ("0" + minute)) + " : " + (seconds > 9 ? seconds : ("0" + seconds));
            BroadcastInfo(tim, incrementValue);

            mHandler.postDelayed(this, 1000);
        }
    };

    public DurationProvidor(Context c) {
        this.c = c;
    }

    /**
     * incrementValue isn't reset, so after Stop and Start the text restarts at "00 : 01" while the
     * tick count continues from where it was.
     */
    public void Stop() {
        mHandler.removeCallbacks(runner);
        seconds = 0;
        minute = 0;
        hour = 0;
    }

    public void Start() {
        mHandler.post(runner);
    }

    private void BroadcastInfo(String message, int incrementValue) {
        try {
            Intent Info = new Intent(REFRESH_DURATION);
            Info.putExtra(REFRESH_DURATION, message);
            Info.putExtra("incrementalValue", incrementValue);

            c.sendBroadcast(Info);
        } catch (Exception e) {
            Log.d("Broadcasting", e.toString());
        }
    }


}
