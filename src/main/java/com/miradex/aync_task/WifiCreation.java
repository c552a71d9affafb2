/*
 * Turns Wi-Fi on in the background and, 15 seconds after that attempt returns, can close the
 * hosting screen. The constructor gets the WifiManager from the context, and doInBackground
 * enables the radio. onPostExecute then starts a countdown whose finish dismisses any progress
 * dialog and finishes the activity when the flag asks for it. The context must be an Activity for
 * those casts to work.
 */
package com.miradex.aync_task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;

import com.miradex.yoapp.onimage.AsyncTask;

/**
 * AsyncTask that turns Wi-Fi on and, after a delay, optionally finishes the activity
 */
public class WifiCreation extends AsyncTask<String, Void, String> {
    Context context;
    WifiManager wifiManager;
    boolean isActivityFinish;
    ProgressDialog progressDialog;

    public WifiCreation(Context context, boolean isActivityFinish) {
        this.context = context;
        this.isActivityFinish = isActivityFinish;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        if (context != null && !((Activity) context).isFinishing()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // Any failure to enable Wi-Fi is printed and ignored, so the countdown still starts.
            wifiManager.setWifiEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // The timer runs 15000 ms in total with 1000 ms ticks; the ticks do nothing, so only the
        // finish matters.
        new CountDownTimer(15000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                dismissProgress();
                if (isActivityFinish) {
                    ((Activity) context).finish();
                } else {
                    return;
                }
            }
        }.start();
    }


    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Clearing the reference makes a second call do nothing.
                progressDialog = null;
            }
        } catch (Exception e) {

        }

    }
}
