/*
 * Uploads the stored profile image and profile fields to the server's update_profile_image_v2
 * endpoint, signed with an HMAC of the registration id plus the current date-time, keyed with the
 * session token. executeCommand first stamps the profile-image update time, so the same timestamp
 * is sent as updated_profile_time. The server's JSON reply is read for its status field. On status
 * 103 a GetSessionTokenAgain task runs on the AsyncTask thread pool, and its success callback
 * calls executeCommand again, so the whole request is rebuilt with the renewed token. Every caught
 * exception is only printed.
 */
package com.miradex.yoapp.architecture.control.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.contact.ContactCallBack;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FBProfileImageChangeTaskCommand implements FBRegisterCommand {

	private FBConfiguration mConfiguration;
	private ContactCallBack mContactCallBack;
	private Context mContext;

	public FBProfileImageChangeTaskCommand(Context context,
			FBConfiguration configuration, ContactCallBack actionUponUpdate) {
		this.mContext = context;
		this.mConfiguration = configuration;
		this.mContactCallBack = actionUponUpdate;
	}

	@Override
	public void executeCommand() {
		// Stamping the time before building the request means updated_profile_time below reads
		// back exactly this value.
		OnPrefManager.init(mContext).setProfileImageUpdateTime(
				System.currentTimeMillis());
		Bitmap bmpImage = BitmapFactory.decodeFile(OnPrefManager.init(
				OnContext.get(mContext)).getUserProfileImage());
		// The decoded local image is turned into a string by OnScaler with a quality argument of
		// 70, and that string becomes the "picture" field.
		String result = OnScaler.init(OnContext.get(mContext)).Bitmap2String(
				bmpImage, 70);
		// The signed message is the registration id with SERVER_VERSION appended, then the
		// date-time. For example, id "abc", version "2" and date D give "abc2D".
		String registration_id = RegPrefManager.onPref(
				OnContext.get(mContext)).getMyRegistrationId()
				+ YoCommon.SERVER_VERSION;
		String dateTime = YoCommonUtility.getDateTime();
		String tempHash = registration_id + dateTime;
		try {
			String key = OnPrefManager.init(OnContext.get(mContext))
					.getSessionToken();
			// The HMAC is keyed with the current session token. Its output is URL-encoded as UTF-8
			// before it goes into the "Hmac" field as "<registration id>:<hash>", where the id has
			// no version suffix.
			String hash = YoCommonUtility.Hmac(key, tempHash);
			hash = URLEncoder.encode(hash, "UTF-8");
			String urlUpdate = YoCommon.getBaseUrl(mContext)
					+ "update_profile_image_v2";
			Map<String, String> requestUpdate = new HashMap<String, String>();
			requestUpdate.put("picture", result);
			requestUpdate.put("session_token",
					OnPrefManager.init(OnContext.get(mContext))
							.getSessionToken());
			requestUpdate
					.put("Hmac",
							RegPrefManager.onPref(OnContext.get(mContext))
									.getMyRegistrationId() + ":" + hash);
			requestUpdate.put("Date", dateTime);
			requestUpdate.put("registration_id", RegPrefManager.onPref(
					OnContext.get(mContext)).getMyRegistrationId());
			requestUpdate.put("registration_type", RegPrefManager.onPref(
					OnContext.get(mContext)).getMyRegistrationType());
			requestUpdate.put("installed_version", YoCommon.SERVER_VERSION);
			requestUpdate
					.put("updated_profile_time", String.valueOf(OnPrefManager
							.init(mContext).getProfileImageUpdateTime()));
			requestUpdate.put("updated_time", String.valueOf(OnPrefManager
					.init(mContext).getProfileInfoUpdateTime()));
			// A null or empty status falls back to the yo_let_connect string resource, and a
			// missing full name falls back to the literal "noFullName", so both fields are always
			// present.
			if (OnPrefManager.init(OnContext.get(mContext)).getMyStatus() != null
					&& !OnPrefManager.init(OnContext.get(mContext))
							.getMyStatus().isEmpty()) {
				requestUpdate.put("status",
						OnPrefManager.init(OnContext.get(mContext))
								.getMyStatus());
			} else {
				requestUpdate.put("status", mContext.getResources().getString(
						R.string.yo_let_connect));
			}
			if (OnPrefManager.init(OnContext.get(mContext)).getMyFullName() != null
					&& !OnPrefManager.init(OnContext.get(mContext))
							.getMyFullName().isEmpty()) {
				requestUpdate.put("full_name",
						OnPrefManager.init(OnContext.get(mContext))
								.getMyFullName());
			} else {
				requestUpdate.put("full_name", "noFullName");
			}

			requestUpdate.put("contact_name",
					MyInfoPrefManager.onPref(OnContext.get(mContext))
							.getMyProfileName());
			String response = OnHttp.onHttp(urlUpdate, requestUpdate);
			System.out.println("UpdateImageLink-->" + response);
			// A reply that is not JSON, or that has no "status" key, throws JSONException, which
			// is caught and printed below.
			JSONObject updateImageLinkStatus = new JSONObject(response);
			String status = updateImageLinkStatus.getString("status");
			// Session token expired: renew it and retry the upload
			if ("103".equalsIgnoreCase(status)) {
				// The retry has no counter. If the server answers 103 after every renewal, each
				// successful renewal triggers another full upload.
				GetSessionTokenAgain getSessionTokenAgain = new GetSessionTokenAgain(
						OnContext.get(mContext), status, new GetSessionToken());
				getSessionTokenAgain.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}
		} catch (IllegalArgumentException e) {
			// Failures end the command silently. No ContactCallBack code is sent from this class
			// on any path.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An inner class, so onSuccess can call the enclosing command's executeCommand. The renewed
	 * token is read back from preferences inside that call, not from the sessionToken argument.
	 */
	private class GetSessionToken implements STokenCallback {
		@Override
		public void onSuccess(String sessionToken) {
			executeCommand();
		}
	}

	/**
	 * Does nothing. A started upload or token renewal cannot be cancelled through it.
	 */
	@Override
	public void stopCommand() {

	}
}
