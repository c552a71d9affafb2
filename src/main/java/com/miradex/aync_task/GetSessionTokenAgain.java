/*
 * Logs the user in again to get a new session token, stores it and notifies a callback.
 * onPreExecute reads the registration ID, user token and pass key from preferences. doInBackground
 * posts them, with the status code that caused the re-login, to user_login, and onPostExecute
 * parses the reply. Only a 200 status reaches the callback; any other status, a null reply or a
 * parse error ends silently.
 */
package com.miradex.aync_task;

import android.content.Context;
import android.util.Log;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSessionTokenAgain extends AsyncTask<String, Void, String> {
    private String mRegistrationID;
    private String mJsonResult;
    private Context mContext;
    private String userToken, passWord, statusCode;
    STokenCallback callback;


    public GetSessionTokenAgain(Context mContext, String statusCode,STokenCallback callback) {
        this.mContext = mContext;
        // The status code that triggered the re-login; it is sent to the server as status_code.
        this.statusCode = statusCode;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        mRegistrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
        userToken = OnPrefManager.init(OnContext.get(mContext)).getUserToken();
        passWord = OnPrefManager.init(OnContext.get(mContext)).getUserPassKey();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String url = YoCommon.getBaseUrl(mContext)+"user_login";
            Map<String, String> hmm = new HashMap<String, String>();
            hmm.put("registration_id", mRegistrationID);
            hmm.put("user_token", userToken);
            hmm.put("password", passWord);
            hmm.put("status_code", statusCode);
            hmm.put("installed_version", YoCommon.SERVER_VERSION);
            try {
                // Network errors are printed and leave mJsonResult null, so onPostExecute does
                // nothing.
                mJsonResult = OnHttp.onHttp(url,hmm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJsonResult;
    }

    @Override
    protected void onPostExecute(String mResult) {
        if (mResult != null) {
            try {
                JSONObject jsonObject = new JSONObject(mResult);
                String statusCode = jsonObject.getString("status");
                // only the status is logged, the response carries the session token
                Log.e("SessionTokenAgain:", statusCode);
                if (statusCode.equalsIgnoreCase("200")) {
                    // In a 200 reply the data field is the token as a plain string. It replaces
                    // the stored session token before the callback runs, so a retried request
                    // signs with the new token.
                    String sessionToken = jsonObject.getString("data");
                    OnPrefManager.init(OnContext.get(mContext)).setSessionToken(sessionToken);
                    try {
                        // Half-second pause after storing the token, before the callback is
                        // invoked.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The callback receives the reply's status, which is always "200" here.
                    callback.onSuccess(statusCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
