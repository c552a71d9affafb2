/*
 * Keeps the app's persisted state, including identity, push registration, reminders, onboarding
 * flags, network hints and update info, in one private SharedPreferences file named by the
 * yo_shared_preference string resource. A few user options are read from the default preference
 * file instead. init builds the single instance once and makes sure the static file handle and its
 * one shared Editor exist. Getters then read mSharedPref with a per-key default, and the methods
 * that write stage values on mPrefEditor and commit. Because every writer uses that same Editor,
 * anything staged but not yet committed goes out with the next commit from any method. Tokens, the
 * pass key, the session token and the push ids pass through SecureProcessor on the way in and out.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.activity_feed.ActivityFeedControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class OnPrefManager {

    /**
     * Assigned only by the private constructor, so it keeps the context from the first init call
     * for the rest of the process. getProtocol, getImageResolutionForSharing,
     * getIsTranslationEnabled, getSaveToGalleryOption and getMediaListToSendOverMobileData use it
     * to open the default preference file, so init must have run before any of them.
     */
    private static Context mContext;
    /**
     * The one handle to the app's named preference file, created lazily by initPref or getPref and
     * kept once set. Every instance getter reads through it, so it must be non-null before any of
     * them is called.
     */
    private static SharedPreferences mSharedPref;
    /**
     * A single Editor shared by every writer. Each writer puts its values and then calls commit,
     * which writes synchronously. Because the Editor is shared, a value put by one method and not
     * committed is flushed by whichever method commits next.
     */
    private static SharedPreferences.Editor mPrefEditor;
    private static final boolean booleanDefValue = false;
    /**
     * Default handed to string getters that report absence as null instead of an empty string, for
     * example getDeviceOsVersion, getRegistrationUrl and getUserPhoneWithCode when their key was
     * never written.
     */
    public static final String mNullString = null;

    /*
    * Keys
    * */
    public static final String USERPHONE = "phone";

    /**
     * Every key constant below names one entry in the same file. Two constants with equal strings
     * would read and write the same slot, and changing a string leaves the value stored under the
     * old string unreachable. Each key must also keep one value type, because SharedPreferences
     * throws ClassCastException when an entry is read as a different type than it was written.
     */
    public static String PHONE_BOOK = "phn_book";

    public static final String EDITSTORE = "edit_store";
    public static final String USERPHONEWITHCODE = "phone_with_code";
    public static final String USERVERSION = "0";
    public static final String USERAVATAR = "avatar";
    public static final String MY_USER_ID = "name";
    public static final String MY_USER_NAME = "u_setting";
    public static final String MYFULLNAME = "my_full_name";
    public static final String GENDER = "gender";
    public static final String EMAIL = "email";
    public static final String PROFILE_IMAGE_UPDATE_TIME = "profile_image_update_time";
    public static final String PROFILE_INFO_UPDATE_TIME = "profile_info_update_time";
    public static final String LANGUAGE = "lang";
    public static final String BIRTH = "birth";
    public static final String PATH_NAME = "path_name";
    public static final String PROFILEIMAGE = "p_img";
    public static final String MYSTATUS = "my_status";
    public static final String LASTUPDATE = "LASTUPDATE";
    public static final String GALLERY_FLAG = "gallery_flag";
    public static final String RANDVALUE = "rand_value";
    public static final String IMAGE_CHANGE_OFFLINE = "image_change_offline";
    public static final String DISMISS_STATUS_LOCAL = "DISMISS_STATUS_LOCAL";
    public static final String LASTID = "id";
    public static final String CONTACT_SYNC_STATE = "contact_state";
    /*
    * for islocal user logic
    * */
    public static final String mUserType = "chk";
    /*
    * if user skip
    * */
    public static final String SKIP_CHECK = "skip";

    /*
    * Last Message Footer Informations
    * */
    public static final String LASTMESSAGE = "lm";
    /**
     * Written together with LASTMESSAGE and LISTPOS in one commit by setLastMessageStatus.
     */
    public static final String LASTMESSAGECOID = "lmc";
    public static final String LISTPOS = "lp";
    public static final String TABPOSITION = "tabpo";
    /**
     * These three notification keys hold the last friend stored by setFriendsInfo.
     * updateFriendsInfo rewrites only the queue IP key and leaves the name and avatar as they
     * were.
     */
    public static final String FRIENDNAME_NOTIFICATION = "_f_name";
    public static final String FRINED_QUEUE_IP_NOTIFICATION = "_f_q_ip_name";
    public static final String FRIENDAVATAR_NOTIFICATION = "_f_avatar";
    /**
     * Key for the running total that updateItemTakenFromMeCount reads, adds to and writes back,
     * and that getItemTakenFromMeCount returns with a default of 0.
     */
    private final String CONTENT_TAKEN_COUNT = "c_t_c";
    public static final String USERNAMEFORINTERNETNOTIFICATION = "";
    public static final String FB_ACCESS_TOKEN = "access_token";
    public static final String MYREGID = "mrid";
    public static final String MYREGTYPE = "mrtp";
    public static final String MYLINKID = "mlid";
    public static final String MYLINKACCTYPE = "mlatp";
    public static final String MYCONTACTNAME = "mcn";
    public static final String FRIEND_PHONE_NUM = "_f_phn";
    public static final String DISABLE_OLD_DEVICE_AUTHENTICATION = "disable_auth";
    public static final String DEVICE_IMEI = "device_imei";
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_OS_VERSION = "device_os_version";
    public static final String ACCESIBLE_USER = "all_yo_user";
    public static final String FIRST_TIME_EXCHANGE_REQUEST = "first_time_exchange";
    public static final String DISCOVER_ICON_CLICK = "DISCOVER_ICON_CLICK";
    public static final String DISCOVER_FAB_CLICK = "DISCOVER_FAB_CLICK";
    public static final String WHY_CARD_DISMISS_CLICKED = "WHY_CARD_DISMISS_CLICKED";
    public static final String FIRST_TIME_IN_APP = "FIRST_TIME_IN_APP";
    public static final String DISMISS_STATUS = "DISMISS_STATUS";


    public static final String FIRST_TIME_IN_DETAILS = "mDetailsFirst";
    public static final String FIRST_TIME_IN_GALLERY = "mGalleryFirst";
    public static final String FIRST_TIME_TUTORIAL = "mTutorialFirst";
    public static final String IS_LATER_PRESSED = "IS_LATER_PRESSED";
    public static final String NO_THANKS = "NO_THANKS";

    public static final String REGISTRATION_PROCESS_DISMISSED = "REGISTRATION_PROCESS_DISMISSED";
    public static final String WIFISTREGTH = "wifi_strength";

    public static final String NETWORKTYPE = "network_type";
    public static final String HYPERLOCDISPLAYNAME = "hyper_disp";


    /*
    * Contact Tracking
    * */

    public static final String TOTALCONTACTS = "contacts";


    /*
    * User session related information
    * */
    public static final String SESSIONTOKEN = "sk";
    /**
     * Values under USERTOKEN, USERPASSKEY and SESSIONTOKEN are stored only after
     * SecureProcessor.onEncrypt and are returned through SecureProcessor.onDecrypt. getUserInfo
     * collects all three in their decoded form.
     */
    public static final String USERTOKEN = "tkn";
    public static final String USERPASSKEY = "pkey";

    /*
    * Application related informations
    * */
    public static final String APPVERSION = "app_version";

    /*
    * for registration
    * */
    public static final String REGISTRATION_ID = "reg_id";
    public static final String SETTING_NAME = "s_name";
    public static final String SETTING_TIMESTAMP = "s_time";

    public static final String PREVIOUS_USERNAME = "p_name";
    public static final String COUNTRY_CODE = "00";
    public static final String COUNTRY_CODE_ALPHA = "CN";
    public static final String mIsDBContactModelListKey = "mIsDBContactModelListKey";
    public static final String mIsPBContactModelListKey = "mIsPBContactModelListKey";
    public static final String HOTSPOT_NAME = "hotspot";

    public static final String mIsYoFriendReturnFromServer = "mIsYoFriendReturnFromServer";

    public static final String mIsFBYoFriendReturnFromServer = "mIsFBYoFriendReturnFromServer";
    /**
     * Keys for the general and the credential push version. Both getters return -1 until a version
     * has been stored, so any stored version of 0 or more can be told apart from "never set".
     */
    public final static String generalPush = "gpv";
    public final static String credentialPush = "crp";
    /**
     * Key for the app-open counter. The setter stores whatever count it is given, so a caller
     * increments it by reading getAppOpenCounter, adding one and writing the sum back.
     */
    private static final String mCount = "mCount";
    /**
     * Key read and written by setFirstAlarmTime and getFirstAlarmTimeIndex. It holds a boolean
     * even though the getter's name mentions an index.
     */
    private static final String REMAINDER_SET = "remainder_set";
    private static final String REST_OF_MILLI_SECONDS = "REST_OF_MILLI_SECONDS";
    private static final String TYPE_OF_COUNTDOWN = "TYPE_OF_COUNTDOWN";
    private static final String REMINDER_TIMESTAMP = "reminder_time_stamp";
    private static final String APP_DESTROY_TIME = "destroy_time";
