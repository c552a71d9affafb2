/*
 * Requests a GCM token from InstanceID for the project id given to execute, and when a non-empty
 * token comes back, saves it in preferences and starts GcmSubsTask to register it with the server.
 */
package com.miradex.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.utility.OnPrefManager;

public class GcmRegiTask extends AsyncTask<String, Void, String> {
	
	private Context mContext;
	String projectId;
	
	public GcmRegiTask(Context cnt) {
		mContext = cnt;
	}
	
	@Override
	protected String doInBackground(String... params) {
		projectId = params[0];
		// An empty project id or a failed token request yields null, and onPostExecute then
		// returns without saving or subscribing.
		if ( TextUtils.isEmpty(projectId) )
			return null;
		String msg = null;
		try{
			InstanceID instanceID = InstanceID.getInstance(mContext);
			msg = instanceID.getToken(projectId, "GCM", null);
		}catch (Exception e) {e.printStackTrace();}
		return msg;
	}

	@Override
	protected void onPostExecute(String msg) {
		super.onPostExecute(msg);
		if ( TextUtils.isEmpty(msg) )
			return;
		OnPrefManager.init(OnContext.get(mContext)).setGcmToken(msg);
		new GcmSubsTask(OnContext.get(mContext)).execute(msg);
	}
	
	void log(String msg) {
	}
	
}
