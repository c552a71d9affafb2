/*
 * Receives GCM pushes, copies the data bundle into a JSONObject, parses its "default" entry as a
 * second JSON object and dispatches on that object's "type". Pushes are ignored until the install
 * is registered, and every type but "rc" is also ignored for skipped users. The update, general
 * and reminder handlers sign a post map with an HMAC keyed by the stored "sk" and start a task
 * against the pushed api_url. The other handlers pass parsed values to a parser, preferences, the
 * image cache or the running YoService. The registrationID field is refreshed per message and read
 * by the update and reminder handlers.
 */
package com.miradex.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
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

public class WaveGcmListenerService extends GcmListenerService {

    /**
     * Overwritten from preferences at the start of every onMessageReceived, before the registered
     * check, so the update and reminder handlers sign with the current id.
     */
    private String registrationID;

    private int friend_notification_id = 0;

    private void log(String msg) {
        System.out.println("GCM >>> GcmReceiver >>> " + msg);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        registrationID = RegPrefManager.onPref(OnContext.get(this)).getMyRegistrationId();
        if ( !RegPrefManager.onPref(getApplicationContext()).getIsRegistered() )
            return;
        if ( data == null )
            return;
        JSONObject jo = new JSONObject();
        try {
            // Bundle.getString yields null for a non-String value, and put with null removes the
            // key, so only string extras reach jo; a JSONException stops the copy but keeps the
            // keys already added.
            for ( String item : data.keySet() ) {
                jo.put(item, data.getString(item));
            }
        } catch (JSONException e) {log( "data >>> " + e);}
        // An empty result, from an empty bundle or from only non-string extras, ends the handling
        // here.
        if ( jo.length() == 0 )
            return;
        System.out.println("GCM >>> JSONObject >> "+jo.toString());
        try {
            String defaultData = null;
            // The "default" entry is itself JSON text and is parsed again below; malformed text
            // throws JSONException, which the catch at the end only logs.
            if ( jo.has("default") )
                defaultData = jo.getString("default");
            if ( defaultData == null )
                return;
            System.out.println("GCM >>> defaultData >> "+defaultData);
            JSONObject defaultObject = new JSONObject(defaultData);
            System.out.println("GCM >>> defaultJson >> "+defaultObject.toString());
            String pushMessageType = null;
            if ( defaultObject.has("type") )
                pushMessageType = defaultObject.getString("type");
            System.out.println("GCM >>> onPushMessage Type >> "+pushMessageType);
            if ( pushMessageType == null )
                return;
            if ( pushMessageType.equals("rc") ) {
                MessageControl.onControl().startInternetApi();
                return;
            }
            if ( RegPrefManager.onPref(OnContext.get(null)).getIsSkipped() )
                return;
            // Matching ignores case for most types, but "rc" and "change_credential_push" must
            // match exactly; an unrecognised type falls through with no action.
            if ( pushMessageType.equalsIgnoreCase("updateApk") ) {
                System.out.println("GCM >>> APK update >> " + defaultData);
                onUpdateApkMessage(OnContext.get(null), defaultObject);
            } else if (pushMessageType.equalsIgnoreCase("block")){
                System.out.println("GCM >>> Blocker >> " + defaultData);
                onBlockerMessage(OnContext.get(null), defaultObject);
            } else if (pushMessageType.equalsIgnoreCase("general")) {
                System.out.println("GCM >>> General >> " + defaultData);
                onGeneralMessage(OnContext.get(null), defaultObject);
            }else if ( pushMessageType.equals("change_credential_push") ) {
                System.out.println("GCM >>> Credential Change >> " + defaultData);
                onCredentialMessage(OnContext.get(null), defaultObject);
            }else if( pushMessageType.equalsIgnoreCase("update_avatar_friend") ) {
                Log.e("GCM", "New friends imagechange");
                onFriendsAvaterChange(OnContext.get(null), defaultObject);
            }else if( pushMessageType.equalsIgnoreCase("contact_friend_add") || pushMessageType.equalsIgnoreCase("link_push") ) {
                Log.e("GCM", "New friends registered");
                onNewContactFriends(OnContext.get(null), defaultObject);
            } else if ( pushMessageType.equalsIgnoreCase("reminder") ) {
                Log.e("GCM", "Reminder" + defaultObject);
                onReminderPushReceiver(this, defaultObject);
            } else if ( pushMessageType.equalsIgnoreCase("share_reminder") ) {
                Log.e("GCM", "share_reminder" + defaultObject);
                onShareReminderPushReceiver(this, defaultObject);
            }
        }catch (JSONException e) {
            Log.e("GCM", e.toString());
        }
    }