/*
* Friend Request Reminder Done
* */

    private static final String FRIENDREQUEST_REMINDER = "friend_request_remainder";
    /*
    * Friend Request Timestamp
    * */
    private static final String FRIEND_REQUEST_REMINDER_TIMESTAMP = "friend_request_reminder_time_stamp";

    private static final String MY_OR_FRIEND_PROFILE = "my_or_friend_profile";
    private static final String GCM_SUBS = "gcm_subs";
    private static final String GCM_TOKEN = "gcm_token";
    private static final String CURRENT_REMAINDER_TYPE = "reminder_type";
    private static final String CHAT_SERVER_URL = "chat_url";
    private static final String CHAT_SERVER_PORT = "chat_port";
    private static final String SIGNED_URL_FOR_FILE = "file_url";
    /**
     * The two salt keys are written as given, without SecureProcessor, and their getters return
     * null when nothing is stored.
     */
    private static final String AUTH_SALT_KEY = "AUTH_SALT_KEY";
    private static final String ANONYMOUS_SALT_KEY = "ANONYMOUS_SALT_KEY";

    private static final String NEW_ID_PUSH = "NEW_ID_PUSH";

    private static final String FB_SOURCE_NAME = "FB_SOURCE_NAME";
    private static final String REGISTRATION_SERVER_URL = "reg_url";
    private static final String BAIDU_USER_ID = "baidu_user_id";
    private static final String BAIDU_CHANNEL_ID = "baidu_channel_id";
    private static final String BAIDU_SUBS = "baidu_subs";
    private static final String GCM_BAIDU_GENERAL = "GCM_BAIDU_GENERAL";
    private static final String GCM_BAIDU_BLOCKER = "GCM_BAIDU_BLOCKER";
    private static final String GCM_BAIDU_BLOCKER_URL = "GCM_BAIDU_BLOCKER_URL";
    private static final String GCM_BAIDU_GENERAL_IMAGE_URL = "GCM_BAIDU_GENERAL_IMAGE_URL";
    private static final String GCM_BAIDU_GENERAL_URL = "GCM_BAIDU_GENERAL_URL";
    private static final String mShareReminderX = "mShareReminderX";
    private static final String mShareReminderY = "mShareReminderY";
    private static final String mShareReminderZ = "mShareReminderZ";
    private static final String mShareReminderTimeStamp = "mShareReminderTimeStamp";
    private static final String mSkipUserInternetNotifyLastTime = "mSkipUserInternetNotifyLastTime";
    private static final String mTimeFirstForPullDown = "mTimeFirstForPullDown";
    private static final String SHOW_YOBOT_FIRST_TIME = "SHOW_YOBOT_FIRST_TIME";
    private static final String YOBOT_SHOW_FIRSTTIME = "YOBOT_SHOW_FIRSTTIME";
    private static final String CONNECTIVITY_STATE_KEY = "_csk";
    private static final String FB_SYNC_RUNNING = "_fbs";
    private static final String USER_IMAGE_CHANGE_KEY = "_uick";
    /**
     * Single-letter key for the byte contact-sync status, which is stored as an int and cast back
     * to byte on read.
     */
    private static final String mContactStatus = "a";
    private static final String mContactReSyncKey = "d";
    private static final String mContactReturnedJsonKey = "c";
    private static final String mContactCompareKey = "b";
    public static final String CONTACT_SYNC_STATE_SUCCESSFUL_KEY = "cssk";
    public static final String HYPERNET_STATUS = "HYPERNET_STATUS";
    /**
     * Held as a CharSequence, so its accessors pass toString() to SharedPreferences, which only
     * accepts String keys.
     */
    private static final CharSequence mIsContactSyncingForNewUserKey = "mIsContactSyncingForNewUser";
    /**
     * Named boolean values that callers can pass to the contact-syncing and compare flag setters
     * in place of bare true or false.
     */
    public static final boolean mIsContactSyncing = true;
    public static final boolean mIsContactNotSyncing = false;
    public static final boolean mContactToCompare = true;
    public static final boolean mContactNotToCompare = false;
    private static final String SHARING_SETTING = "sharing_setting";
    private static final String MEDIA_TAB = "MEDIA_TAB";
    /**
     * Key for the new-user flag. getIsNewUser reads true until commitNewUser has written a value;
     * the no-argument commitNewUser writes false.
     */
    private static final String mNewUserKey = "110";
    public static final String SKIPPED_REGISTRATION_STATE_KEY = "_srsk";
    /**
     * Status codes for setContactSyncStatus: default is 0, syncing is 1 and error is 2.
     * getContactSyncStatus returns 0 when nothing is stored, which equals mContactStatusDefault.
     */
    public static final byte mContactStatusDefault = 0;
    public static final byte mContactStatusError = 2;
    public static final byte mContactStatusSyncing = 1;
    public static final String SET_LAST_TIME = "lastTime";
    public static final String SET_HYPERNET_FEEDBACK = "SET_HYPERNET_FEEDBACK";
    private static final String HYPERNET_DATA_SAVE_MILE_STONE = "data_save_mile_stone";
    private static final String HYPERNET_CONTENT_TRANSFER_COUNT = "h_c_s_c";
    private static final String SHOW_SWIPE_ANIMATION_FIRST_TIME = "SHOW_SWIPE_ANIMATION_FIRST_TIME";
    /**
     * Key for the thumbnail delete time. Its getter falls back to the current clock time, so a
     * never-set value reads as "now".
     */
    private final String CONTENT_THUMB_DELETE = "ctd";
    private static final String BOT_SECOND_TIME_ENTRY_IN_MESSAGE_PAGE = "BOT_SECOND_TIME_ENTRY_IN_MESSAGE_PAGE";
    private static final String mTimeFirst = "mTimeFirst";
    private static final String mCountFirst = "mCountFirst";
    /**
     * The only instance, created by the first init call. Later init calls return it unchanged and
     * do not replace mContext with their own context.
     */
    private static OnPrefManager mOnPrefManager;
    /**
     * Used as a key string, not compared as a number. setVersion and getVersion keep their int
     * under it, separate from the apkVersion entry used by setApkVersion and setApkUpdate.
     */
    private static CharSequence APPLICATION_VERSION = "550";
    /**
     * CharSequence key, so setKeyboardHeight and getKeyboardHeight convert it with toString()
     * before use.
     */
    private static CharSequence KEYBOARD_HEIGHT = "keyboard_height";

    /**
     * Key for the flag written by setIsChina and read by getIsInChina. The caller supplies the
     * default, and it is converted with toString() for the same reason as the other CharSequence
     * keys.
     */
    private final CharSequence IS_IN_CHINA_OR_BLOCKED_COUNTRY = "is_china";

    /**
     * Private so instances come only from init. It records the given context in the static
     * mContext that the default-preference readers use.
     */
    private OnPrefManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the singleton, building it on the first call only. It calls initPref on every call
     * so the file handle and shared Editor exist even when getPref opened the file earlier without
     * creating an Editor. Call it before any instance method; setters throw NullPointerException
     * on a null Editor otherwise.
     */
    public static OnPrefManager init(Context context) {
        if (mOnPrefManager == null) {
            mOnPrefManager = new OnPrefManager(context);
        }
        initPref(context);
        return mOnPrefManager;
    }

    /**
     * Opens the named file in MODE_PRIVATE on first use, through the context passed in, and
     * creates the shared Editor from that same handle.
     */
    private static SharedPreferences initPref(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(context.getResources().getString(R.string.yo_shared_preference), Context.MODE_PRIVATE);
            mPrefEditor = mSharedPref.edit();
        }
        // This check is needed when getPref ran first: getPref sets mSharedPref but never
        // mPrefEditor. Without it, the first writer after that sequence would call put on a null
        // Editor.
        if (mPrefEditor == null) {
            mPrefEditor = mSharedPref.edit();
        }
        return mSharedPref;
    }

    /**
     * Static accessor that can run before init. It opens the same named file through the
     * application context and returns the shared handle. It creates no Editor and does not set
     * mContext, so writers and the default-preference readers still need init.
     */
    public static SharedPreferences getPref(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getApplicationContext().getSharedPreferences(context.getApplicationContext().getResources().getString(R.string.yo_shared_preference), Context.MODE_PRIVATE);
        }
        return mSharedPref;
    }


    public synchronized int getContactSyncState() {
        // Returns 0 until setContactSyncState stores a value.
        return mSharedPref.getInt(CONTACT_SYNC_STATE, 0);
    }

    public synchronized void setContactSyncState(int state) {
        mPrefEditor.putInt(CONTACT_SYNC_STATE, state);
        mPrefEditor.commit();
    }

    public synchronized void setDisableOldDeviceAuthentication(boolean flag) {
        mPrefEditor.putBoolean(DISABLE_OLD_DEVICE_AUTHENTICATION, flag);
        mPrefEditor.commit();
    }

    public synchronized Boolean getIsDisableOldDeviceAuthentication() {
        // Reads false until setDisableOldDeviceAuthentication has stored true.
        return mSharedPref.getBoolean(DISABLE_OLD_DEVICE_AUTHENTICATION, false);
    }

    public synchronized void setDeviceOsVersion(String sdk_int1) {
        mPrefEditor.putString(OnPrefManager.DEVICE_OS_VERSION, sdk_int1);
        mPrefEditor.commit();
    }

    public synchronized String getDeviceOsVersion() {
        // Returns null when unset. getDeviceModelName and getDeviceIMEI below follow the same
        // rule.
        return mSharedPref.getString(OnPrefManager.DEVICE_OS_VERSION, mNullString);
    }

    public synchronized void setDeviceModelName(String deviceModelName1) {
        mPrefEditor.putString(OnPrefManager.DEVICE_NAME, deviceModelName1);
        mPrefEditor.commit();
    }

    public synchronized String getDeviceModelName() {
        return mSharedPref.getString(OnPrefManager.DEVICE_NAME, mNullString);
    }

    public synchronized void setDeviceIMEI(String deviceIMEI) {
        mPrefEditor.putString(OnPrefManager.DEVICE_IMEI, deviceIMEI);
        mPrefEditor.commit();
    }

    public synchronized String getDeviceIMEI() {
        return mSharedPref.getString(OnPrefManager.DEVICE_IMEI, mNullString);
    }

    public synchronized void setFbAccessToken(String fbAccessToken1) {
        mPrefEditor.putString(FB_ACCESS_TOKEN, fbAccessToken1);
        mPrefEditor.commit();
    }

    public synchronized String getFbAccessToken() {
        // Returns null when no token has been stored. Unlike the user and session tokens, this one
        // is kept as given, without SecureProcessor.
        return mSharedPref.getString(FB_ACCESS_TOKEN, mNullString);
    }

    public synchronized void setHotspotName(String hotspotName) {
        mPrefEditor.putString(HOTSPOT_NAME, hotspotName);
        mPrefEditor.commit();
    }

    public synchronized String getHotSpotName() {
        // Falls back to YoCommon.HOTSPOT_NAME when no hotspot name has been stored.
        return mSharedPref.getString(HOTSPOT_NAME, YoCommon.HOTSPOT_NAME);
    }


    public synchronized void setRegistrationUrl(String regUrl) {
        mPrefEditor.putString(REGISTRATION_SERVER_URL, regUrl);
        mPrefEditor.commit();
    }

    public synchronized String getRegistrationUrl() {
        // Returns null until setRegistrationUrl has stored a URL.
        return mSharedPref.getString(REGISTRATION_SERVER_URL, mNullString);
    }

    public synchronized void setFirstAlarmTime(boolean isFirtAlarmTimeSet) {
        Log.e("setFirstAlarmTime ", isFirtAlarmTimeSet + "");
        // The flag is logged through Log.e before it is staged, then committed under
        // REMAINDER_SET. getFirstAlarmTimeIndex reads it back with a default of false.
        mPrefEditor.putBoolean(REMAINDER_SET, isFirtAlarmTimeSet);
        mPrefEditor.commit();
    }

    public synchronized Boolean getFirstAlarmTimeIndex() {
        return mSharedPref.getBoolean(REMAINDER_SET, false);
    }


    public synchronized void setcurrentRemainderType(String remainderType) {
        mPrefEditor.putString(CURRENT_REMAINDER_TYPE, remainderType);
        mPrefEditor.commit();
    }

    public synchronized String getcurrentReminderType() {
        // Returns null when no reminder type is stored.
        return mSharedPref.getString(CURRENT_REMAINDER_TYPE, mNullString);
    }

    public synchronized long getReminderTimeStamp() {
        // Returns 0 until a reminder timestamp is stored, so a caller comparing it against the
        // current time sees an old timestamp at first.
        return mSharedPref.getLong(REMINDER_TIMESTAMP, 0);
    }

    public synchronized void setReminderTimeStamp(long currentTimeStamp) {
        mPrefEditor.putLong(REMINDER_TIMESTAMP, currentTimeStamp);
        mPrefEditor.commit();
    }

    public synchronized long getAppDestroyTimeStamp() {
        // Returns -1 until setAppDestroyTimeStamp has stored a value.
        return mSharedPref.getLong(APP_DESTROY_TIME, -1);
    }

    public synchronized void setAppDestroyTimeStamp(long currentTimeStamp) {
        mPrefEditor.putLong(APP_DESTROY_TIME, currentTimeStamp);
        mPrefEditor.commit();
    }

    public synchronized int getFriendRequestReminderTime() {
        // Returns -1 until setFriendRequestReminderTime stores a time index. The matching
        // timestamp getter below defaults to 0 instead.
        return mSharedPref.getInt(FRIENDREQUEST_REMINDER, -1);
    }

    public synchronized void setFriendRequestReminderTime(int timeIndex) {
        mPrefEditor.putInt(FRIENDREQUEST_REMINDER, timeIndex);
        mPrefEditor.commit();
    }

    public synchronized long getFriendRequestReminderTimeStamp() {
        return mSharedPref.getLong(FRIEND_REQUEST_REMINDER_TIMESTAMP, 0);
    }

    public synchronized void setFriendRequestReminderTimeStamp(long timeIndex) {
        mPrefEditor.putLong(FRIEND_REQUEST_REMINDER_TIMESTAMP, timeIndex);
        mPrefEditor.commit();
    }

    public synchronized long getProfileImageUpdateTime() {
        // Both profile update times default to 0L, so an unset value is older than any stored
        // time.
        return mSharedPref.getLong(OnPrefManager.PROFILE_IMAGE_UPDATE_TIME, 0L);
    }

    public synchronized void setProfileImageUpdateTime(long time) {
        mPrefEditor.putLong(OnPrefManager.PROFILE_IMAGE_UPDATE_TIME, time);
        mPrefEditor.commit();
    }

    public synchronized long getProfileInfoUpdateTime() {
        return mSharedPref.getLong(OnPrefManager.PROFILE_INFO_UPDATE_TIME, 0L);
    }

    public synchronized void setProfileInfoUpdateTime(long time) {
        mPrefEditor.putLong(OnPrefManager.PROFILE_INFO_UPDATE_TIME, time);
        mPrefEditor.commit();
    }


    public synchronized boolean getYobotFirstTimeHypernet() {
        // Reads true until false has been written. The other first-time flags follow the same
        // pattern: getCountFirst, getTimeFirst, getTimeFirstForPullYOBOT,
        // getSwipeAnimationFirstTime, getYobotFirstTime, getDetailsFirst, getGalleryFirst,
        // getFirstTimeInAppFlag and getHotspotFirstTime all default to true.
        return mSharedPref.getBoolean(YOBOT_SHOW_FIRSTTIME, true);
    }

    public synchronized void setYobotFirstTimeHypernet(boolean flag) {
        mPrefEditor.putBoolean(YOBOT_SHOW_FIRSTTIME, flag);
        mPrefEditor.commit();
    }

    public synchronized void setCountFirst(boolean flag) {
        mPrefEditor.putBoolean(mCountFirst, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getCountFirst() {
        return mSharedPref.getBoolean(mCountFirst, true);
    }

    public synchronized boolean getTimeFirst() {
        return mSharedPref.getBoolean(mTimeFirst, true);
    }

    /**
     * Uses mTimeFirstForPullDown, a key separate from mTimeFirst, so this flag and setTimeFirst
     * change independently.
     */
    public synchronized void setTimeFirstForPullYOBOT(boolean flag) {
        mPrefEditor.putBoolean(mTimeFirstForPullDown, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getTimeFirstForPullYOBOT() {
        return mSharedPref.getBoolean(mTimeFirstForPullDown, true);
    }

    public synchronized void setTimeFirst(boolean flag) {
        mPrefEditor.putBoolean(mTimeFirst, flag);
        mPrefEditor.commit();
    }

    //SWIPE_ANIMATION_SHOW * * * * * * * * * *
    public synchronized void setSwipeAnimationFirstTime(boolean flag) {
        mPrefEditor.putBoolean(SHOW_SWIPE_ANIMATION_FIRST_TIME, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getSwipeAnimationFirstTime() {
        return mSharedPref.getBoolean(SHOW_SWIPE_ANIMATION_FIRST_TIME, true);
    }

    public synchronized void setYobotFirstTime(boolean flag) {
        mPrefEditor.putBoolean(SHOW_YOBOT_FIRST_TIME, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getBotSecondTimeEntry() {
        // Defaults to false, unlike the first-time flags, so it reads true only after
        // setBotSecondTimeEntry(true).
        return mSharedPref.getBoolean(BOT_SECOND_TIME_ENTRY_IN_MESSAGE_PAGE, false);
    }

    public synchronized void setBotSecondTimeEntry(boolean flag) {
        mPrefEditor.putBoolean(BOT_SECOND_TIME_ENTRY_IN_MESSAGE_PAGE, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getYobotFirstTime() {
        return mSharedPref.getBoolean(SHOW_YOBOT_FIRST_TIME, true);
    }


    public synchronized void setCountDownType(String remainderType) {
        mPrefEditor.putString(TYPE_OF_COUNTDOWN, remainderType);
        mPrefEditor.commit();
    }

    public synchronized String getCountDownType() {
        // Returns an empty string, not null, when no countdown type is stored.
        return mSharedPref.getString(TYPE_OF_COUNTDOWN, "");
    }


    public synchronized void removeRestOfMilliSeconds() {
        // Deletes the TYPE_OF_COUNTDOWN entry written by setCountDownType. After the commit,
        // getCountDownType returns its empty default again.
        mPrefEditor.remove(TYPE_OF_COUNTDOWN);
        mPrefEditor.commit();
    }


    public synchronized int getAppOpenCounter() {
        // Returns 0 before any count is stored. For example, a caller that reads 0 and writes 1
        // records the first opening.
        return mSharedPref.getInt(mCount, 0);
    }

    public synchronized void setAppOpenCounter(int count) {
        mPrefEditor.putInt(mCount, count);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized int getShareReminderX() {
        // Each share reminder value has its own default until first written: X reads 10, Y reads 5
        // and Z reads 30. Each setter overwrites only its own key.
        return mSharedPref.getInt(mShareReminderX, 10);
    }

    public synchronized void setShareReminderX(int count) {
        mPrefEditor.putInt(mShareReminderX, count);
        mPrefEditor.commit();
    }

    public synchronized int getShareReminderY() {
        return mSharedPref.getInt(mShareReminderY, 5);
    }

    public synchronized void setCountryCodeAlpha(String countryCode) {
        mPrefEditor.putString(COUNTRY_CODE_ALPHA, countryCode);
        mPrefEditor.commit();
    }

    public synchronized String getCountryCodeAlpha() {
        // Both country-code getters return an empty string when unset. The alpha code and the
        // numeric code live under separate keys.
        return mSharedPref.getString(COUNTRY_CODE_ALPHA, "");
    }

    public synchronized void setCountryCode(String countryCode) {
        mPrefEditor.putString(COUNTRY_CODE, countryCode);
        mPrefEditor.commit();
    }

    public synchronized String getCountryCode() {
        return mSharedPref.getString(COUNTRY_CODE, "");
    }

    public synchronized void setMyRegistrationId(String registrationId) {
        mPrefEditor.putString(MYREGID, registrationId);
        mPrefEditor.commit();
    }

    public synchronized String getMyRegistrationId() {
        // The registration id, registration type, link id, link account type and contact name
        // getters all return an empty string when unset.
        return mSharedPref.getString(MYREGID, "");
    }

    public synchronized void setMyRegistrationType(String registrationType) {
        mPrefEditor.putString(MYREGTYPE, registrationType);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized String getMyRegistrationType() {
        return mSharedPref.getString(MYREGTYPE, "");
    }

    public synchronized void setMyLinkId(String linkId) {
        mPrefEditor.putString(MYLINKID, linkId);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public String getMyLinkId() {
        return mSharedPref.getString(MYLINKID, "");
    }

    //* * * * * * * * * * * *
    public synchronized void setMyLinkAccountType(String linkAckTye) {
        mPrefEditor.putString(MYLINKACCTYPE, linkAckTye);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized String getMyLinkAccountType() {
        return mSharedPref.getString(MYLINKACCTYPE, "");
    }

    //* * * * * * * * * * * *
    public synchronized void setMyContactName(String myName) {
        mPrefEditor.putString(MYCONTACTNAME, myName);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized String getMyContactName() {
        return mSharedPref.getString(MYCONTACTNAME, "");
    }

    //* * * * * * * * * * * *
    public synchronized void setShareReminderY(int count) {
        mPrefEditor.putInt(mShareReminderY, count);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized int getShareReminderZ() {
        return mSharedPref.getInt(mShareReminderZ, 30);
    }

    public synchronized void setShareReminderZ(int count) {
        mPrefEditor.putInt(mShareReminderZ, count);
        mPrefEditor.commit();
    }

    public synchronized long getShareReminderTimeStamp() {
        // Returns 0 until a share-reminder timestamp is stored. The skip-user notify time below
        // uses the same default.
        return mSharedPref.getLong(mShareReminderTimeStamp, 0);
    }

    public synchronized void setShareReminderTimeStamp(long timeStamp) {
        mPrefEditor.putLong(mShareReminderTimeStamp, timeStamp);
        mPrefEditor.commit();
    }

    public synchronized long getSkipUserInternetNotifyLastTime() {
        return mSharedPref.getLong(mSkipUserInternetNotifyLastTime, 0);
    }

    public synchronized void setSkipUserInternetNotifyLastTime(long timeStamp) {
        mPrefEditor.putLong(mSkipUserInternetNotifyLastTime, timeStamp);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized boolean isJobSchedulerSet(boolean lastTime) {
        // Writes the given flag under SET_LAST_TIME and returns the result of commit: true when
        // the write reached storage, false otherwise. getIsJobSchedulerSet reads the same key with
        // a default of false.
        mPrefEditor.putBoolean(SET_LAST_TIME, lastTime);
        return mPrefEditor.commit();

    }

    public synchronized boolean getIsJobSchedulerSet() {
        return mSharedPref.getBoolean(SET_LAST_TIME, false);
    }

    //* * * * * * * * * * * *
    public synchronized void setKeyboardHeight(int keyboardHeight) {
        // Keyboard height is kept as an int under the CharSequence key converted to String.
        // getKeyboardHeight returns 0 when none is stored.
        mPrefEditor.putInt(KEYBOARD_HEIGHT.toString(), keyboardHeight);
        mPrefEditor.commit();
    }

    public synchronized int getKeyboardHeight() {
        return mSharedPref.getInt(KEYBOARD_HEIGHT.toString(), 0);
    }

    public synchronized boolean setVersion(final int version) {
        // Returns commit's result, so the caller can tell whether the version was written.
        mPrefEditor.putInt(APPLICATION_VERSION.toString(), version);
        return mPrefEditor.commit();
    }

    public synchronized int getVersion(final int version) {
        // The argument is only the default. For example, getVersion(0) returns 0 until
        // setVersion(7) has committed, and 7 after that.
        return mSharedPref.getInt(APPLICATION_VERSION.toString(), version);
    }

    public synchronized boolean setIsChina(final boolean isChina) {
        // Like setVersion, this returns commit's success flag.
        mPrefEditor.putBoolean(IS_IN_CHINA_OR_BLOCKED_COUNTRY.toString(), isChina);
        return mPrefEditor.commit();
    }

    public synchronized boolean getIsInChina(final boolean isChina) {
        // The caller-supplied argument is returned when the flag has never been written.
        return mSharedPref.getBoolean(IS_IN_CHINA_OR_BLOCKED_COUNTRY.toString(), isChina);
    }

    //* * * * * * * * * * * *
    public synchronized void setIsContactSyncingForNewUser(boolean isContactSyncing) {
        // Stored under the CharSequence key converted to String. getIsContactSyncingForNewUser
        // reads it with a default of false.
        mPrefEditor.putBoolean(mIsContactSyncingForNewUserKey.toString(),
                isContactSyncing);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsContactSyncingForNewUser() {
        return mSharedPref.getBoolean(mIsContactSyncingForNewUserKey.toString(), false);
    }

    public synchronized void commitNewUser() {
        // Shorthand that stores false, after which getIsNewUser returns false instead of its
        // default of true.
        commitNewUser(false);
    }

    public synchronized void commitNewUser(boolean state) {
        mPrefEditor.putBoolean(mNewUserKey, state);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsNewUser() {
        return mSharedPref.getBoolean(mNewUserKey, true);
    }

    public synchronized void setContactSyncStatus(byte status) {
        // The byte is widened to int for storage. getContactSyncStatus casts it back, so
        // mContactStatusError (2) round-trips as 2.
        mPrefEditor.putInt(mContactStatus, status);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setProfileImagePath(String imagePath) {
        mPrefEditor.putString(PATH_NAME, imagePath);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized String getProfileImagePath() {
        // Returns an empty string when no profile image path is stored.
        return mSharedPref.getString(PATH_NAME, "");
    }

    public synchronized void setContactSyncStateSuccessfull(
            boolean mContactSyncStateSuccessfull) {
        // Reads back through getContactSyncStateSuccessfull, which defaults to false.
        mPrefEditor.putBoolean(CONTACT_SYNC_STATE_SUCCESSFUL_KEY,
                mContactSyncStateSuccessfull);
        mPrefEditor.commit();
    }

    public synchronized boolean getContactSyncStateSuccessfull() {
        return mSharedPref.getBoolean(CONTACT_SYNC_STATE_SUCCESSFUL_KEY, false);
    }

    //* * * * * * * * * * * *
    public synchronized void setRestoreEditOption(String editOption) {
        mPrefEditor.putString(EDITSTORE, editOption);
        mPrefEditor.commit();
    }

    //* * ** * * * * * * * * * *
    public synchronized String getRestoreEditOption() {
        return mSharedPref.getString(EDITSTORE, "");
    }

    public synchronized void setContactReturnedJsonString(
            String mContactReturnedJsonObject) {
        // The JSON text is stored as a plain string. getContactReturnedJsonString returns an empty
        // string when none is stored, so callers parsing it must handle that case.
        mPrefEditor.putString(mContactReturnedJsonKey, mContactReturnedJsonObject);
        mPrefEditor.commit();
    }

    public synchronized String getContactReturnedJsonString() {
        return mSharedPref.getString(mContactReturnedJsonKey, "");
    }

    public synchronized void setContactReSync(boolean mIsContactReSync) {
        mPrefEditor.putBoolean(mContactReSyncKey, mIsContactReSync);
        mPrefEditor.commit();
    }

    public synchronized boolean getContactReSycn() {
        // Defaults to false, so no re-sync is reported until setContactReSync(true).
        return mSharedPref.getBoolean(mContactReSyncKey, false);
    }

    //* * * * * * * * * * * *
    public synchronized void setContacts(int totalContacts) {
        // Stores the total contact count given, replacing any earlier total.
        mPrefEditor.putInt(TOTALCONTACTS, totalContacts);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setUserNameForNotificationInternet(
            String userNameForNotificationInternet) {
        mPrefEditor.putString(USERNAMEFORINTERNETNOTIFICATION,
                userNameForNotificationInternet);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setId(String lastID) {
        mPrefEditor.putString(LASTID, lastID);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setMyUserId(String myUserId, String avatarCode) {
        // Writes the user id and the avatar code in one commit, so getMyUserId and getUserAvatar
        // see both new values together.
        mPrefEditor.putString(MY_USER_ID, myUserId);
        mPrefEditor.putString(USERAVATAR, avatarCode);
        mPrefEditor.commit();
    }

    /*
    * Previous Username
    * */
    public synchronized void setPreviousUserName(String myUserId) {
        // getUserPreviousName reads this back with a null default.
        mPrefEditor.putString(PREVIOUS_USERNAME, myUserId);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setAppVrsion(String appVrsion) {
        // Also read by getUserInfo, which falls back to the APPVERSION key string when it is
        // unset.
        mPrefEditor.putString(APPVERSION, appVrsion);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setUsrVrsn(String usrVrsn) {
        mPrefEditor.putString(USERVERSION, usrVrsn);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setMyReRegistrationStateFromSkipUser(
            boolean isRegistrationSkipped) {
        // Read by isMeReRegisteredFromSkip with a default of false.
        mPrefEditor.putBoolean(SKIPPED_REGISTRATION_STATE_KEY,
                isRegistrationSkipped);
        mPrefEditor.commit();
    }


    public synchronized void setUserPhone(String phoneNumber) {
        mPrefEditor.putString(USERPHONE, phoneNumber);
        mPrefEditor.commit();
    }

    public synchronized void setUserPhoneWithCode(String hyperLocalName) {
        // The value is stored under USERPHONEWITHCODE whatever the parameter name suggests.
        // getUserPhoneWithCode returns null when it is unset.
        mPrefEditor.putString(USERPHONEWITHCODE, hyperLocalName);
        mPrefEditor.commit();
    }

    public synchronized void setHyperLocalDispName(String hyperLocalDispName) {
        mPrefEditor.putString(HYPERLOCDISPLAYNAME, hyperLocalDispName);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setLastMessageStatus(String messageCount, String messageTime, final int position) {
        // The first string goes under LASTMESSAGE, the second under LASTMESSAGECOID and the
        // position under LISTPOS. All three are committed together.
        mPrefEditor.putString(LASTMESSAGE, messageCount);
        mPrefEditor.putString(LASTMESSAGECOID, messageTime);
        mPrefEditor.putInt(LISTPOS, position);
        mPrefEditor.commit();
    }

    public synchronized void setFriendsInfo(String name, String ip, String avatar) {
        // All three friend values are staged before the logging calls. The single commit at the
        // end writes them together.
        mPrefEditor.putString(FRIENDNAME_NOTIFICATION, name);
        mPrefEditor.putString(FRINED_QUEUE_IP_NOTIFICATION, ip);
        mPrefEditor.putString(FRIENDAVATAR_NOTIFICATION, avatar);
        Log.e("Saving User Details", "Username: " + name + ", IP: " + ip + ", Avater: " + avatar);
        System.out.println("[Milo]::save notif data::"+name +"::"+ip+"::"+avatar);
        mPrefEditor.commit();
    }

    public synchronized void updateFriendsInfo(String ip) {
        // Replaces only the stored queue IP. The friend name and avatar from the last
        // setFriendsInfo call stay as they were.
        mPrefEditor.putString(FRINED_QUEUE_IP_NOTIFICATION, ip);
        mPrefEditor.commit();
    }

    public synchronized void setMyUserName(String myUserName) {
        mPrefEditor.putString(MY_USER_NAME, myUserName);
        mPrefEditor.commit();
    }

    public synchronized String getMyUserName() {
        // Returns null when no user name is stored, while getMyUserId falls back to its key
        // string.
        return mSharedPref.getString(MY_USER_NAME, mNullString);
    }

    public synchronized void setSourceNameOfFB(String fbSourceName) {
        mPrefEditor.putString(FB_SOURCE_NAME, fbSourceName);
        mPrefEditor.commit();
    }

    public synchronized String getSourceNameOfFB() {
        return mSharedPref.getString(FB_SOURCE_NAME, "");
    }

    public synchronized void setMyStatus(String myStatus) {
        mPrefEditor.putString(MYSTATUS, myStatus);
        mPrefEditor.commit();
    }

    public synchronized String getMyStatus() {
        // The fallback comes from the yo_let_connect string resource through OnContext. It is
        // looked up on every call, even when a status is stored, because Java evaluates the
        // argument before getString runs.
        return mSharedPref.getString(MYSTATUS, OnContext.get(null).getString(R.string.yo_let_connect));
    }

    public synchronized void setMyFullName(String myFullName) {
        mPrefEditor.putString(MYFULLNAME, myFullName);
        mPrefEditor.commit();
    }

    public synchronized String getMyFullName() {
        // Returns the literal noFullName when unset, so callers test for that marker rather than
        // for null or empty.
        return mSharedPref.getString(MYFULLNAME, "noFullName");
    }

    public synchronized void setLastUpdate(String lastUpdate) {
        mPrefEditor.putString(LASTUPDATE, lastUpdate);
        mPrefEditor.commit();
    }

    public synchronized String getLastUpdate() {
        return mSharedPref.getString(LASTUPDATE, "");
    }

    //* * * * * * * * * * * *
    public synchronized void setPhoneBook(String phone_book) {
        mPrefEditor.putString(PHONE_BOOK, phone_book);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void storeProfileImagetoSdCard(String externalPath) {
        mPrefEditor.putString(PROFILEIMAGE, externalPath);
        mPrefEditor.commit();

    }

    //* * * * * * * * * * * *
    public synchronized void setLanguage(String language) {
        mPrefEditor.putString(LANGUAGE, language);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setGender(String gender) {
        mPrefEditor.putString(GENDER, gender);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setEmail(String email) {
        mPrefEditor.putString(EMAIL, email);
        mPrefEditor.commit();
    }

    //* * * * * * * * * * * *
    public synchronized void setDateOfBirth(String date) {
        mPrefEditor.putString(BIRTH, date);
        mPrefEditor.commit();
    }

    public synchronized byte getContactSyncStatus() {
        // The stored int is narrowed back to byte. Values written through setContactSyncStatus
        // always fit, since they started as bytes.
        return (byte) mSharedPref.getInt(mContactStatus, 0);
    }

    public synchronized boolean isMeReRegisteredFromSkip() {
        // Defaults to false, so a user counts as re-registered from skip only after
        // setMyReRegistrationStateFromSkipUser(true).
        return mSharedPref.getBoolean(SKIPPED_REGISTRATION_STATE_KEY, false);
    }

    // * * * * * * * * * * *
    public void setAnalyticsTrackedData(HashMap<String, Long> analyticsTrackedHashMap) {
        // Locks the same monitor as the synchronized methods, so this batch cannot interleave with
        // another writer's staging on the shared Editor.
        synchronized (this) {
            // Each entry is stored as a long under its own key and committed once after the loop.
            // A null map, or a null value through unboxing, makes it throw NullPointerException.
            for (String key : analyticsTrackedHashMap.keySet()) {
                mPrefEditor.putLong(key, analyticsTrackedHashMap.get(key));
            }
            mPrefEditor.commit();
        }
    }

    public synchronized HashMap<String, Long> getAnalyticsTrackedData() {
        // Reads a fixed set of twelve numeric-string keys, each defaulting to 0. The result always
        // holds exactly those twelve entries whether or not they were stored, and keys outside
        // that set written by setAnalyticsTrackedData are not returned.
        HashMap<String, Long> analyticsTrackedHashMap = new HashMap<>();
        analyticsTrackedHashMap.put("12", mSharedPref.getLong("12", 0));
        analyticsTrackedHashMap.put("5", mSharedPref.getLong("5", 0));
        analyticsTrackedHashMap.put("18", mSharedPref.getLong("18", 0));
        analyticsTrackedHashMap.put("16", mSharedPref.getLong("16", 0));
        analyticsTrackedHashMap.put("14", mSharedPref.getLong("14", 0));
        analyticsTrackedHashMap.put("13", mSharedPref.getLong("13", 0));
        analyticsTrackedHashMap.put("10", mSharedPref.getLong("10", 0));
        analyticsTrackedHashMap.put("4", mSharedPref.getLong("4", 0));
        analyticsTrackedHashMap.put("9", mSharedPref.getLong("9", 0));
        analyticsTrackedHashMap.put("2", mSharedPref.getLong("2", 0));
        analyticsTrackedHashMap.put("7", mSharedPref.getLong("7", 0));
        analyticsTrackedHashMap.put("1", mSharedPref.getLong("1", 0));
        return analyticsTrackedHashMap;
    }

    /**
     * return last active tab position
     *
     * @return last Active tab position
     */
    public synchronized int getCurrentTab() {
        // Returns 2 when no tab position has been stored.
        return mSharedPref.getInt(TABPOSITION, 2);
    }

    //To get the birth
    public synchronized String getUserBirth() {
        // Unset profile fields come back as fixed marker strings rather than null: no_bir here,
        // and no_gen, no_mail and no_lan in the three getters below.
        return mSharedPref.getString(BIRTH, "no_bir");
    }

    //To get the gender
    public synchronized String getUserGender() {
        return mSharedPref.getString(GENDER, "no_gen");
    }

    //To get the email
    public synchronized String getUserEmail() {
        return mSharedPref.getString(EMAIL, "no_mail");
    }

    //To get the language
    public synchronized String getUserLanguage() {
        return mSharedPref.getString(LANGUAGE, "no_lan");
    }

    //To get All the user realted info
    synchronized public HashMap<String, String> getUserInfo() {
        // The map is keyed by the same constants used in the file, so callers look up entries with
        // MY_USER_ID, USERTOKEN and the rest.
        HashMap<String, String> user = new HashMap<>();
        // When an entry is missing, the key string itself becomes the value. For example, an unset
        // user id is returned as the MY_USER_ID constant's own text.
        user.put(MY_USER_ID, mSharedPref.getString(MY_USER_ID, MY_USER_ID));
        user.put(MY_USER_NAME, mSharedPref.getString(MY_USER_NAME, MY_USER_NAME));
        user.put(PROFILEIMAGE, mSharedPref.getString(PROFILEIMAGE, PROFILEIMAGE));
        user.put(APPVERSION, mSharedPref.getString(APPVERSION, APPVERSION));
        // The three credentials come through the decrypting getters, so the map holds decoded
        // values rather than the stored ones.
        user.put(OnPrefManager.USERTOKEN, getUserToken());
        user.put(OnPrefManager.USERPASSKEY, getUserPassKey());
        user.put(OnPrefManager.SESSIONTOKEN, getSessionToken());
        return user;
    }

    public synchronized void setExchangeCreateStatus(int status) {
        mPrefEditor.putInt(FIRST_TIME_EXCHANGE_REQUEST, status);
        mPrefEditor.commit();
    }

    public synchronized int getExchangeCreateStatus() {
        // Returns 0 until an exchange status has been stored.
        return mSharedPref.getInt(FIRST_TIME_EXCHANGE_REQUEST, 0);
    }

    // emergency
    public synchronized void setEmergencyUrl(String emergencyUrlInfo, String emergencyLevel, String apkVersion) {
        // The URL, level and APK version are staged under literal keys and committed together, so
        // the three emergency getters see a consistent set.
        mPrefEditor.putString("emergencyUrl", emergencyUrlInfo);
        mPrefEditor.putString("emergencyLevel", emergencyLevel);
        mPrefEditor.putString("emergencyApkVersion", apkVersion);
        mPrefEditor.commit();
    }

    public synchronized String getEmergencyUrl() {
        return mSharedPref.getString("emergencyUrl", "");
    }

    public synchronized String getEmergencyLevel() {
        return mSharedPref.getString("emergencyLevel", "");
    }

    public synchronized String getEmergencyApkVersion() {
        // Unlike the other two emergency getters, this falls back to the string "0" rather than an
        // empty string.
        return mSharedPref.getString("emergencyApkVersion", "0");
    }

    public synchronized void setApkVersion(int version) {
        // Shares the apkVersion key with setApkUpdate, so whichever of the two commits last
        // decides what getApkVersion returns.
        mPrefEditor.putInt("apkVersion", version);
        mPrefEditor.commit();
    }

    public synchronized String getApkUrl() {
        return mSharedPref.getString("apkUrl", "");
    }

    public synchronized int getApkVersion() {
        // Falls back to YoCommon.APPLICATION_VERSION when no update version has been stored.
        return mSharedPref.getInt("apkVersion", YoCommon.APPLICATION_VERSION);
    }

    public synchronized String getUpdateApkMessage() {
        // Returns the literal vi when nothing is stored. The four per-language message getters
        // below use the same fallback, each under its own short key.
        return mSharedPref.getString("apkVersionInfo", "vi");
    }

    public synchronized String getBanglaMessage() {
        return mSharedPref.getString("bn", "vi");
    }

    public synchronized String getEnglishMessage() {
        return mSharedPref.getString("en", "vi");
    }

    public synchronized String getSpanishMessage() {
        return mSharedPref.getString("es", "vi");
    }

    public synchronized String getChinesMessage() {
        return mSharedPref.getString("zh", "vi");
    }

    public synchronized long getApkSize() {
        // Returns 0L until setApkUpdate stores a size.
        return mSharedPref.getLong("apkSize", 0L);
    }

    public synchronized String getProtocol() {
        // Reads the default preference file through mContext, not the named file, with udp_tcp as
        // the fallback. init must have set mContext first.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("local_network_protocol", "udp_tcp");
    }

    public synchronized int getImageResolutionForSharing() {
        // Only original_scaling, compared ignoring case, gives 1; the default high_quality and any
        // other value give 2. For example, ORIGINAL_SCALING returns 1, while an unset preference
        // returns 2.
        String resolution = PreferenceManager.getDefaultSharedPreferences(mContext).getString("imageScaling", "high_quality");
        if (resolution.equalsIgnoreCase("original_scaling")) {
            return 1;
        }
        return 2;
    }

    public synchronized String getIsTranslationEnabled() {
        // Returns the stored text, with the string No as its default, rather than a boolean.
        // Callers compare the string.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("enable_translation", "No");
    }

    public synchronized void setIsYoFriendReturnFromServer(
            boolean mIsYoFriendReturnFromServer) {
        // The class prefix selects the static key. The bare name here is the boolean parameter,
        // which shadows the key constant inside this method.
        mPrefEditor.putBoolean(OnPrefManager.mIsYoFriendReturnFromServer,
                mIsYoFriendReturnFromServer);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsYoFriendReturnFromServer() {
        // With no parameter in scope, the bare name refers to the key constant.
        return mSharedPref.getBoolean(mIsYoFriendReturnFromServer, false);
    }

    public synchronized void setIsFBYoFriendReturnFromServer(
            boolean mIsFBYoFriendReturnFromServer) {
        // The class prefix is needed here for the same reason: the parameter shadows the key
        // constant.
        mPrefEditor.putBoolean(OnPrefManager.mIsFBYoFriendReturnFromServer,
                mIsFBYoFriendReturnFromServer);
        mPrefEditor.commit();
    }

    /**
     * return image change offline flag
     *
     * @return image change offline flag
     */
    public synchronized boolean getIsImageChangedOffline() {
        // Defaults to false until setIsImageChangedOffline(true) has committed.
        return mSharedPref.getBoolean(IMAGE_CHANGE_OFFLINE, false);
    }

    /**
     * set image change offline flag
     */
    public synchronized void setIsImageChangedOffline(boolean imageChangedOffline) {
        mPrefEditor.putBoolean(IMAGE_CHANGE_OFFLINE, imageChangedOffline);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsFBYoFriendReturnFromServer() {
        return mSharedPref.getBoolean(mIsFBYoFriendReturnFromServer, false);
    }

    // Version check
    public synchronized void setGeneralPushVersion(int mVersion) {
        mPrefEditor.putInt(generalPush, mVersion);
        mPrefEditor.commit();
    }

    public synchronized int getGeneralPushVersion() {
        // Returns -1 until a general push version is stored. getCredentialPushVersion below
        // follows the same rule.
        return mSharedPref.getInt(generalPush, -1);
    }

    public synchronized void setCredentialPushVersion(int mVersion) {
        mPrefEditor.putInt(credentialPush, mVersion);
        mPrefEditor.commit();
    }

    public synchronized int getCredentialPushVersion() {
        return mSharedPref.getInt(credentialPush, -1);
    }

    /*
    * Set up User is registered or Local
    * */
    public synchronized void setUserType(int value) {
        mPrefEditor.putInt(mUserType, value);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsLocalUser() {
        // Only a stored 0 means local; an unset value reads as -1. For example, setUserType(0)
        // makes this true, while setUserType(1) or never calling it gives false.
        if (mSharedPref.getInt(mUserType, -1) == 0) {
            return true;
        }
        return false;
    }

    public synchronized String getMyUserId() {
        // Falls back to the MY_USER_ID key string when no id is stored.
        return mSharedPref.getString(MY_USER_ID, MY_USER_ID);
    }

    public synchronized String getUserPreviousName() {
        // Returns null when no previous name was stored.
        return mSharedPref.getString(PREVIOUS_USERNAME, null);
    }

    public synchronized String getFriendQueueIpNotificationName() {
        // The friend queue IP and friend name both fall back to "_", while the avatar falls back
        // to null.
        return mSharedPref.getString(FRINED_QUEUE_IP_NOTIFICATION, "_");
    }

    public synchronized String getFriendNotificationName() {
        return mSharedPref.getString(FRIENDNAME_NOTIFICATION, "_");
    }

    public synchronized String getFriendAvatar() {
        return mSharedPref.getString(FRIENDAVATAR_NOTIFICATION, mNullString);
    }

    public synchronized String getUserPhone() {
        // Returns the USERPHONE key string itself when no phone number is stored.
        return mSharedPref.getString(USERPHONE, USERPHONE);
    }

    public synchronized boolean getIsSkipped() {
        // Defaults to false until setIsSkip(true) has committed.
        return mSharedPref.getBoolean(SKIP_CHECK, false);
    }

    public synchronized void setIsSkip(boolean status) {
        mPrefEditor.putBoolean(SKIP_CHECK, status);
        mPrefEditor.commit();
    }

    public synchronized String getUserPhoneWithCode() {
        return mSharedPref.getString(USERPHONEWITHCODE, mNullString);
    }

    public synchronized String getUserProfileImage() {
        // Like getUserPhone, these profile getters return their own key string when unset:
        // PROFILEIMAGE here, and HYPERLOCDISPLAYNAME, USERAVATAR and USERVERSION below.
        return mSharedPref.getString(PROFILEIMAGE, PROFILEIMAGE);
    }

    public synchronized String getHyperLocalDisplayName() {
        return mSharedPref.getString(HYPERLOCDISPLAYNAME, HYPERLOCDISPLAYNAME);
    }

    public synchronized String getUserAvatar() {
        return mSharedPref.getString(USERAVATAR, USERAVATAR);
    }

    public synchronized String getUserVersion() {
        return mSharedPref.getString(USERVERSION, USERVERSION);
    }

    public synchronized void setUserRegistrationIsDismissed(boolean status) {
        mPrefEditor.putBoolean(REGISTRATION_PROCESS_DISMISSED, status);
        mPrefEditor.commit();
    }

    public synchronized boolean getUserRegistrationIsDismissed() {
        // Defaults to false, so registration counts as not dismissed until it is set.
        return mSharedPref.getBoolean(REGISTRATION_PROCESS_DISMISSED, false);
    }

    public synchronized String getUserNameForInternetNotification() {
        return mSharedPref.getString(USERNAMEFORINTERNETNOTIFICATION, "");
    }

    public synchronized void setInternetAvailablity(boolean status) {
        mPrefEditor.putBoolean(CONNECTIVITY_STATE_KEY, status);
        mPrefEditor.commit();
    }

    public synchronized boolean isInternetAvailable() {
        // Returns the last flag stored by setInternetAvailablity, not a live check of the network.
        // It reads false until one has been stored.
        return mSharedPref.getBoolean(CONNECTIVITY_STATE_KEY, false);
    }

    public synchronized void setIsFbSyncingRunning(boolean status) {
        mPrefEditor.putBoolean(FB_SYNC_RUNNING, status);
        mPrefEditor.commit();
    }

    public synchronized boolean IsFbSyncingRunning() {
        // Reports the stored flag, default false. Callers that set it to true must write false
        // again, or it stays true across restarts.
        return mSharedPref.getBoolean(FB_SYNC_RUNNING, false);
    }

    public synchronized void setUserChangeDefaultImage(boolean status) {
        mPrefEditor.putBoolean(USER_IMAGE_CHANGE_KEY, status);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsUserSetDefaultImage() {
        // Reads the USER_IMAGE_CHANGE_KEY flag written by setUserChangeDefaultImage, with false
        // when unset.
        return mSharedPref.getBoolean(USER_IMAGE_CHANGE_KEY, false);
    }

    public synchronized void setChatCredentials(String url, String chatPort, String signedUrl) {
        // The chat URL, port and signed file URL are committed together. Each getter below returns
        // null until this method has run.
        mPrefEditor.putString(CHAT_SERVER_URL, url);
        mPrefEditor.putString(CHAT_SERVER_PORT, chatPort);
        mPrefEditor.putString(SIGNED_URL_FOR_FILE, signedUrl);
        mPrefEditor.commit();
    }

    public synchronized String getChatUrl() {
        return mSharedPref.getString(CHAT_SERVER_URL, null);
    }

    public synchronized String getChatServerPort() {
        return mSharedPref.getString(CHAT_SERVER_PORT, null);
    }

    public synchronized String getFileSignedUrl() {
        return mSharedPref.getString(SIGNED_URL_FOR_FILE, null);
    }

    public synchronized void serUserTokenPass(String userToken, String userPassKey) {
        // Both values pass through SecureProcessor.onEncrypt and are committed together.
        // serUserPass below replaces only the pass key.
        mPrefEditor.putString(OnPrefManager.USERTOKEN, SecureProcessor.onEncrypt(userToken));
        mPrefEditor.putString(OnPrefManager.USERPASSKEY, SecureProcessor.onEncrypt(userPassKey));
        mPrefEditor.commit();
    }

    public synchronized void serUserPass(String pass) {
        mPrefEditor.putString(OnPrefManager.USERPASSKEY, SecureProcessor.onEncrypt(pass));
        mPrefEditor.commit();
    }

    public synchronized void setAnonymousSaltKey(String saltKey) {
        // The salt is stored as given, and getAnonymousSaltKey returns null until one is stored.
        // The auth salt pair below behaves the same way under its own key.
        mPrefEditor.putString(ANONYMOUS_SALT_KEY, saltKey);
        mPrefEditor.commit();
    }

    public synchronized String getAnonymousSaltKey() {
        return mSharedPref.getString(ANONYMOUS_SALT_KEY, null);
    }

    public synchronized void setAuthSaltKey(String saltKey) {
        mPrefEditor.putString(AUTH_SALT_KEY, saltKey);
        mPrefEditor.commit();
    }

    public synchronized String getAuthSaltKey() {
        return mSharedPref.getString(AUTH_SALT_KEY, null);
    }

    public synchronized String getUserToken() {
        // When nothing is stored, the USERTOKEN key string is handed to onDecrypt in place of a
        // stored value. getUserPassKey and getSessionToken follow the same pattern with their own
        // keys.
        return SecureProcessor.onDecrypt(mSharedPref.getString(USERTOKEN, USERTOKEN));
    }

    public synchronized String getUserPassKey() {
        return SecureProcessor.onDecrypt(mSharedPref.getString(USERPASSKEY, USERPASSKEY));
    }

    /**
     * Reads the default preference file and returns a new list copied from the stored set, or an
     * empty list when the set is unset.
     */
    public synchronized ArrayList<String> getSaveToGalleryOption() {
        // The order of the returned list follows the iteration order of the stored set, which a
        // Set does not fix.
        Set<String> options = PreferenceManager.getDefaultSharedPreferences(mContext).getStringSet("save_options", null);
        return options == null ? new ArrayList<String>() : new ArrayList<String>(options);
    }

    public synchronized ArrayList<String> getMediaListToSendOverMobileData() {
        // Unlike getSaveToGalleryOption, this returns null rather than an empty list when the key
        // is unset, the set is empty, or reading throws. Exceptions are printed and swallowed, so
        // callers must check for null.
        try {
            Set<String> options = PreferenceManager.getDefaultSharedPreferences(mContext).getStringSet("enable_media_type", null);
            if (options != null) {
                ArrayList<String> mediaList = new ArrayList<>(options);
                if (mediaList.size() > 0) {
                    return mediaList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Whether a GCM token is stored
     *
     * @return true if a gcm token is stored
     */
    public synchronized boolean getIsGcmRegistered() {
        // Checks the stored, encoded value for presence without decoding it. Any stored token
        // makes this true.
        String gcm_token = mSharedPref.getString(GCM_TOKEN, null);
        if (gcm_token != null) {
            return true;
        } else {
            return false;
        }
    }

    //gcm token set or get
    public synchronized void setGcmToken(String token) {
        // Only the output of SecureProcessor.onEncrypt is stored. getGcmToken decodes it on the
        // way back.
        mPrefEditor.putString(GCM_TOKEN, SecureProcessor.onEncrypt(token));
        mPrefEditor.commit();
    }

    public synchronized boolean getIsNewIdPushCalled() {
        return mSharedPref.getBoolean(NEW_ID_PUSH, false);
    }

    public synchronized void setIsNewIdPushCalled() {
        // Takes no argument and always writes true. Nothing here sets the flag back to false.
        mPrefEditor.putBoolean(NEW_ID_PUSH, true);
        mPrefEditor.commit();
    }

    public synchronized String getGcmToken() {
        String gcm_token = mSharedPref.getString(GCM_TOKEN, null);
        // A missing token returns null directly, so onDecrypt only ever sees a stored value.
        if (gcm_token == null) {
            return null;
        } else {
            return SecureProcessor.onDecrypt(gcm_token);
        }
    }

    public synchronized boolean getIsGcmSubs() {
        // Defaults to false until setGcmSubs(true) has committed.
        return mSharedPref.getBoolean(GCM_SUBS, false);
    }

    public synchronized void setGcmSubs(boolean subs) {
        mPrefEditor.putBoolean(GCM_SUBS, subs);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsBaiduRegistered() {
        String user_id = mSharedPref.getString(BAIDU_USER_ID, null);
        String channel_id = mSharedPref.getString(BAIDU_CHANNEL_ID, null);
        // Both the user id and the channel id must be stored; if either is missing the result is
        // false. Like getIsGcmRegistered, it checks the encoded values without decoding them.
        if (user_id != null && channel_id != null)
            return true;
        else
            return false;
    }

    public synchronized void setBaiduUserId(String baiduId) {
        // The user id and channel id are each encoded with SecureProcessor and committed
        // separately, so after only one call getIsBaiduRegistered still returns false.
        mPrefEditor.putString(BAIDU_USER_ID, SecureProcessor.onEncrypt(baiduId));
        mPrefEditor.commit();
    }

    public synchronized void setBaiduChannelId(String channelId) {
        mPrefEditor.putString(BAIDU_CHANNEL_ID, SecureProcessor.onEncrypt(channelId));
        mPrefEditor.commit();
    }

    public synchronized String getBaiduUserId() {
        String baiduId = mSharedPref.getString(BAIDU_USER_ID, null);
        // A missing id returns null without calling onDecrypt. getBaiduChannelId below follows the
        // same rule.
        if (baiduId == null) {
            return null;
        } else {
            return SecureProcessor.onDecrypt(baiduId);
        }
    }

    public synchronized String getBaiduChannelId() {
        String channelId = mSharedPref.getString(BAIDU_CHANNEL_ID, null);
        if (channelId == null) {
            return null;
        } else {
            return SecureProcessor.onDecrypt(channelId);
        }
    }

    public synchronized boolean getIsBaiduSubs() {
        // Defaults to false until setBaiduSubs(true) has committed.
        return mSharedPref.getBoolean(BAIDU_SUBS, false);
    }

    public synchronized void setBaiduSubs(boolean subs) {
        mPrefEditor.putBoolean(BAIDU_SUBS, subs);
        mPrefEditor.commit();
    }

    //setApkUpdate

    public synchronized void setApkUpdate(String info, String url, String version, long size) {
        // The four update fields are written in one commit. getUpdateApkMessage, getApkUrl,
        // getApkVersion and getApkSize read back these keys.
        mPrefEditor.putString("apkVersionInfo", info);
        mPrefEditor.putString("apkUrl", url);
        // The version arrives as text and is stored as an int. Text that is not a decimal integer
        // makes Integer.parseInt throw NumberFormatException before commit runs, which leaves the
        // two strings above staged in the shared Editor.
        mPrefEditor.putInt("apkVersion", Integer.parseInt(version));
        mPrefEditor.putLong("apkSize", size);

        mPrefEditor.commit();
    }


    //Set GCM Baidu Blocker
    public synchronized void setBlocker(boolean blocker) {
        mPrefEditor.putBoolean(GCM_BAIDU_BLOCKER, blocker);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsBlocked() {
        // Defaults to false. The block URL below defaults to null.
        return mSharedPref.getBoolean(GCM_BAIDU_BLOCKER, false);
    }

    //Block Url
    public synchronized void setBlockUrl(String blockUrl) {
        mPrefEditor.putString(GCM_BAIDU_BLOCKER_URL, blockUrl);
        mPrefEditor.commit();
    }

    public synchronized String getBlockUrl() {
        return mSharedPref.getString(GCM_BAIDU_BLOCKER_URL, null);
    }

    //Set GCM Baidu Url
    public synchronized void setGeneralUrl(String url) {
        // Read back by gettGeneralUrl, which returns null until a URL is stored.
        mPrefEditor.putString(GCM_BAIDU_GENERAL_URL, url);
        mPrefEditor.commit();
    }

    public synchronized String gettGeneralUrl() {
        return mSharedPref.getString(GCM_BAIDU_GENERAL_URL, null);
    }

    //Set GCM Baidu General
    public synchronized void setIsGeneral(boolean General) {
        mPrefEditor.putBoolean(GCM_BAIDU_GENERAL, General);
        mPrefEditor.commit();
    }

    public synchronized boolean getIsGeneral() {
        // Defaults to false. The general image URL below defaults to null.
        return mSharedPref.getBoolean(GCM_BAIDU_GENERAL, false);
    }

    // Image url for Baidu and GCM
    public synchronized void setGeneralImageUrl(String imgUrl) {
        mPrefEditor.putString(GCM_BAIDU_GENERAL_IMAGE_URL, imgUrl);
        mPrefEditor.commit();
    }

    public synchronized String getGeneralImageUrl() {
        return mSharedPref.getString(GCM_BAIDU_GENERAL_IMAGE_URL, null);
    }


    /*
    * Control sharing information feature
    * */

    public synchronized boolean getSharingSetting() {
        // Defaults to true, so sharing counts as enabled until setSharingSetting(false) is
        // committed.
        return mSharedPref.getBoolean(SHARING_SETTING, true);
    }

    public synchronized void setSharingSetting(boolean isEnable) {
        mPrefEditor.putBoolean(SHARING_SETTING, isEnable);
        mPrefEditor.commit();
    }

    /*
    * Media tab position
    * */

    public synchronized void setMediaTabPosition(int position) {
        mPrefEditor.putInt(MEDIA_TAB, position);
        mPrefEditor.commit();
    }

    public synchronized int getMediaTabPosition() {
        // Returns 1 when no media tab position has been stored.
        return mSharedPref.getInt(MEDIA_TAB, 1);
    }

    public synchronized void set24HoursTimeByQueueName(String queueName, long time) {
        // The key is the queue name with "time" appended; for example, queue q1 uses q1time. The
        // flag methods below use q1flag, so the two entries for one queue stay separate.
        mPrefEditor.putLong(queueName + "time", time);
        mPrefEditor.commit();
    }

    public synchronized long get24HoursTimeByQueueName(String queueName) {
        // An unset queue returns the current time from TimeClient. That fallback is evaluated on
        // every call, even when a time is stored.
        return mSharedPref.getLong(queueName + "time", TimeClient.on().getCurrentTime());
    }

    public synchronized void set24HoursFlagForQueueName(String queueName, boolean flag) {
        mPrefEditor.putBoolean(queueName + "flag", flag);
        mPrefEditor.commit();
    }

    public synchronized boolean get24HoursFlagForQueueName(String queueName) {
        // Defaults to false for any queue whose flag was never written.
        return mSharedPref.getBoolean(queueName + "flag", false);
    }


    public synchronized void setAccesibleUser(String feedback) {
        mPrefEditor.putString(ACCESIBLE_USER, feedback);
        mPrefEditor.commit();
    }


    public synchronized String getAccesibleUser() {
        // Returns the ACCESIBLE_USER key string itself when no value is stored.
        return mSharedPref.getString(ACCESIBLE_USER, ACCESIBLE_USER);
    }

    public synchronized void setDetailsFirst(boolean flag) {
        mPrefEditor.putBoolean(FIRST_TIME_IN_DETAILS, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getDetailsFirst() {
        return mSharedPref.getBoolean(FIRST_TIME_IN_DETAILS, true);
    }

    public synchronized void setGalleryFirst(boolean flag) {
        mPrefEditor.putBoolean(FIRST_TIME_IN_GALLERY, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getGalleryFirst() {
        return mSharedPref.getBoolean(FIRST_TIME_IN_GALLERY, true);
    }

    public synchronized void setTutorialVisited(boolean flag) {
        mPrefEditor.putBoolean(FIRST_TIME_TUTORIAL, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getTutorialVisited() {
        // Defaults to false, unlike the first-time detail and gallery flags, so it reads true only
        // after setTutorialVisited(true).
        return mSharedPref.getBoolean(FIRST_TIME_TUTORIAL, false);
    }

    public synchronized void setDownloadStatus(boolean status) {
        // Uses the literal key download. getDownloadStatus reads it with a default of false.
        mPrefEditor.putBoolean("download", status);
        mPrefEditor.commit();
    }

    public synchronized boolean getDownloadStatus() {
        return mSharedPref.getBoolean("download", false);
    }

    public synchronized void setSessionToken(String token) {
        // Stored only after SecureProcessor.onEncrypt. getSessionToken decodes it, handing the
        // SESSIONTOKEN key string to onDecrypt when nothing is stored.
        mPrefEditor.putString(SESSIONTOKEN, SecureProcessor.onEncrypt(token));
        mPrefEditor.commit();
    }


    public synchronized String getSessionToken() {
        return SecureProcessor.onDecrypt(mSharedPref.getString(SESSIONTOKEN, SESSIONTOKEN));
    }


    public synchronized void setContentThumbDeleteTime(long time) {
        mPrefEditor.putLong(CONTENT_THUMB_DELETE, time);
        mPrefEditor.commit();
    }

    public synchronized long getContentThumbDeleteTime() {
        // An unset value reads as the current wall-clock time, so a caller measuring elapsed time
        // sees zero until a time is stored.
        return mSharedPref.getLong(CONTENT_THUMB_DELETE, System.currentTimeMillis());
    }

    public synchronized void updateItemTakenFromMeCount(int count) {
        // Runs read, add and write under one lock; the nested synchronized getter re-enters the
        // same monitor. For example, a stored 3 with count 2 becomes 5, and a negative count
        // lowers the total. The int sum wraps past Integer.MAX_VALUE.
        int before = getItemTakenFromMeCount();
        int now = before + count;
        mPrefEditor.putInt(CONTENT_TAKEN_COUNT, now);
        mPrefEditor.commit();
    }

    public synchronized int getItemTakenFromMeCount() {
        return mSharedPref.getInt(CONTENT_TAKEN_COUNT, 0);
    }

    public synchronized void updateHypernetContentTransferByte(long byteCourting) {
        // Writes nothing here. It hands the byte count to ActivityFeedControl's
        // buildDataSaveActivity while still holding this instance's lock.
        ActivityFeedControl.getInstance().buildDataSaveActivity(byteCourting);
    }

    public synchronized void setHypernetContentTransferByte(long totalByte) {

        // Replaces the stored total with the value given rather than adding to it.
        // getHypernetContentTransferByte returns 0 until it is set.
        mPrefEditor.putLong(HYPERNET_CONTENT_TRANSFER_COUNT, totalByte);
        mPrefEditor.commit();

    }

    public synchronized long getHypernetContentTransferByte() {
        return mSharedPref.getLong(HYPERNET_CONTENT_TRANSFER_COUNT, 0);
    }

    public synchronized void setHypernetDataSaveMileStone(int mileStone) {

        // Stored as an int. The getter below returns it widened to long, and returns -1 when
        // nothing is stored.
        mPrefEditor.putInt(HYPERNET_DATA_SAVE_MILE_STONE, mileStone);
        mPrefEditor.commit();

    }

    public synchronized long getHypernetDataSaveMileStone() {
        return mSharedPref.getInt(HYPERNET_DATA_SAVE_MILE_STONE, -1);
    }

    public synchronized void setNetworkType(int networkType) {

        // getNetworkType returns 0 until a type is stored. The wifi strength methods below also
        // default to 0.
        mPrefEditor.putInt(NETWORKTYPE, networkType);
        mPrefEditor.commit();

    }

    public synchronized int getNetworkType() {
        return mSharedPref.getInt(NETWORKTYPE, 0);
    }

    public synchronized void setWifiStregth(int wifiState) {

        mPrefEditor.putInt(WIFISTREGTH, wifiState);
        mPrefEditor.commit();

    }

    public synchronized int getWifiStregth() {
        return mSharedPref.getInt(WIFISTREGTH, 0);
    }

    public synchronized void setHyperNetFeedBackAction(boolean flag) {
        // Defaults to false on read.
        mPrefEditor.putBoolean(SET_HYPERNET_FEEDBACK, flag);
        mPrefEditor.commit();

    }

    public synchronized void setRandValue(int value) {
        // Stores the given value as is. getRandValue returns 0 until a value is stored.
        mPrefEditor.putInt(RANDVALUE, value);
        mPrefEditor.commit();

    }

    public synchronized boolean getHyperNetFeedBackAction() {
        return mSharedPref.getBoolean(SET_HYPERNET_FEEDBACK, false);
    }


    public synchronized int getRandValue() {
        return mSharedPref.getInt(RANDVALUE, 0);
    }

    public synchronized void setProfileImageFromGallery(boolean flag) {
        // Defaults to false on read.
        mPrefEditor.putBoolean(GALLERY_FLAG, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getProfileImageFromGallery() {
        return mSharedPref.getBoolean(GALLERY_FLAG, false);
    }

    public synchronized void setIconClickInfo(boolean flag) {
        // The icon-click and fab-click flags use separate keys and both default to false.
        mPrefEditor.putBoolean(DISCOVER_ICON_CLICK, flag);
        mPrefEditor.commit();
    }

    public synchronized void setFabClickInfo(boolean flag) {
        mPrefEditor.putBoolean(DISCOVER_FAB_CLICK, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getIconClickInfo() {
        return mSharedPref.getBoolean(DISCOVER_ICON_CLICK, false);
    }

    public synchronized boolean getFabClickInfo() {
        return mSharedPref.getBoolean(DISCOVER_FAB_CLICK, false);
    }

    public synchronized void setWhyCardDismiss(boolean flag) {
        // Defaults to false on read.
        mPrefEditor.putBoolean(WHY_CARD_DISMISS_CLICKED, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getWhyCardDismiss() {
        return mSharedPref.getBoolean(WHY_CARD_DISMISS_CLICKED, false);
    }

    public synchronized void setFirstTimeInAppFlag(boolean flag) {
        // getFirstTimeInAppFlag defaults to true, so the flag reads true until false has been
        // stored.
        mPrefEditor.putBoolean(FIRST_TIME_IN_APP, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getFirstTimeInAppFlag() {
        return mSharedPref.getBoolean(FIRST_TIME_IN_APP, true);
    }

    public synchronized void setLaterRegFlag(boolean flag) {
        // The later and no-thanks flags use separate keys and both default to false.
        mPrefEditor.putBoolean(IS_LATER_PRESSED, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getLaterRegFlag() {
        return mSharedPref.getBoolean(IS_LATER_PRESSED, false);
    }

    public synchronized void setNothanksFlag(boolean flag) {
        mPrefEditor.putBoolean(NO_THANKS, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getNothanksFlag() {
        return mSharedPref.getBoolean(NO_THANKS, false);
    }

    public synchronized void setHotsoptFirstTime(boolean flag) {
        // The flag is stored under HYPERNET_STATUS. getHotspotFirstTime reads that same key with a
        // default of true.
        mPrefEditor.putBoolean(HYPERNET_STATUS, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getHotspotFirstTime() {
        return mSharedPref.getBoolean(HYPERNET_STATUS, true);
    }

    public synchronized void setDismissFlagHypernetEmptyCard(boolean flag) {
        // The hypernet card uses DISMISS_STATUS and the local card below uses
        // DISMISS_STATUS_LOCAL, so dismissing one does not dismiss the other. Both default to
        // false.
        mPrefEditor.putBoolean(DISMISS_STATUS, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getDismissFlagHypernetEmptycard() {
        return mSharedPref.getBoolean(DISMISS_STATUS, false);
    }

    public synchronized void setDismissFlagLocalEmptyCard(boolean flag) {
        mPrefEditor.putBoolean(DISMISS_STATUS_LOCAL, flag);
        mPrefEditor.commit();
    }

    public synchronized boolean getDismissFlagLocalEmptycard() {
        return mSharedPref.getBoolean(DISMISS_STATUS_LOCAL, false);
    }
}
