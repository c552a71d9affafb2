/*
 * Protocol constants for the chat layer: codes for message kinds and delivery states, short JSON
 * wire keys and values, millisecond intervals and the socket server address. Most are compile-time
 * constants inlined by callers; the last four are read from stored preferences once, when the
 * interface is first initialised.
 */
package com.miradex.layer.api;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;

public interface ApiConstant {

    int second5 = 5000;

    int second10 = 10000;

    // Content message types
    int TYPE_TEXT_MESSAGE = 1;
    int TYPE_STATUS_MESSAGE = 32;
    /**
     * Every media code sets 4096 plus one low bit: photo 4096|2, audio 4096|4, video 4096|8, apk
     * 4096|16, file 4096|32; text (1) and status (32) do not carry 4096.
     */
    int TYPE_PHOTO_MESSAGE = 4098;
    int TYPE_AUDIO_MESSAGE = 4100;
    int TYPE_VIDEO_MESSAGE = 4104;
    int TYPE_APK_MESSAGE = 4112;
    int TYPE_FILE_MESSAGE = 4128;

    // Control message types
    int TYPE_ACK_MESSAGE = 100;
    int TYPE_STATUS_SEEN = 102;
    int TYPE_FRIEND_DATA = 101;
    int TYPE_TYPING_STATUS = 103;
    int TYPE_USER_STATUS = 104;
    int TYPE_SECRET_MESSAGE = 105;
    int TYPE_BLOCK_MESSAGE = 106;
    int TYPE_ACK_MESSAGE_WITH_SEEN_MESSAGE = 107;

    // Delivery status flags
    int STATUS_DEFAULT = 0;
    int STATUS_SEEN = 32;
    int STATUS_FAILED = 16;
    int STATUS_SENT = 128;
    int STATUS_DELIVERED_SEEN_BY_ME = 64;
    /**
     * 64|8 is 72, and received below is 1024|8, which is 1032, so both carry the 8 bit.
     */
    int STATUS_DELIVERED_NOT_SEEN_BY_ME = 64 | 8;
    int STATUS_RECEIVED = 1024 | 8;
    int STATUS_SENDING = 512;
    int STATUS_SENDING_COMPLETE = 256;

    /**
     * Keys repeat: "d", "n", "rt", "h", "t", "ts", "b" and "r" each have several names, so the
     * meaning depends on the JSON level; "t" holds "sf" at top level in ContentBuilder.toJson but
     * the file type inside its "m" entry.
     */
    String AUDIO_TYPE_JSON_KEY = "at";
    String AUDIO_ALBUM_NAME_JSON_KEY = "an";
    String AUDIO_ARTIST_JSON_KEY = "arn";
    String AUDIO_SONG_TITLE_JSON_KEY = "st";
    String MESSAGE_TYPE_JSON_KEY = "t";
    String MESSAGE_PARENT_TYPE_JSON_KEY = "pt";
    String FILE_TYPE_JSON_KEY = "sf";
    String FILE_NAME_JSON_KEY = "fn";
    String FILE_SIZE_JSON_KEY = "fs";
    String FILE_SOURCE_JSON_KEY = "fu";
    String THUMB_NAME_JSON_KEY = "tn";
    String MEDIA_FILE_DURATION_JSON_KEY = "d";
    String KEY_VALUE = "v";
    String KEY_DATA = "d";
    String Data = "d";
    String KEY_BOT_NAME = "n";
    String KEY_NAME = "n";
    String LIVE_BOT = "livebot";
    String KEY_OLD_USER_ID = "h";
    int milli = 1000;
    String KEY_REG_TYPE = "rt";
    String KEY_REG_ID = "i";
    String KEY_FROM_USER_ID = "fr";
    String KEY_HMAC = "h";
    String KEY_TIME = "ts";
    String KEY_TO_USER_ID = "to";
    String KEY_TYPE = "t";
    String KEY_RETRY = "rt";
    String KEY_MESSAGE_ID = "c";
    String KEY_SERVER_CID = "sc";
    String TEMP_CID = "tc";
    String ACK_DELIVERED = "ad";
    String DELIVERED = "delivered";
    String KEY_MESSAGE = "m";
    String FAILED = "failed";
    String SENDING = "sending";
    String SENT = "sent";
    String PENDING = "pending";
    String ONLINE = "online";
    String OFFLINE = "offline";
    String SEEN = "seen";
    String NOTFOUND = "notfound";
    String KEY_COUNTRY_CODE = "cc";
    String KEY_INFO_UPDATE_TIME = "mt";
    String KEY_AVATER_UPDATE_TIME = "ut";
    String KEY_USER_AVATER_URL = "av";
    String KEY_USER_NAME = "cn";

    String KEY_CLIENT_VERSION = "cv";
    String SERVER_VERSION_NUMBER = "110";

    String AUTH_TYPE = "auth";
    String KEY_FRIENDS_DATA_LIST = "l";
    String KEY_FRIENDS_USER_ID = "q";
    String KEY_FRIENDS_USER_PLATFORM = "up";
    String VALUE_MESSAGE = "m";
    String VALUE_ONLINE_STATUS = "os";
    String VALUE_TYPING_STATUS = "ts";
    String VALUE_STATUS_SEEN = "sa";
    String VALUE_STATUS_TYPE = "st";
    String VALUE_STATUS_RESPONSE = "sr";
    String VALUE_RESPONSE = "r";
    String VALUE_NEW_PEER = "b";
    String VALUE_BLOCKED = "b";
    String TYPE_BLOCKED_MESSAGE = "bu";
    String AUTH_SUCCESS = "a";
    String AUTH_FAILED = "r";
    String APP_ID = "YOUR_APP_ID";
    String VALUE_SERVER_STATUS = "sd";

    /**
     * Millisecond values: bufferDelay is 15000 as a long, minute 60000, minute5 300000,
     * quarterMinute 15000 and halfMinute 30000.
     */
    long bufferDelay = 15 * 1000;
    int second = 1000;
    int minute = 60 * second;
    int minute5 = 5 * minute;
    int quarterMinute = 1 * (minute / 4);
    int halfMinute = 1 * (minute / 2);

    /**
     * These are static final, so preference changes made after the interface is initialised are
     * not seen here.
     */
    String chatUrl = RegPrefManager.onPref(OnContext.get(null)).getChatUrl();//domain name
    String chatPort = RegPrefManager.onPref(OnContext.get(null)).getChatServerPort();
    String signedUrl = RegPrefManager.onPref(OnContext.get(null)).getFileSignedUrl();

    String serverUrl = "wss://" + chatUrl + ":" + chatPort + "?v=1.0";

}
