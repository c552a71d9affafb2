/*
 * Reports the running client version to the update_version endpoint. onPreExecute signs the
 * request, doInBackground posts the form and onPostExecute handles the status. The shared flag
 * YoCommon.isUpdateProcessRunning is raised in the constructor. Each exit path lowers it and has
 * MessageControl restart its internet API, except where a retry instance takes over. A 103 reply
 * goes through GetSessionTokenAgain, whose callback starts a fresh report.
 */
package com.miradex.aync_task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.miradex.message.control.MessageControl;
import com.miradex.message.control.Util;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the client version to the server. On 200 it stores new credentials and the build
 * version. Error statuses 103, 404, 408, 500, 503 and 504 start a new attempt; after 404, 408,
 * 500, 503 or 504 that attempt reports the status and is not repeated. Every completion clears
 * isUpdateProcessRunning and restarts the internet API.
 */
public class UpdateClientVersion extends AsyncTask<Void, Void, String> {

	private String myRegistrationID = null;

	private String clientUpdatedVersion = null;
	private String installedVersion = null;

	private String sessionToken = null;
	private String dateValue = null;
	private String contentValue = null;
	private String signValue = null;
	private String hmacValue = null;
	private HashMap<String, String> myInfo = null;
	private String passwords;
	/**
	 * The value "0" marks a first attempt: onPostExecute only starts a retry while it is "0", and
	 * doInBackground only sends status_code when it is not.
	 */
	private String statusCode = "0";
	private Context context;
	PackageInfo pInfo;
	OnPrefManager onPrefManager;
	int currentVersion;

