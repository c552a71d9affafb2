/*
 * Serializes the local friend table into a JSON array and uploads it to the server's
 * insert_friends endpoint. getYoDbInJsonString turns each eligible cursor row into a JSON object,
 * leaving out the user's own entry and rows with unusable registration ids. FriendListBackup, an
 * inner AsyncTask, takes that string, signs the request on the main thread, posts it in the
 * background and, on status 200, marks contacts as synced in the database. On status 103 it asks
 * GetSessionTokenAgain for a new session token, and GetSessionToken then retries the upload with
 * the same list. The outer fields mContext, mUserInfo, backupFriendsList and jsonResult are
 * written and read by the inner classes.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc This command for updating myFriendList with Yo server To send YO DB to
 *       the Server
 *
 */
@SuppressWarnings("ALL")
public class SyncFriendListWithServerCommand {

    /**
     * Filled in FriendListBackup.onPreExecute from preferences; its "name" and "sk" entries feed
     * both the signature and the request body.
     */
    private HashMap<String, String> mUserInfo;

    private String jsonResult;
    /**
     * Assigned only in the FriendListBackup constructor.
     */
    private Context mContext;

    /**
     * Returns null when registration was skipped, when the table is empty, or when something
     * throws before the array is turned into text. Otherwise it returns the array text, which is
     * "[]" if no row qualified.
     */
    public String getYoDbInJsonString(Context mContext) {

        String jsonString = null;
        JSONArray array = new JSONArray();

        Cursor contactCursor = null;
        try {
            boolean is_skipped_registration = RegPrefManager.onPref(
                    OnContext.get(mContext)).getIsSkipped();
            if (is_skipped_registration)
                return null;

            final String myUserId = OnPrefManager.init(OnContext.get(this.mContext))
                    .getMyUserId();

            contactCursor = CommonObjectClasss.getDatabase(mContext).getYoDB();
            // An empty table leaves jsonString null rather than producing "[]".
            if (contactCursor.getCount() > 0) {
                contactCursor.moveToFirst();
                // index counts every row other than the user's own, whether kept or not, and
                // JSONArray.put(index, obj) pads any gap with null. So a skipped row before a kept
                // one leaves a null slot: rows with ids "12" and "555123" give [null, {...}].
                int index = 0;
                while (!contactCursor.isAfterLast()) {

                    int mreg_id_idx = contactCursor
                            .getColumnIndex("RegId");

                    int mreg_type_idx = contactCursor
                            .getColumnIndex("RegType");

                    int mq_name_idx = contactCursor
                            .getColumnIndex("Qname");

                    int mFull_Name_idx = contactCursor
                            .getColumnIndex("contact_name");

                    int mavatar_url_idx = contactCursor
                            .getColumnIndex("avatar_url");

                    int mfriendship_status_idx = contactCursor
                            .getColumnIndex("friendship_status");

                    int msource_type_idx = contactCursor
                            .getColumnIndex("source_type");

                    int msource_name_idx = contactCursor
                            .getColumnIndex("friends_source_name");

                    int blockstatus_idx = contactCursor
                            .getColumnIndex("blockStatus");

                    int os_type_idx = contactCursor
                            .getColumnIndex("os_type");

                    int updated_profile_time_idx = contactCursor
                            .getColumnIndex("profile_image_update_time");

                    int updated_time_idx = contactCursor
                            .getColumnIndex("info_update_time");

                    int status_message_idx = contactCursor
                            .getColumnIndex("status_message");

                    JSONObject obj = new JSONObject();

                    String FriendQueneName = contactCursor
                            .getString(mq_name_idx);

                    // The user's own row is dropped, and because of continue it does not advance
                    // index.
                    if (myUserId.equals(FriendQueneName)) {
                        contactCursor.moveToNext();
                        continue;
                    }

                    String mAvatar = contactCursor.getString(mavatar_url_idx);
                    // A stored avatar path is cut to the part after its last slash, so
                    // "avatars/42.png" becomes "42.png"; the value "_udii" is kept as it is.
                    if (mAvatar != null)
                        if (!"_udii".equals(mAvatar)) {
                            String replaceString = mAvatar.substring(
                                    mAvatar.lastIndexOf('/') + 1,
                                    mAvatar.length());
                            mAvatar = replaceString;
                        }

                    // A missing avatar is sent as "_udii", the same value that skips the trimming
                    // above.
                    mAvatar = mAvatar != null ? mAvatar
                            : "_udii";

                    String FriendName = contactCursor.getString(mFull_Name_idx);
                    String Friend_reg_id = contactCursor
                            .getString(mreg_id_idx);
                    String Friend_reg_type = contactCursor
                            .getString(mreg_type_idx);
                    String f_status = contactCursor
                            .getString(mfriendship_status_idx);
                    String source_type = contactCursor
                            .getString(msource_type_idx);
                    String status_message = contactCursor
                            .getString(status_message_idx);
                    String country_code = "NA";
                    String updated_profile_time = contactCursor
                            .getString(updated_profile_time_idx);
                    String updated_time = contactCursor
                            .getString(updated_time_idx);

                    String source_name = contactCursor
                            .getString(msource_name_idx);

                    String blockStatus = contactCursor
                            .getString(blockstatus_idx);

                    String os_type = contactCursor.getString(os_type_idx);

                    String client_install_version = "NA";
                    String client_updated_version = "NA";

                    // Missing or empty source names become "NA", and missing or empty status
                    // messages fall back to the yo_let_connect string resource.
                    if (source_name != null) {
                        if (source_name.isEmpty()) {
                            source_name = "NA";
                        }
                    } else {
                        source_name = "NA";
                    }
                    if (status_message != null) {
                        if (status_message.isEmpty()) {
                            status_message = OnContext.get(mContext)
                                    .getResources()
                                    .getString(R.string.yo_let_connect);
                        }
                    } else {
                        status_message = OnContext.get(mContext).getResources()
                                .getString(R.string.yo_let_connect);
                    }
                    /**
                     * create map for whole data set to server
                     */

                    String replace_string = "NA";
                    if (replace_string.isEmpty()) {
                        replace_string = "noFullName";
                    }
                    // A row is sent only when its registration id is present, at least five
                    // characters long and not YoCommon.demo_phone_number; for example, "1234" is
                    // left out.
                    if (Friend_reg_id != null) {
                        if (Friend_reg_id.length() < 5
                                || Friend_reg_id
                                .equals(YoCommon.demo_phone_number)) {
                            // else do nothing present data is invalid. don't
                            // care
                        } else {
                            try {
                                obj.put("friend_registration_id", Friend_reg_id);
                                obj.put("friend_registration_type",
                                        Friend_reg_type);
                                obj.put("friend_queue_name", FriendQueneName);

                                obj.put("friend_contact_name", FriendName);
                                obj.put("friend_phone_book_name", "NA");
                                obj.put("contact_favourite_status", "0");
                                obj.put("friend_avatar", mAvatar);

                                obj.put("contact_friendship_status", f_status);
                                obj.put("country_code", country_code);
                                obj.put("friend_source_type", source_type);
                                obj.put("source_name", source_name);
                                obj.put("block_status", blockStatus);
                                obj.put("os", os_type);
                                obj.put("status", status_message);
                                obj.put("full_name", replace_string);

                                obj.put("client_installed_version",
                                        client_install_version);
                                obj.put("client_updated_version",
                                        client_updated_version);
                                // Missing profile and info update times fall back to
                                // YoCommon.CONTACT_INITIAL_TIMESTAMP.
                                obj.put("updated_profile_time",
                                        updated_profile_time != null ? updated_profile_time
                                                : YoCommon.CONTACT_INITIAL_TIMESTAMP);
                                obj.put("updated_time", updated_time != null ? updated_time
                                        : YoCommon.CONTACT_INITIAL_TIMESTAMP);

                            } catch (JSONException e1) {
                                // A failed put is logged, and the partly filled object is still
                                // added to the array below.
                                e1.printStackTrace();
                            }
                            array.put(index, obj);
                        }
                    }
                    index++;
                    contactCursor.moveToNext();
                }

                jsonString = array.toString();

                Log.e("jsonString:", jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }

        return jsonString;

    }

    /**
     * Kept as an outer field rather than a task field so that GetSessionToken can resend the same
     * list after a token refresh.
     */
    private String backupFriendsList;

    /**
     * Each instance is tied to an outer SyncFriendListWithServerCommand and shares its fields. The
     * values set by its constructor are therefore what onPreExecute, doInBackground and
     * GetSessionToken read.
     */
    public class FriendListBackup extends AsyncTask<String, Void, String> {

        /**
         * Signature state computed in onPreExecute and read in doInBackground.
         */
        String Hmac;
        String registrationID;
        String mContentValueStr;
        String date;
        String signVar;

        public FriendListBackup(Context context, String friendList) {

            backupFriendsList = friendList;
            mContext = context;
            Log.e("Request", "ListBackup--> Request: " + backupFriendsList);


        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. The signed content is the
            // registration id plus the queue name, and the signed string is that content plus the
            // current date. The HMAC, keyed with the session key, is URL-encoded as UTF-8. A
            // failure is logged and leaves the remaining fields null.
            try {

                mUserInfo = OnPrefManager
                        .init(OnContext.get(mContext))
                        .getUserInfo();
                registrationID = RegPrefManager.onPref(
                        OnContext.get(mContext)).getMyRegistrationId();

                mContentValueStr = registrationID + mUserInfo.get("name");
                date = YoCommonUtility.getDateTime();

                signVar = mContentValueStr + date;
                Hmac = URLEncoder
                        .encode(YoCommonUtility.Hmac(
                                mUserInfo.get("sk"), signVar), "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Content and Date carry the exact values signed in onPreExecute, and Hmac is sent as
            // the registration id, a colon and the encoded HMAC.
            String reqUrl = YoCommon.getBaseUrl(mContext) + "insert_friends";
            Map<String, String> hp = new HashMap<String, String>();

            hp.put("queue_name", mUserInfo.get("name"));
            hp.put("session_token", mUserInfo.get("sk"));
            hp.put("registration_id", RegPrefManager.onPref(
                    OnContext.get(mContext)).getMyRegistrationId());
            hp.put("installed_version", YoCommon.SERVER_VERSION);
            hp.put("friend_list", backupFriendsList);
            hp.put("Content", mContentValueStr);
            hp.put("Hmac",
                    registrationID + ":" + Hmac);
            hp.put("Date", date);

            // The listed exceptions are logged and the existing jsonResult is returned, which is
            // null unless this outer instance already stored a response.
            try {
                jsonResult = OnHttp.onHttp(reqUrl, hp);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, as from a failed request, does nothing; malformed JSON or a missing
            // status is logged.
            if (result != null) {
                try {
                    // json after call

                    System.out.println("ListBackup-->" + result);
                    try {
                        JSONObject response = new JSONObject(result);
                        String err_code = response.getString("status");
                        // Status "200" marks local contacts as synced through
                        // updateContactSyncStatus(1), status "103" requests a new session token,
                        // and any other status is ignored.
                        if (err_code.equalsIgnoreCase("200")) {
                            CommonObjectClasss.getDatabase(mContext).updateContactSyncStatus(1);
                        } else if (err_code.equalsIgnoreCase("103")) {
                            new GetSessionTokenAgain(OnContext.get(mContext), err_code, new GetSessionToken()).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * On success, a new outer command and a new FriendListBackup resend backupFriendsList. The new
     * task's onPreExecute reads user info from preferences again and does not use the
     * session_token argument.
     */
    private class GetSessionToken implements STokenCallback {

        @Override
        public void onSuccess(String session_token) {
            new SyncFriendListWithServerCommand().new FriendListBackup(mContext, backupFriendsList)
                    .execute();
        }

    }
}
