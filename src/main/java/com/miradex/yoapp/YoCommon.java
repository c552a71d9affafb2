package com.miradex.yoapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.adapters.datamodel.FriendsAdapterDataModel;
import com.miradex.yoapp.utility.OnPrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's shared constants (protocol codes, intent actions and keys, preference values,
 * folders) and the state that screens, services and tasks share while the process lives.
 */
public class YoCommon {

    private YoCommon() {
    }

    /* ---------------------------------------------------------------- server */

    /** The backend protocol version sent as installed_version and signed into requests. */
    public static final String SERVER_VERSION = "110";

    /** This build's version code, the same as the manifest's versionCode. */
    public static final int APPLICATION_VERSION = 550;

    /** How often a request is tried while the server answers 404/500/503/504. */
    public static final int SERVER_REQUEST_TIMES = 3;

    /** The texts a server reply carries for a field without a value. */
    public static final String SERVER_NULL_DATA = "null";
    public static final String SERVER_NONE_DATA = "None";

    /** This platform, as sent to and compared with the server's and peers' "os" values. */
    public static final String DEVICE = "android";
    public static final String DEVICE_IOS = "ios";

    /** Sent with error reports; the bot friend is stored with it as its registration type. */
    public static final String USER_AGENT = "Android";

    /** Error-report credentials; this build sends none. */
    public static final String api = "";
    public static final String AUTHORIZATION = "";
    public static final String IDENTITY = "com.miradex.yoapp";

    /** Session ids an error report picks from; one per process. */
    public static final String[] session_id = {UUID.randomUUID().toString()};

    /** The push service named to the server in contact sync requests. */
    public static final String GCM_PUSH = "gcm";

    /** The SMS gateways named in verification requests. */
    public static final String SERVER_NAME_TWILLO = "twilio";
    public static final String SERVER_NAME_INFOBIP = "infobip";

    /** The install type of a registration: a first install, or an update of a registered one. */
    public static final String NEW_INSTALL = "new_install";
    public static final String UPDATE_INSTALL = "update_install";

    /** Emergency levels of the server's emergency notice. */
    public static final String EMERGENCY_LEVEL_NOTIFICATION = "notification";
    public static final String EMERGENCY_LEVEL_BLOCKER = "blocker";

    /** Profile and info times of a contact before the server reports any. */
    public static final String CONTACT_MINIMUM_TIMESTAMP = "0";
    public static final String CONTACT_INITIAL_TIMESTAMP = "0";

    /** The registration id of a contact that is not known to the server. */
    public static final String demo_phone_number = "0000000000";

    /**
     * Country-code lookups on the backend: a plain GET that answers the alpha-2 code, and a POST
     * fallback. getBaseUrl sets both from the current base URL.
     */
    public static String CountryCodeUrl_Primary;
    public static String CountryCodeUrl_Secondary;

    /** Salt keys of the chat login and of anonymous requests, loaded from preferences. */
    public static String AUTH_SALT_KEY;
    public static String ANONYMOUS_SALT_KEY;

    static {
        try {
            Context context = OnContext.get(null);
            if (context != null) getBaseUrl(context);
        } catch (RuntimeException e) {
            // No application context yet: the first getBaseUrl call sets the lookup addresses.
        }
    }

