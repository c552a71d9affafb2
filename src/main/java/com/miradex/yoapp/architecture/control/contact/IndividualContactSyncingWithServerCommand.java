/*
 * Looks up one contact on the server, stores the returned friend in the local database and
 * refreshes caches and UI. executeContactCommand starts an AsyncTask on the serial executor whose
 * doInBackground formats the id, signs and posts the request and, on status 200, turns the
 * response into a database row through parsePBResponse and parseFriendListJson. The row list and
 * the parallel avatar lists are outer-class fields shared between those parsers and the task.
 * onPostExecute releases the command in ContactClient, then on success backs up the friend list,
 * recaches contacts and broadcasts updates; status 103 refreshes the session token and reruns the
 * command.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.activity_feed.ActivityFeedControl;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.util.contact.ContactUtility;
import com.miradex.yoapp.contactmanager.Wrapper;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IndividualContactSyncingWithServerCommand implements ContactCommand {

    private String mRegistrationType;

    /**
     * True only when the registration type is exactly "fb"; it picks the number format, skips
     * phone-number formatting and chooses the source_name parameter.
     */
    boolean isFBContact;

    /**
     * Rows built by parseFriendListJson for insertion; null until the first parse and recreated on
     * each parse, so it holds at most one row.
     */
    private List<ContentValues> mContactMapList;

    private Context mContext;
    private String myRegistrationID;
    private String country_code_alpha;
    /**
     * Parallel to friendsQueueNameList: the same index holds one friend's avatar link and queue
     * name. Both stay null until a parse runs and gain an entry only when the server's image time
     * is newer.
     */
    private ArrayList<String> friendsAvaterList = null;
    private ArrayList<String> friendsQueueNameList = null;

    /**
     * Changed in place by doInBackground, so a rerun after a token refresh starts from the already
     * formatted value.
     */
    private String mRegistrationID = "";
    /**
     * When non-empty, its entries are used instead of the plain id: each is stripped, formatted
     * and appended to mRegistrationID.
     */
    private ArrayList<String> regIdList = new ArrayList<String>();

    public IndividualContactSyncingWithServerCommand(Context mContext, String mRegistrationID, String mRegistrationType) {
        this.mContext = OnContext.get(mContext);
        this.mRegistrationID = mRegistrationID;
        this.mRegistrationType = mRegistrationType;

        // mRegistrationType must not be null, and the comparison is case-sensitive.
        this.isFBContact = (mRegistrationType.equals("fb")) ? true : false;
    }

    @Override
    public void executeContactCommand() {
        // The serial executor runs this task one at a time with other tasks queued on it.
        new ContactSyncingWithServerTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private class ContactSyncingWithServerTask extends AsyncTask<Void, Void, Wrapper> {
        private String mContacts;
        private DBManager mDBManager;
        /**
         * Read from preferences; its "sk" entry serves both as the session_token parameter and as
         * the HMAC key.
         */
        private HashMap<String, String> mUserInfo;

        String mContentValueStr;
        String dateValue;
        String hmacValue;
        String signVar;

        @Override
        protected Wrapper doInBackground(Void... voids) {
            // Country code used to turn local numbers into the server format.
            country_code_alpha =  RegPrefManager.onPref(OnContext.get(mContext)).getCountryCodeAlpha();
            mContacts = new ContactUtility(mContext).getServerFormatNumber(mContacts, isFBContact ? "fb" : "ph",  country_code_alpha );

            // country wise formatting
            if(!isFBContact) {
                if(regIdList.size()>0){
                    for(int i =0; i< regIdList.size();i++){
                        String regIdListw=regIdList.get(i);

                        // Each id has YoCommon.REG_STR removed before formatting, and the results
                        // are joined with no separator, e.g. ids A and B give mRegistrationID +
                        // fmt(A) + fmt(B).
                        regIdListw=regIdListw.replaceAll(YoCommon.REG_STR, "");

                        String serverFormatNumber = new ContactUtility(mContext).getServerFormatNumber(regIdListw, "ph",  country_code_alpha);
                        mRegistrationID=mRegistrationID+serverFormatNumber;

                    }
                }
                else{
                    mRegistrationID = mRegistrationID.replaceAll(YoCommon.REG_STR, "");
                    Log.e("mRegistrationID_Zz",""+mRegistrationID);
                    mRegistrationID = new ContactUtility(mContext).getServerFormatNumber(mRegistrationID, "ph",  country_code_alpha);
                    Log.e("mRegistrationID_Mm", ""+mRegistrationID);
                }


            }
            // mContacts is what gets signed and sent as both contact_list and
            // friend_registration_id.
            mContacts = YoCommon.Splitme(mRegistrationID);
            mDBManager = CommonObjectClasss.getDatabase(mContext);
            mUserInfo = OnPrefManager.init(OnContext.get(mContext)).getUserInfo();

            // The caller's own registration id; it starts the signed string and prefixes the Hmac
            // parameter.
            myRegistrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();

            //Hmac value generation
            mContentValueStr = myRegistrationID
                    + YoCommon.SERVER_VERSION + mContacts;

            Log.e("Content:", mContentValueStr);

            // The timestamp is both appended to the signed string and sent as the Date parameter,
            // so both must come from this single call.
            dateValue = YoCommonUtility.getDateTime();

            signVar = mContentValueStr + dateValue;
            Log.e("ContentSignVar:", signVar);

            try {
                // The signature covers myRegistrationID + SERVER_VERSION + mContacts + dateValue
                // and is URL-encoded before being sent.
                hmacValue = YoCommonUtility.Hmac(mUserInfo.get("sk"),
                        signVar);
                hmacValue = URLEncoder.encode(hmacValue, "UTF-8");

            } catch (Exception e) {
                // On any signing failure the task is cancelled; isCancelled then skips the
                // request, and AsyncTask calls onCancelled instead of onPostExecute, so only
                // ContactClient is released.
                cancel(true);
                e.printStackTrace();
            }

            Wrapper mWrapper = new Wrapper();
            if (!isCancelled()) {
                String url = YoCommon.getBaseUrl(mContext) + "get_friend_info";
                Log.e("FriendList:  ", url);
                Map<String, String> params = new HashMap<String, String>();
                params.put("contact_list", mContacts);
                params.put("registration_id", myRegistrationID);
                params.put("friend_registration_id", mContacts);
                params.put("session_token", mUserInfo.get("sk"));
                // Sent as "<own registration id>:<encoded HMAC>".
                params.put("Hmac", myRegistrationID + ":"
                        + hmacValue);
                params.put("Date", dateValue);
                params.put("installed_version", YoCommon.SERVER_VERSION);
                params.put("push_type", YoCommon.GCM_PUSH);
                params.put("queue_name", (OnPrefManager.init(OnContext.get(mContext)).getMyUserId()));
                params.put("new_user", "2");

                String faceBookSourceName = OnPrefManager.init(OnContext.get(mContext)).getSourceNameOfFB();
                // Facebook lookups send the stored Facebook source name; phone lookups send an
                // empty string.
                params.put("source_name", ((isFBContact) ? faceBookSourceName : ""));

                String response = null;

                // A network or argument error leaves response null, which skips parsing and falls
                // through to the row check below.
                try {
                    response = OnHttp.onHttp(url, params);
                    Log.e("FriendList:  ", response);

                } catch (IllegalArgumentException | NullPointerException | IOException e) {
                    e.printStackTrace();
                    System.out.println("[Tomas-login]::" + e.toString());
                }

                // The literal reply "failed" is handled like no reply at all.
                if (response != null && !response.equalsIgnoreCase("failed")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        Log.i("Friend_isFBContact",
                                "" + isFBContact);
                        if (status.equalsIgnoreCase("200")) {
                            // Records that the server has answered with friend data at least once.
                            if (!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer()){
                                OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(true);

                            }

                            Log.i("Friend_success",
                                    "success");
                            parsePBResponse(jsonObject);

                        } else if (status.equalsIgnoreCase("103")) {
                            // 103 is returned as is so that onPostExecute can ask for a new
                            // session token.
                            mWrapper.setPopulated(false);
                            mWrapper.setStatusCode(status);
                            return mWrapper;

                        } else {
                            if (!OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer()){
                                OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(false);

                            }
                            // Any other status returns unpopulated; onPostExecute then only runs
                            // the avatar download and the UI broadcast.
                            mWrapper.setPopulated(false);
                            mWrapper.setStatusCode(status);
                            return mWrapper;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Reached after a 200 reply, an unreadable reply or no reply; a row exists only if
                // parsing produced one, so the latter cases report 200 with nothing populated.
                if (mContactMapList != null && mContactMapList.size() > 0) {
                    // The activity-feed entry is added only when the insert reports success, and
                    // it uses the first row's friend id.
                    if (mDBManager.insertRowsintoYO_Db(mContactMapList, true)) {
                        // add new activity in feed for the new friend
                        ActivityFeedControl.getInstance().buildUserActivity(
                                mContactMapList.get(0).get("friends_user_id")
                                        .toString(), ActivityFeedConstant.USER_FRIENDS_WITH_YOU);
                    }
                    mWrapper.setPopulated(true);
                    mWrapper.setStatusCode("200");
                    return mWrapper;
                } else {
                    mWrapper.setPopulated(false);
                    mWrapper.setStatusCode("200");
                    return mWrapper;
                }
            }
            // Reached only when the task was cancelled; the empty Wrapper goes to onCancelled.
            return mWrapper;


        }

        // Parse response
        private void parsePBResponse(JSONObject jsonData) {
            // Required keys are queue_name, avatar_link, registration_id, registration_type,
            // contact_name and status; a missing one throws and the catch swallows it, leaving no
            // row, so the result reports nothing populated.
            try {
                JSONObject json_data = jsonData.getJSONObject("data");

                String queueName = json_data
                        .getString("queue_name");
                String avatarLink = json_data
                        .getString("avatar_link");
                String registrationId = json_data
                        .getString("registration_id");
                String registrationType = json_data
                        .getString("registration_type");
                String contactName = json_data
                        .getString("contact_name");
                String statusMessage = json_data
                        .getString("status");
                // A missing block_status or the literal string "null" both become "0"; os is
                // normalised the same way.
                String blockStatus  = json_data.has("block_status") ? json_data.getString("block_status") : "0";
                blockStatus = ("null".equals(blockStatus)) ? "0" : blockStatus;

                String osType = "0";
                osType = (json_data.has("os")) ? json_data.getString("os") : osType;
                osType = ("null".equals(osType)) ? "0" : osType;

                // Absent update times fall back to YoCommon.CONTACT_MINIMUM_TIMESTAMP.
                String profileImageUpdateTime= (json_data.has("updated_profile_time")) ? json_data.getString("updated_profile_time") : YoCommon.CONTACT_MINIMUM_TIMESTAMP;
                String profileInfoUpdateTime= (json_data.has("updated_time")) ? json_data.getString("updated_time") : YoCommon.CONTACT_MINIMUM_TIMESTAMP;

                // An empty status message is replaced by the default greeting.
                statusMessage = TextUtils.isEmpty(statusMessage) ? "YO! Let's Connect"
                        : statusMessage;

                parseFriendListJson(avatarLink, queueName, registrationType,
                        registrationId, contactName, statusMessage, blockStatus, profileImageUpdateTime, profileInfoUpdateTime, osType);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onCancelled(Wrapper wrapper) {
            // Cancelled runs only release the command; no broadcast is sent.
            ContactClient.getInstance().finished(IndividualContactSyncingWithServerCommand.this);
        }

        @Override
        public void onPostExecute(Wrapper wrapper) {
            // The command is released before any follow-up work, including the token-refresh
            // rerun.
            ContactClient.getInstance().finished(IndividualContactSyncingWithServerCommand.this);
            if (wrapper != null) {
                if (("200").equals(wrapper.getStatusCode())) {
                    if (wrapper.isPopulated()) {
                        // The friend list is read back from the database as JSON and backed up
                        // only when that read returns something.
                        SyncFriendListWithServerCommand syncFriendListWithServerCommand = new SyncFriendListWithServerCommand();
                        String friendLIst = syncFriendListWithServerCommand.getYoDbInJsonString(mContext);
                        if(friendLIst != null) {
                            syncFriendListWithServerCommand.new FriendListBackup(mContext, friendLIst).execute();
                        }
                        // Refreshes the cached contact list through ContactClient with a null
                        // callback.
                        ContactClient.getInstance().individualDbContactCachingTask(mContext, false, null);

                        // for update contact UI

                        Intent intent = new Intent(YoCommon.NEW_LOCAL_MESSAGE);
                        intent.putExtra("msgtype", "contact_add_info");
                        // Global broadcast tagged contact_add_info with an encrypted body, sent
                        // only when a row was built.
                        intent.putExtra("msg_body", SecureProcessor.onEncrypt("ADD DONE"));
                        mContext.sendBroadcast(intent);
                    }

                } else if (("103").equals(wrapper.getStatusCode())) {
                    // GetSessionToken reruns executeContactCommand once a new token arrives, which
                    // starts a fresh task on the serial executor.
                    GetSessionTokenAgain gstagain = new GetSessionTokenAgain(
                            OnContext.get(mContext), wrapper.getStatusCode(), new GetSessionToken());
                    gstagain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            // Runs for every outcome that reaches onPostExecute, provided a parse has created the
            // avatar lists, even when they are empty.
            if (friendsAvaterList != null && friendsQueueNameList != null)
                downloadImageFromInternet(friendsAvaterList, friendsQueueNameList);

            Log.e("rowan111222222", "kimar ::");
            // This local broadcast is sent for every outcome except cancellation.
            Intent intent = new Intent(YoCommon.CONTACT_ADD_UI_UPDATE);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * The downloader is built from the parallel link and queue-name lists; the instance is neither
     * kept nor called afterwards.
     */
    private void downloadImageFromInternet(ArrayList<String> avatarLinks,
                                           ArrayList<String> fromNumbers) {
        new DownloadImageFromInternetAndSaveInSdcard(avatarLinks, fromNumbers,
                null, null, null);
    }


    private void parseFriendListJson(String avatarLink, String queueName,
                                     String registrationType, String registrationId, String contactName,
                                     String statusMessage, String blockStatus,String profileImageUpdateTime,String profileInfoUpdateTime, String osType) {

        try {
            // Fresh lists replace the outer fields on each call, discarding earlier rows and
            // avatar entries.
            friendsAvaterList = new ArrayList<String>();
            friendsQueueNameList = new ArrayList<String>();
            mContactMapList = new ArrayList<ContentValues>();
            String imagename = (queueName.hashCode() + ".jpg");
            YoCommonUtility.getInstance().GenerateSDCardLink(
                    "/YO/.icons/", imagename);
            DBManager mDBManager = CommonObjectClasss.getDatabase(mContext);
            // The friend's current stored status; rows whose status is 12 are built but never
            // added for insertion.
            int friendShipStatus = mDBManager.getFriendsStatus(queueName);
            // Everything from the first @ is cut, e.g. "abc@xyz" becomes "abc"; a name without @
            // is kept as is.
            if(contactName != null ){
                int index = contactName.indexOf("@");
                if(index != -1 ){
                        contactName = contactName.substring(0,index);
                }
            }
            // The row always marks the friend as remote, unsynced and a friend, with
            // friendship_status 4.
            ContentValues values = new ContentValues();
            values.put("friends_user_id", queueName);
            values.put("is_local", "0");
            values.put("unsent_message", "");
            values.put("friendship_status", 4);
            values.put("is_server_synced", 0);
            values.put("last_avatar_checked_time",
                    YoCommon.CONTACT_INITIAL_TIMESTAMP);
            values.put("reg_type", registrationType);
            values.put("reg_id", registrationId);
            values.put("is_friend", "1");
            values.put("source_type", registrationType);
            // A non-numeric block status throws here; the catch leaves the new, empty lists in
            // place, so no row is inserted.
            values.put("blockStatus", Integer.parseInt(blockStatus));
            values.put("isNotified", 0);
            values.put("os_type", osType);

            // Name, status message and info time are written only when the server's info time is
            // later than the stored one; otherwise these columns are left out of the row.
            long profileInfoUpdateTimex = YoCommonUtility.getInstance().getProfileInfoUpdateTime(profileInfoUpdateTime, queueName, mDBManager);
            long profileImageUpdateTimex = YoCommonUtility.getInstance().getProfileImageUpdateTime(profileImageUpdateTime, queueName, mDBManager);

            if(profileInfoUpdateTimex > mDBManager.getFriendProfileInfoUpdateTime(queueName)){
                values.put("contact_name", contactName);
                values.put("status_message", statusMessage);
                values.put("info_update_time", Long.parseLong(profileInfoUpdateTime));
            }
            // In the same way, the avatar is written and queued for download only when its time is
            // later than the stored image time.
            if(profileImageUpdateTimex > mDBManager.getFriendProfileImageUpdateTime(queueName)){
                values.put("avatar_url", avatarLink);
                values.put("profile_image_update_time", Long.parseLong(profileImageUpdateTime));
                friendsAvaterList.add(avatarLink);
                friendsQueueNameList.add(queueName);
            }
            Log.e("displayName_last", "  " + queueName);
            if (friendShipStatus != 12) {
                Log.e("displayName_inner", "  " + queueName);
                mContactMapList.add(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class GetSessionToken implements STokenCallback {

        @Override
        public void onSuccess(String sessionToken) {
            // Reruns the whole command, which re-reads the user info from preferences and
            // recomputes the id, signature and request.
            executeContactCommand();

        }

    }
}
