/*
 * Sends a signed parameter map to the general-message URL on a background thread. On the main
 * thread it then decides whether to show a general push through
 * AllPushMessageParse.onGeneralMessage. A "200" reply with a data object compares the general-push
 * version stored in preferences with the server's general_version under a condition code. A "103"
 * reply starts GetSessionTokenAgain, whose callback re-signs the same map and reruns the request
 * with the same URL and map.
 */
package com.miradex.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.gcm.push.AllPushMessageParse;
import com.miradex.gcm.push.GeneralPush;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmGeneralMsgTask extends AsyncTask<Void, Void , JSONObject>{

    private Context context;
    private String url;
    /**
     * Request parameters, also reused by the retry callback, which concatenates their language,
     * registration_id and installed_version entries.
     */
    private Map<String , String> data;

    public GcmGeneralMsgTask(Context context, String url, Map<String, String> data) {
        this.context = context;
        this.url = url;
        this.data = data;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {

        // Empty or null parameters skip the request; onPostExecute then returns on null.
        if(this.data == null || this.data.size() == 0)
            return null;

        try {
            String http = OnHttp.onHttp(this.url, this.data);
            return new JSONObject(http);
        }catch (IllegalArgumentException | NullPointerException | IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        if(jsonObject == null)
            return;

        try {

            // Status is compared as a string, "200" or "103"; anything else, or a missing status,
            // does nothing.
            String status_code = jsonObject.has("status") ? jsonObject.getString("status") : null;
            JSONObject dataJsonObject = jsonObject.has("data") ? jsonObject.getJSONObject("data") : null;


            if("200".equals(status_code) && dataJsonObject != null){

                // Local version that the server's general_version is compared against; unlike the
                // APK task, it comes from preferences, not a constant.
                int myGeneralPushVersion = OnPrefManager.init(OnContext.get(null)).getGeneralPushVersion();

                System.out.println("GCM >>> GeneralMessage >> AsyncTask 200");


                String serverGeneralMessage = dataJsonObject.has("message") ?
                        dataJsonObject.getString("message") : null;

                String serverGeneralImageLink = dataJsonObject.has("image_link") ?
                        dataJsonObject.getString("image_link") : null;

                String serverGeneralWebLink = dataJsonObject.has("web_link") ?
                        dataJsonObject.getString("web_link") : null;

                // Absent values default to 0, and condition 0 raises nothing.
                int serverGeneralVersionCode = dataJsonObject.has("general_version") ?
                        dataJsonObject.getInt("general_version") : 0;

                int condition = dataJsonObject.has("condition") ?
                        dataJsonObject.getInt("condition") : 0;

                boolean isGeneralError = false;

                // Condition 1 shows the message when the stored version is behind: stored 3 and
                // server 5 gives true, stored 5 gives false. Condition 2 shows it only on
                // equality: stored 5 and server 5 gives true.
                if (condition == 1) {
                    if (myGeneralPushVersion >= serverGeneralVersionCode) {
                        isGeneralError = false;
                    } else {
                        isGeneralError = true;
                    }
                } else if (condition == 2) {
                    if (myGeneralPushVersion == serverGeneralVersionCode) {
                        isGeneralError = true;
                    } else {
                        isGeneralError = false;
                    }
                }

                if(isGeneralError) {

                    // The notice carries the server's version, not the stored one.
                    GeneralPush generalPush = new GeneralPush();
                    generalPush.setGeneralImageLink(serverGeneralImageLink);
                    generalPush.setGeneralMessage(serverGeneralMessage);
                    generalPush.setGeneralWebLink(serverGeneralWebLink);
                    generalPush.setGeneralVersion(serverGeneralVersionCode);

                    new AllPushMessageParse().onGeneralMessage(context, generalPush);
                }

            }else if("103".equals(status_code)) {
                GetSessionTokenAgain sessionTokenAgain = new GetSessionTokenAgain(context , "103", new GetSessionToken());
                sessionTokenAgain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private class GetSessionToken implements STokenCallback {

        @Override
        public void onSuccess(String sToken) {
            // the map was signed with the expired token: sign it again with the new one
            YoCommonUtility.signAgainWithSessionToken(context, data,
                    data.get("language") + data.get("registration_id") + data.get("installed_version"));

            // A fresh instance is needed because an AsyncTask can run only once; the URL and map
            // are the same objects as before.
            GcmGeneralMsgTask generalMsgTask = new GcmGeneralMsgTask(OnContext.get(context) , url , data);
            generalMsgTask.execute();

        }
    }
}
