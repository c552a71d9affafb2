/*
 * Matches the user's Facebook friends against the server and stores the matches as local friend
 * rows. The constructor turns the configured friend map into a quoted id list. executeCommand
 * signs that list with an HMAC and posts it to the contact_matching_facebook endpoint. On status
 * 200 it passes each usable old or new friend to parseFriendListJson, which fills the shared row
 * and avatar lists. The rows are then inserted in one call, avatar downloads start, and the
 * callback gets the count of rows whose registration type contains "fb". Status 103 fetches a new
 * session token and reruns executeCommand through GetSessionToken.
 */
package com.miradex.yoapp.architecture.control.facebook;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.ContactCallBack;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.util.contact.ContactUtility;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBContactSyncingTaskCommand implements FBRegisterCommand {
	private Context mContext;
	private DBManager mDBManager;
	/**
	 * Rows from mContactMapList whose registration type contains "fb"; its size is the count
	 * reported to the callback on success.
	 */
	private List<ContentValues> mContactFBListOnly;
	/**
	 * Facebook id to display name, taken from FBConfiguration; when null, the request list stays
	 * empty and any lookup during parsing throws a NullPointerException that ends in a failure
	 * report.
	 */
	private HashMap<String, String> fbFriendList;
	/**
	 * Built once in the constructor from the keys of fbFriendList and reused if the command runs
	 * again.
	 */
	private String fbFriendListRequestString = "";
	/**
	 * Avatar links queued for download, kept index-aligned with friendsQueueNameList: entry i of
	 * each list belongs to the same friend.
	 */
	private ArrayList<String> friendsAvaterList;
	private ArrayList<String> friendsQueueNameList;
	/**
	 * Every new row to insert; recreated on each 200 reply and null until then, which the result
	 * check reads as nothing found.
	 */
	private List<ContentValues> mContactMapList;
	/**
	 * Passed as the source prefix when formatting the request list, and stripped from old friends'
	 * registration ids before they are looked up in fbFriendList.
	 */
	public static final String FB_PREFIX = "fb";
	private ContactCallBack mContactCallBack;
	/**
	 * Read from the configuration; the success report below is the same whichever value it holds.
	 */
	boolean isIndividualContactSync;
	private String userVersion;

	public FBContactSyncingTaskCommand(Context context, FBConfiguration mFBConfiguration, ContactCallBack mContactCallBack) {
		mContext = context;
		// Read once here, so a rerun after a token refresh sends the same version in the request
		// and in the signed text.
		userVersion = OnPrefManager.init(OnContext.get(mContext)).getUserVersion();
		this.mContactCallBack = mContactCallBack;
		mDBManager = CommonObjectClasss.getDatabase(mContext);
		fbFriendList = mFBConfiguration.getFaceBookFriendsList();
		isIndividualContactSync = mFBConfiguration.isIndividualFbContactSync();
		friendsAvaterList = new ArrayList<String>();
		friendsQueueNameList = new ArrayList<String>();
		if (fbFriendList != null) {
			for (Map.Entry<String, String> entry : fbFriendList.entrySet()) {
				String key = entry.getKey();
				// Each key is quoted and followed by a comma, so keys 111 and 222 give
				// "'111','222',"; the order follows HashMap iteration.
				fbFriendListRequestString += "'" + key + "',";
			}
		}
		fbFriendListRequestString = YoCommon.Splitme(fbFriendListRequestString);
	}

	@Override
	public void executeCommand() {
		String countryIso = RegPrefManager.onPref(OnContext.get(mContext)).getCountryCodeAlpha();

		ContactUtility mContactUtility = new ContactUtility(mContext);
		String serverFormattedList = mContactUtility.getServerFormatsNumberList(fbFriendListRequestString, FB_PREFIX, countryIso);
		HashMap<String, String> mRegInfo = OnPrefManager.init(OnContext.get(mContext)).getUserInfo();

		String registrationId = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
		// The signed text is the formatted list, registration id, user version and queue name
		// concatenated in that order, with the date appended next; the same date value is sent in
		// the Date field.
		String hmac = serverFormattedList + registrationId + userVersion + mRegInfo.get("name");
		String date = YoCommonUtility.getDateTime();
		hmac = hmac + date;

		try {
			String secretKey = mRegInfo.get("sk");

			// Keyed with the stored "sk" value, which is also sent as session_token; the digest is
			// URL-encoded and sent as "registrationId:digest" in the Hmac field.
			String Hmac = YoCommonUtility.Hmac(secretKey, hmac);
			Hmac = URLEncoder.encode(Hmac,"UTF-8");

			String dataUrl = YoCommon.getBaseUrl(mContext) +"contact_matching_facebook";
			Map<String, String> datavalue = new HashMap<>();
			datavalue.put("contact_list", serverFormattedList);
			datavalue.put("registration_id", registrationId);
			datavalue.put("queue_name", mRegInfo.get("name"));
			datavalue.put("new_user", userVersion);
			datavalue.put("session_token", mRegInfo.get("sk"));
			datavalue.put("installed_version", YoCommon.SERVER_VERSION);
			datavalue.put("Hmac", registrationId + ":" + Hmac);
			datavalue.put("Date", date);
			datavalue.put("push_type", "gcm_push");
			String jsonString = OnHttp.onHttp(dataUrl, datavalue);
			Log.e("FriendListFb:  ", String.valueOf(jsonString));
			// A null reply or the text "failed" in any case marks the sync status as an error and
			// skips parsing.
			if (jsonString != null && !jsonString.equalsIgnoreCase("failed")) {
				JSONObject responseObject = new JSONObject(jsonString);
				String statusCode = responseObject.getString("status");

				// The status and success flags are set before any friend is parsed, so they stay
				// set even if parsing later throws.
				if ("200".equalsIgnoreCase(statusCode)) {
					OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusDefault);
					RegPrefManager.onPref(OnContext.get(mContext)).setIsFBYoFriendReturnFromServer(true);
					OnPrefManager.init(OnContext.get(mContext)).setContactSyncStateSuccessfull(true);
					if (!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer()) {
						OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(true);
					}
					JSONObject data = responseObject.getJSONObject("data");
					JSONArray oldFriendArray = data.getJSONArray("old_friends");
					JSONArray newFriendsArray = data.getJSONArray("new_friends");

					int oldFriendSize = oldFriendArray.length();
					int newFriendsSize = newFriendsArray.length();
					mContactMapList = new ArrayList<>();
					mContactFBListOnly = new ArrayList<ContentValues>();

					// Old friends are stored with is_server_synced "1", new friends below with
					// "0".
					if (oldFriendSize > 0) {
						String isServerSynced = Integer.toString(1);
						for (int i = 0; i < oldFriendSize; i++) {
							JSONObject friendJsonObject = oldFriendArray.getJSONObject(i);
							String queueName = friendJsonObject.getString("queue_name");
							String avatarLink = friendJsonObject.getString("avatar_link");
							String phoneNumber = friendJsonObject.getString("phone_number");
							String registrationIdKey = friendJsonObject.getString("registration_id");
							String registrationKey = friendJsonObject.getString("registration_type");
							String getContactName = friendJsonObject.getString("contact_name");
							String friendShipStatus = friendJsonObject.getString("contact_friendship_status");
							friendJsonObject.getString("country_code");

							// String.replace removes every "fb", so "fb12345" becomes "12345"
							// before the lookup; new friends below look up registration_id
							// unchanged.
							String facebookIdKey = registrationIdKey.replace(FB_PREFIX, "");
							String facebookName = fbFriendList.get(facebookIdKey);
							String profileUpdatedTime = "";
							// Missing timestamps fall back to YoCommon.CONTACT_MINIMUM_TIMESTAMP;
							// old friends take the info time from "updated_time", new friends from
							// "updated_profile".
							if (friendJsonObject.has("updated_profile_time")) {
								profileUpdatedTime = friendJsonObject.getString("updated_profile_time");
							} else {
								profileUpdatedTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
							}
							String profileInfoTime = "";
							if (friendJsonObject.has("updated_time")) {
								profileInfoTime = friendJsonObject.getString("updated_time");
							} else {
								profileInfoTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
							}
							// These helpers turn the server strings into the times that
							// parseFriendListJson compares with the stored ones.
							long imageTimeServer = YoCommonUtility.getInstance().getProfileImageUpdateTime(profileUpdatedTime, queueName, mDBManager);
							long infoTimeServer = YoCommonUtility.getInstance().getProfileInfoUpdateTime(profileInfoTime, queueName, mDBManager);
							String blockStatus="";
							if(friendJsonObject.has("block_status"))
							{
								blockStatus = friendJsonObject.getString("block_status");
							}
							else
							{
								blockStatus="0";
							}
							String osType="";
							if(friendJsonObject.has("os"))
							{
								osType = friendJsonObject.getString("os");
							}
							else
							{
								osType="0";
							}
							// A value read as the text "null" is treated like a missing field and
							// becomes "0".
							if(blockStatus.equals("null"))
							{
								blockStatus="0";
							}
							if(osType.equals("null"))
							{
								   osType="0";
							}
							String statusMessage = friendJsonObject.getString("status");
							String fullName = friendJsonObject.getString("full_name");
							if (fullName.equalsIgnoreCase("noFullName")) {
								fullName = "";
							}
							// Friends without a phone number, or whose number equals
							// YoCommon.SERVER_NULL_DATA ignoring case, are skipped entirely.
							if (phoneNumber != null && !phoneNumber.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA)) {
								// Friendship status 8 or 13 and block status 2 or 3 each add a
								// block-table entry independently of the other check.
								if (friendShipStatus.equalsIgnoreCase(Integer.toString(8)) || friendShipStatus.equalsIgnoreCase(Integer.toString(13))) {
									mDBManager.insertToBlockUnblockTable(queueName, "OldButBlocked");
								}
								if (Integer.toString(2).equals(blockStatus)||
										Integer.toString(3).equals(blockStatus)) {
									// Blocked on the server: record it in the block table
									mDBManager.insertToBlockUnblockTable(queueName, "OldButBlocked");
								}
								// The status text goes in the updatedNameCounterId slot and is
								// stored as status_message.
								parseFriendListJson(avatarLink, queueName, registrationKey, facebookIdKey, getContactName, isServerSynced, facebookName, friendShipStatus, statusMessage, blockStatus, imageTimeServer, infoTimeServer,osType);
							}
						}
					}

					if (newFriendsSize > 0) {
						String isServerSynced = Integer.toString(0);
						for (int i = 0; i < newFriendsSize; i++) {
							JSONObject friendJsonObject = newFriendsArray.getJSONObject(i);
							String queueName = friendJsonObject.getString("queue_name");
							String avatarLink = friendJsonObject.getString("avatar_link");
							String phoneNumber = friendJsonObject.getString("phone_number");
							String registrationIdKey = friendJsonObject.getString("registration_id");
							String registrationKey = friendJsonObject.getString("registration_type");
							String getContactName = friendJsonObject.getString("contact_name");
							String friendShipStatus = friendJsonObject.getString("contact_friendship_status");
							String countryCode = friendJsonObject.getString("country_code");
							YoCommonUtility.getInstance().getCountryCodeFromAlphaCode(countryCode, phoneNumber);
							String facebookName = fbFriendList.get(registrationIdKey);
							String profileUpdatedTime = "";
							if (friendJsonObject.has("updated_profile_time")) {
								profileUpdatedTime = friendJsonObject.getString("updated_profile_time");
							} else {
								profileUpdatedTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
							}
							String profileInfoTime = "";
							if (friendJsonObject.has("updated_profile")) {
								profileInfoTime = friendJsonObject.getString("updated_profile");
							} else {
								profileInfoTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
							}
							long imageTimeServer = YoCommonUtility.getInstance().getProfileImageUpdateTime(profileUpdatedTime, queueName, mDBManager);
							long infoTimeServer = YoCommonUtility.getInstance().getProfileInfoUpdateTime(profileInfoTime, queueName, mDBManager);
							String blockStatus="";
							if(friendJsonObject.has("block_status"))
							{
								blockStatus = friendJsonObject.getString("block_status");
							}
							else
							{
								blockStatus="0";
							}
							String osType="";
							if(friendJsonObject.has("os"))
							{
								osType = friendJsonObject.getString("os");
							}
							else
							{
								osType="0";
							}
							if(blockStatus.equals("null"))
							{
								blockStatus="0";
							}
							if(osType.equals("null")) {
								osType = "0";
							}
							String statusMessage = friendJsonObject.getString("status");
							String fullName = friendJsonObject.getString("full_name");
							if (profileUpdatedTime == null) {
								profileUpdatedTime = "";
							}
							if (fullName.equalsIgnoreCase("noFullName")) {
								fullName = "";
							}
							if (phoneNumber != null && !phoneNumber.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA)) {
								if (friendShipStatus.equalsIgnoreCase(Integer.toString(8)) || friendShipStatus.equalsIgnoreCase(Integer.toString(13))) {
									mDBManager.insertToBlockUnblockTable(queueName, "OldButBlocked");
								}
								if (Integer.toString(2).equals(blockStatus) ||
										Integer.toString(3).equals(blockStatus)) {
									// Blocked on the server: record it in the block table
									mDBManager.insertToBlockUnblockTable(queueName, "OldButBlocked");
								}
								parseFriendListJson(avatarLink, queueName, registrationKey, registrationIdKey, getContactName, isServerSynced, facebookName, friendShipStatus, statusMessage, blockStatus, imageTimeServer, infoTimeServer, osType);
							}
						}
					}
				} else {
					if ("103".equalsIgnoreCase(statusCode)) {
						// Session token rejected: fetch a new one, then run the command again
						GetSessionTokenAgain mGetSessionTokenAgain = new GetSessionTokenAgain(OnContext.get(mContext), statusCode, new GetSessionToken());
						mGetSessionTokenAgain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						return;
					} else {
						// Any other status: mark the contact sync as unsuccessful
						OnPrefManager.init(OnContext.get(mContext)).setContactSyncStateSuccessfull(false);
						if (!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer()) {
							OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(false);
						}
					}
				}
			} else {
				OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusError);
			}
			// No rows are built after a non-200 reply, a transport failure, or when every friend
			// is already on Yo, and the callback then gets 15. A 103 reply returns early and leaves
			// the report to the scheduled retry.
			boolean result = mContactMapList != null && mContactMapList.size() > 0;
			if (result) {
				// All collected rows go in one call before any avatar is requested.
				mDBManager.insertRowsintoYO_Db(mContactMapList);
				try {
					downloadImageFromInternet(friendsAvaterList, friendsQueueNameList);
					// Download or sleep failures are caught here, so they never turn a completed
					// insert into a failure report; the callback fires only after this two-second
					// pause.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result) {
				if (mContactCallBack != null && !isIndividualContactSync) {
					mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_SYNC_DONE, mContactFBListOnly.size());
				} else {
					if (mContactCallBack != null && isIndividualContactSync) {
						mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_SYNC_DONE, mContactFBListOnly.size());
					}
				}
			} else {
				if (mContactCallBack != null) {
					mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_NOT_FOUND);
				}
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusError);
			if (mContactCallBack != null) {
				mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_SYNC_FAILED);
			}
		} catch (Exception e) {
			if (mContactCallBack != null) {
				mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_SYNC_FAILED);
			}
			e.printStackTrace();
		}
	}

	private void parseFriendListJson(String AvatarLink, String queueName, String registrationType, String registrationIdKey, String getContactName, String isServerSynced, String facebookName, String friendShipStatus, String updatedNameCounterId, String blockStatus, long profileImageTimeFromServer, long proFileInfoServerTime, String osType) {
		try {
			ContentValues values;
			// A friend already on Yo only gets its source name updated and adds no row, so it is
			// neither inserted nor counted.
			if (mDBManager.isThisFbUserAlreadyOnYo(queueName)) {
				mDBManager.updateSourceFriendName(facebookName, registrationIdKey);
			} else {
				String path = "/YO/.icons/";
				String imageName = "";
				imageName = queueName.hashCode() + ".jpg";
				YoCommonUtility.getInstance().GenerateSDCardLink(path, imageName);
				Log.e("displayName",getContactName);
				if (getContactName != null){
					// Everything from the first "@" on is dropped, so "abc@xyz" is stored as
					// "abc".
					int atIndex = getContactName.indexOf("@");
					if(atIndex!=-1){
						getContactName = getContactName.substring(0,atIndex);
					}
				}
				values = new ContentValues();
				values.put("friends_user_id", queueName);
				values.put("is_local", Integer.toString(0));
				values.put("unsent_message", "");
				// Integer.parseInt here and on blockStatus throws on non-numeric text; the catch
				// below then drops this friend silently while the others continue.
				values.put("friendship_status", "" + YoCommonUtility.getInstance().getNewStatusFromOldStatus(Integer.parseInt(friendShipStatus)));
				values.put("is_server_synced", isServerSynced);
				values.put("last_avatar_checked_time", YoCommon.CONTACT_INITIAL_TIMESTAMP);
				values.put("reg_type", registrationType);
				values.put("reg_id", registrationIdKey);
				values.put("is_friend", "1");
				values.put("source_type", registrationType);
				values.put("friends_source_name", facebookName);
				values.put("blockStatus",Integer.parseInt(blockStatus));
				values.put("isNotified",0);
				values.put("os_type",osType);

				// Name, status and info time are written only when the server time is newer than
				// the stored one, so an older reply never overwrites fresher local data.
				if (proFileInfoServerTime > mDBManager.getFriendProfileInfoUpdateTime(queueName)) {
					values.put("contact_name", getContactName);
					values.put("status_message", updatedNameCounterId);
					values.put("info_update_time", proFileInfoServerTime);
				}
				// A newer image time also queues the avatar, adding to both lists together so they
				// stay aligned.
				if (profileImageTimeFromServer > mDBManager.getFriendProfileImageUpdateTime(queueName)) {
					values.put("avatar_url", AvatarLink);
					values.put("profile_image_update_time", profileImageTimeFromServer);
						friendsAvaterList.add(AvatarLink);
						friendsQueueNameList.add(queueName);
				}
				if (registrationType.contains("fb")) {
					mContactFBListOnly.add(values);
				}
				mContactMapList.add(values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only constructs the downloader with the two lists and three nulls; nothing else is called on
	 * the instance here.
	 */
	private void downloadImageFromInternet(ArrayList<String> AvatarList, ArrayList<String> QueueNameList) {
		new DownloadImageFromInternetAndSaveInSdcard(AvatarList, QueueNameList,null,null,null);
	}

	// Called once a new session token has been obtained
	private class GetSessionToken implements STokenCallback {

		@Override
		public void onSuccess(String sessionToken) {

			// Run the sync again with the new session token
			executeCommand();
		}


	}

	/**
	 * Does nothing; a running sync cannot be stopped through it.
	 */
	@Override
	public void stopCommand() {

	}
}
