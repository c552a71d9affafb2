/*
 * Fetches credential settings from the base URL plus "credential_info", sending the stored
 * registration ID and session token. On a 200 reply it passes the server, chat and file-signing
 * URLs to AllPushMessageParse.onUpdateCredentialsMessage. On a 103 reply it requests a new session
 * token, and the callback starts a fresh task that rebuilds the request from preferences.
 */
package com.miradex.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.gcm.push.AllPushMessageParse;
import com.miradex.gcm.push.CredentialUpdatePush;
import com.miradex.message.control.Util;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmCredentialChangeTask extends AsyncTask<Void, Void , String>{

    /**
     * Raw reply, returned by the fallback path after a caught exception; it is assigned only once
     * the request has returned.
     */
    private String jsonResult;
    private Context context;

    public GcmCredentialChangeTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void[] params) {

        try {
            String credentialsUrl = YoCommon.getBaseUrl(OnContext.get(context)) + "credential_info";
            String registrationId = RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId();
            String sessionToken = OnPrefManager.init(OnContext.get(context)).getUserInfo().get("sk");

            Map<String, String> data = new Hashtable<>();
            data.put("registration_id", registrationId);
            data.put("session_token", sessionToken);

            String http = OnHttp.onHttp(credentialsUrl, data);
            jsonResult = http;
            Util.log("Response::" + http);
            return http;

        }catch (IllegalArgumentException | NullPointerException | IOException e) {
            e.printStackTrace();
        }

        return jsonResult;
    }

    @Override
    protected void onPostExecute(String s) {
        if(s == null)
            return;

        try {

            JSONObject jsonObject = new JSONObject(s);

            // Status is read as an int here; a missing status gives 0, which matches neither
            // branch.
            int status = jsonObject.has("status") ? jsonObject.getInt("status") : 0;

            if(status == 200){

                // Without a "data" object this is null and the next line throws the
                // NullPointerException caught below, so nothing is dispatched.
                JSONObject dataJsonObject = jsonObject.has("data") ? jsonObject.getJSONObject("data") : null;

                // Each absent key is passed on as null rather than stopping the update.
                String registrationServerUrl = dataJsonObject.has("webservice_url") ? dataJsonObject.getString("webservice_url") : null;
                String chatServerUrl = dataJsonObject.has("thundercharm_url") ? dataJsonObject.getString("thundercharm_url") : null;
                String chatServerPort = dataJsonObject.has("thundercharm_port") ? dataJsonObject.getString("thundercharm_port") : null;
                String signedUrlForFile = dataJsonObject.has("s3_signed_server_url") ? dataJsonObject.getString("s3_signed_server_url") : null;

                CredentialUpdatePush credentialUpdatePush = new CredentialUpdatePush();
                credentialUpdatePush.setRegistrationSeverUrl(registrationServerUrl);
                credentialUpdatePush.setChatServerUrl(chatServerUrl);
                credentialUpdatePush.setChatServerPort(chatServerPort);
                credentialUpdatePush.setSignedUrlForFile(signedUrlForFile);

                new AllPushMessageParse().onUpdateCredentialsMessage(OnContext.get(context) , credentialUpdatePush);


            }else if(status == 103){
                // Token refresh runs on the thread pool executor, so it doesn't queue behind tasks
                // started with execute().
                GetSessionTokenAgain sTokenAgain = new GetSessionTokenAgain(OnContext.get(context), "103" , new GetSessionToken());
                sTokenAgain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (IllegalArgumentException | NullPointerException | JSONException e) {
            e.printStackTrace();
        }
    }

    private class GetSessionToken implements STokenCallback {
        @Override
        public void onSuccess(String sToken) {

            // No state is carried over: the new task reads the registration ID and session token
            // from preferences again.
            GcmCredentialChangeTask credentialChangeTask = new GcmCredentialChangeTask(OnContext.get(context));
            credentialChangeTask.execute();

        }
    }

}
