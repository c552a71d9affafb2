/*
 * Fetches one friend's profile from the server's get_friend_info endpoint and applies the result
 * locally. onPreExecute looks up the friend's stored registration id and signs the request with
 * the session token. doInBackground posts it. onPostExecute reads the "data" object, may start a
 * download of a newer profile photo, and starts ChangeRegID when the server reports a different
 * registration id for the friend. On status 103 the session token is refreshed, but the callback
 * is empty, so this profile request is not repeated.
 */
package com.miradex.aync_task;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.message.data.model.Buddy;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendsProfileInformationGetFromServer extends AsyncTask<Void, Void, String> {

    Context context;
    /**
     * These are set in onPreExecute and read in doInBackground; friendRegistrationId is also
     * compared with the server's value in onPostExecute.
     */
    String contentValue, dateValue, signVar, hmacValue, friendRegistrationId;
    DBManager dbManager;
    Buddy buddy;


    public FriendsProfileInformationGetFromServer(Context context, DBManager dbManager, Buddy buddy) {

        this.context = context;
        this.dbManager = dbManager;
        this.buddy = buddy;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // If the database lookup fails, the exception is logged and the later fields stay null,
        // but doInBackground still sends the request.
        try {
            friendRegistrationId = dbManager.getMyFriendsRegId(buddy.getId());
            // The signed string is own registration id, version and friend's id, and the date is
            // appended after them.
            contentValue = RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId() + YoCommon.SERVER_VERSION + friendRegistrationId;
            dateValue = YoCommonUtility.getDateTime();
            signVar = contentValue + dateValue;

            try {
                hmacValue = YoCommonUtility.Hmac(OnPrefManager.init(OnContext.get(context)).getSessionToken(), signVar);
                hmacValue = URLEncoder.encode(hmacValue, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The empty onSuccess means a token refresh after a 103 does not trigger a second attempt.
     */
    private class GetSessionToken implements STokenCallback {

        @Override
        public void onSuccess(String result) {
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        String baseUrl = YoCommon.getBaseUrl(context);
        String stringUrl = baseUrl + "get_friend_info";
        String jsonResult = null;
        Map<String, String> data = new HashMap<>();
        // Both the registration id and the session token are read from preferences again here,
        // rather than taken from fields.
        data.put("registration_id", RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId());
        data.put("session_token", OnPrefManager.init(OnContext.get(context)).getSessionToken());
        data.put("installed_version", YoCommon.SERVER_VERSION);
        data.put("friend_registration_id", friendRegistrationId);
        data.put("Hmac", RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId() + ":" + hmacValue);
        data.put("Date", dateValue);

        try {
            // Only these exceptions are caught, and each of them results in a null return, which
            // onPostExecute ignores.
            jsonResult = OnHttp.onHttp(stringUrl, data);

        } catch (IllegalArgumentException | NullPointerException | IOException e) {
            e.printStackTrace();
        }

        return jsonResult;
    }

    @Override
    protected void onPostExecute(String jsonResult) {

        super.onPostExecute(jsonResult);
        if (jsonResult == null)
            return;

        try {
            String mFriendRegistrationId = null;
            String mFriendNickName = null, mFriendStatus = null, mFriendsFullName = null, mFriendPhotoUrl = null;
            // Both timestamps start at CONTACT_MINIMUM_TIMESTAMP, so a missing key still leaves a
            // value that can be parsed.
            String mFriendInstalledVersion = null, mFriendUpdatedVersion = null, mFriendsPhotoUpdateTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
            String mFriendsProfileUpdateTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;

            JSONObject rootLevelJObject = new JSONObject(jsonResult);

            String status = rootLevelJObject.getString("status");

            if (status.equalsIgnoreCase("200")) {
                JSONObject friendNameArray = null;

                // If "data" is missing, friendNameArray stays null and every update below is
                // skipped.
                if (rootLevelJObject.has("data"))
                    friendNameArray = rootLevelJObject.getJSONObject("data");

                if (friendNameArray != null) {
                    if (friendNameArray.has("contact_name")) {
                        mFriendNickName = friendNameArray.getString("contact_name");
                    }

                    if (friendNameArray.has("avatar_link")) {
                        mFriendPhotoUrl = friendNameArray.getString("avatar_link");
                    }

                    if (friendNameArray.has("registration_id")) {
                        mFriendRegistrationId = friendNameArray.getString("registration_id");
                    }

                    if (friendNameArray.has("status")) {
                        mFriendStatus = friendNameArray.getString("status");
                    }

                    if (friendNameArray.has("full_name")) {
                        mFriendsFullName = friendNameArray.getString("full_name");
                    }

                    if (friendNameArray.has("client_installed_version")) {
                        mFriendInstalledVersion = friendNameArray.getString("client_installed_version");
                    }

                    if (friendNameArray.has("client_updated_version")) {
                        mFriendUpdatedVersion = friendNameArray.getString("client_updated_version");
                    }

                    if (friendNameArray.has("updated_profile_time")) {
                        mFriendsProfileUpdateTime = friendNameArray.getString("updated_profile_time");
                    }

                    if (friendNameArray.has("updated_profile")) {
                        mFriendsPhotoUpdateTime = friendNameArray.getString("updated_profile");
                    }

                    // This replaces any value read from "updated_profile" with one derived from
                    // the profile update time, the buddy id and the database.
                    mFriendsPhotoUpdateTime = String.valueOf(YoCommonUtility.getInstance().getProfileImageUpdateTime(mFriendsProfileUpdateTime, buddy.getId(), dbManager));

                    if ("noFullName".equalsIgnoreCase(mFriendsFullName)) {
                    }

                    // Download the friend's image and save it to the sd card
                    ArrayList<String> listOfFriendsIdsAndImgName = new ArrayList<String>();
                    ArrayList<String> listOfFriendsid = new ArrayList<String>();
                    // The download starts only if the URL is present, does not contain "_udii",
                    // and the photo time is newer than the stored one. For example, a stored time
                    // of 1000 and a computed time of 1500 lead to a download. A time that is not
                    // numeric throws NumberFormatException, which the outer catch logs.
                    if (mFriendPhotoUrl != null && (!mFriendPhotoUrl.contains("_udii") && Long.parseLong(mFriendsPhotoUpdateTime) > dbManager.getFriendProfileImageUpdateTime(buddy.getId()))) {
                        listOfFriendsIdsAndImgName.add(mFriendPhotoUrl);
                        listOfFriendsid.add(buddy.getId());
                        DownloadImageFromInternetAndSaveInSdcard downloadImage = new DownloadImageFromInternetAndSaveInSdcard(context, listOfFriendsIdsAndImgName, listOfFriendsid, true);
                    }


                    // The server's id is passed as the new id and the stored id as the old one;
                    // the comparison ignores letter case.
                    if (mFriendRegistrationId != null) {
                        if (!mFriendRegistrationId.equalsIgnoreCase(friendRegistrationId)) {
                            new ChangeRegID(context, mFriendRegistrationId, friendRegistrationId);
                        }
                    }
                }

            } else if (status.equalsIgnoreCase("103")) {
                // Status 103 refreshes the session token through GetSessionTokenAgain.
                new GetSessionTokenAgain(OnContext.get(context), status,
                        new GetSessionToken()).executeOnExecutor(THREAD_POOL_EXECUTOR);

            }


        } catch (Exception e) {
            // This catch also covers JSON and number-format errors, so any parse failure drops the
            // whole result after logging it.
            e.printStackTrace();
        }

    }
}
