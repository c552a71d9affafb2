/*
 * Handles the hotspot countdown alarm in two phases chosen by the countdown type stored in
 * preferences. In the first phase it calls setHotspotTimeAfterNotify and, if the hotspot is open,
 * shows an alert about closing it. In the second it cancels the alarm and, if the hotspot is still
 * open, creates a YoHotspotCreate with the saved hotspot name and enables Wi-Fi. Any other
 * countdown type does nothing.
 */
package com.miradex.yoapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoHotspotCreate;

public class HotspotTimerAlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		         if(OnPrefManager.init(context).getCountDownType().equalsIgnoreCase(YoCommon.HotspotTimeControlTimeBeforeNotify)){

					 YoCommonUtilityNew.getInstance().setHotspotTimeAfterNotify(context);

					 // The alert depends on the hotspot being open, but setHotspotTimeAfterNotify
					 // above runs either way.
					 if(YoCommonUtility.getInstance().isHotspotOpen(context)){

						 CommonObjectClasss.getYoNotificationUtility().showAlertForClosingHotspot(context);

					 }
				 }else if(OnPrefManager.init(context).getCountDownType().equalsIgnoreCase(YoCommon.HotspotTimeControlTimeAfterNotify)){

					 YoCommonUtilityNew.getInstance().cancelAlarm(context);

					 if(YoCommonUtility.getInstance().isHotspotOpen(context)){

						 new  YoHotspotCreate(context, OnPrefManager.init(OnContext.get(context)).getHotSpotName());

						 ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
					 }
				 }
	}
}
