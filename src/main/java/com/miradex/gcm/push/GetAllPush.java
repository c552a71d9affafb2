/*
 * Fetches pending push entries from the server and dispatches each one. Constructing a GetAllPush
 * reads the registration id, session token and locale language into a GetAllPushParamBuilder and
 * starts GetAllPushAsyncTask at once. The task signs the request in onPreExecute, posts it in
 * doInBackground, and in onPostExecute walks the returned data array, turning each entry that
 * passes its version condition into a push object for a new AllPushMessageParse. Status 103
 * refreshes the session token, and GetSessionToken then runs the task again with the new token.
 */
package com.miradex.gcm.push;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.gcm.activity.GcmCommon;
import com.miradex.message.control.Util;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllPush{
    GetAllPushParamBuilder paramBuilder;
    /**
     * onPreExecute writes these on the UI thread and doInBackground reads them afterwards, so the
     * Date parameter sent is the timestamp that was signed in the same run.
     */
    String dateValue;
    String hmacValue;
    /**
     * A new AllPushMessageParse replaces this for each dispatched entry; that class has no fields,
     * so nothing carries over between entries.
     */
    AllPushMessageParse pushMessageParse;
    Context mContext;
    /**
     * The inputs are read once here, not in the task, so later runs reuse them and only the
     * session token is replaced after a refresh.
     */
    public GetAllPush(Context context){
        mContext = context;
        String registrationId= RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId();
        String sesstionToken = OnPrefManager.init(OnContext.get(context)).getSessionToken();
        // The locale's language code, such as en, is part of both the parameters and the signed
        // string.
        String language=OnContext.get(context).getResources().getConfiguration().locale.getLanguage();
        paramBuilder=new GetAllPushParamBuilder();
        paramBuilder.setRegistrationId(registrationId);
        // The installed version sent is SERVER_VERSION, while the condition checks below use
        // APPLICATION_VERSION.
        paramBuilder.setInstalledVersion(YoCommon.SERVER_VERSION);
        paramBuilder.setSessionToken(sesstionToken);
        paramBuilder.setOperationSystem(YoCommon.DEVICE);
        paramBuilder.setLanguage(language);

        // Starting in the constructor means callers only construct the object; the thread pool
        // lets this run beside other AsyncTasks instead of queuing behind them.
        new GetAllPushAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class GetAllPushAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(paramBuilder!=null) {
                // The fields are joined in this fixed order and the date is appended, so
                // registration id R, version V, language en, OS O and date D sign the text RVenOD;
                // reordering or adding a field changes the signature.
                String toBeSent = paramBuilder.getRegistrationId() + paramBuilder.getInstalledVersion()
                        + paramBuilder.getLanguage() + paramBuilder.getOperationSystem();
                dateValue = YoCommonUtility.getDateTime();
                toBeSent = toBeSent + dateValue;

                try {
                    // The HMAC is keyed by the session token and URL-encoded with UTF-8; if
                    // hashing or encoding throws, the trace is printed and hmacValue keeps its
                    // earlier value.
                    hmacValue = URLEncoder.encode(YoCommonUtility.Hmac(paramBuilder.getSessionToken(), toBeSent), GcmCommon.UTF_8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The endpoint name is appended to the base URL that YoCommon returns for this
            // context.
            String url=YoCommon.getBaseUrl(mContext)+"get_all_push_notification";
            Map<String, String> params = new HashMap<>();
            params.put(GcmCommon.REG_ID, paramBuilder.getRegistrationId());
            params.put(GcmCommon.INSTALLED_VERSION, paramBuilder.getInstalledVersion());
            params.put(GcmCommon.LANGUAGE, paramBuilder.getLanguage());
            params.put("os", paramBuilder.getOperationSystem());
            params.put(GcmCommon.SESSION_TOKEN, paramBuilder.getSessionToken());
            // The signature goes out as the registration id, a colon and the encoded HMAC, for
            // example R:H.
            params.put(GcmCommon.HMAC, paramBuilder.getRegistrationId()+":"+hmacValue);
            params.put(GcmCommon.DATE, dateValue);

            String response = null;
            try {
                // If the server returns no body or a caught exception is thrown, response stays
                // null, and onPostExecute then does nothing.
                response = OnHttp.onHttp(url, params);
                Util.log("GetAllPushResponse: "+response);
                if(response==null){
                    return null;
                }
            } catch (IllegalArgumentException | NullPointerException | IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null) {
                try {
                    // Only the apk_update branch uses this; the blocker check reads the same
                    // version inside onBlockerMessage.
                    int myCurrentVersion = YoCommon.APPLICATION_VERSION;
                    JSONObject yourObject = new JSONObject(result);
                    // If the status key is missing, getString throws JSONException, which is
                    // caught below, so nothing is dispatched; a numeric status is converted to
                    // text, so 200 still matches.
                    String status = yourObject.getString(GcmCommon.STATUS);

                    if (status.equalsIgnoreCase("200")) {

                        JSONArray data = yourObject.getJSONArray(GcmCommon.DATA);
                        // The purpose checks are separate ifs, but the purposes are distinct
                        // strings, so at most one branch runs per entry; an exception on any entry
                        // ends the loop and keeps the effects of earlier entries.
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            String purpose = jsonObject.getString(GcmCommon.PURPOSE);

                            if (GcmCommon.BLOCK.equals(purpose)) {
                                Util.log("purpose: " + purpose);

                                // Missing optional fields fall back to null or 0, and a condition
                                // of 0 is treated as not allowed by every check.
                                String blockUrl = jsonObject.has(GcmCommon.API_URL) ?
                                        jsonObject.getString(GcmCommon.API_URL) : null;
                                int blockApkVersion = jsonObject.has(GcmCommon.VERSION) ?
                                        jsonObject.getInt(GcmCommon.VERSION) : 0;
                                int blockCondition = jsonObject.has(GcmCommon.CONDITION) ?
                                        jsonObject.getInt(GcmCommon.CONDITION) : 0;

                                // No version check happens here, because onBlockerMessage compares
                                // with the app version itself and drops a push that fails.
                                BlockerPush blockerPush = new BlockerPush();
                                blockerPush.setBlockApiUrl(blockUrl);
                                blockerPush.setBlockerVersion(blockApkVersion);
                                blockerPush.setCondition(blockCondition);
                                pushMessageParse = new AllPushMessageParse();
                                pushMessageParse.onBlockerMessage(OnContext.get(null), blockerPush);
                            }

                            if (GcmCommon.PURPOSE_APK_UPDATE.equals(purpose)) {
                                Util.log("purpose: " + purpose);

                                String apkUpdateMessage = jsonObject.has(GcmCommon.MESSAGE) ?
                                        jsonObject.getString(GcmCommon.MESSAGE) : null;
                                String app_link = jsonObject.has(GcmCommon.APK_LINK) ?
                                        jsonObject.getString(GcmCommon.APK_LINK) : null;
                                long apkFileSize = jsonObject.has(GcmCommon.SIZE) ?
                                        jsonObject.getLong(GcmCommon.SIZE) : 0;
                                int server_version = jsonObject.has(GcmCommon.VERSION) ?
                                        jsonObject.getInt(GcmCommon.VERSION) : 0;
                                int apkCondition = jsonObject.has(GcmCommon.CONDITION) ?
                                        jsonObject.getInt(GcmCommon.CONDITION) : 0;

                                // Condition 1 allows a version newer than the running app and 2
                                // only the exact version: with app version 5, server version 7
                                // passes 1 and fails 2.
                                boolean allowed;
                                if (apkCondition == 1) {
                                    allowed = myCurrentVersion < server_version;
                                } else if (apkCondition == 2) {
                                    allowed = myCurrentVersion == server_version;
                                } else {
                                    allowed = false;
                                }
                                // An entry without a message is skipped even when its condition
                                // passes.
                                if (apkUpdateMessage != null) {
                                    if (allowed) {
                                        ApkUpdatePush apkUpdatePush = new ApkUpdatePush();
                                        apkUpdatePush.setApkMessage(apkUpdateMessage);
                                        apkUpdatePush.setApkLink(app_link);
                                        apkUpdatePush.setApkSize(apkFileSize);
                                        apkUpdatePush.setApkVersion(server_version);

                                        pushMessageParse = new AllPushMessageParse();
                                        pushMessageParse.onUpdateApkMessage(OnContext.get(null), apkUpdatePush);
                                    }
                                }
                            }

                            if (GcmCommon.GENERAL.equals(purpose)) {
                                // General entries are checked against the version onGeneralMessage
                                // last stored: with 3 stored, entry version 4 under condition 1
                                // dispatches, and after 4 is stored the same entry fails 4 < 4.
                                int generalPushVersion= OnPrefManager.init(OnContext.get(null)).getGeneralPushVersion();
                                Util.log("purpose: " + purpose);
                                String generalImageLink = jsonObject.has(GcmCommon.IMAGE_LINK) ?
                                        jsonObject.getString(GcmCommon.IMAGE_LINK) : null;
                                String generalMessage = jsonObject.has(GcmCommon.MESSAGE) ?
                                        jsonObject.getString(GcmCommon.MESSAGE) : null;
                                String generalWebLink = jsonObject.has(GcmCommon.WEB_LINK) ?
                                        jsonObject.getString(GcmCommon.WEB_LINK) : null;
                                int generalVersion = jsonObject.has(GcmCommon.GENERAL_VERSION) ?
                                        jsonObject.getInt(GcmCommon.GENERAL_VERSION) : 0;
                                int generalPushCondition = jsonObject.has(GcmCommon.CONDITION) ?
                                        jsonObject.getInt(GcmCommon.CONDITION) : 0;

                                boolean generalAllowed;
                                if (generalPushCondition == 1) {
                                    generalAllowed = generalPushVersion < generalVersion;
                                } else if (generalPushCondition == 2) {
                                    generalAllowed = generalPushVersion == generalVersion;
                                } else {
                                    generalAllowed = false;
                                }
                                if (generalAllowed) {
                                    GeneralPush generalPush = new GeneralPush();
                                    generalPush.setGeneralImageLink(generalImageLink);
                                    generalPush.setGeneralMessage(generalMessage);
                                    generalPush.setGeneralWebLink(generalWebLink);
                                    generalPush.setGeneralVersion(generalVersion);

                                    pushMessageParse = new AllPushMessageParse();
                                    pushMessageParse.onGeneralMessage(OnContext.get(null), generalPush);
                                }

                            }
                            if("credential".equals(purpose)) {
                                Util.log("purpose: " + purpose);
                                // Credential entries use their own stored version, which this
                                // branch updates itself below.
                                int credentialPushVersion=OnPrefManager.init(OnContext.get(null)).getCredentialPushVersion();
                                String registrationServerUrl = jsonObject.has(GcmCommon.WEB_SERVICE_URL) ?
                                        jsonObject.getString(GcmCommon.WEB_SERVICE_URL) : null;
                                String chatServerUrl = jsonObject.has(GcmCommon.THUNDER_CHARM_URL) ?
                                        jsonObject.getString(GcmCommon.THUNDER_CHARM_URL) : null;
                                String chatserverport=jsonObject.has(GcmCommon.THUNDER_CHARM_PORT) ?
                                        jsonObject.getString(GcmCommon.THUNDER_CHARM_PORT) : null;
                                String signedUrlForFile = jsonObject.has(GcmCommon.S3_SIGNED_URL) ?
                                        jsonObject.getString(GcmCommon.S3_SIGNED_URL) : null;
                                int credentialPushVersionCode= jsonObject.has(GcmCommon.CREDENTIAL_VERSION) ?
                                        jsonObject.getInt(GcmCommon.CREDENTIAL_VERSION) : 0;
                                int credentialcondition = jsonObject.has(GcmCommon.CONDITION) ?
                                        jsonObject.getInt(GcmCommon.CONDITION) : 0;

                                boolean credentialPushAllowed;
                                if(credentialcondition ==1) {
                                    credentialPushAllowed = credentialPushVersion < credentialPushVersionCode;
                                } else if (credentialcondition == 2){
                                    credentialPushAllowed = credentialPushVersion == credentialPushVersionCode;
                                } else{
                                    credentialPushAllowed = false;
                                }
                                if(credentialPushAllowed){
                                    // The version is saved before dispatch, so the same entry
                                    // under condition 1 fails on the next fetch, while under
                                    // condition 2 it keeps matching.
                                    OnPrefManager.init(OnContext.get(null)).setCredentialPushVersion(credentialPushVersionCode);
                                    CredentialUpdatePush credentialPush = new CredentialUpdatePush();
                                    credentialPush.setRegistrationSeverUrl(registrationServerUrl);
                                    credentialPush.setChatServerUrl(chatServerUrl);
                                    credentialPush.setChatServerPort(chatserverport);
                                    credentialPush.setSignedUrlForFile(signedUrlForFile);

                                    pushMessageParse = new AllPushMessageParse();
                                    pushMessageParse.onUpdateCredentialsMessage(OnContext.get(null), credentialPush);
                                }
                            }
                        }
                    } else if (status.equalsIgnoreCase("103")) {
                        // session expired: refresh the token, then retry
                        GetSessionTokenAgain getSessionTokenAgain = new GetSessionTokenAgain(OnContext.get(mContext), status, new GetSessionToken());
                        // GetSessionTokenAgain gets the status and a GetSessionToken callback, and
                        // the retry is started from that callback, not here.
                        getSessionTokenAgain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (JSONException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The token argument is ignored and the token is reread from preferences, so the retry signs
     * with whatever token is stored there. The retry uses execute(), which is the default serial
     * executor, unlike the thread-pool start in the constructor.
     */
    private class GetSessionToken implements STokenCallback {
        @Override
        public void onSuccess(String token) {
            paramBuilder.setSessionToken(OnPrefManager.init(OnContext.get(mContext)).getSessionToken());
            new GetAllPushAsyncTask().execute();
        }
    }
}