	public UpdateClientVersion(Context context, String clientUpdatedVersion) {
		this.context = context;
		// Raised here, before execute, so the flag is already set while the task waits to run.
		YoCommon.isUpdateProcessRunning = true;
		this.clientUpdatedVersion = clientUpdatedVersion;
		this.myInfo = OnPrefManager.init(context).getUserInfo();
		onPrefManager = OnPrefManager.init(OnContext.get(context));
		// With no stored version the default Integer.MAX_VALUE comes back, so the device-info
		// branch in doInBackground cannot be taken.
		currentVersion = onPrefManager.getVersion(Integer.MAX_VALUE);
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The one new attempt after a failed report: it sends that status as status_code. */
	private UpdateClientVersion(Context context, String clientUpdatedVersion, String statusCode) {
		this(context, clientUpdatedVersion);
		// Assigned after the chained constructor, which has already raised the running flag and
		// reloaded preferences.
		this.statusCode = statusCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		myRegistrationID = RegPrefManager.onPref(context).getMyRegistrationId();
		sessionToken = myInfo.get("sk");
		dateValue = YoCommonUtility.getDateTime();
		installedVersion = YoCommon.SERVER_VERSION;
		// A stored pkey longer than 8 characters is replaced by a value from getPassword(8); that
		// value is what gets sent and, on 200, saved.
		if (myInfo.get("pkey").length() > 8) {
			passwords = YoCommonUtilityNew.getInstance().getPassword(8);
			Util.log("passwordUp");
		} else {
			passwords = myInfo.get("pkey");
		}
		try {
			// The date is appended before signing with the session token, and the URL-encoded
			// result is prefixed with the registration id and a colon.
			contentValue = myRegistrationID + clientUpdatedVersion + installedVersion;
			signValue = contentValue + dateValue;

			hmacValue = YoCommonUtility.Hmac(sessionToken, signValue);
			hmacValue = URLEncoder.encode(hmacValue, "UTF-8");
			hmacValue = myRegistrationID + ":" + hmacValue;
		} catch (Exception e) {
			// Cancelling here makes onCancelled run instead of onPostExecute, so the flag is still
			// cleared and the internet API restarted.
			cancel(true);
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		YoCommon.isUpdateProcessRunning = false;
		MessageControl.onControl().startInternetApi();
	}

	@Override
	protected String doInBackground(Void... params) {
		String baseURL = YoCommon.getBaseUrl(context);
		String url = baseURL + "update_version";
		Map<String, String> data = new HashMap<String, String>();
		data.put("registration_id", myRegistrationID);
		data.put("client_updated_version", clientUpdatedVersion);
		data.put("installed_version", installedVersion);
		data.put("Hmac", hmacValue);
		data.put("Date", dateValue);
		data.put("session_token", sessionToken);
		data.put("password", passwords);
		// Only a retry instance carries a statusCode other than "0", so only it adds status_code.
		if (!"0".equalsIgnoreCase(statusCode)) {
			data.put("status_code", statusCode);
		}

		// Example: installed versionCode 450 with stored version 430 sends the device fields; a
		// stored version of 440 or more, or a versionCode not above the stored one, sends none.
		if (pInfo.versionCode > currentVersion && currentVersion < 440) {
			if (OnPrefManager.init(OnContext.get(null)).getDeviceIMEI() != null)
				data.put("device_id", OnPrefManager.init(OnContext.get(null)).getDeviceIMEI());
			data.put("device_model", OnPrefManager.init(OnContext.get(null)).getDeviceModelName());
			data.put("os_version", OnPrefManager.init(OnContext.get(null)).getDeviceOsVersion());
		}

		String result = null;
		try {
			result = OnHttp.onHttp(url, data);
		} catch (Exception e) {
			// Clears the flag early; the null result then takes the first branch of onPostExecute,
			// which clears it again and restarts the API.
			YoCommon.isUpdateProcessRunning = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		if (response == null) {
			YoCommon.isUpdateProcessRunning = false;
			MessageControl.onControl().startInternetApi();
			return;
		}
		boolean retrying = false;
		try {
			JSONObject responseJsonObject = new JSONObject(response);
			Util.log("updateClient -- " + response);
			String status = null;
			if (responseJsonObject.has("status")) {
				status = responseJsonObject.getString("status");
			}
			// retrying stays false for 103, so the flag is cleared and the API restarted at once;
			// the instance later built by GetSessionToken raises the flag again.
			if ("103".equalsIgnoreCase(status)) {
				new GetSessionTokenAgain(context, status, new GetSessionToken())
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if ("404".equalsIgnoreCase(status) && "0".equals(statusCode)) {
				// The retry reports YoCommon.APPLICATION_VERSION as the client version, not the
				// value this task was given.
				new UpdateClientVersion(context, Integer.toString(YoCommon.APPLICATION_VERSION), status)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				retrying = true;
			} else if ("408".equalsIgnoreCase(status) && "0".equals(statusCode)) {
				new UpdateClientVersion(context, Integer.toString(YoCommon.APPLICATION_VERSION), status)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				retrying = true;
			} else if ("500".equalsIgnoreCase(status) && "0".equals(statusCode)) {
				new UpdateClientVersion(context, Integer.toString(YoCommon.APPLICATION_VERSION), status)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				retrying = true;
			} else if ("503".equalsIgnoreCase(status) && "0".equals(statusCode)) {
				new UpdateClientVersion(context, Integer.toString(YoCommon.APPLICATION_VERSION), status)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				retrying = true;
			} else if ("504".equalsIgnoreCase(status) && "0".equals(statusCode)) {
				new UpdateClientVersion(context, Integer.toString(YoCommon.APPLICATION_VERSION), status)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				retrying = true;
			} else if ("200".equalsIgnoreCase(status)) {
				JSONObject jsonData = responseJsonObject.getJSONObject("data");
				String password = jsonData.getString("password");
				String secretKey = jsonData.getString("secret_key");
				// The password this task sent is saved as the user password. The server's
				// secret_key and password become the auth and anonymous salts, which are copied
				// into YoCommon statics.
				onPrefManager.serUserPass(passwords);
				onPrefManager.setAuthSaltKey(secretKey);
				onPrefManager.setAnonymousSaltKey(password);
				Util.log("[Test:: setAuthCredentials]");
				YoCommon.AUTH_SALT_KEY = onPrefManager.getAuthSaltKey();
				YoCommon.ANONYMOUS_SALT_KEY = onPrefManager.getAnonymousSaltKey();
				// Storing the installed versionCode makes the device-info condition in
				// doInBackground false until the versionCode rises again.
				onPrefManager.setVersion(pInfo.versionCode);
				OnPrefManager.init(OnContext.get(context)).setContactSyncState(1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after every status and after parse errors. A started retry clears the flag and
		// restarts the internet API itself; otherwise the flag is cleared before the restart.
		if (retrying) {
			return;
		}
		YoCommon.isUpdateProcessRunning = false;

		MessageControl.onControl().startInternetApi();
	}

	/**
	 * Starts a new report with statusCode "0"; its constructor rereads user info, so it signs with
	 * whatever sk the preferences hold at that moment.
	 */
	private class GetSessionToken implements STokenCallback {

		@Override
		public void onSuccess(String session_token) {
			new UpdateClientVersion(OnContext.get(context), clientUpdatedVersion).execute();
		}

	}
}
