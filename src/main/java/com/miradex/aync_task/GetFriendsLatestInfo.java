/*
 * Fetches a friend's current profile from the server and copies it into the local friends table
 * when the server's info is newer. The constructor captures the friend, the cached user info and
 * the database handle. onPreExecute builds the signed request fields, doInBackground posts them to
 * get_friend_info, and onPostExecute parses the reply. A status of 103 starts a re-login through
 * GetSessionTokenAgain, whose callback starts a fresh instance of this task, because an AsyncTask
 * instance can run only once.
 */
package com.miradex.aync_task;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.miradex.message.control.Util;
import com.miradex.message.data.model.Buddy;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.TimeClient;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFriendsLatestInfo extends AsyncTask<Void, Void, String>
{
	private Activity activity;
	private Buddy buddy;
	private String url;
	private String friendsRegistrationID;
	private String myRegistrationID;
	private String sessionToken;
	private String contentValue;
	private String hmacValue;
	private String dateValue;
	private String signValue;
	private String installedVersion;
	/**
	 * User info loaded from preferences; its "sk" entry is the session token, which is sent as a
	 * parameter and is also the key for the HMAC.
	 */
	private HashMap<String, String> myInfo;
	private DBManager dbManager;
	Context mContext;

	public GetFriendsLatestInfo(Activity activity, Buddy buddy)
	{
		this.activity = activity;
		mContext=activity;
		this.buddy = buddy;
		myInfo = OnPrefManager.init(activity).getUserInfo();
            dbManager = CommonObjectClasss.getDatabase(activity);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The friend's registration ID is looked up in the database by buddy ID; it goes into both
		// the signed string and the request.
		friendsRegistrationID = dbManager.getMyFriendsRegId(buddy.getId());
		myRegistrationID = RegPrefManager.onPref(activity).getMyRegistrationId();
		sessionToken = myInfo.get("sk"); // initializing session token
		dateValue = YoCommonUtility.getDateTime();
		installedVersion = YoCommon.SERVER_VERSION;
		try
		{
			// The signed string is the own registration ID, the server version, the friend's
			// registration ID and the date, joined with no separators; e.g. "r1", "v2", "r9" and
			// date "d" give "r1v2r9d".
			contentValue = myRegistrationID + installedVersion + friendsRegistrationID;
			signValue = contentValue + dateValue;
			hmacValue = URLEncoder.encode((YoCommonUtility.Hmac(sessionToken, signValue)), "UTF-8");
			// For the example above, the Hmac parameter becomes "r1:" followed by the URL-encoded
			// MAC.
			hmacValue = myRegistrationID + ":" + hmacValue;
		}
		catch (Exception e)
		{
			// Any failure while signing, such as an unsupported encoding or a bad key, cancels the
			// task.
			cancel(true);
			e.printStackTrace();
		}

	}

	@Override
	protected String doInBackground(Void... vals)
	{
		url = YoCommon.getBaseUrl(activity) + "get_friend_info";
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("registration_id", myRegistrationID);
		urlParams.put("friend_registration_id", friendsRegistrationID);
		urlParams.put("session_token", sessionToken);
		urlParams.put("Hmac", hmacValue);
		urlParams.put("Date", dateValue);
		urlParams.put("installed_version", installedVersion);

		String result = null;
		try {
             // Network errors are only printed, so result stays null and onPostExecute returns at
             // once.
             result = OnHttp.onHttp(url,urlParams);
         }
         catch (Exception e) {
             e.printStackTrace();
         }
		return result;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (result == null)
		{
			return;
		}

		try
		{
			Util.log("GetFriendLatestInfo:"+result);
			JSONObject jsonObject = new JSONObject(result);
			String statusCode = null;
			if (jsonObject.has("status"))
			{
				statusCode = jsonObject.getString("status");
			}

			// The literal is on the left, so a reply with no status (null) does not throw;
			// statuses other than 200 and 103 are ignored.
			if ("200".equalsIgnoreCase(statusCode))
			{
				JSONObject jData = null;
				if (jsonObject.has("data"))
				{
					jData = jsonObject.getJSONObject("data");
				}

                String contactName = null;
                if (jData.has("contact_name"))
                {
                    contactName = jData.getString("contact_name");
                }

				String avatarLink = null;
				if (jData.has("avatar_link"))
				{
					avatarLink = jData.getString("avatar_link");
				}

				String status = null;
				if (jData.has("status"))
				{
					status = jData.getString("status");
				}

				// Missing timestamps fall back to CONTACT_MINIMUM_TIMESTAMP.
				String updatedProfileTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
				if (jData.has("updated_profile_time"))
				{
					updatedProfileTime = jData.getString("updated_profile_time");
				}

				// The avatar update time is passed on whether or not toUpdate turns out true.
				YoCommonUtility.getInstance().getProfileImageUpdateTime(updatedProfileTime, buddy.getId(), dbManager);

				String updatedProfileInfoTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
				if (jData.has("updated_time"))
				{
					updatedProfileInfoTime = jData.getString("updated_time");
				}

				// The name, status message and info time are written only when the value derived
				// from the server's updated_time is strictly greater than the one stored for this
				// friend; equal times leave the row untouched.
				boolean toUpdate = (YoCommonUtility.getInstance().getProfileInfoUpdateTime(updatedProfileInfoTime, buddy.getId(), dbManager) > dbManager.getFriendProfileInfoUpdateTime(buddy.getId()));

				long updatedTime = TimeClient.on().getCurrentTime();

				ContentValues insertValues = new ContentValues();
				if(toUpdate)
				{
					insertValues.put("last_avatar_checked_time", updatedTime);
					insertValues.put("contact_name", contactName);
					insertValues.put("status_message", status);
					insertValues.put("info_update_time", updatedProfileInfoTime);
					dbManager.updateUserFriendsInfo(buddy.getId(), insertValues);
				}

				ArrayList<String> avatarUrls = new ArrayList<String>();
				ArrayList<String> buddyIds = new ArrayList<String>();
				// The avatar is downloaded only together with an info update, and links containing
				// "_udii" are skipped; the URL list and ID list each hold one entry, paired by
				// position.
				if (toUpdate && avatarLink != null && !avatarLink.contains("_udii"))
				{
					avatarUrls.add(avatarLink);
					buddyIds.add(buddy.getId());
					new DownloadImageFromInternetAndSaveInSdcard(activity, avatarUrls, buddyIds, true);
				}
			}
			else if ("103".equalsIgnoreCase(statusCode))
			{
				// call session again api
				new GetSessionTokenAgain(mContext,statusCode,new GetSessionToken()).executeOnExecutor(com.miradex.yoapp.onimage.AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Re-login callback; on success it reruns the lookup for the same activity and buddy in a new
	 * task instance.
	 */
	private class GetSessionToken implements STokenCallback {
		@Override
		public void onSuccess(String status) {
			new GetFriendsLatestInfo(activity,buddy).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}
}
