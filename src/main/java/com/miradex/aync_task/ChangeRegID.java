/*
 * Asks the server to replace a friend's old registration id with a new one and, once the server
 * answers, applies the same swap in the local database. The constructor gathers the ids and the
 * stored user info, then starts a ChangeRegistrationId task straight away, so creating the object
 * is enough to send the request. That task signs the request in onPreExecute, posts it in
 * doInBackground and reads the status in onPostExecute. The signature and date are stored in
 * outer-class fields, so onPreExecute must run before doInBackground reads them. A status of 103
 * refreshes the session token, and the refresh callback runs the task again.
 */
package com.miradex.aync_task;

import android.content.Context;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRegID {
    private Context mContext;
    private DBManager mDBManager;
    private HashMap<String, String> mUserInfo;
    /**
     * mDateValue goes into the signed string and is also sent as the "Date" field, so the
     * signature and the date travel together.
     */
    private String mContentValue, mDateValue, mHmacValue, mJsonResult, mSignVar;
    private String mRegistrationID;
    private String mFriendNewerRegId;
    private String mFriendPreviousRegId;

    /**
     * The new id comes first and the old id second; the request is sent from inside this
     * constructor.
     */
    public ChangeRegID(Context context, String freindNewRegId, String freIndesOldRegId) {

        mContext = context;
        mDBManager = CommonObjectClasss.getDatabase(mContext);
        mFriendNewerRegId = freindNewRegId;
        mFriendPreviousRegId = freIndesOldRegId;
        // The "sk" entry of this map is used both as the HMAC key and as the session_token value.
        mUserInfo = OnPrefManager.init(OnContext.get(mContext)).getUserInfo();
        mRegistrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();

        new ChangeRegistrationId().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * After a token refresh succeeds, a fresh task is started, and its onPreExecute computes a new
     * date and signature.
     */
    private class GetSessionToken implements STokenCallback {

        @Override
        public void onSuccess(String result) {
            new ChangeRegistrationId()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class ChangeRegistrationId extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            // The signed string is old id, new id, own id and version, in that order, and the date
            // is appended next; the same values are sent as separate fields below.
            mContentValue = mFriendPreviousRegId + mFriendNewerRegId + mRegistrationID + YoCommon.SERVER_VERSION;
            mDateValue = YoCommonUtility.getDateTime();
            mSignVar = mContentValue + mDateValue;

            try {
                mHmacValue = YoCommonUtility.Hmac(mUserInfo.get("sk"), mSignVar);
                // If Hmac or encoding throws, the error is only logged and the request is still
                // sent with whatever mHmacValue holds.
                mHmacValue = URLEncoder.encode(mHmacValue, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            mJsonResult = null;
            try {
                // getting JSON string from URL
                String baseUrl = YoCommon.getBaseUrl(mContext);

                String searchUrl = baseUrl + "update_friend_registration_id";

                Map<String, String> data = new HashMap<>();
                data.put("friend_old_registration_id", mFriendPreviousRegId);
                data.put("friend_new_registration_id", mFriendNewerRegId);
                data.put("registration_id", mRegistrationID);
                data.put("session_token", mUserInfo.get("sk"));
                data.put("installed_version", YoCommon.SERVER_VERSION);
                // Joins the caller's own registration id and the encoded signature with a colon.
                data.put("Hmac", mRegistrationID + ":" + mHmacValue);
                data.put("Date", mDateValue);

                try {
                    // A network failure leaves mJsonResult null, and onPostExecute then does
                    // nothing.
                    mJsonResult = OnHttp.onHttp(searchUrl, data);

                } catch (IllegalArgumentException | NullPointerException | IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mJsonResult;

        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null)
                return;

            try {
                JSONObject rootLevelJObject = new JSONObject(result);

                String status = rootLevelJObject.getString("status");

                if (status.equalsIgnoreCase("200")) {

                    // The local rows change only after the server confirms with status 200.
                    mDBManager.updateRegistrationId(mFriendPreviousRegId, mFriendNewerRegId);

                } else if (status.equalsIgnoreCase("103")) {
                    // Any status other than 200 or 103 is ignored.
                    new GetSessionTokenAgain(
                            mContext, status, new GetSessionToken()
                    ).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
