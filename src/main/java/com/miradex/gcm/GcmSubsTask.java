/*
 * Registers a GCM token with the server's sns_gcm_new endpoint and signs the request with an HMAC
 * keyed by the stored "sk" value. The registration id is read once in the constructor. The token
 * is kept in a field so the session-refresh callback can send it again. On the main thread, a 200
 * status marks the subscription done in preferences. A 103 status runs GetSessionTokenAgain, and
 * its success starts a fresh GcmSubsTask with the same token.
 */
package com.miradex.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmSubsTask extends AsyncTask<String, Void, JSONObject>{

	private Context mContext;
	String token, registrationID;
	
	public GcmSubsTask(Context cnt) {
		mContext = cnt;
		registrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
	}

	void log(String msg) {
		System.out.println("GCM >>> "+msg);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		token = params[0];
		if ( TextUtils.isEmpty(token) ) return null;
		String server_url = YoCommon.getBaseUrl(OnContext.get(mContext)) + "sns_gcm_new";
		String secret_key = OnPrefManager.init(OnContext.get(mContext)).getUserInfo().get("sk");
		String content = registrationID + YoCommon.SERVER_VERSION + token;//To generate Harser Code
		String date = YoCommonUtility.getDateTime();
		// The signed string is registration id, server version, token and then date, joined with
		// no separators, and the same date string is posted as the Date field.
		String dataValues = content + date;//To generate Harser Code
		String HmacCode = "";
		try {
			HmacCode = YoCommonUtility.Hmac(secret_key, dataValues);
			HmacCode = URLEncoder.encode(HmacCode, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> postMap = new HashMap<>();
		postMap.put("registration_id", registrationID);
		postMap.put("session_token", secret_key);
		postMap.put("installed_version", YoCommon.SERVER_VERSION);
		postMap.put("token", token);
		// If signing or encoding threw, HmacCode is still empty and the Hmac field is sent as the
		// registration id followed by a colon.
		postMap.put("Hmac", registrationID+":"+HmacCode);
		postMap.put("Date", date);
		try {
			String json = OnHttp.onHttp(server_url, postMap);
			log("Response from Subscriber >> " + json);
			JSONObject jo = new JSONObject(json);
			return jo;
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		} catch ( IOException e ) {e.printStackTrace();
		} catch ( JSONException e ) {e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if ( result == null )
			return;
		// A reply without "status" keeps 0, which matches neither branch, so nothing is recorded
		// or retried.
		int status = 0;
		try {
			if ( result.has("status") )
				status = result.getInt("status");
		
		if ( status == 200 ) {
			OnPrefManager.init(OnContext.get(mContext)).setGcmSubs(true);
			
		} else if ( status == 103 ) {
			new GetSessionTokenAgain(mContext, "103", new GetSessionToken())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
		
		} catch (JSONException e) {
		}
		
	
	}
	
	private class GetSessionToken implements STokenCallback{

		@Override
		public void onSuccess(String accessToken) {
			// A new task is built because an AsyncTask instance can be executed only once.
			new GcmSubsTask(OnContext.get(mContext)).execute(token);
		}
		
	}
	
}
