/*
 * Posts the stored phone number to the server's sms_voice endpoint in the background, then on the
 * main thread logs the reply and reads its status and data fields. Any failure while building or
 * sending the request is printed and leaves the result null, which onPostExecute only logs.
 */
package com.miradex.aync_task;

import android.content.Context;
import android.util.Log;

import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnHttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsVoiceCallAvailable extends AsyncTask<String, Void, String> {

	private String phoneNum = null;
	/**
	 * Holds the raw reply and is what doInBackground returns; it stays null when the request
	 * throws.
	 */
	private String jsonResultFriends = null;
	private Context mContext;

	public IsVoiceCallAvailable(Context context, String mobileNum) {
		mContext = context;
		phoneNum = mobileNum;
	}

	@Override
	protected void onPreExecute() {
			
		
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			String baseURL = YoCommon.getBaseUrl(mContext);

			String url = baseURL + "sms_voice";
			
			Log.e("Url:",url);
			try {

		
				Map<String, String> data = new HashMap<String, String>();
				data.put("phone_number", phoneNum);
				try {
					jsonResultFriends = OnHttp.onHttp(url, data);
				} catch (IllegalArgumentException | NullPointerException | IOException e) {
					e.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return jsonResultFriends;
	}
	
	@Override
	protected void onPostExecute(String result) {
		try {
			if (result != null) {

				Log.e("Sms & Voice ->>","Server Response"+result);
				// getString throws JSONException when status or data is missing, and the catch
				// below prints it.
				JSONObject jsonObject = new JSONObject(result);
				String statusCode = jsonObject.getString("status");
				String dataRes = jsonObject.getString("data");
					
				if(statusCode.equalsIgnoreCase("200")){					
					if (dataRes.equalsIgnoreCase("1") ||
							dataRes.equalsIgnoreCase("2")) {					
						// no action taken for this value
					} else if (dataRes.equalsIgnoreCase("3")) {
						// no action taken for this value
					}					
				}			
				
				
				
			} else {
				Log.e("Sms & Voice ->>","Server Response null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