    /**
     * The backend base URL, ending in "/": the registration URL the server last pushed
     * (preference "reg_url"), else the address a run configured (default preference
     * "base_url"), else R.string.base_url.
     */
    public static String getBaseUrl(Context context) {
        String url = OnPrefManager.init(context).getRegistrationUrl();
        if (TextUtils.isEmpty(url)) {
            url = PreferenceManager.getDefaultSharedPreferences(context).getString("base_url", null);
        }
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.base_url);
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        CountryCodeUrl_Primary = url + "country_code";
        CountryCodeUrl_Secondary = url + "get_country_code";
        return url;
    }

    /* ------------------------------------------------------ content types */

    /** Content types of messages ("t" of a file message) and of chat rows. */
    public static final String message_indicator = "msg";
    public static final String img_indicator = "img";
    public static final String video_indicator = "video";
    public static final String audio_indicator = "audio";
    public static final String music_indicator = "music";
    public static final String voice_indicator = "voice";
    /** Prefix of a document's type, followed by its extension (e.g. "file.pdf"). */
    public static final String file_type_indicator = "file";

    /* ----------------------------------------------------- text patterns */

    /** Everything a phone number keeps out: all but digits and "+". */
    public static final String REG_STR = "[^0-9+]";
    public static final String ALPHANUMERIC_STR = "[^A-Za-z0-9]";

    /**
     * The list with one trailing "," removed.
     */
    public static String Splitme(String list) {
        if (list.length() > 0 && list.charAt(list.length() - 1) == ',') {
            return list.substring(0, list.length() - 1);
        }
        return list;
    }

    /* ------------------------------------------------ actions and extras */

    public static final String CONNECTIVITY_STATE_CHANGED = ConnectivityManager.CONNECTIVITY_ACTION;
    public static final String CONTACT_ADD_UI_UPDATE = "com.miradex.yoapp.CONTACT_ADD_UI_UPDATE";
    public static final String NEW_LOCAL_MESSAGE = "com.miradex.yoapp.NEW_LOCAL_MESSAGE";
    public static final String DATA_LOADED = "com.miradex.yoapp.DATA_LOADED";
    public static final String FROM_HOTSPOT_CREATE_PAGE = "from_hotspot_create_page";
    public static final String SWITCH_DISCOVERABLE_ACTIVITY_FROM_MEDIA = "switch_discoverable_activity_from_media";

    /* ------------------------------------------------ preference values */

    /** Who may see this user's published content (OnPrefManager.getAccesibleUser). */
    public static final String ALL_YO_USER = OnPrefManager.ACCESIBLE_USER;
    public static final String ONLY_CONTACT = "only_contact";
    public static final String NOBODY = "nobody";

    /** Which hotspot countdown runs: before or after the user was alerted. */
    public static final String HotspotTimeControlTimeBeforeNotify = "before_notify";
    public static final String HotspotTimeControlTimeAfterNotify = "after_notify";

    /* ------------------------------------------------ ids and folders */

    public static final int NOTIFICATION_ID = 1111;
    public static final int NOTIFICATION_ID_FOR_ALERTING_HOTSPOT = 2222;
    public static final int REMINDER_ALARM_REQUEST_CODE = 4444;

    public static final String cam_directory = "/YO/YO Captured Images/";
    public static final String vid_directory = "/YO/YO Captured Videos/";
    public static final String files_locations = "/YO/Apps/";
    public static final String error_log_file_name = "error_log.txt";

    /* ------------------------------------------------ shared state */

    /** Registration flow. */
    public static boolean isSoloFbRegister;
    public static int FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY;
    public static int FLAG_FOR_PHONE_VERIFICATION_ACTIVITY;
    public static boolean isUpdateProcessRunning;
    public static String phoneReadStatus;

    /** Hotspot and instant transfer. */
    public static String HOTSPOT_NAME = "YO-Hotspot";
    public static boolean CREATE_HOTSPOT;
    public static boolean CURRENT_MOBILE_DATA_ON_OFF_STATUS;
    public static boolean OPEN_CLOSE_HOTSPOT_POPUP;
    public static boolean OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER;
    public static boolean INSTANT_TRANSFER_FIRED;
    public static boolean IS_ENABLE_SETTING_OPTION_FROM_ANDROID_M;
    public static boolean IS_INSTANTTRANSFER_FAB;
    public static boolean IS_DISCOVERFAB;
    public static boolean IS_DIRECT_SMS;
    public static boolean IS_NEED_TO_SHOW_POPUP;
    public static long MILLISECONDS_UNTIL_REMAIN_FOR_FINISHED_HOTSPOT;
    public static String HotspotTimeControlTimeId = "";
    public static String CONNECTED_DEVICE_IP_ADDRESS;

    /** Nearby (hyperlocal) users. */
    public static final ArrayList<String> hyperLocalQueueList = new ArrayList<>();
    public static final ArrayList<FriendsAdapterDataModel> hyperLocalUserDataList = new ArrayList<>();
    public static boolean isLocalUserNotifyOperationAllowed = true;
    public static String temporaryStoreIpForSkipUserContactAddRequest = "";
    public static String temporaryStoreQuenameForSkipUserContactAddRequest = "";
    public static boolean setFlagForSkipUserContactAddRequestIsContinue;
    public static int AFTER_CONTACT_ADD_FROM_PROFILE_VIEW;
    public static boolean isIconFileNotExist;
    public static int firstIndexMyContacts;
    public static int lastIndexMyContacts;

    /** Messages in flight, keyed by correlation id. */
    public static final ArrayList<String> fileIdentity = new ArrayList<>();
    public static final ArrayList<ChatAdapterDataModel> storedDataset = new ArrayList<>();
    public static final ArrayList<String> StoreCoId = new ArrayList<>();
    public static final ArrayList<ChatAdapterDataModel> StorSeenStatus = new ArrayList<>();
    public static final ArrayList<String> StoreCoIdForPushNoti = new ArrayList<>();
    public static final ArrayList<ChatAdapterDataModel> StoreDatamodelForPushNoti = new ArrayList<>();
    public static final ArrayList<ChatAdapterDataModel> StorChatAdapterDataModelToFindoutFailedMessage = new ArrayList<>();
    public static final ArrayList<String> pendingInternetMessageCorRelationId = new ArrayList<>();
    public static boolean isConVersationActivityFocused;
    public static boolean hasMoreMessages;

    /** Notifications of unread messages. */
    public static int msg_appender;
    public static boolean MULTIPLE_NOTIFICATION;
    public static final ArrayList<String> notification_unique_key_appender_list = new ArrayList<>();
    public static final ArrayList<String> notification_dispname_appender_list = new ArrayList<>();
    public static final ArrayList<Integer> notification_Is_Local_appender_list = new ArrayList<>();

    /** Published content and its downloads. */
    public static final ArrayList<ContentModel> publishContentCashList = new ArrayList<>();
    public static final Map<String, List<ContentModel>> publicContentContentsMap = Collections.synchronizedMap(new HashMap<String, List<ContentModel>>());
    public static final Map<String, Integer> downloadingContentMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    public static final Map<String, ContentModel> listOfDownloadingContents = new HashMap<>();
    public static final ArrayList<String> contentReactionIdList = new ArrayList<>();
    public static String DOWNLOAD_CONTENT_ID;
    public static String CONTENT_JSON_STRING;
    public static boolean IS_NEED_TO_BUILD_JSON;
    public static boolean stateChangeYoPhotos;
    public static boolean stateChangeYoAudios;

    /* ------------------------------------------------ sharing */

    /** Set while a share from another app is handled. */
    public static boolean external_share;
    public static boolean IS_TO_BACKUP_FOR_EXTERNAL_SHARE;

    private static List<String> shareObjects;
    private static ArrayList<String> sharingContentPath = new ArrayList<>();
    private static ArrayList<String> sharingContentTypes = new ArrayList<>();
    private static ArrayList<Uri> sharingContentUri = new ArrayList<>();

    /** The file paths the friend list sends when it opens without extras. */
    public static void setShareObjects(List<String> paths) {
        shareObjects = paths;
    }

    public static List<String> getShareObjects() {
        return shareObjects;
    }

    /** What another app shared: paths, their content types and the content Uris. */
    public static void setSharingContentPath(ArrayList<String> paths) {
        sharingContentPath = paths;
    }

    public static ArrayList<String> getSharingContentPath() {
        return sharingContentPath;
    }

    public static void setSharingContentTypes(ArrayList<String> types) {
        sharingContentTypes = types;
    }

    public static ArrayList<String> getSharingContentTypes() {
        return sharingContentTypes;
    }

    public static void setSharingContentUri(ArrayList<Uri> uris) {
        sharingContentUri = uris;
    }

    public static ArrayList<Uri> getSharingContentUri() {
        return sharingContentUri;
    }

    /**
     * Forgets what another app shared, once it was sent or given up.
     */
    public static void resetAllStorage() {
        sharingContentPath = new ArrayList<>();
        sharingContentTypes = new ArrayList<>();
        sharingContentUri = new ArrayList<>();
    }
}
