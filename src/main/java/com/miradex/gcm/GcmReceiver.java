/*
 * Receives GCM broadcasts, copies the intent extras into a JSON object, parses the JSON text in
 * the "default" extra, and dispatches on its "type". Nothing is handled unless the device is
 * registered. Type "rc" restarts the internet API even when registration was skipped, while every
 * other type is dropped when skipped. updateApk, general and reminder build an HMAC-signed
 * parameter map from the stored session token and start a background task at the push's api_url;
 * block goes to AllPushMessageParse, update_avatar_friend refreshes an avatar image, and
 * contact_friend_add is forwarded to the running YoService.
 */
package com.miradex.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miradex.aync_task.ReminderPushInfoGetter;
import com.miradex.gcm.push.AllPushMessageParse;
import com.miradex.gcm.push.BlockerPush;
import com.miradex.message.control.MessageControl;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.onlock.OnLock;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GcmReceiver extends BroadcastReceiver {

    DownloadImageFromInternetAndSaveInSdcard loadImageAndSave;

    /**
     * Set per broadcast in onReceive before any handler runs; the APK and reminder handlers read
     * this field rather than the preferences.
     */
    String registrationID;
    void log(String message) {
        System.out.println("GCM >>> GcmReceiver >>> " + message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        registrationID = RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId();


        // Unregistered devices ignore every push, including "rc".
        if(RegPrefManager.onPref(context.getApplicationContext()).getIsRegistered() == false){
            return;
        }

        if(intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();

        if(extras == null) {
            return;
        }

        JSONObject dataJson = new JSONObject();

        try {
            // Bundle.getString returns null for non-String values and JSONObject.put with null
            // removes the key, so only String extras survive.
            for (String e : extras.keySet()) dataJson.put(e, extras.getString(e));
        }catch (JSONException e) {
            log("data >>> "+e);
        }

        if(dataJson.length()==0) return;

        System.out.println("GCM >>> JSONObject >> "+dataJson.toString());

        try {

            // The push payload is itself JSON text under "default"; a missing key ends handling
            // here, and unparsable text ends it through the JSONException caught below.
            String defaultData = dataJson.has("default") ? dataJson.getString("default") : null;

            if (defaultData == null)
                return;

            System.out.println("GCM >>> defaultData >> "+defaultData);

            JSONObject defaultJson = new JSONObject(defaultData);

            System.out.println("GCM >>> defaultJson >> "+ defaultJson.toString());

            String onPushMessageType = defaultJson.has("type") ? defaultJson.getString("type") : null;

            System.out.println("GCM >>> onPushMessage Type >> "+onPushMessageType);

            if(onPushMessageType==null) return;

            String id = onPushMessageType;
            // Only "rc" is matched case-sensitively, and it is handled before the skipped check.
            if(onPushMessageType.equals("rc")){
                MessageControl.onControl().startInternetApi();
                return;
            }

            boolean isSkipped = RegPrefManager.onPref(OnContext.get(null)).getIsSkipped();
            if(isSkipped) return;

            // Other types are matched case-insensitively; an unknown type falls through with no
            // action.
            if(id.equalsIgnoreCase("updateApk")){
                onUpdateApkMessage(OnContext.get(null) , defaultJson);
            }else if(id.equalsIgnoreCase("block")){
                System.out.println("GCM >>> Blocker >> "+defaultData);
                onBlockerMessage(OnContext.get(null), defaultJson);
            }else if(id.equalsIgnoreCase("general")){
                onGeneralMessage(OnContext.get(null), defaultJson);
            }else if(id.equalsIgnoreCase("update_avatar_friend")){
                onFriendsAvaterChange(OnContext.get(null) , defaultJson);
            }else if(id.equalsIgnoreCase("contact_friend_add")){
                onNewContactFriends(OnContext.get(null) , defaultJson);
            }else if(id.equalsIgnoreCase("reminder")){
                Log.e("GCM", "Reminder" + defaultJson);
                onReminderPushReceiver(OnContext.get(null) ,  defaultJson);
            }

        } catch (JSONException e) {
            Log.e("GCM", e.toString());
        }

    }

    /**
     * Signs language + registrationID + server version + date with the session token.
     * GcmApkUpdateTask's retry re-signs from the language, registration_id and installed_version
     * entries in that same order, so the two must stay in step.
     */
    public void onUpdateApkMessage(Context context , JSONObject jsonObject) throws JSONException{

        String onServerUpdateApkUrl = jsonObject.has("api_url") ? jsonObject.getString("api_url") : null;

        if(onServerUpdateApkUrl == null)
            return;

        String sK = OnPrefManager.init(OnContext.get(context)).getUserInfo().get("sk");
        String language = OnContext.get(context).getResources().getConfiguration().locale.getLanguage();
        OnPrefManager.init(OnContext.get(context)).getMyUserId();

        String url = language + registrationID + YoCommon.SERVER_VERSION;
        String date = YoCommonUtility.getDateTime();
        String message = url + date;
        // If signing throws, the request is still sent with an empty HMAC, giving
        // "registrationID:".
        String hmac = "";

        try {

            hmac = YoCommonUtility.Hmac(sK , message);
            hmac = URLEncoder.encode(hmac, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            hmac = "";
        }

        Map<String , String> date_ = new Hashtable<>();
        date_.put("language", language);
        date_.put("registration_id", registrationID);
        date_.put("session_token", sK);
        date_.put("installed_version", YoCommon.SERVER_VERSION);
        date_.put("Hmac" , registrationID + ":" + hmac);
        date_.put("Date", date);


        GcmApkUpdateTask updateTask = new GcmApkUpdateTask(OnContext.get(null) , onServerUpdateApkUrl , date_);
        updateTask.execute();

    }

    /**
     * Missing fields are passed on as a null URL, with version and condition 0;
     * AllPushMessageParse decides what to do with them.
     */
    public void onBlockerMessage(Context context , JSONObject jsonObject) throws JSONException {

        String url = jsonObject.has("api_url") ? jsonObject.getString("api_url") : null;
        int version = jsonObject.has("version") ? jsonObject.getInt("version") : 0;
        int condition = jsonObject.has("condition") ? jsonObject.getInt("condition") : 0;

        BlockerPush blockerPush = new BlockerPush();
        blockerPush.setBlockApiUrl(url);
        blockerPush.setBlockerVersion(version);
        blockerPush.setCondition(condition);

        new AllPushMessageParse().onBlockerMessage(OnContext.get(null) , blockerPush);

    }

    /**
     * Both the sender id and the image link must be present; the image cache is flushed before the
     * new image is fetched.
     */
    private void onFriendsAvaterChange(Context context, JSONObject object) throws JSONException {

        String userId = object.has("from")
                ? object.getString("from") : null;

        if(userId == null)
            return;

        String imageLink = object.has("from_imageLink")
                ? object.getString("from_imageLink") : null;

        if(imageLink == null)
            return;

        ImageClient.with(context).flushCache();

        if (imageLink != null) {
            ArrayList<String> image = new ArrayList<String>();
            ArrayList<String> names = new ArrayList<String>();
            image.add(imageLink);
            names.add(userId);
            // Single-element lists pair the new link with the user id it belongs to.
            new DownloadImageFromInternetAndSaveInSdcard(image, names, null , null ,null);
        }


    }

    /**
     * Unlike the APK and general handlers, the signed text here is registrationID + server version
     * + language, followed by the date.
     */
    private void onReminderPushReceiver(Context context, JSONObject object) throws JSONException{

        String apiUrl = object.has("api_url") ? object.getString("api_url") : null;

        System.out.println("GCM >>> onPushMessage Link >> "+apiUrl);

        if(apiUrl == null)
            return;

        String sK = OnPrefManager.init(OnContext.get(context)).getUserInfo().get("sk");
        String language = OnContext.get(context).getResources().getConfiguration().locale.getLanguage();

        String url = registrationID + YoCommon.SERVER_VERSION + language;
        Log.e("Content:", url);
        String date = YoCommonUtility.getDateTime();
        String message = url + date;
        Log.e("Content:", message);
        String hmac = "";

        try {

            hmac = YoCommonUtility.Hmac(sK , message);
            hmac = URLEncoder.encode(hmac, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            hmac = "";
        }

        Map<String , String> date_ = new Hashtable<>();
        date_.put("language", language);
        date_.put("registration_id", registrationID);
        date_.put("session_token", sK);
        date_.put("installed_version", YoCommon.SERVER_VERSION);
        date_.put("Hmac" , registrationID + ":" + hmac);
        date_.put("Date", date);

        Log.e("Content:" , registrationID + ":" + hmac);

        log("SENDING DATA >>> " + date_.keySet().toString());

        // ReminderPushInfoGetter receives the API URL and the signed map.
        ReminderPushInfoGetter pushInfoGetter = new ReminderPushInfoGetter(OnContext.get(context), apiUrl , date_);
        pushInfoGetter.execute();

    }

    /**
     * Moves the push type string from the "type" key to "message" and hands the JSON text to
     * YoService.onGetMessage. If the object held as OnLock's message lock is null or not a
     * YoService, the push is dropped.
     */
    private void onNewContactFriends(Context context, JSONObject object) throws JSONException{

        String type = object.has("type") ? object.getString("type") : null;

        if(type != null){
            object.remove("type");
            object.put("message", type);
        }

        // Synchronizes on this receiver instance while reading and using the message lock.
        synchronized (this) {

            Object messageLock = OnLock.getInstance().getMessageLock();

            if(messageLock != null && messageLock instanceof YoService) {

                YoService yoService = (YoService) messageLock;
                yoService.onGetMessage(object.toString());
            }
        }

    }

    /**
     * Unlike the APK handler, it reads the registration ID from preferences itself rather than
     * from the registrationID field.
     */
    public void onGeneralMessage(Context context , JSONObject jsonObject){
        try {

            String url = jsonObject.has("api_url") ? jsonObject.getString("api_url") : null;
            if(url == null)
                return;

            // The isGeneral preference is set before the request is built, so it stays set even if
            // signing or the request later fails.
            OnPrefManager.init(context).setIsGeneral(true);

            String registrationId = RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId();

            String sK = OnPrefManager.init(OnContext.get(context)).getUserInfo().get("sk");
            String language = OnContext.get(context).getResources().getConfiguration().locale.getLanguage();

            String url_ = language + registrationId + YoCommon.SERVER_VERSION;
            String date = YoCommonUtility.getDateTime();
            String message = url_ + date;
            String hmac = "";

            try {

                hmac = YoCommonUtility.Hmac(sK , message);
                hmac = URLEncoder.encode(hmac, "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
                hmac = "";
            }

            Map<String , String> date_ = new Hashtable<>();
            date_.put("language", language);
            date_.put("registration_id", registrationId);
            date_.put("session_token", sK);
            date_.put("installed_version", YoCommon.SERVER_VERSION);
            date_.put("Hmac" , registrationId + ":" + hmac);
            date_.put("Date", date);

            log("SENDING DATA >>> " + date_.keySet().toString());

            GcmGeneralMsgTask generalMsgTask = new GcmGeneralMsgTask(OnContext.get(null) , url , date_);
            generalMsgTask.execute();

        }catch (JSONException e){
            e.printStackTrace();
        }

    }


}