    /**
     * Nothing is sent without an api_url. The signed string is locale, registration id, server
     * version and then date, so locale "en" gives "en" + id + version + date, and the same date
     * string goes in the Date field so the posted date matches the signed one.
     */
    private void onUpdateApkMessage(Context context, JSONObject jo) throws JSONException {
        String url = null;
        if ( jo.has("api_url") )
            url = jo.getString("api_url");
        if ( url == null )
            return;
        String secretkey = OnPrefManager.init(OnContext.get(context)).getUserInfo().get("sk");
        String locale = OnContext.get(context).getResources().getConfiguration().locale.getLanguage();
        String content = locale + registrationID + YoCommon.SERVER_VERSION;
        String date = YoCommonUtility.getDateTime();
        String dataValues = content + date;
        String HmacCode = "";
        try {
            HmacCode = YoCommonUtility.Hmac(secretkey, dataValues);
            HmacCode = URLEncoder.encode(HmacCode, "UTF-8");
        } catch (Exception e) {e.printStackTrace();}
        // Hashtable accepts no null values, so a missing registration id or "sk" makes put throw
        // NullPointerException, which escapes onMessageReceived because only JSONException is
        // caught there.
        Map<String, String> postMap = new Hashtable<>();
        postMap.put("language", locale);
        postMap.put("registration_id", registrationID);
        postMap.put("session_token", secretkey);
        postMap.put("installed_version", YoCommon.SERVER_VERSION);
        // If signing or encoding failed, HmacCode is still empty and the field becomes just the
        // registration id and a colon.
        postMap.put("Hmac",registrationID+":"+HmacCode);
        postMap.put("Date", date);
        postMap.put("purpose", "apk_update");
        new GcmApkUpdateTask(OnContext.get(null), url, postMap).execute();
    }

    /*blocker push from here*/
    private void onBlockerMessage(Context context, JSONObject jo) throws JSONException {
        // Absent fields leave a null url and a zero version and condition; all three go into a
        // BlockerPush for AllPushMessageParse, with no url check here.
        String url = null;
        if ( jo.has("api_url") )
            url = jo.getString("api_url");
        int version = 0;
        if ( jo.has("version") )
            version = jo.getInt("version");
        int condition = 0;
        if ( jo.has("condition") )
            condition = jo.getInt("condition");
        BlockerPush blockerPush = new BlockerPush();
        blockerPush.setBlockApiUrl(url);
        blockerPush.setBlockerVersion(version);
        blockerPush.setCondition(condition);
        AllPushMessageParse parseLog = new AllPushMessageParse();
        parseLog.onBlockerMessage(OnContext.get(null), blockerPush);
    }

    private void onCredentialMessage(Context context, JSONObject jo) throws JSONException {
        int stored_version = OnPrefManager.init(OnContext.get(null)).getCredentialPushVersion();
        int version = 0;
        if ( jo.has("credential_version") )
            version = jo.getInt("credential_version");
        int condition = 0;
        if ( jo.has("condition") )
            condition = jo.getInt("condition");
        // Condition 1 refreshes only when the pushed version is newer (stored 3 and pushed 4
        // refreshes; pushed 3 does not), and condition 2 refreshes only when they are equal; any
        // other value, including the default 0, never refreshes.
        boolean refresh = false;
        if ( condition == 1 ) {
            if ( stored_version < version )
                refresh = true;
        } else if ( condition == 2 ) {
            if ( stored_version == version )
                refresh = true;
        }
        if ( refresh ) {
            // The pushed version is stored before the task starts, so a second condition 1 push
            // with the same version no longer triggers a refresh.
            OnPrefManager.init(OnContext.get(null)).setCredentialPushVersion(version);
            new GcmCredentialChangeTask(OnContext.get(null)).execute();
        }
    }

    private void onGeneralMessage(Context context, JSONObject jo) throws JSONException {
        String url = null;
        if ( jo.has("api_url") )
            url = jo.getString("api_url");
        if ( url == null )
            return;
        // The general flag is set only when an api_url is present. This handler reads the
        // registration id from preferences itself instead of using the field, and signs locale,
        // id, version and then date.
        OnPrefManager.init(context).setIsGeneral(true);
        String myRegistrationId = RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId();
        String secretkey = OnPrefManager.init(OnContext.get(context)).getUserInfo().get("sk");
        String locale = OnContext.get(context).getResources().getConfiguration().locale.getLanguage();
        String content = locale + myRegistrationId + YoCommon.SERVER_VERSION;
        String date = YoCommonUtility.getDateTime();
        String dataValues = content + date;
        String HmacCode = "";
        try {
            HmacCode = YoCommonUtility.Hmac(secretkey, dataValues);
            HmacCode = URLEncoder.encode(HmacCode, "UTF-8");
        } catch (Exception e) {e.printStackTrace();}
        Map<String, String> postMap = new Hashtable<>();
        postMap.put("language", locale);
        postMap.put("registration_id", myRegistrationId);
        postMap.put("session_token", secretkey);
        postMap.put("installed_version", YoCommon.SERVER_VERSION);
        postMap.put("Hmac", myRegistrationId + ":" + HmacCode);
        postMap.put("Date", date);
        log("SENDING DATA >>> " + postMap.keySet());
        new GcmGeneralMsgTask(OnContext.get(null), url, postMap).execute();
    }

