/*
 * Sends a parameter map to a given URL on a background thread, parses the reply as a JSON object,
 * and on the main thread decides whether to raise an APK-update notice through
 * AllPushMessageParse. A "200" status with a data object compares the installed
 * YoCommon.APPLICATION_VERSION with the server's version under a condition code. A "103" status
 * starts GetSessionTokenAgain. Its callback re-signs the same map and runs a new task with the
 * same URL and map, so one map instance is shared across attempts.
 */
package com.miradex.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.gcm.push.AllPushMessageParse;
import com.miradex.gcm.push.ApkUpdatePush;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmApkUpdateTask extends AsyncTask<Void, Void , JSONObject>{

    /**
     * Request parameters; the retry callback also concatenates their language, registration_id and
     * installed_version entries for re-signing.
     */
    private Map<String , String> data;
    private Context context;
    private String url;

    public GcmApkUpdateTask(Context context, String url, Map<String, String> data) {
        this.context = context;
        this.url = url;
        this.data = data;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {

        // No parameters means no request: null reaches onPostExecute, which returns at once.
        if(this.data == null || this.data.size() == 0)
            return null;

        // Any listed failure, including a reply that isn't a JSON object, is logged and yields
        // null.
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

            // Status is read as a string, so a numeric 200 in the reply also matches once
            // getString converts it.
            String status_code = jsonObject.has("status") ? jsonObject.getString("status") : null;
            JSONObject dataJsonObject = jsonObject.has("data") ? jsonObject.getJSONObject("data") : null;

            if("200".equals(status_code) && dataJsonObject != null){

                System.out.println("GCM >>> APK update >> "+dataJsonObject.toString());

                int myVersion = YoCommon.APPLICATION_VERSION;

                String message = dataJsonObject.has("message") ?
                        dataJsonObject.getString("message") : null;

                String apkLink = dataJsonObject.has("apk_link") ?
                        dataJsonObject.getString("apk_link") : null;

                // Missing version or condition default to 0; a condition of 0 matches neither
                // branch below, so no notice is raised.
                int serverVersionCode = dataJsonObject.has("version") ?
                        dataJsonObject.getInt("version") : 0;

                long size = dataJsonObject.has("size") ?
                        dataJsonObject.getLong("size") : 0;

                int condition = dataJsonObject.has("condition") ?
                        dataJsonObject.getInt("condition") : 0;


                boolean isApkError = false;

                // Condition 1 notifies only when the installed version is lower: installed 12 and
                // server 14 gives true, installed 14 gives false. Condition 2 notifies only on an
                // exact match: installed 14 and server 14 gives true.
                if (condition == 1) {
                    if (myVersion >= serverVersionCode) {
                        isApkError = false;
                    } else {
                        isApkError = true;
                    }
                } else if (condition == 2) {
                    if (myVersion == serverVersionCode) {
                        isApkError = true;
                    } else {
                        isApkError = false;
                    }
                }

                if(isApkError) {

                    ApkUpdatePush apkUpdatePush = new ApkUpdatePush();
                    apkUpdatePush.setApkMessage(message);
                    apkUpdatePush.setApkLink(apkLink);
                    apkUpdatePush.setApkSize(size);
                    apkUpdatePush.setApkVersion(serverVersionCode);

                    new AllPushMessageParse().onUpdateApkMessage(context ,
                            apkUpdatePush);
                }

            }else if("103".equals(status_code)) {
                // Status 103 asks for a fresh session token; the request is repeated only when the
                // callback's onSuccess runs.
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

            // A new task is needed because an AsyncTask instance can be executed only once.
            GcmApkUpdateTask apkUpdateTask = new GcmApkUpdateTask(OnContext.get(context) , url , data);
            apkUpdateTask.execute();

        }
    }
}
