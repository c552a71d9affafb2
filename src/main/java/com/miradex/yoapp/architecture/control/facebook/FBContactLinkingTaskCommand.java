/*
 * Links the user's Facebook friends on the server. It builds a quoted id list from the configured
 * friends map, signs a link_facebook request with an HMAC and posts it. Each row of a 200 reply's
 * data array is turned into ContentValues by parseFriendListJson, which also collects avatars to
 * fetch. The rows are then bulk-inserted, images are downloaded and the ContactCallBack is told
 * the link is done or failed. Status 103 fetches a new session token, and the inner
 * GetSessionToken reruns executeCommand; status 50 reports a separate failure. The three lists are
 * instance state, recreated on every run.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBContactLinkingTaskCommand implements FBRegisterCommand{
	
	private Context mContext;
	private DBManager mDBManager;
	private ContactCallBack mContactCallBack;
	/**
	 * Rows built by parseFriendListJson. Whether this list is non-empty decides between the DONE
	 * and FAILED callbacks.
	 */
	private List<ContentValues> mContactMapList;
	private FBConfiguration mConfiguration;
	/**
	 * Parallel lists: entry i of each belongs to the same friend, because both are appended
	 * together only when the avatar is newer.
	 */
	private ArrayList<String> friendsAvaterList,friendsQueueNameList;

	public FBContactLinkingTaskCommand(Context context, FBConfiguration config, ContactCallBack mCallback){
		
		mContext=context;
		mConfiguration=config;
		mContactCallBack=mCallback;
		// The database handle is taken once at construction and reused by every run, including
		// reruns after a token refresh.
		mDBManager=CommonObjectClasss.getDatabase(mContext);
		
	}

	@Override
	public void executeCommand() {
		
		String facebook_token = mConfiguration.getFaceBookToken();
		String facebookApplicationId = mConfiguration.getFaceBookId();
		String facebook_sourceName = mConfiguration.getFaceBookProfileName();		
		String myName = mConfiguration.getUserName();
		HashMap<String, String> facebookFriendlist =mConfiguration.getFaceBookFriendsList();
		
		String fbids = "";
		friendsAvaterList = new ArrayList<String>();
		friendsQueueNameList = new ArrayList<String>();
		mContactMapList=new ArrayList<ContentValues>();
		
        // This runs before the try block, so a null friends map throws out of executeCommand
        // without setting error status or calling back.
        Iterator<Map.Entry<String, String>> iterator = facebookFriendlist.entrySet().iterator();
        
        while (iterator.hasNext()) {
            Map.Entry<String, String> mentry = iterator.next();
            // Each key becomes a quoted, comma-terminated token, e.g. keys 11 and 22 give
            // "'11','22',". HashMap order is unspecified, so the token order can vary. The string
            // then goes through YoCommon.Splitme before number formatting.
            fbids = fbids + "'" + mentry.getKey() + "',";
        }

    	fbids = YoCommon.Splitme(fbids);
    	
    	ContactUtility contactUtility = new ContactUtility(mContext);
    	String	myAlphaCode=RegPrefManager.onPref(OnContext.get(mContext)).getCountryCodeAlpha();
    	
    	String requestedNumber = contactUtility.getServerFormatsNumberList(fbids,"fb",myAlphaCode);
    	HashMap<String, String> xmlKeyValue = OnPrefManager.init(OnContext.get(mContext)).getUserInfo();
        String facebookLinkId=RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
		
		// Concatenation order matters for the signature: registration id, app id, server version,
		// token, formatted numbers, then the date. The same sDate is also sent as the Date field.
		String sign = facebookLinkId + facebookApplicationId + YoCommon.SERVER_VERSION+ facebook_token+ requestedNumber;
        String sDate=YoCommonUtility.getDateTime();
        sign=sign+sDate;
        
        String signedSk=null;
        try
        {
        	// The HMAC key is the stored "sk" value, which is also sent as session_token. If
        	// signing or encoding throws, the request is still sent, and the Hmac field then reads
        	// "<id>:null".
        	signedSk = YoCommonUtility.Hmac(xmlKeyValue.get("sk"), sign);
        	signedSk = URLEncoder.encode(signedSk, "UTF-8");
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	signedSk = null;
        }
        
        String urlString=YoCommon.getBaseUrl(mContext)+"link_facebook";
        
        Map<String, String> phnNumber = new HashMap<String, String>();
		phnNumber.put("contact_list",requestedNumber);
		phnNumber.put("registration_id", facebookLinkId);
		phnNumber.put("contact_name", myName);
		phnNumber.put("session_token", xmlKeyValue.get("sk"));
		
		phnNumber.put("installed_version", YoCommon.SERVER_VERSION);
		phnNumber.put("access_token", facebook_token);
		phnNumber.put("app_id", facebookApplicationId);
		phnNumber.put("Hmac", facebookLinkId+":"+signedSk);
		phnNumber.put("Date", sDate);
		
		// source_name is included only when the profile name is non-empty.
		if (facebook_sourceName != null && facebook_sourceName.length() > 0){
			phnNumber.put("source_name",facebook_sourceName);
		}
		
    	try {
			String sResponse=OnHttp.onHttp(urlString, phnNumber);
			Log.e("FriendListLink:  ", String.valueOf(sResponse));
			
			// A null or "failed" response only sets error status. The contact list stays empty, so
			// the code below still saves the link prefs and reports FAILED.
			if (sResponse == null || sResponse.equalsIgnoreCase("failed")) {
				OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(
						OnPrefManager.mContactStatusError);
			} else {
				JSONObject jObject = new JSONObject(sResponse);
				String status = jObject.getString("status");

				if (status.equalsIgnoreCase("200")) {

					OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusDefault);
					RegPrefManager.onPref(OnContext.get(mContext)).setIsFBYoFriendReturnFromServer(true);
					OnPrefManager.init(OnContext.get(mContext)).setContactSyncStateSuccessfull(true);

					if (!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer()) {
						OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(true);
					}

					JSONArray data = jObject.getJSONArray("data");

					int friendListSize = data.length();
					// An empty data array adds no rows, so even a 200 reply ends in the FAILED
					// callback.
					if (friendListSize > 0) {

						// Every row from this reply is stored with is_server_synced "0".
						String is_server_synced = Integer.toString(0);

						for (int i = 0; i < friendListSize; i++) {
							JSONObject resultObj = data.getJSONObject(i);

							String queueName = resultObj.getString("queue_name");
							String avatarLink = resultObj.getString("avatar_link");

							String MSISDN = resultObj.getString("phone_number");
							String registration_id = resultObj.getString("registration_id");
							String registration_type = resultObj.getString("registration_type");
							String contactName = resultObj.getString("contact_name");
							String favouriteStatus = resultObj.getString("contact_favourite_status");
							String friendshipStatus = resultObj.getString("contact_friendship_status");
							String country_code = resultObj.getString("country_code");
							String countryCodeFromAlphaCode =YoCommonUtility.getInstance().getCountryCodeFromAlphaCode(country_code,MSISDN);
							
							// Removing "fb" recovers the friends-map key, e.g. "fb123" gives
							// "123". A registration id not in the map yields a null source name.
							String facebookId=registration_id.replace("fb", "");
							String facebook_source_name=facebookFriendlist.get(facebookId);
							String statusMessage = resultObj.getString("status");
							
							String full_name = resultObj.getString("full_name");						
							// Optional keys fall back to these defaults when absent.
							String client_installed_version = "NOT FOUND";
							String client_updated_version = "NOT FOUND";
							
							if (resultObj.has("client_installed_version")) {
								client_installed_version=resultObj.getString("client_installed_version");
							}
							
							if (resultObj.has("client_updated_version")) {
								client_updated_version=resultObj.getString("client_updated_version");
							}
							
							String block_status="0";
							String os_type="0";
							
							if(resultObj.has("block_status"))
							{
								block_status=resultObj.getString("block_status");	
							}
							
							
							// A literal "null" value is normalised to "0", as is done for os
							// below.
							if("null".equals(block_status))
							{
								block_status="0";
							}
							
							
							if(resultObj.has("os"))
							{
								os_type=resultObj.getString("os");	
							}
							
							
							if("null".equals(os_type))
							{
								os_type="0";
							}
							
							String profile_image_updated_time=YoCommon.CONTACT_MINIMUM_TIMESTAMP;
							String info_updated_time=YoCommon.CONTACT_MINIMUM_TIMESTAMP;
							
							
							if(resultObj.has("updated_profile_time"))
							{
								profile_image_updated_time=resultObj.getString("updated_profile_time");
							}
							
							if(resultObj.has("updated_time"))
							{
								info_updated_time=resultObj.getString("updated_time");
							}
											
							// Raw server times default to YoCommon.CONTACT_MINIMUM_TIMESTAMP and
							// are converted to longs by helpers that also receive the queue name
							// and database.
							long profile_image_update_time=YoCommonUtility.getInstance().getProfileImageUpdateTime(profile_image_updated_time, queueName, mDBManager);
							long info_update_time=YoCommonUtility.getInstance().getProfileInfoUpdateTime(info_updated_time, queueName, mDBManager);

							
							if(full_name.equalsIgnoreCase("noFullName"))
							{							
								full_name="";
							}
							
							
							// Rows with no phone number, or with YoCommon.SERVER_NULL_DATA, are
							// skipped entirely: no block entry and no contact row.
							if (MSISDN != null
									&& !MSISDN.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA)) {
								
								// Friendship status 8 or 13 and block status 2 or 3 each insert an
								// "OldButBlocked" entry. When both hold, the insert runs twice.
								if(friendshipStatus.equalsIgnoreCase(Integer.toString(8)) || friendshipStatus.equalsIgnoreCase(Integer.toString(13)))
								{
									mDBManager.insertToBlockUnblockTable(queueName, "OldButBlocked");
								}
								
								
								if(Integer.toString(2).equals(block_status) || Integer.toString(3).equals(block_status))
								{
									mDBManager.insertToBlockUnblockTable(queueName, "OldButBlocked");
								}
								
								
								parseFriendListJson(MSISDN,avatarLink,queueName,registration_type,facebookId,contactName,is_server_synced,facebook_source_name,country_code,countryCodeFromAlphaCode,favouriteStatus,friendshipStatus,statusMessage,full_name,client_installed_version,client_updated_version,block_status,profile_image_update_time,info_update_time,os_type);
							}
						}
					} 

				} else if (status.equalsIgnoreCase("103")) {
					// The token refresh runs on the thread pool, and its callback reruns
					// executeCommand. This run does not wait: with no rows it saves the link prefs
					// and reports FAILED right away.
					GetSessionTokenAgain getSessionTokenAgain = new GetSessionTokenAgain(
							OnContext.get(mContext), "103",
							new GetSessionToken());
					getSessionTokenAgain.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				} else if (status.equalsIgnoreCase("50")) {
					// Status 50 returns before the link prefs are saved and before the DONE/FAILED
					// callback.
					if(mContactCallBack!=null)
						mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED_STATUS_50);
					return;
				}else {
					// Any other status clears the sync-success flag and then falls through to the
					// FAILED callback.
					OnPrefManager.init(OnContext.get(mContext)).setContactSyncStateSuccessfull(false);
					if (!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer()) {
						OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(false);
					}
				}
			}
			
			boolean isServerReturnMessage=false;
			if(mContactMapList!=null && mContactMapList.size()>0)
			{
				isServerReturnMessage=true;
			}
			
			// The link type, id and source name are saved on every path that reaches here, failure
			// included. Only status 50 and exceptions skip this.
			RegPrefManager.onPref(OnContext.get(mContext)).setMyLinkAccountType("fb");
	    	OnPrefManager.init(OnContext.get(mContext)).setMyLinkId(facebookApplicationId);
	    	OnPrefManager.init(OnContext.get(mContext)).setSourceNameOfFB(facebook_sourceName);
	    		
	    	if(isServerReturnMessage)
	    	{
	    		// Rows are inserted before the download starts. A download or sleep exception is
	    		// only printed, and DONE is still reported after the two-second wait.
	    		mDBManager.insertRowsintoYO_Db(mContactMapList);
	    		try {
	    			downloadImageFromInternet(friendsAvaterList,friendsQueueNameList);
	    			Thread.sleep(2000);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    		
		    	if(mContactCallBack!=null)
		    		mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_LINK_DONE);	    		
	    	} else {
	    		if(mContactCallBack!=null)
	    			mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED);
	    	}
	    	
		} catch (Exception e) {
			// Network or JSON errors land here. Rows parsed so far are not inserted, and the
			// method sets error status and reports FAILED.
			e.printStackTrace();	
			OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusError);
			if(mContactCallBack!=null)
    			mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED);
		}
	
	}

	private void downloadImageFromInternet(ArrayList<String> mAvatarList,ArrayList<String> mQueueNameList) {
		// Only constructs the downloader, with the parallel lists and three null arguments. No
		// method is called on the instance.
		new DownloadImageFromInternetAndSaveInSdcard(mAvatarList,mQueueNameList,null,null,null);
	}
	
	private void parseFriendListJson(String MSISDN,String avatarLink,String queueName,
			String registration_type,String facebookId,String contactName,String is_server_synced,String facebook_source_name,String reg_id_other_country_code,String senderCountryAlphaCode
			,String friendFavouriteStatus,String friendshipStatus,String statusMessage,String full_name,String client_installed_version,String client_updated_version,String block_status,long profile_image_update_time,long info_update_time,String os_type) {

		try {
			// The image name comes from the queue name's hashCode, so a negative hash gives a
			// leading minus, e.g. "-42.jpg".
			String image_name = queueName.hashCode() + ".jpg";
			YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/",image_name);
			String displayName=contactName;
			Log.e("displayName", displayName);

			if (contactName != null) {
				
				// Text from the first "@" onward is dropped, e.g. "ann@x" becomes "ann".
				int index = displayName.indexOf("@");
				if(index != -1)
				{
					displayName = displayName.substring(0, index);	
				}
				
			}
			
			ContentValues contModel =new ContentValues();
			contModel.put("friends_user_id", queueName);
			contModel.put("is_local", "0");
			contModel.put("unsent_message", "");
			// A non-numeric friendship or block status makes parseInt throw. The catch below then
			// drops the whole row silently.
			contModel.put("friendship_status", ""+YoCommonUtility.getInstance().getNewStatusFromOldStatus(Integer.parseInt(friendshipStatus)));
			contModel.put("is_server_synced", is_server_synced);
			contModel.put("last_avatar_checked_time", YoCommon.CONTACT_INITIAL_TIMESTAMP);			
			contModel.put("reg_type", registration_type);
			contModel.put("reg_id", facebookId);
			contModel.put("is_friend", "1");	
			contModel.put("source_type",registration_type);			
			contModel.put("friends_source_name", facebook_source_name);
			contModel.put("blockStatus", Integer.parseInt(block_status));
			contModel.put("isNotified", 0);
			contModel.put("os_type", os_type);
			
			// Name, status message and info time are written only when the server's info time is
			// newer than the stored one, so older data never overwrites newer data.
			if(info_update_time > mDBManager.getFriendProfileInfoUpdateTime(queueName))			
			{
				contModel.put("contact_name", displayName);
				contModel.put("status_message", statusMessage);	
				contModel.put("info_update_time", info_update_time);	
			}
			
			// The avatar fields are written only for a newer image time. The two download lists
			// are appended together here, which keeps them aligned.
			if(profile_image_update_time > mDBManager.getFriendProfileImageUpdateTime(queueName))
						
			{
				contModel.put("avatar_url", avatarLink);
				contModel.put("profile_image_update_time", profile_image_update_time);
				friendsAvaterList.add(avatarLink);
				friendsQueueNameList.add(queueName);
			}
			
			// A row is added only when every step above succeeds.
			mContactMapList.add(contModel);	
				

		}  catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void stopCommand() {
		
	}
	
	/**
	 * On a fresh session token the whole command runs again from the start, which recreates the
	 * lists and rebuilds and re-signs the request.
	 */
	private class GetSessionToken implements STokenCallback{

		@Override
		public void onSuccess(String sToken) {
			executeCommand();
		}
		
	}

}