    private void onFriendsAvaterChange(Context context, JSONObject jo) throws JSONException {
        String phone = null;
        if ( jo.has("from") )
            phone = jo.getString("from");
        if ( phone == null )
            return;
        String url = null;
        if ( jo.has("from_imageLink") ) {
            url = jo.getString("from_imageLink");
        }
        if ( url == null )
            return;

		/*Refresh this contacts image*/
        ImageClient.with(context).flushCache();
        if ( url != null ) {
            // The two lists are parallel, so linkUrl index 0 is the image for friendNumbers index
            // 0.
            ArrayList<String> linkUrl = new ArrayList<>();
            ArrayList<String> friendNumbers = new ArrayList<>();
            linkUrl.add(url);
            friendNumbers.add(phone);
            new DownloadImageFromInternetAndSaveInSdcard(linkUrl, friendNumbers, null, null, null);
        }
    }

    private void onReminderPushReceiver(Context context, JSONObject jo) throws JSONException {
        String url = null;
        if ( jo.has("api_url") )
            url = jo.getString("api_url");
        System.out.println("GCM >>> onPushMessage Link >> "+url);
        if ( url == null )
            return;
        String secretkey = OnPrefManager.init(OnContext.get(context)).getUserInfo().get("sk");
        String locale = OnContext.get(context).getResources().getConfiguration().locale.getLanguage();
        // The reminder signature orders its parts differently from the update and general
        // handlers: registration id, server version, locale and then date, e.g. id + version +
        // "en" + date.
        String content = registrationID + YoCommon.SERVER_VERSION + locale;
        Log.e("Content:", content);
        String date = YoCommonUtility.getDateTime();
        String dataValues = content + date;
        Log.e("Content:", dataValues);
        String HmacCode = "";
        try {
            HmacCode = YoCommonUtility.Hmac(secretkey, dataValues);
            HmacCode = URLEncoder.encode(HmacCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> postMap = new Hashtable<>();
        postMap.put("language", locale);
        postMap.put("registration_id", registrationID);
        postMap.put("session_token", secretkey);
        postMap.put("installed_version", YoCommon.SERVER_VERSION);
        postMap.put("Hmac", registrationID + ":" + HmacCode);
        postMap.put("Date", date);
        Log.e("Content:", registrationID + ":" + HmacCode);
        log("SENDING DATA >>> " + postMap.keySet());
        new ReminderPushInfoGetter(OnContext.get(context), url, postMap).execute();
    }

    private void onShareReminderPushReceiver(Context context, JSONObject data) throws JSONException {

        JSONObject jo = data;
        if ( jo != null ) {
            String x = null, y = null, z = null;

            if ( jo.has("type") )
                jo.getString("type");
            if ( jo.has("x") )
                x = jo.getString("x");
            if ( jo.has("y") )
                y = jo.getString("y");
            if ( jo.has("z") )
                z = jo.getString("z");


            Log.e(x + " " + y + " " + z, "for share reminder");
            try {
                // All three values are parsed before any is stored, so a missing or non-numeric
                // one leaves all stored share-reminder values unchanged, since parseInt of null
                // also throws NumberFormatException.
                int xi = Integer.parseInt(x), yi = Integer.parseInt(y), zi = Integer.parseInt(z);
                OnPrefManager.init(OnContext.get(WaveGcmListenerService.this)).setShareReminderX(xi);
                OnPrefManager.init(OnContext.get(WaveGcmListenerService.this)).setShareReminderY(yi);
                OnPrefManager.init(OnContext.get(WaveGcmListenerService.this)).setShareReminderZ(zi);
            } catch (NumberFormatException e) {
                Log.e("GCM", e.toString());
            }
        }
    }

    private void onNewContactFriends(Context context, JSONObject jo) throws JSONException {
        Log.e("GCM", "New friends registered " + jo);

        String txtMessage = null;
        if ( jo.has("type") ) {
            txtMessage = jo.getString("type");
        }
        // The type value moves to a "message" key, so a link_push push is forwarded with
        // "message":"link_push" and no "type"; this also changes the object the caller holds.
        if ( txtMessage != null ) {
            jo.remove("type");
            jo.put("message", txtMessage);
        }
        // The message reaches YoService only when the object held as the message lock is one;
        // otherwise, including when it is null, the push is dropped.
        Object messageLock = OnLock.getInstance().getMessageLock();
        if ( messageLock != null )
            if ( messageLock instanceof YoService )
                ((YoService) messageLock).onGetMessage(jo.toString());
    }

}
