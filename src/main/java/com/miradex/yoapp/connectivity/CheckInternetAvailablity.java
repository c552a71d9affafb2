/*
 * Checks whether the internet can actually be reached, not only whether a network is connected, by
 * trying a short TCP connection on a background thread. onPreExecute reads the device connectivity
 * flag first. doInBackground attempts the socket connection only when that flag is set, and
 * returns false when the flag is not set or on any failure. onPostExecute stores the result in
 * preferences and then passes it to the context, but only when the context is one of three known
 * types that implement ConnectivityCallback.
 */
package com.miradex.yoapp.connectivity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoPhoneVerification;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.callback.ConnectivityCallback;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.OnPrefManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CheckInternetAvailablity extends AsyncTask<Void, Void, Boolean> {

    private Context mContext = null;
    private boolean mIsConnected;
    private Object lock;
    /**
     * Connect timeout in milliseconds, so an unreachable host gives up after 3 seconds.
     */
    private final int connectionTimeout = 3000;

    public CheckInternetAvailablity(Context context, Object lock) {
        this.mContext = context;
        this.lock = lock;
    }

    @Override
    protected void onPreExecute() {
        // AsyncTask runs this on the main thread before doInBackground, so the flag is already set
        // when the worker thread reads it.
        mIsConnected = ConnectionUtility.isConnectivityEnabled(mContext);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        boolean internetAvailable = false;
        Socket socket = null;
        // With no network connection the socket probe is skipped and the result stays false.
        if (mIsConnected) {
            Log.e("CIA", "Device connected to network, checking internet availablity");
            try {
                socket = new Socket();
                socket.bind(null);
                // Any exception here, such as a failed DNS lookup, a refused connection or a
                // timeout, falls to the catch block and leaves internetAvailable false.
                socket.connect((new InetSocketAddress("www.google.com", 80)), connectionTimeout);//connect client to server
                internetAvailable = true;
                Log.e("CIA", "Device connected to internet");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CIA", "Device not connected to internet");
            } finally {
                // The socket is closed in finally so it is released whether the connect succeeded
                // or threw.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return internetAvailable;
    }

    @Override
    protected void onPostExecute(Boolean response) {
        // The preference is written before any callback runs, so it is updated even when the
        // context type matches none of the branches below.
        OnPrefManager.init(OnContext.get(mContext)).setInternetAvailablity(response);
        try {
            // Only these three context types get the callback; the try block catches a
            // ClassCastException if one of them does not implement ConnectivityCallback.
            if (mContext instanceof YoPhoneVerification) {
                ((ConnectivityCallback) mContext).onInternetConnectivityChange(response);
            } else if (mContext instanceof YoService) {
                ((ConnectivityCallback) mContext).onInternetConnectivityChange(response);
            } else if (mContext instanceof NavigationActivity) {
                ((ConnectivityCallback) mContext).onInternetConnectivityChange(response);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
