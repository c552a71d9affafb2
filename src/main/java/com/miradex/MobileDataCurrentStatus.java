/*
 * Reads and toggles the mobile-data setting by reflecting into hidden framework methods, picking
 * the route by SDK level. Each reflective method catches every exception and falls back to false
 * or to doing nothing. isMobileDataOn instead uses the public ConnectivityManager API and reports
 * whether the active network is mobile and connected.
 */
package com.miradex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miradex.yoapp.OnContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MobileDataCurrentStatus {

	int sdkVersion;
	
	
	public MobileDataCurrentStatus() {
		super();
		sdkVersion = android.os.Build.VERSION.SDK_INT;

	}
	
	
	/**
	 * SDK_INT above 21, meaning API 22 and up, queries TelephonyManager; 21 and below queries
	 * ConnectivityManager. On API 21, for example, the ConnectivityManager route is taken.
	 */
	public static boolean isMobileDaEnable(Context context){
		if(android.os.Build.VERSION.SDK_INT > 21){
			return isMobileDataEnabledForGreaterApi22(context);
		}
		else
			return isMobileDataEnabled(context);
	}
	
	
	/**
	 * Returns false for a null context before any lookup. getDeclaredMethod sees only methods
	 * declared on the runtime class itself, so a missing method, an access error or a cast failure
	 * all leave the result false.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		boolean mobileDataEnabled = false; // Assume disabled
		if(context==null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean) method.invoke(cm);
		} catch (Exception e) {
			// Some problem accessible private API
		}
		return mobileDataEnabled;
	}
	
	/**
	 * There is no context null check, but the resulting NullPointerException falls into the
	 * catch-all, gets logged, and yields false.
	 */
	public static boolean isMobileDataEnabledForGreaterApi22(Context context) {
		boolean mobileDataEnabled = false; // Assume disabled
		try {
			TelephonyManager cm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> telephonyService = Class.forName(cm.getClass().getName());
			Method getITelephonyMethod = telephonyService.getDeclaredMethod("getDataEnabled");
			if (getITelephonyMethod != null) {
				mobileDataEnabled =  (Boolean) getITelephonyMethod.invoke(cm);
			}
		} catch (Exception ex) {
			Log.e("setMobileDataState", "Error getting mobile data state", ex);
		}
		return mobileDataEnabled;
	}

	/**
	 * Reaches ConnectivityManager's private mService field and invokes
	 * setMobileDataEnabled(boolean) on it. Failures are only printed and the caller gets no
	 * result; turnOnDataConnection does the same and returns whether it succeeded.
	 */
	public static void doEnableDisableMobileData(boolean functionality, Context context) {
		ConnectivityManager dataManager;
			try {
				dataManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				Field dataManagerField =   Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
				dataManagerField.setAccessible(true);
				Object dataManagerService = dataManagerField.get(dataManager);
				Method dataMtd = Class.forName(dataManagerService.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				dataMtd.setAccessible(true);
				dataMtd.invoke(dataManagerService, functionality);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}


	/**
	 * Uses only public API. It is true only when the active network is of type TYPE_MOBILE and is
	 * connected or connecting. With Wi-Fi active it returns false even if mobile data is enabled,
	 * and with no active network it also returns false.
	 */
	public static boolean isMobileDataOn(Context context){
		boolean mobileDataEnabled = false; // Assume disabled
		
		ConnectivityManager cm =(ConnectivityManager)OnContext.get(context).getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo  ani = cm.getActiveNetworkInfo();
		if(ani != null)
		{
		
		int t = ani.getType();
		
		        if(t==ConnectivityManager.TYPE_MOBILE){ 
		        	mobileDataEnabled = ani.isConnectedOrConnecting();
		        }
		// requires the ACCESS_NETWORK_STATE permission
		}
		return mobileDataEnabled;
	}
	
	/**
	 * On API 8 exactly, it toggles data through the telephony service from getITelephony. Every
	 * other level uses the same ConnectivityManager route as doEnableDisableMobileData. It returns
	 * true when the reflective call completes without throwing, and false after logging otherwise.
	 */
	public static boolean turnOnDataConnection(boolean state, Context context)
	{
		try 
		{
			if(android.os.Build.VERSION.SDK_INT == 8)
			{
				TelephonyManager dataManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				Method dataMtd = Class.forName(dataManager.getClass().getName()).getDeclaredMethod("getITelephony");
				dataMtd.setAccessible(true);
				Object telephonyService = dataMtd.invoke(dataManager); 
				Method setDataEnabled;
				if(state)
					setDataEnabled = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("enableDataConnectivity");
				else
					setDataEnabled = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("disableDataConnectivity");
				setDataEnabled.setAccessible(true);
				setDataEnabled.invoke(telephonyService);
				return true; 
			}
			else
			{
				 ConnectivityManager dataManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                 Field dataManagerField =   Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
                 dataManagerField.setAccessible(true);
                 Object dataManagerService = dataManagerField.get(dataManager);
                 Method dataMtd = Class.forName(dataManagerService.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                 dataMtd.setAccessible(true);
                 dataMtd.invoke(dataManagerService, state);
	            return true; 
			}
		} 
		catch (Exception ex) 
		{
			Log.e("Robin_a", "error turning on/off data");
			return false;
		}
	}
	
}
