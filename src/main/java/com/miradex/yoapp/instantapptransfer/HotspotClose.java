/*
 * Closes the hotspot in three steps while a progress dialog is shown. onPreExecute shows the
 * dialog on the UI thread. doInBackground acts only if the hotspot is open: it constructs
 * YoHotspotCreate with "YoHotSpot" and cancels the alarm. onPostExecute dismisses the dialog and
 * starts WifiCreation on the thread pool, whether or not the hotspot was open.
 */
package com.miradex.yoapp.instantapptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.miradex.aync_task.WifiCreation;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoHotspotCreate;

public class HotspotClose extends AsyncTask<Context, Void, String> {

	private Context _nContext;
	/**
	 * Static, so only one dialog can be tracked; onPostExecute dismisses whatever the latest
	 * onPreExecute created, which relies on the normal AsyncTask order of those two callbacks.
	 */
	public static ProgressDialog pd;

	public HotspotClose(Context nContext) {
		this._nContext = nContext;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = new ProgressDialog(_nContext);
		pd.setMessage(_nContext.getResources().getString(
				R.string.wifi_transfer_hotspot_closing));
		pd.show();

	}

	@Override
	protected String doInBackground(Context... arg0) {
		if (YoCommonUtility.getInstance().isHotspotOpen(_nContext)) {
			new YoHotspotCreate(_nContext, "YoHotSpot");
			YoCommonUtilityNew.getInstance().cancelAlarm(OnContext.get(_nContext));
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		pd.dismiss();
		// Runs on the UI thread after the background step, so WifiCreation never starts before the
		// hotspot check has finished.
		new WifiCreation(_nContext, true).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
