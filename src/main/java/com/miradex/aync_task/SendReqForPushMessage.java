/*
 * Sends one push-notification request for a receiver queue as soon as it is constructed. The
 * constructor gathers the sender's nickname, localized message text, user info and registration
 * id, then starts the inner SendRequest on the thread pool. SendRequest signs the request in
 * onPreExecute and posts the form to the apple_push endpoint in doInBackground. In onPostExecute
 * it clears the push message cache whatever the reply was. The reply is kept in a public field
 * rather than returned to a caller.
 */
package com.miradex.aync_task;

import android.content.Context;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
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

public class SendReqForPushMessage {

    public String signVar;
    public String contentValue;
    public String hmacValue;
    public String dateValue;
    private Context mContext;
    public String receiverQname;
    public String senderQname;
    public String devEnvironment;
    public String category;
    public String jsonResult;
    public String senderNickName;
    private HashMap<String, String> mUserInfo;
    public String logArgs;
    public String messages;
    public String registrationID;

    private DBManager mDBManager;

    public SendReqForPushMessage(Context mContext, int pushCount, String receiverQname, String senderQname) {
        this.mContext = mContext;
        mDBManager = CommonObjectClasss.getDatabase(this.mContext);
        this.receiverQname = receiverQname;
        this.senderQname = senderQname;
        // Fixed values that become both form fields and part of the signed content.
        this.devEnvironment = "2";
        this.category = "Action";
        this.senderNickName = MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName();
        // Example: pushCount 3 and nickname N give '3','N' with the quotes, sent as loc-args.
        logArgs = "'" + pushCount + "','" + senderNickName + "'";
        String pushTextMessage = mContext.getString(R.string.count_push_message);
        String counts = String.format(pushTextMessage, pushCount);
        String nicknames = String.format(mContext.getString(R.string.sender_name), senderNickName);
        // The formatted count text, one space, then the formatted sender text.
        this.messages = counts + " " + nicknames;
        mUserInfo = OnPrefManager.init(OnContext.get(mContext)).getUserInfo();
        registrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
        SendRequest sendRequest = new SendRequest();
        // The request starts inside the constructor, so each construction sends one request.
        sendRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class SendRequest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The date is appended to this content before signing, and the same dateValue goes out
            // as the Date field, so the form matches what was signed.
            contentValue = receiverQname + senderQname + devEnvironment + category + YoCommon.SERVER_VERSION;
            dateValue = YoCommonUtility.getDateTime();
            signVar = contentValue + dateValue;
            try {
                // Keyed with the session token stored under sk; URL-encoding happens before the
                // form is built.
                hmacValue = YoCommonUtility.Hmac(mUserInfo.get("sk"), signVar);
                hmacValue = URLEncoder.encode(hmacValue, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String baseURL = YoCommon.getBaseUrl(mContext);
                String url = baseURL + "apple_push";
                Map<String, String> data = new HashMap<>();
                data.put("receiver_queue_name", receiverQname);
                data.put("queue_name", senderQname);
                data.put("session_token", mUserInfo.get("sk"));
                data.put("dev_environment", devEnvironment);
                data.put("category", category);
                // The registration id and the encoded signature joined by a colon.
                data.put("Hmac", registrationID + ":" + hmacValue);
                data.put("Date", dateValue);
                data.put("installed_version", YoCommon.SERVER_VERSION);
                data.put("registration_id", registrationID);
                data.put("loc-key", "NEW_MESSAGE_PUSH_FORMAT");
                data.put("loc-args", logArgs);
                try {
                    // A failure is printed and leaves jsonResult as it was, null on a first run.
                    jsonResult = OnHttp.onHttp(url, data);
                } catch (IllegalArgumentException | NullPointerException | IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            // Runs for null and non-null replies alike; the reply is not inspected.
            YoCommonUtility.getInstance().clearPushMessageCache();
        }

    }
}
