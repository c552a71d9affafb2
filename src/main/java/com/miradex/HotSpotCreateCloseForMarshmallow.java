/*
 * Asks the user to confirm, then switches the device Wi-Fi hotspot on or off through
 * WifiApControl, turning Wi-Fi off when the hotspot opens and back on when it closes. The create
 * dialog first checks the write-system-settings permission: without it, alertDialogue sends the
 * user to the system settings screen, and with it, hotspotOperation runs. The close dialog calls
 * hotspotOperation directly. hotspotOperation picks its direction from whether a hotspot is
 * currently open, shows the shared progress dialog, and after a fixed delay either starts
 * InstantTransfer or runs WifiCreation. The constructor must run startControl before any operation
 * because both managers are used unchecked on the close path.
 */
package com.miradex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;

import cc.mvdan.accesspoint.WifiApControl;

import com.miradex.aync_task.WifiCreation;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

public class HotSpotCreateCloseForMarshmallow {

	/**
	 * Request code passed to startActivityForResult so the hosting activity's result callback can
	 * recognise the return from the write-settings screen.
	 */
	private static final int REQUEST_WRITE_SETTINGS = 27;
	/**
	 * Snapshot of whether Wi-Fi was connected, refreshed at the start of hotspotOperation and when
	 * the user confirms alertDialogue; it decides whether Wi-Fi is switched off before the access
	 * point is enabled.
	 */
	private boolean mIsWiFiOpen = false;
	
	Activity mContext;
	private WifiManager wifiManager;
	private WifiApControl apControl;
	ProgressDialog pDialogue;
	
	/**
	 * A single progress dialog is created here and reused for both the creating and the closing
	 * message.
	 */
	public HotSpotCreateCloseForMarshmallow(Activity context) {
		
		mContext = context;
		startControl();
		
		pDialogue = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_LIGHT);
		
	}

	public void hotspotCreateAlertDialogue(final boolean isInstantTransferringOperation) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
	    builder.setMessage(mContext.getResources().getString(R.string.hotspot_open_for_m));
	    builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.yo_hotspot) + "</b>"));
	    builder.setCancelable(true);
	    
	    
	    // Settings.System.canWrite exists only from API 23, hence the annotation. When the
	    // permission is missing, the operation is not run; the instant-transfer flag is handed to
	    // alertDialogue, which stores it in YoCommon before leaving for the settings screen.
	    builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
	        @TargetApi(Build.VERSION_CODES.M)
	        public void onClick(DialogInterface dialog, int id) {

	        	// check whether the system settings permission is granted
				if (!Settings.System.canWrite(mContext))
				{
					// if not granted, show a dialog
					alertDialogue(isInstantTransferringOperation);
				}
				else
				{
					hotspotOperation(isInstantTransferringOperation);

				}
	        }
	    });
	    
	    builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	        }
	    });
	    builder.create().show();
	}

	/**
	 * The direction is chosen by isHotspotOpen, not by the argument. The flag matters only on the
	 * opening path, where it decides whether InstantTransfer starts once the delay ends.
	 */
	public void hotspotOperation(final boolean forInstantTransferhotspot) {
		mIsWiFiOpen = YoCommonUtility.getInstance().isWiFiConnected(mContext);
	    if(!YoCommonUtility.getInstance().isHotspotOpen(mContext)){
			pDialogue.setMessage(mContext.getResources().getString(R.string.creating_hotspot));
			pDialogue.show();

	    	MyInfoPrefManager sharedPrefManager = MyInfoPrefManager.onPref(OnContext.get(mContext));
			String hotSpotNaming = sharedPrefManager.getMyProfileName();
			// The name is "YO-" followed by the profile name, or by the hotspot string resource
			// when no name is stored. For example, "Alexandria Smith" gives "YO-Alexandria Smith",
			// 19 characters, which is cut below to "YO-Alexandria S".
			YoCommon.HOTSPOT_NAME = "YO-"+(hotSpotNaming==null ? mContext.getResources().getString(R.string.hotspot) : hotSpotNaming);
		      
		      if (YoCommon.HOTSPOT_NAME.length() > 15) {
		    	  YoCommon.HOTSPOT_NAME = YoCommon.HOTSPOT_NAME.substring(0, 15);
			 }
		      
		      // The truncated name is persisted so that later reads see the same value that was
		      // set in YoCommon.
		      OnPrefManager.init(OnContext.get(mContext)).setHotspotName(YoCommon.HOTSPOT_NAME);
		      
		      if(mIsWiFiOpen){
		    	  wifiManager.setWifiEnabled(false);
		      }
		      
		      // Fetched again only if startControl left it null.
		      if(apControl==null){
		    	  apControl = WifiApControl.getInstance(mContext);
		      }
		      apControl.enable();

		      // A fixed five-second wait, with no check that the access point actually came up.
		      // Dismissing throws IllegalArgumentException if the dialog's window has already been
		      // detached, so that exception is caught.
		      new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					if (pDialogue != null && pDialogue.isShowing())
						try {
							pDialogue.dismiss();
						} catch (IllegalArgumentException e) {

							e.printStackTrace();
						}

					if (forInstantTransferhotspot){
						mContext.startActivity(new Intent(mContext, InstantTransfer.class));
					}
				}
			}, 5000);
	      
	    }
	    else{
	    	// Wi-Fi is re-enabled unconditionally here, whatever mIsWiFiOpen held.
	    	apControl.disable();
	    	wifiManager.setWifiEnabled(true);

			pDialogue.setMessage(mContext.getResources().getString(R.string.closing_hotspot));
			pDialogue.show();

			// After three seconds WifiCreation runs on the thread-pool executor, so it does not
			// queue behind other AsyncTasks on the default serial executor.
			new Handler().postDelayed(new Runnable() {

	    		@Override
				public void run() {

					if (pDialogue != null && pDialogue.isShowing())
						try {
							pDialogue.dismiss();
						} catch (IllegalArgumentException e) {

							e.printStackTrace();
						}

					new WifiCreation(mContext, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
				}
	    		
			}, 3000);
	    }
	}

	/**
	 * Unlike hotspotCreateAlertDialogue, this performs no permission check before calling
	 * hotspotOperation.
	 */
	public void hotspotCloseAlertDialogue() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
	    builder.setMessage(mContext.getResources().getString(R.string.hotspot_close_for_m));
	    builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.yo_hotspot) + "</b>"));
	    builder.setCancelable(true);
	    
	    
	    builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	hotspotOperation(false);
	        }
	    });
	    
	    builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	        }
	    });
	    builder.create().show();
	}


	private void startControl() {
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		apControl = WifiApControl.getInstance(mContext);
	}
	
	/**
	 * Uses the platform AlertDialog rather than the support builder. Any exception while building
	 * or showing the dialog is caught and printed.
	 */
	public void alertDialogue(final boolean isInstantTransferringOperation) {
		try{
			new android.app.AlertDialog.Builder(mContext)
	         .setMessage(mContext.getResources().getString(R.string.system_m))
	         .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which)
	             {
	                 // Opens the write-settings page scoped to this package. The YoCommon flags
	                 // are set before the activity starts, so they are already in place when the
	                 // user returns.
	                 Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
	                 intent.setData(Uri.parse("package:" + mContext.getPackageName()));
	                 YoCommon.IS_ENABLE_SETTING_OPTION_FROM_ANDROID_M = true;
	                 YoCommon.INSTANT_TRANSFER_FIRED = isInstantTransferringOperation;
	                 mContext.startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
	                 mIsWiFiOpen = YoCommonUtility.getInstance().isWiFiConnected(mContext);
	             }
	         })
	         .show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
