/*
 * Reports a missing push registration to the base URL plus "gcm_missing". The request is signed
 * with an HMAC, keyed by the session token, of the registration ID, a "1", the server version and
 * the current date. When the reply's status is one of the codes in errorCode, the task waits 500
 * ms and chains a new task. That task carries over retryCount and the failing status, which is
 * sent as status_code on the next attempt; it is empty on the first.
 */
package com.miradex.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMissingTask extends AsyncTask<Void , Void , Boolean> {

    private String statusCode = "";
    /**
     * Counts retryable replies so far. With the check retryCount <= 3, a chain makes at most four
     * requests: counts 1, 2 and 3 each start another task, and count 4 stops.
     */
    private int retryCount = 0;
    private int[] errorCode = {404, 408, 500, 503, 504};

    private Context context;

    public GcmMissingTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The resolved context is stored so onPostExecute hands it to the follow-up task.
        context = OnContext.get(context);
        String url = YoCommon.getBaseUrl(context) + "gcm_missing";

        HashMap<String, String> userInfo = OnPrefManager.init(context).getUserInfo();
        String registrationId = RegPrefManager.onPref(context).getMyRegistrationId();
        String sK = userInfo.get("sk");
        String myVersion = YoCommon.SERVER_VERSION;
        String date = YoCommonUtility.getDateTime();

        // The "1" matches the is_missing value sent below.
        String url_ = registrationId + "1" + myVersion;
        String message = url_ + date;
        String hmac = null;

        try {

            hmac = YoCommonUtility.Hmac(sK , message);
            hmac = URLEncoder.encode(hmac, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            hmac = null;
        }

        // A signing failure returns null, which onPostExecute treats like false: no retry.
        if(hmac == null)
            return null;

        String httpData = registrationId + ":" + hmac;

        Map<String , String> date_ = new HashMap<>();
        date_.put("registration_id", registrationId);
        date_.put("session_token", sK);
        date_.put("is_missing", "1");
        date_.put("installed_version", myVersion);
        // The Hmac value has the form registrationId:encodedHmac.
        date_.put("Hmac", httpData);
        date_.put("Date", date);
        date_.put("status_code", statusCode);


        try {

            String s = OnHttp.onHttp(url, date_);
            JSONObject jsonObject = new JSONObject(s);

            int status = jsonObject.has("status") ? jsonObject.getInt("status") : 0;

            boolean isRetryStatus = false;
            for (int code : errorCode) {
                if (code == status) {
                    isRetryStatus = true;
                }
            }

            if(isRetryStatus){
                statusCode = "" + status;
                // Sleeping here keeps the delay on the background thread before the next attempt
                // is started.
                Thread.sleep(500);
                retryCount ++;
                return true;
            }

        } catch (IllegalArgumentException | NullPointerException | IOException | JSONException | InterruptedException e) {
            e.printStackTrace();
        }

        // A non-retryable status or any caught failure ends the chain.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(aBoolean != null && aBoolean){
            if(retryCount <= 3){
                GcmMissingTask missingTask = new GcmMissingTask(context);
                // carry the retry state over to the next attempt
                missingTask.retryCount = retryCount;
                missingTask.statusCode = statusCode;
                missingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                return;
            }
        }
    }
}
