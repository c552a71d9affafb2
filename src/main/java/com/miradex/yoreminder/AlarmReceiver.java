/*
 * Runs a three-stage reminder chain, X then Y then Z, each time the alarm broadcast arrives. The
 * current stage is kept in preferences. On each broadcast the receiver loads that stage's record
 * from the database and shows its decrypted message as a notification. It then stores the next
 * stage's type and schedules a new alarm using the next stage's interval. Stage Z only notifies
 * and schedules nothing, so the chain ends there.
 */
package com.miradex.yoreminder;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miradex.layer.notify.manager.NotifyControl;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null type matches no branch, so the broadcast is ignored; the comparison ignores case.
        if (OnPrefManager.init(context).getcurrentReminderType() != null && OnPrefManager.init(context).getcurrentReminderType().equalsIgnoreCase("X")) {
            DBManager db = CommonObjectClasss.getDatabase(context);
            AlarmDataModel dataResultX = db.selectRemainderData(context.getResources().getString(R.string.app_reminder_x));
            // If no stored record exists for the stage, nothing is shown and no next alarm is set,
            // which stops the chain.
            if (dataResultX != null) {
                createNotification(dataResultX.getMessage(), context.getResources().getString(io.underdark.R.string.app_name), context);
                AlarmDataModel dataResultY = db.selectRemainderData(context.getResources().getString(R.string.app_reminder_y));
                // The next type is saved before the alarm is scheduled, so the following broadcast
                // takes the Y branch.
                OnPrefManager.init(context).setcurrentRemainderType(dataResultY.getRemainerType());
                // The delay before the next notification comes from the next stage's record, not
                // from the current one.
                AlarmManagement alarm = new AlarmManagement(context, dataResultY.getInterval());
                alarm.setAlarm();
            }
        } else if (OnPrefManager.init(context).getcurrentReminderType() != null && OnPrefManager.init(context).getcurrentReminderType().equalsIgnoreCase("Y")) {
            DBManager db = CommonObjectClasss.getDatabase(context);
            AlarmDataModel dataResultY = db.selectRemainderData(context.getResources().getString(R.string.app_reminder_y));
            if (dataResultY != null) {
                createNotification(dataResultY.getMessage(), context.getResources().getString(io.underdark.R.string.app_name), context);
                AlarmDataModel dataResultZ = db.selectRemainderData(context.getResources().getString(R.string.app_reminder_z));
                // Moves the stored stage on to Z so the next broadcast reaches the final branch.
                OnPrefManager.init(context).setcurrentRemainderType(dataResultZ.getRemainerType());
                AlarmManagement alarm = new AlarmManagement(context, dataResultZ.getInterval());
                alarm.setAlarm();
            }
        } else if (OnPrefManager.init(context).getcurrentReminderType() != null && OnPrefManager.init(context).getcurrentReminderType().equalsIgnoreCase("Z")) {
            DBManager db = CommonObjectClasss.getDatabase(context);
            AlarmDataModel dataResultZ = db.selectRemainderData(context.getResources().getString(R.string.app_reminder_z));
            // The type stays Z after this notification, so any later broadcast shows the Z message
            // again.
            if (dataResultZ != null)
                createNotification(dataResultZ.getMessage(), context.getResources().getString(io.underdark.R.string.app_name), context);
        }
    }


    //app notification
    @SuppressLint("NewApi")
    private void createNotification(String message, String contentTitle, Context context) {
        // The stored text is encrypted (ReminderPushInfoGetter, YoService); it is shown decrypted.
        NotifyControl.makeRemindNotify(context, contentTitle, SecureProcessor.onDecrypt(message));
    }

}
