/*
 * Central table of shared constants for the messaging layer: time spans in milliseconds, server
 * endpoint settings, failure and activity codes, message state strings, and the short JSON keys
 * and values that messages are built and parsed with. Nested interfaces and classes group the
 * values, and every member is a compile-time constant, so callers read them directly without an
 * instance. Util's is*Json predicates compare incoming type strings against the JsonValue group.
 */
package com.miradex.message.control;

public interface Constant {

    String APP_ID = "YOUR_APP_ID";
    String NO_CONTENT = "no_content";
    String UNSEEN = "unseen";

    /**
     * Durations are in milliseconds: minute is 60000, second is 1000 and minute2 is 120000.
     */
    long minute = 60 * 1000;
    long second = 1000;
    long minute2 = minute * 2;

    /**
     * The port is kept as a String, so a caller needing a number has to parse it.
     */
    String WebSocketsServerPort = "1236"; // WebSocketsServer
    String ChatServerDomain = "192.168.2.49";

    String SALT_KEY = "YOUR_SALT_KEY";

    /**
     * Codes for why an operation did not complete; NO_META_DATA is the only negative one.
     */
    interface Failure {
        int NO_META_DATA = -1;
        int TRIVIAL_CAUSE = 10;
        int MEMORY_NOT_AVAILABLE = 11;
        int SPACE_NOT_AVAILABLE = 12;
    }


    interface ActivityType {
        /**
         * seenByMe shares the value 1 with CONTENT_LIKE, so these codes can be told apart only by
         * context, not by value.
         */
        int seenByMe = 1, notSeenByMe = 0;
        int HEADER = 9;
        int USER_USING_YO = 101;
        int USER_FRIENDS_WITH_YOU = 102;
        int DATA_SAVE = 200;
        int CONTENT_LIKE = 1;
        int CONTENT_RESHARE = 2;
        int CONTENT_DOWNLOAD = 3;
        //  CONTENT NOTIFICATIONS
        int PUBLISHED_NEW_PHOTO = 500;
        int PUBLISHED_NEW_VIDEO = 501;
        int PUBLISHED_NEW_AUDIO = 502;
        int PUBLISHED_NEW_VOICE = 503;
        int PUBLISHED_NEW_FILE = 504;
        int PUBLISHED_NEW_APK = 505;
        int PUBLISHED_NEW_CONTENT = 506;
    }

    interface MessageState {
        String PENDING = "pending";
        String SENDING = "sending";
        String SENT = "sent";
        String DELIVERED = "delivered";
        String SEEN = "seen";
        String FAILED = "failed";
    }

    class MessageDirection {
        public static final String In = "in";
        public static final String Out = "out";
    }

    class MessageDomain {
        public static final String Internet = "internet";
        public static final String Hypernet = "hypernet";
    }

    class MessageSecurity {
        public static final String Accept = "a";
        public static final String Reject = "r";
    }

    /**
     * Most keys are one or two letters, but IMAGE_JSON_KEY, PHONE_NUMBER_JSON_KEY and
     * REPLAY_TO_TIME_JSON_KEY are spelled out.
     */
    class MessageBodyJsonName {
        public static final String MESSAGE_TYPE_JSON_KEY_Short = "t";
        public static final String SENT_TIME_JSON_KEY_Short = "st";
        public static final String MESSAGE_JSON_KEY_Short = "m";
        public static final String NAME_JSON_KEY_Short = "f";
        public static final String COID_JSON_KEY_Short = "c";
        public static final String FRIENDS_NAME_JSON_KEY_Short = "to";
        public static final String IMAGE_JSON_KEY = "from_imageLink";
        public static final String PHONE_NUMBER_JSON_KEY = "from_phone";
        public static final String NICKNAME_JSON_KEY = "fn";
        public static final String REPLAY_TO_TIME_JSON_KEY = "replyTo";
    }

    /**
     * Several keys resolve to the same string: KEY_REG_TYPE and KEY_TYPE are "t", KEY_PHOTO and
     * KEY_PASSWORD are "p", KEY_OLD_USER_ID and KEY_AUTH_TIME_STAMP are "h", and KEY_USER_TOKEN
     * and KEY_PROFILE_UPDATE_TIME are "ut". Within one JSON object only one key of each pair can
     * be present.
     */
    interface JsonKey {
        String KEY_REG_TYPE = "t";
        String KEY_REG_ID = "i";
        String KEY_APP_ID = "id";
        String KEY_OLD_USER_ID = "h";
        String KEY_USER_TOKEN = "ut";
        String KEY_NAME = "n";
        String KEY_FROM_USER_ID = "fr";
        String KEY_TO_USER_ID = "to";
        String KEY_MESSAGE = "m";
        String KEY_CLIENT_ID = "ua";
        String KEY_TIME_STAMP = "ts";
        String KEY_PHOTO = "p";
        String KEY_TYPE = "t";

        String KEY_PASSWORD = "p";

        String KEY_MESSAGE_ID = "c";

        String TEMP_CID = "tc";
        String SERVER_CID = "sc";

        String KEY_AUTH_TIME_STAMP = "h";
        String KEY_DATA = "d";

        String KEY_STATUS_TYPE = "st";
        String KEY_STATUS = "s";

        String KEY_ERROR_TYPE = "e";

        String KEY_FRIENDS_DATA_LIST = "l";

        String KEY_PROFILE_INFO_UPDATE_TIME = "mt";
        String KEY_PROFILE_UPDATE_TIME = "ut";
        String KEY_VALUE = "v";

        String KEY_OS_VERSION = "ov";

        String SERVER_VERSION = "sv";
    }

    /**
     * Type tags compared by Util.isMessageJson and its siblings; VALUE_NEW_PEER and VALUE_BLOCKED
     * are both "b", so a check against either one also matches the other.
     */
    interface JsonValue {
        String Auth = "auth";

        String Ack = "a";
        String AckDelivered = "ad";
        String Typing = "p";

        String Data = "d";
        String ListMessage = "l";
        String ListMessagePrivate = "lc";
        String ResponseAck = "ra";
        String FriendData = "fd";

        String VALUE_STATUS = "sa";
        String VALUE_RESPONSE = "r";
        String VALUE_MESSAGE = "m";
        String VALUE_BLOCKED_MESSAGE = "bu";
        String VALUE_CONTENT_MESSAGE = "sf";
        String VALUE_USER_STATUS = "os";
        String VALUE_USER_DATA = "ud";
        String VALUE_BLOCKED_RESPONSE = "br";
        String VALUE_NEW_PEER = "b";
        String VALUE_UNBLOCKED = "u";
        String VALUE_BLOCKED = "b";
        String VALUE_SERVER_STATUS = "sd";
    }
}
