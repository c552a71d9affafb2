/*
 * Background service that starts the local API through DecisionEngine when a user id is stored. It
 * passes this device's id, the discover JSON and the profile picture path, and it creates a
 * LocalUserNotifyManager. When no user id is stored, it stops itself as soon as it is created. It
 * keeps itself running: onStartCommand asks for a sticky restart, and removing the app's task
 * schedules a restart one second later. The running instance is published in localService;
 * onDestroy clears it and stops the local API.
 */
package com.miradex.yoapp.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.local.communicator.LocalUserNotifyManager;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.util.AndroidUtil;

public class YoHyperLocalService extends Service {
    private Context mContext;

    /**
     * The constructor publishes this instance through the static localService field, so it refers
     * to the most recently constructed service until that service is destroyed.
     */
    public YoHyperLocalService() { localService = this; }
    public static YoHyperLocalService localService;
    @Override
    public IBinder onBind(Intent intent) {return null;}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { return START_STICKY; }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent restartService = new Intent(getApplicationContext(), getClass());
                restartService.setPackage(getPackageName());
                // FLAG_ONE_SHOT lets this pending intent fire only once; request code 1 identifies
                // it among the app's service pending intents.
                PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                // ELAPSED_REALTIME counts time since boot but does not wake the device, so the
                // restart fires one second later or at the next wake-up.
                alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        OnPrefManager onPrefManager = OnPrefManager.init(OnContext.get(mContext));
        // When the stored user id is the literal "name", the service stops itself instead of
        // starting the local API.
        if(!onPrefManager.getMyUserId().equals("name")){
            long user_id = AndroidUtil.toUuid(getApplicationContext());
            String discover_json = DiscoverControl.toDiscoverJson(false);
            // An empty discover JSON skips starting the local API, but the notify manager below is
            // still created.
            if(!TextUtils.isEmpty(discover_json)){
                String image_path = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/","profilepic.jpg");
                DecisionEngine.resolveLocalApi(getApplicationContext(), user_id,discover_json,null,image_path,false);
            }
            new LocalUserNotifyManager(this);
        }else{
            // stopSelf does not return early, so the older-file handling and storage setup below
            // run on this path too.
            stopSelf();
        }

        Util.handleOlderFile(getApplicationContext());
        InternalStorage.setContext(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DecisionEngine.stopLocalApi();
        // Only the instance that is still published is cleared, so a newer service created before
        // this one's destroy keeps its reference.
        if (localService == this) {
            localService = null;
        }
    }
}
