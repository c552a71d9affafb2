/*
 * Runs YoCommonUtility's backApk on a background thread for the Context given to the constructor;
 * the Context varargs passed to execute are ignored and the result is always null.
 */
package com.miradex.yoapp.instantapptransfer;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.yoapp.utility.YoCommonUtility;

public class BackUpApk extends AsyncTask<Context, Void, String> {

	Context _nContext;

	public BackUpApk(Context nContext) {

		this._nContext = nContext;
	}

	@Override
	protected String doInBackground(Context... arg0) {
		YoCommonUtility.getInstance().backApk(_nContext);
		return null;
	}

}
