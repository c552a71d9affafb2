/*
 * Builds and immediately shows a confirmation dialog for stopping instant transfer, then obtains
 * the WifiManager and WifiApControl for the same context. OK stops InstantTransfer's static HTTP
 * server if it exists, finishes the context as an Activity, and turns mobile data back on when
 * YoCommon's flag is set. The cancel button only dismisses the dialog.
 */
package com.miradex.yoapp.instantapptransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import cc.mvdan.accesspoint.WifiApControl;

import com.miradex.MobileDataCurrentStatus;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;

public class ShowCancelPopup {

	Context nContext;
	ProgressDialog pDialogue;
	private WifiApControl apControl;
	private WifiManager wifiManager;
	public static boolean key = false;

	public ShowCancelPopup(Context nContext) {
		this.nContext = nContext;
		showPopUp();
		startControl();
	}

	private void showPopUp() {
		pDialogue = new ProgressDialog(nContext , 3);
		pDialogue.setMessage(nContext.getResources().getString(
				R.string.wifi_transfer_hotspot_closing));

		 AlertDialog.Builder builder = new AlertDialog.Builder(nContext,R.style.DefaultAlertDialogStyle);
		builder.setTitle(Html.fromHtml("<b>" + nContext.getString(R.string.hotspot_on)
				+ "</b>"));
		builder.setMessage(nContext.getResources().getString(R.string.wifi_transfer_cancel_message));

		builder.setCancelable(true);
		builder.setPositiveButton(nContext.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// The static field may be null if server creation failed, so it is checked
						// before stopping.
						if (InstantTransfer.httpServer != null)
							InstantTransfer.httpServer.stopServerTask();
						((Activity) nContext).finish();
						// Mobile data is re-enabled only when
						// YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS is true; otherwise it is left
						// as it is.
						if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS) {
							MobileDataCurrentStatus.doEnableDisableMobileData(true,
									nContext);
						}
					}
				});

		builder.setNegativeButton(
				nContext.getResources().getString(
						R.string.button_popup_instant_transfer_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		final AlertDialog alert = builder.create();

		alert.show();

	}



	/**
	 * Called from the constructor after showPopUp, so the dialog is already visible before the
	 * Wi-Fi handles are fetched.
	 */
	private void startControl() {
		wifiManager = (WifiManager) nContext
				.getSystemService(Context.WIFI_SERVICE);
		apControl = WifiApControl.getInstance(nContext);
	}

}
