/*
 * Sends the device's cached contact list to the server, either as a plain contact match or as part
 * of linking a phone number with an SMS code, and turns the friends it returns into local database
 * rows. The constructor picks the registration id from preferences, and executeContactCommand then
 * reads the cached contacts from internal storage, signs the request content with an HMAC keyed by
 * the session token, posts it through OnHttp and branches on the JSON "status". On "200" each old
 * and new friend goes through parseFriendListJson, which matches the number against the cached
 * native contacts, builds one ContentValues row and queues newer avatars. The rows are bulk
 * inserted, the friend-to-native-contact map is written back to internal storage, ContactClient is
 * told the command finished, and the callback receives a result code. Status "103" refreshes the
 * session token, and its callback runs the whole command again from the start.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.util.contact.ContactUtility;
import com.miradex.yoapp.contactutility.CustomArrayList;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//this class is responsible for sync the user contact list with the
// server
public class ContactSyncingWithServerCommand  implements ContactCommand{
	private final Context mContext;
    public static final String FILTER_STRING = "ContactSyncingWithServerCommand_filter_string";
    private boolean mIsToExecuteAutomatically;
    /**
     * Passed to ContactUtility when the contacts are converted to server format;
     * parseFriendListJson strips the same "ph" text from the numbers the server returns.
     */
    public static final String PHONE_NUMBER_PREFIX = "ph";
    private DBManager mDBManager;
    /**
     * Rows built by parseFriendListJson, one per accepted friend. A new list is created only for a
     * "200" response and is inserted in one bulk call; for other statuses the field keeps whatever
     * it held before, which is null on the first run.
     */
    private List<ContentValues> mContactMapList;
    private String countryCode ;
    private String country_code_alpha;
    private String mPhoneNumber;
    private String smsCode;
    /**
     * Holds the cached contact string read from storage, then its server-format version; that
     * version is posted as "contact_list" and is also part of the signed content.
     */
    private String mContacts;
    private String registrationID;
    /**
     * Content string that is signed together with dateValue. Its concatenation order decides the
     * signed text, so reordering the parts changes the Hmac that is sent.
     */
    private String mContentValueStr;
    private String signVar;
    private String dateValue;
    private String hmacValue;
    private HashMap<String,String> mContactMap;

    /**
     * Filled in pairs with friendsQueueNameList by parseFriendListJson, so the same index in both
     * lists refers to the same friend's avatar link and queue name.
     */
    private ArrayList<String> friendsAvaterList = null ;

    private ArrayList<String> friendsQueueNameList = null;

    /** number of native contacts, passed on to the contact configuration
     *  after a successful sync
     */
	private int nativeContactCount = -1;
    private Tracker tracker;

    private ContactCallBack mContactCallBack;
    private ContactConfiguration mContactConfiguration;
    /**
     * Maps a friend's queue_name to the ids of every native contact whose number matched. It is
     * written to internal storage under "contact_yo_map_key" at the end of a run.
     */
    private HashMap<String, ArrayList> nativeContactid_UserID_Map;
    /**
     * Cached contact strings whose indexes are used directly as indexes into mContactModelList, so
     * the two cached lists have to stay in the same order.
     */
    private CustomArrayList<String> mContactList;
    private List<ContactModelNew> mContactModelList;

    // The phone number and sms code are only kept when a phone number is given and isLinking is false;
    // without a phone number the registration id is taken from the stored "ph" registration or link.
    public ContactSyncingWithServerCommand(Context context, String phoneNumber,boolean isLinking,String smsCode, ContactCallBack callBack,ContactConfiguration configuration ) {
        mContext = context;
        mContactCallBack = callBack;
        mContactConfiguration = configuration;
        friendsAvaterList = new  ArrayList<String>();
        friendsQueueNameList =   new ArrayList<String>();
        nativeContactid_UserID_Map = new HashMap<String,ArrayList>();

        // The phone number is only stored on the non-linking path. With isLinking true only
        // registrationID is set, mPhoneNumber stays null, and ContactSyncingWithServer therefore
        // runs as a contact match.
        if(phoneNumber != null){
            if(isLinking){
                registrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
            }
            else {
                // Every match of the pattern YoCommon.REG_STR is removed. The cleaned number is
                // posted as "phone_number" and is part of the signed content.
                mPhoneNumber = phoneNumber!=null?phoneNumber.replaceAll(YoCommon.REG_STR,""):null;
                this.smsCode=smsCode;
                registrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
            }
        }else{
            //user is registered with a phone number
            if(RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationType().equals("ph")){
                registrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
            }else //user has linked a phone number
                if(RegPrefManager.onPref(OnContext.get(mContext)).getMyLinkAccountType().equals("ph")){
                    // The linked id comes from OnPrefManager, while the registration id in the
                    // branch above comes from RegPrefManager.
                    registrationID = OnPrefManager.init(OnContext.get(mContext)).getMyLinkId();
            }
        }

    }

    /**
     * Runs the whole sync on the calling thread, because OnHttp.onHttp returns the response
     * directly. This method is also the re-entry point that GetSessionToken.onSuccess calls after
     * a token refresh.
     */
    public void executeContactCommand(){

        ContactSyncingWithServer();
    }

	   /**THis api will post the data to server and then parse the incoming data recieved from server
       */
	private void ContactSyncingWithServer() {

        mDBManager = CommonObjectClasss.getDatabase(mContext);
        //get country code
        countryCode = RegPrefManager.onPref(OnContext.get(mContext)).getCountryCode();

        country_code_alpha=RegPrefManager.onPref(OnContext.get(mContext)).getCountryCodeAlpha();
		
		mContactMap = null;
		// a stored phone number means the user is linking a phone number
		boolean isLinking=true;
        // The linking mode is decided only by whether the constructor stored a phone number, not
        // by the isLinking constructor argument.
        if(mPhoneNumber==null)
            isLinking=false;
		
        try {

            // If reading throws, the exception is only printed and the fields keep their earlier
            // values, null on a first run. A null mContacts becomes "" below. A null mContactList
            // leaves nativeContactCount at -1 and makes every parseFriendListJson call fail inside
            // its own catch, so no rows are built.
            mContacts = (String) InternalStorage.readObject("mContactsKey");
            mContactList = (CustomArrayList<String>) InternalStorage.readObject("mContactListKey");
            mContactModelList = (List<ContactModelNew>) InternalStorage.readObject("mContactModelListKey");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try{

			// no stored contacts, so give a empty string
			if(mContacts == null){
				// An empty string still goes through the server-format conversion below.
				mContacts = "";
			}

            // convert the contacts to the server's number format
           mContacts = new ContactUtility(mContext).getServerFormatsNumberList(mContacts, PHONE_NUMBER_PREFIX,
                        country_code_alpha);
			// content string that is signed below
			if(isLinking)
            {
                // Linking content, in order: registration id, server version, phone number,
                // converted contacts, SMS code.
                mContentValueStr = registrationID+
                        YoCommon.SERVER_VERSION +
                                mPhoneNumber+
                                mContacts +
                                smsCode;
            }
			else
			{
            // mark the contact sync as uploading
            OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusSyncing);
            // The status is marked syncing and success false before the request, so a run that
            // stops early never leaves success reported as true.
            OnPrefManager.init(OnContext.get(mContext)).setContactSyncStateSuccessfull(false);
			// Only a null result from getServerFormatsNumberList reaches the else branch. That
			// branch reports CONTACT_EMPTY and marks the sync successful, and the request below is
			// still built.
			if(mContacts!=null) {
				mContentValueStr   =     mContacts				+
                                        registrationID          +
                        OnPrefManager.init(OnContext.get(mContext)).getUserVersion()+
                                OnPrefManager.init(OnContext.get(mContext)).getMyUserId()    ;
			}else{
                OnPrefManager.init(OnContext.get(mContext)).setContactSyncStateSuccessfull(true);
                if(!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer())
                    OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(true);
                if(mContactCallBack!=null)
                    mContactCallBack.updateUpon(RegistrationConstant.CONTACT_EMPTY);
            }
		}
		
				dateValue = YoCommonUtility
					 	.getDateTime();
				// The same dateValue is posted as "Date", so the signed text is the content
				// followed by exactly that date string.
				signVar = mContentValueStr + dateValue;
		 try {
		      // The HMAC is keyed by the current session token and URL-encoded as UTF-8. If the
		      // algorithm or key throws, the exception is only printed and hmacValue keeps its
		      // previous value.
		      hmacValue = URLEncoder.encode(YoCommonUtility.Hmac(OnPrefManager.init(OnContext.get(mContext)).getSessionToken(), signVar),"UTF-8");
		 } catch (NoSuchAlgorithmException e) {
		 e.printStackTrace();
		 } catch (InvalidKeyException e) {
		 e.printStackTrace();
		 }

        // The native contact count is handed to the contact configuration after a populated sync
        // for new or fb users.
        if(mContactList!=null)
            nativeContactCount  = mContactList.size();

        // create a URL
		String finalURL = YoCommon.getBaseUrl(mContext) + (isLinking?"link_phone_number_v2":"contact_matching");
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		
		// POST the data directly
		nameValuePairs.put("contact_list", mContacts);
		nameValuePairs.put("registration_id", registrationID);
        nameValuePairs.put("session_token", OnPrefManager.init(OnContext.get(mContext)).getSessionToken());
		// Sent as "registrationID:hmac", for example "abc:XYZ%3D" when the encoded HMAC is
		// "XYZ%3D".
		nameValuePairs.put("Hmac", registrationID+":"+hmacValue);
		nameValuePairs.put("Date", dateValue);
		nameValuePairs.put("installed_version",YoCommon.SERVER_VERSION);
		nameValuePairs.put("push_type", YoCommon.GCM_PUSH);
		
		
		
		if(isLinking){
			nameValuePairs.put("phone_number", mPhoneNumber);
            nameValuePairs.put("sms_code", smsCode);
            nameValuePairs.put("purpose","phone_number_linking");
		}else{
			// Only contact matching sends the user id as "queue_name", the user version as
			// "new_user" and the unsigned content string itself.
			nameValuePairs.put("queue_name", OnPrefManager.init(OnContext.get(mContext)).getMyUserId());
			 nameValuePairs.put("new_user",OnPrefManager.init(OnContext.get(mContext)).getUserVersion());
			nameValuePairs.put("Content", mContentValueStr);
			nameValuePairs.put("gcm_id","");
		}


        // create a HTTP request and send that request to server
        String output = OnHttp.onHttp(finalURL, nameValuePairs);//do json parsing

        Log.e("FriendList:  " ,""+output);

        // OnHttp signals failure as null or "failed". This branch sets status 2, tells
        // ContactClient the command is finished and fires callback 2.
        if (output == null||output.equalsIgnoreCase("failed")) {
            OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusError);
            ContactClient.getInstance().finished(this);
            if(mContactCallBack!=null)
                mContactCallBack.updateUpon(2);
        } else {

                // A missing "status" or malformed JSON throws JSONException, which the catch at
                // the end turns into the error status and callback 2.
                JSONObject json = new JSONObject(output);
                String status = json.getString("status");
                // get the global tracker and this tracker will be used to send data at GA
                tracker = ((OnApplication) OnContext.get(mContext)).getTracker();

                //if status is 200 then successfull.
                if (status.equalsIgnoreCase("200")) {
                    // Contact sync has been successfull
                    OnPrefManager.init(OnContext.get(mContext)).setContactSyncStateSuccessfull(true);
                    // The status returns to default only on "200". The other statuses leave it as
                    // set before the request.
                    OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusDefault);
                    // This flag is only ever raised to true here, never cleared.
                    if(!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer())
                        OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(true);

                    // if user is linking then set this event to GA
                    if(isLinking){
                        // The analytics event is sent only for a successful phone link.
                        tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Number of address book linked accounts (when a user links their address book)")
                                      .setAction("button_press")
                                        .setLabel("YES")
                                        .build()
                        );
                    }
                    // the response holds both existing friends and newly added friends
                    JSONObject G = json.getJSONObject("data");
                    // Both arrays are required: if either key is absent, getJSONArray throws and
                    // the run ends in the error path.
                    JSONArray oldFriendsContactJSONArray = G.getJSONArray("old_friends");
                    JSONArray newFriendsContactJSONArray = G.getJSONArray("new_friends");
                    int lengthOfOldFriendsJSONArray = oldFriendsContactJSONArray.length();
                    int lengthOfNewFriendsJSONArray = newFriendsContactJSONArray.length();
                    mContactMap = new HashMap<String,String>();
                    mContactMapList = new ArrayList<ContentValues>();

                    //old contacts
                    if (lengthOfOldFriendsJSONArray > 0) {
                        // Marks these rows as old friends ("1"); new friends below get "0". The
                        // value is stored as is_server_synced.
                        String serverSynced = Integer.toString(1);

                        for(int i=0;i< lengthOfOldFriendsJSONArray;i++){
                            JSONObject obj1 = oldFriendsContactJSONArray.getJSONObject(i);
                            String queue_name = obj1.getString("queue_name");
                            String avatar_link = obj1.getString("avatar_link");
                            String phone_number = obj1.getString("phone_number");
                            String registration_id = obj1.getString("registration_id");
                            String registration_type = obj1.getString("registration_type");
                            String contact_name = obj1.getString("contact_name");  //friendsProfile name is received in this string and put in sqlite under column name "contact_name"
                            String contact_friend_ship_status = obj1.getString("contact_friendship_status");
                            // country_code has to be present in the response
                            obj1.getString("country_code");
                            //adding block status
                            String block_status = "0";
                            // A missing key and the literal "null" both become "0". org.json
                            // returns "null" from getString for a JSON null, so {"block_status":
                            // null} gives "0", which keeps Integer.parseInt in parseFriendListJson
                            // from throwing.
                            if(obj1.has("block_status"))
                                block_status = obj1.getString("block_status");
                            if("null".equals(block_status))
                                block_status="0";
                            String osType = "0";
                            if(obj1.has("os"))
                                osType =  obj1.getString("os");
                            if("null".equals(osType))
                                osType="0";


                            String friendsProfileStatusMsg = obj1.getString("status");
                            String friendSourceType = obj1.getString("friend_source_type");

                            // parse the profile image update time stamp
                            String profile_image_update_time;
                            // A missing timestamp falls back to CONTACT_MINIMUM_TIMESTAMP before
                            // it is converted to a long together with the stored value for this
                            // queue_name.
                            if(obj1.has("updated_profile_time"))
                                profile_image_update_time = obj1.getString("updated_profile_time");
                            else
                                profile_image_update_time = YoCommon.CONTACT_MINIMUM_TIMESTAMP;// falls back to the minimum timestamp when the server sends none

                            // parse the profile info update
                            String profile_info_update_time;

                            if(obj1.has("updated_time"))
                                profile_info_update_time = obj1.getString("updated_time");
                            else
                                profile_info_update_time = YoCommon.CONTACT_MINIMUM_TIMESTAMP;// falls back to the minimum timestamp when the server sends none

                            long tempImageTime = YoCommonUtility.getInstance().getProfileImageUpdateTime(profile_image_update_time, queue_name, mDBManager);
                            long tempInfoTime = YoCommonUtility.getInstance().getProfileInfoUpdateTime(profile_info_update_time, queue_name, mDBManager);

                            // Friends without a phone number, or whose number equals
                            // SERVER_NULL_DATA, get no row, no block entry and no avatar download.
                            if (phone_number != null && !phone_number.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA)) {
                                // put the old block into queueName Table
                                if (contact_friend_ship_status.equalsIgnoreCase(Integer.toString(8)) || contact_friend_ship_status.equalsIgnoreCase(Integer.toString(17))) {
                                    mDBManager.insertToBlockUnblockTable(queue_name, "OldButBlocked");
                                }

                                if (Integer.toString(2).equals(block_status) || Integer.toString(3).equals(block_status)) {
                                    mDBManager.insertToBlockUnblockTable(queue_name, "OldButBlocked");
                                }
                                // The contact_name value is passed as the prefCompanyName
                                // parameter, where it is cut at "@" to form the profile name.
                                parseFriendListJson(phone_number, avatar_link, queue_name, registration_type, registration_id, contact_name, serverSynced, contact_friend_ship_status, friendsProfileStatusMsg, friendSourceType, block_status, tempImageTime, tempInfoTime,osType);
                                }

                        }

                    }

                    //new contacts
                    if (lengthOfNewFriendsJSONArray > 0) {
                        // This loop reads the same fields as the old-friend loop; its rows are
                        // marked with serverSynced "0".
                        String serverSynced = Integer.toString(0);

                        for(int i=0;i< lengthOfNewFriendsJSONArray;i++){
                            JSONObject obj1 = newFriendsContactJSONArray.getJSONObject(i);
                            String queue_name = obj1.getString("queue_name");
                            String avatar_link = obj1.getString("avatar_link");
                            String phone_number = obj1.getString("phone_number");
                            String registration_id = obj1.getString("registration_id");
                            String registration_type = obj1.getString("registration_type");
                            String contact_name = obj1.getString("contact_name");  //friendsProfile name is received in this string and put in sqlite under column name "contact_name"
                            String contact_friend_ship_status = obj1.getString("contact_friendship_status");
                            // country_code has to be present in the response
                            obj1.getString("country_code");
                            //adding block status
                            String block_status = "0";
                            if(obj1.has("block_status"))
                                block_status = obj1.getString("block_status");
                            if("null".equals(block_status))
                                block_status="0";
                            String osType = "0";
                            if(obj1.has("os"))
                                osType =  obj1.getString("os");
                            if("null".equals(osType))
                                osType="0";
                            String friendsProfileStatusMsg = obj1.getString("status");

                            // parse the profile image update time stamp
                            String profile_image_update_time;
                            if(obj1.has("updated_profile_time"))
                                profile_image_update_time = obj1.getString("updated_profile_time");
                            else
                                profile_image_update_time = YoCommon.CONTACT_MINIMUM_TIMESTAMP;// falls back to the minimum timestamp when the server sends none

                            // parse the profile info update
                            String profile_info_update_time;

                            if(obj1.has("updated_time"))
                                profile_info_update_time = obj1.getString("updated_time");
                            else
                                profile_info_update_time = YoCommon.CONTACT_MINIMUM_TIMESTAMP;// falls back to the minimum timestamp when the server sends none

                            long tempImageTime = YoCommonUtility.getInstance().getProfileImageUpdateTime(profile_image_update_time, queue_name, mDBManager);
                            long tempInfoTime = YoCommonUtility.getInstance().getProfileInfoUpdateTime(profile_info_update_time, queue_name, mDBManager);

                            if (phone_number != null && !phone_number.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA)) {

                                if (contact_friend_ship_status.equalsIgnoreCase(Integer.toString(8)) || contact_friend_ship_status.equalsIgnoreCase(Integer.toString(17))) {
                                    mDBManager.insertToBlockUnblockTable(queue_name, "OldButBlocked");
                                }

                                if (Integer.toString(2).equals(block_status) || Integer.toString(3).equals(block_status)) {
                                    mDBManager.insertToBlockUnblockTable(queue_name, "OldButBlocked");
                                }
                                parseFriendListJson(phone_number, avatar_link, queue_name, registration_type, registration_id, contact_name, serverSynced, contact_friend_ship_status, friendsProfileStatusMsg, registration_type, block_status, tempImageTime, tempInfoTime,osType);
                            }
                        }
                    }
                } else if ("103".equalsIgnoreCase(status)) {
                    // fetch a new session token and run the sync again
                    GetSessionTokenAgain gSControl = new GetSessionTokenAgain(mContext, status, new GetSessionToken());
                    gSControl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return;

                }else if("104".equalsIgnoreCase(status)){
                    // Status 104 has no return, so after this callback the run continues into the
                    // shared tail below. That tail writes the map, calls finished and starts the
                    // avatar task.
                    if(mContactCallBack!=null){
                        mContactCallBack.updateUpon(RegistrationConstant.CONTACT_SYNC_FAILED_STATUS_104);
                    }

                } else if("50".equalsIgnoreCase(status)){
                    if(mContactCallBack!=null){
                        mContactCallBack.updateUpon(RegistrationConstant.CONTACT_SYNC_FAILED_STATUS_50);
                    }
                    // Status 50 returns right after its callback, so neither the shared tail nor
                    // ContactClient.finished runs for it.
                    return;
                }
                else {
                    OnPrefManager.init(OnContext.get(mContext)).setContactSyncStateSuccessfull(false);
                    if(!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer())
                        OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(false);
                }

                // Rows are inserted only when at least one was built. The permission flag passed
                // with them is the inverse of isMeReRegisteredFromSkip.
                if (mContactMapList != null && mContactMapList.size() > 0) {
                    boolean applicationPermision = !OnPrefManager.init(OnContext.get(mContext)).isMeReRegisteredFromSkip();
                    mDBManager.insertRowsintoYO_Db(mContactMapList,applicationPermision);
                    if(isLinking){
                        // set the link type to phone and store the linked number
                        RegPrefManager.onPref(OnContext.get(mContext)).setMyLinkAccountType("ph");
                        OnPrefManager.init(OnContext.get(mContext)).setMyLinkId(mPhoneNumber);
                    }
                }else{
                    if(isLinking && status.equalsIgnoreCase("200")) {
                        RegPrefManager.onPref(OnContext.get(mContext)).setMyLinkAccountType("ph");
                        OnPrefManager.init(OnContext.get(mContext)).setMyLinkId(mPhoneNumber);
                    }
                }

                try {
                    // The map is written even when it is empty. A write failure is only printed
                    // and does not change the outcome.
                    InternalStorage.writeObject("contact_yo_map_key",nativeContactid_UserID_Map);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // ContactClient is told this command is done before the registration-status
                // callbacks below.
                ContactClient.getInstance().finished(this);

                OnPrefManager.init(OnContext.get(mContext));
                // new users and fb registered users get the registration status and callback
                if (RegPrefManager.onPref(OnContext.get(mContext)).getIsNewUser()
                        || RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationType().equalsIgnoreCase("fb")) {
                    if (mContactMapList != null && mContactMapList.size() > 0) {
                        mContactConfiguration.setIsLinking(isLinking);
                        mContactConfiguration.setNativeContactCount(nativeContactCount);
                        if(!isLinking)
                            RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.CONTACT_SYNC_DONE);
                        if(mContactCallBack!=null)
                            mContactCallBack.updateUpon(RegistrationConstant.CONTACT_SYNC_DONE);

                    } else {
                        // Registration status changes only for a plain contact match; a link
                        // reports the result through the callback alone.
                        if(!isLinking)
                            RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.CONTACT_SYNC_DONE_NOT_POPULATED);
                        if(mContactCallBack!=null)
                            mContactCallBack.updateUpon(RegistrationConstant.CONTACT_SYNC_DONE_NOT_POPULATED);

                    }
                }

                // download the image from the server
                downloadImageFromInternet(friendsAvaterList,friendsQueueNameList);
        }
        }
        catch (JSONException|NullPointerException e) {
                e.printStackTrace();
                // Parse failures and null dereferences mark the sync as an error, finish the
                // command and send callback 2, the same as an HTTP failure.
                OnPrefManager.init(OnContext.get(mContext)).setContactSyncStatus(OnPrefManager.mContactStatusError);
                ContactClient.getInstance().finished(this);
                if(mContactCallBack!=null)
                    mContactCallBack.updateUpon(2);
            }
        catch(Exception e){
                e.printStackTrace();
                // Other exceptions finish the command and send callback 2 but do not set the error
                // status, so the sync status stays as last set.
                ContactClient.getInstance().finished(this);
                if(mContactCallBack!=null)
                    mContactCallBack.updateUpon(2);

            }
        }

    private void downloadImageFromInternet(ArrayList<String> friendsAvaterList, ArrayList<String> friendsQueueNameList) {
        DownloadImageFromInternetAndSaveInSdcard downloadImageTask = new DownloadImageFromInternetAndSaveInSdcard(friendsAvaterList,friendsQueueNameList,null,null,null);
    }

    /**
     * this method will parse a friend fetched from the server during
     * the sync process for the user and queue its row for the DB
     *
     * @param phone_number
     * @param avatar_link
     * @param queue_name
     * @param registration_type
     * @param registration_id
     * @param prefCompanyName
     * @param serverSynced
     */
    private void parseFriendListJson(String phone_number,
                        String avatar_link, String queue_name,
                        String registration_type, String registration_id,
                        String prefCompanyName,String serverSynced,
                        String contact_friend_ship_status,String friendsProfileStatusMsg,
                        String friend_source_type,String blockStatus, long avatarTime, long infoTime, String osType){
        // Any exception while building one friend's row is printed and drops only that friend. The
        // loops in ContactSyncingWithServer continue with the next entry.
        try{

                // strip the phone number prefix
                String phnWithoutCC = phone_number.replace("ph","");
                ArrayList<Integer> arrayContactsIndex = mContactList.getAllIndexOf(phnWithoutCC, countryCode,country_code_alpha);


                String contactName = null;
                ArrayList<Long> contactIds = new ArrayList<Long>();
                // When several native contacts match, all of their ids are kept and contactName
                // ends up as the last match's display name. With no match, contactName stays null
                // and no map entry is added.
                for (Integer integer : arrayContactsIndex) {

                    int i = (int) integer;
                    ContactModelNew contactModelNew = mContactModelList.get(i);
                    long conatctId = contactModelNew.getContactId();
                    contactName = contactModelNew.getDisplayName();
                        contactIds.add(conatctId);

                }
                // map the friend's user id to the matching native contact ids
                if(!contactIds.isEmpty()){
                    nativeContactid_UserID_Map.put(queue_name, contactIds);
                }

                String avatarExtension = ".jpg";
                // The avatar file name is built from the queue_name hash plus ".jpg"; a negative
                // hash gives a name such as "-123.jpg".
                String avatarFileName = queue_name.hashCode()+ avatarExtension;
                YoCommonUtility.getInstance().GenerateSDCardLink(
                        "/YO/.icons/", avatarFileName);

                // Strip profile_name of place name
                String profile_name = prefCompanyName;
                // Text from the first "@" onward is cut off, so "Ann@Office" becomes "Ann"; a name
                // without "@" is kept unchanged.
                if (prefCompanyName != null) {
                    int atIndex    = prefCompanyName.indexOf ("@");
                    if (atIndex != -1){
                        profile_name = prefCompanyName.substring (0, atIndex);
                    }
                }

                ContentValues localcontentValues = new ContentValues();
                localcontentValues.put("friends_user_id", queue_name);
                localcontentValues.put("is_local", "0");
                localcontentValues.put("unsent_message", "");
                // A non-numeric friendship status makes parseInt throw, so the whole row is
                // dropped by the catch below.
                localcontentValues.put("friendship_status", "" + YoCommonUtility.getInstance().getNewStatusFromOldStatus(Integer.parseInt(contact_friend_ship_status)));


                //here the new friend of old friend is distinguished
                localcontentValues.put("is_server_synced", serverSynced);
                // this value will be used for avatar time syncing
                localcontentValues.put("last_avatar_checked_time", YoCommon.CONTACT_INITIAL_TIMESTAMP);
                localcontentValues.put("reg_type", registration_type);
                localcontentValues.put("reg_id", registration_id);
                localcontentValues.put("is_friend", "1");
                localcontentValues.put("friends_source_name", contactName);
                localcontentValues.put("blockStatus", Integer.parseInt(blockStatus));
                //Adding notification status on contact sync
                localcontentValues.put("isNotified", 0);
                //Adding contact source type
                localcontentValues.put("source_type", friend_source_type);
                // setting which OS this user uses
                localcontentValues.put("os_type", osType);
                // only update the friends info if the server timestamp is newer than the stored one.
                if(infoTime>mDBManager.getFriendProfileInfoUpdateTime(queue_name)){
                    localcontentValues.put("contact_name", profile_name);
                    localcontentValues.put("status_message", friendsProfileStatusMsg);
                    localcontentValues.put("info_update_time",infoTime);
                }

                // check for alrger server time
                if(avatarTime>mDBManager.getFriendProfileImageUpdateTime(queue_name)){
                    localcontentValues.put("avatar_url", avatar_link);
                    localcontentValues.put("profile_image_update_time",avatarTime);
                    friendsAvaterList.add(avatar_link);
                    friendsQueueNameList.add(queue_name);
                }

                // A row is appended only after every step above has succeeded.
                mContactMapList.add(localcontentValues);
            }catch(Exception e){

            e.printStackTrace();
        }
	}

    // runs the sync again once a new session token is received
    private class GetSessionToken implements STokenCallback {
        /**
         * The received token argument is not used here. The rerun reads the session token from
         * OnPrefManager again while building its request.
         */
        public void onSuccess(String sessionToken) {
            executeContactCommand();
        }
         };

}
