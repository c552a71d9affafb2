/*
 * Keeps the app's local SQLite store: one helper opens a single writable connection in its
 * constructor and caches it in the field db, and the methods read and write through that
 * connection, so the constructor must run before any other call; close() never releases it. The
 * schema covers contacts (Users, Registration, phone contacts, blocked users), chat messages with
 * their file and media rows, reminders, Wi-Fi notify times, and shared content with per-friend
 * transactions and activity tables. Many writers insert first and treat a failed insert as "row
 * exists", then update. Content writers clear the shared list YoCommon.publishContentCashList,
 * which getAllContentItem refills from publish_content on its next call.
 */
package com.miradex.yoapp.LocalStorages;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.miradex.content.Content;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.activity_feed.ActivityFeedControl;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.model.RecentItem;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoreminder.AlarmDataModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends SQLiteOpenHelper for its version handling and foreign key configuration; after
 * construction all SQL runs on the cached field db, not on a handle fetched for each call.
 */
public class DBManager extends SQLiteOpenHelper {

    // Database Version
    public static final int DATABASE_VERSION = 490;
    public static final int REGID_MAX_LENGTH = 5;
    public static final String TABLE_MESSAGES = "messages";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MESSAGE = "message";
    /**
     * The column name is "type", but it holds a bit field: the message readers keep only rows
     * where (type & 1) equals 1, and deleteCDMessages removes rows whose value is exactly 0.
     */
    public static final String COLUMN_MESSAGE_DISPLAYABILITY = "type";
    public static final String COLUMN_IS_INCOMING = "is_incoming";
    /**
     * Compared against MessageBase.STATUS_FAILED, MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME and
     * the literal 8192 in the readers below; the messages table declares it integer not null.
     */
    public static final String COLUMN_SEEN_DELIVERY_STATUS = "seen_delivery_status";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_REGISTRATION_ID = "reg_id";
    /**
     * Text type of a Registration row; isThisFbUserAlreadyOnYo matches it against 'fb', and
     * getAllYoFriends compares it with the caller's regType.
     */
    public static final String COLUMN_REGISTRATION_TYPE = "reg_type";
    public static final String COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME =
            "friends_source_name";
    public static final String COLUMN_CONTACT_DISPLAY_NAME = "contact_name";
    public static final String COLUMN_CONTACT_AVATAR = "avatar_url";
    /**
     * Read back as text and counted as true only for "1"; updateIsLocalStatusOnline and
     * insertContactForSkippedUser write '1'.
     */
    public static final String COLUMN_CONTACT_IS_LOCAL = "is_local";
    public static final String COLUMN_CONTACT_UNSENT_MESSAGE = "unsent_message";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_CONTACT_FRIEND_STATUS = "friendship_status";
    public static final String COLUMN_CONTACT_FRIEND_SOURCE_TYPE = "source_type";
    /**
     * Stored as an int bit mask: blockUser ORs new bits into the current value and unBlockUser
     * clears bits with AND NOT, so several block reasons can sit in one row at once.
     */
    public static final String COLUMN_CONTACT_BLOCK_STATUS = "blockStatus";
    /**
     * getNotNotifiedUserID selects the rows where this flag equals 1; updateNotifyStatus,
     * blockUser and unBlockUser write it.
     */
    public static final String COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED =
            "isNotified";
    public static final String COLUMN_CONTACT_IS_SERVER_SYNCED = "is_server_synced";
    public static final String COLUMN_CONTACT_LOOKUP_KEY = "lookup_key";
    /**
     * The friend readers require this to equal 1; both updateContactStatus variants with status 4
     * set it to "1".
     */
    public static final String COLUMN_CONTACT_IS_FRIEND = "is_friend";
    public static final String COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP =
            "last_avatar_checked_time";
    public static final String COLUMN_MESSAGE_CONTENT_TYPE = "msg_content_type";
    public static final String COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND = "status_message";
    public static final String COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME =
            "profile_image_update_time";
    public static final String COLUMN_CONTACT_INFO_UPDATE_TIME = "info_update_time";
    /**
     * Primary key of Users and the join key that messages, Registration, Native_Contact_USER,
     * Content_Transaction and the activity tables use; updateFriendsInfo renames it and relies on
     * ON UPDATE CASCADE to carry the change to the rows that reference it.
     */
    public static final String COLUMN_CONTACT_USER_ID = "friends_user_id";
    public static final String COLUMN_CONTENT_ID = "content_id";
    public static final String COLUMN_MESSAGE_ID = "message_id";
    /**
     * Declared UNIQUE in messages, so two messages cannot share a non-null server id.
     */
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_MESSAGING_MODE = "mode";
    /**
     * Stored as an integer flag on messages; both unread counters count only rows where it is 0,
     * and updateArchieveStatus and unDoArchive write it.
     */
    public static final String COLUMN_IS_ARCHIEVED = "is_archieved";
    public static final String COLUMN_LAST_HYPERNET_MESSAGE_TIME =
            "last_hypernet_message_time";
    public static final String COLUMN_MESSAGE_BODY_TIME = "message_body_time";
    public static final String TABLE_USERS = "Users";
    public static final String TABLE_REGISTRATION = "Registration";
    public static final String TABLE_FILES = "files";
    public static final String COLUMN_FILES_ID = "fid";
    public static final String COLUMN_FILES_URL = "url";
    public static final String COLUMN_FILES_NAME = "file_name";
    /**
     * Same string as COLUMN_CONTENT_SIZE, so the files table and the Content table each have a
     * column named file_size.
     */
    public static final String COLUMN_FILES_SIZE = "file_size";
    public static final String COLUMN_FILES_STATUS = "file_status";
    public static final String COLUMN_FILES_AWS_NAME = "aws_file_name";
    public static final String COLUMN_FILES_THUMB_URL = "file_thumb_url";
    /**
     * Declared not null in both media tables, so a media row cannot be inserted without a
     * duration.
     */
    public static final String COLUMN_MEDIA_FILES_DURATION = "media_file_duration";
    public static final String COLUMN_MEDIA_FILE_ID = "media_file_id";
    public static final String COLUMN_MEDIA_FILE_ARTIST_NAME = "artist_name";
    public static final String COLUMN_MEDIA_FILE_ALBUM_NAME = "album_name";
    public static final String COLUMN_MEDIA_FILE_TITLE = "media_file_title";
    public static final String COLUMN_FRIEND_REGISTERED_OPERATING_SYSTEM =
            "os_type";
    public static final String COLUMN_FRIEND_CONVERSATION_BG_URL =
            "conversation_bg_url";
    public static final String COLUMN_FRIEND_ONLINE_STATUS = "onlineStatus";
    public static final String COLUMN_FRIEND_LAST_ONLINE_TIME = "last_online_time";
    /**
     * Autoincrement key of publish_content, used by deletePublishedMedia, getContentID and
     * updateMd5HashcodeOfPublishedItem to address one published item.
     */
    public static final String COLUMN_PUBLISH_CONTENT_ID = "_id";
    /**
     * Hash of a published item; its value is matched against Content.hash_key to read like,
     * download and reshare counts, and rows where it is null are returned by
     * getPublishedItemWithNullMd5 so a caller can fill it.
     */
    public static final String COLUMN_PUBLISH_CONTENT_HASH_ID = "file_md5";
    public static final String COLUMN_FILE_HYPE_STATUS = "hype_status";
    /**
     * Per-transaction status in Content_Transaction; the readers treat 1 as a finished incoming
     * item, and updateDownloadCountAndStatus writes 5.
     */
    public static final String COLUMN_CONTENT_STATUS = "_content_status";
    public static final String TABLE_PUBLISHED_STATISTICS_MESSAGES =
            "Published_Statistics_Messages";
    public static final String TABLE_CONTENT_STATISTICS = "content_statistic";
    public static final String TABLE_PUBLISHED_STATISTICS = "Published_Statistics";
    /**
     * Holds System.currentTimeMillis from insertOnPublish and orders both published-item lists
     * newest first.
     */
    public static final String COLUMN_CONTENT_TIMESTAMP = "time_stamp";
    public static final String COLUMN_CONTENT_SIZE = "file_size";
    public static final String COLUMN_CONTENT_DESCRIPTION = "description";
    public static final String COLUMN_CONTENT_FILE_NAME = "file_name";
    public static final String COLUMN_CONTENT_NAME = "name";
    public static final String COLUMN_CONTENT_THUMB_URL = "thumb_url";
    public static final String COLUMN_CONTENT_DURATION = "file_duration";
    public static final String COLUMN_CONTENT_ARTIST = "file_artist";
    public static final String COLUMN_CONTENT_ALBUM = "file_album";
    public static final String COLUMN_CONTENT_EDITE_NAME = "edit_name";
    /**
     * Declared integer in Content, where insertOrUpdateContentTable writes Util.getContentType of
     * the model's type, but text in publish_content, where insertOnPublish writes
     * Util.getMediaType of the URL.
     */
    public static final String COLUMN_CONTENT_TYPE = "file_type";
    public static final String COLUMN_CONTENT_URL = "file_url";
    public static final String COLUMN_CONTENT_TITTLE = "file_tittle";
    /**
     * Declared UNIQUE in Content, so each hash has at most one Content row; every content lookup
     * below finds that row by this value with LIMIT 1.
     */
    public static final String COLUMN_CONTENT_HASH_ID = "hash_key";
    /**
     * Text key of one Content_Transaction row; when the caller gives none,
     * insertOrUpdateContentTable builds it from the hash, an "@", the buddy id and the current
     * millisecond time, and updateFileUrlAndStatusRcvSide gets the hash back by cutting at the
     * first "@".
     */
    public static final String COLUMN_CONTENT_TRANSACTION_ID =
            "content_transaction_id";
    public static final String TABLE_CONTENT = "Content";
    public static final String COLUMN_CONTENT_ISLIKE = "is_like";
    public static final String COLUMN_CONTENT_ISRESHARE = "is_reshare";
    public static final String COLUMN_CONTENT_LIKE_COUNT = "like_count";
    public static final String COLUMN_CONTENT_RESHARE_COUNT = "reshare_count";
    public static final String COLUMN_CONTENT_DOWNLOAD_COUNT = "download_count";
    public static final String COLUMN_ACTIVITY_STATUS = "activity_status";
    public static final String COLUMN_ACTIVITY_ID = "activity_id";
    public static final String COLUMN_ACTIVITY_TYPE = "activity_type";
    public static final String COLUMN_ACTIVITY_DATA_AMOUNT =
            "activity_data_amount";
    /**
     * Integer column of Content_Transaction, default 0, written by updateContentByteRate and read
     * back by getAllDownloadContent and getContentsAfter.
     */
    public static final String COLUMN_CONTENT_TRANSACTION_BYTE_RATE = "byte_rate";
    public static final String TABLE_NATIVE_CONTACTS = "Native_Contacts";
    public static final String COLUMN_NATIVE_CONTACT_ID = "native_contact_id";
    public static final String COLUMN_NAME_RAW_CONTACT_ID = "name_raw_contact_id";
    public static final String COLUMN_RAW_CONTACT_VERSION = "raw_contact_version";
    public static final String TABLE_NATIVE_CONTACT_USER = "Native_Contact_USER";
    /**
     * Table of blocked user ids with the single column _qname; the message and friend queries
     * leave out its names through NOT IN or a left join.
     */
    public static final String BLOCKED_USERS = "blocked_users";
    /**
     * Created only on demand by prepareUIDChangedBroadcastTable and read by isInUIDBroadcastList;
     * onCreate never creates it.
     */
    public static final String SKIP_CHAT_USERS = "Skip_chat_users";
    public static final String COLUMN_Q_NAME = "_qname";
    /**
     * Link table between Activity and Content_Transaction rows; created in onCreate and in the
     * upgrade's content migration.
     */
    public static final String TABLE_ACTIVITY_CONTENT_TRANSACTION =
            "Activity_Content_Transaction";
    public static final String TABLE_ACTIVITY = "Activity";
    public static final String TABLE_CONTENT_TRANSACTION = "Content_Transaction";
    public static final String TABLE_ACTIVITY_USER = "Activity_User";
    public static final String TABLE_ACTIVITY_DATA_SAVE = "Activity_Data_Save";
    public static final String TABLE_ACTIVITY_FRIENDS_PUBLISH_CONTENT = "Activity_Friends_Publish_Content";
    public static final String TABLE_MEDIA_CONTENT = "Media_Content";
    public static final String TABLE_PUBLISH_CONTENT = "publish_content";
    public static final String TABLE_MEDIA_FILES = "media_files_table";
    /**
     * Same name "id" as COLUMN_ID, used only in the reminder table definition.
     */
    private static final String COLUMN_ALARM_ID = "id";
    private static final String COLUMN_REMINDER_TYPE = "reminder_type";
    private static final String COLUMN_REMINDER_INTERVAL = "reminder_interval";
    private static final String COLUMN_LANGUAGE = "language";
    private static final String COLUMN_NOTIFICATION_MESSAGE = "notification_message";
    private static final String TABLE_REMAINDER = "reminder";
    /**
     * Builds blocked_users with one non-null text column and no primary key, so BlockUsers can add
     * the same name more than once; readers that join on it group by user id, and unBlockUsers
     * deletes every copy.
     */
    private static final String TABLE_BLOCK_USER_CREATE = "CREATE TABLE IF NOT EXISTS " +
            BLOCKED_USERS + "(" +
            COLUMN_Q_NAME + " text not null" +
            " ); FOREIGN KEY (" + COLUMN_Q_NAME + ") " +
            "REFERENCES " + TABLE_USERS + " (" + COLUMN_CONTACT_USER_ID + ")" +
            " ON DELETE NO ACTION ON UPDATE CASCADE" + ";";
    private static final String TABLE_HYPERLOCAL_USER_NOTIFY = "hyperlocal_user_notify";
    private static final String COLUMN_WIFI_MAC = "wifi_mac";
    private static final String COLUMN_WIFI_SSID = "wifi_ssid";
    private static final String COLUMN_SSID_LAST_FOUND_TIME = "ssid_last_found_time";
    private static final String COLUMN_LAST_NOTIFY_TIME = "last_notify_time";
    /**
     * One files row per message: fid is both the primary key and a foreign key to messages.id with
     * ON DELETE CASCADE, so with foreign keys on (see onConfigure), deleting a message also
     * removes its file row.
     */
    private static final String TABLE_FILES_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_FILES
                    + "(" + COLUMN_FILES_ID
                    + " integer primary key, "
                    + COLUMN_FILES_URL
                    + " text not null, "
                    + COLUMN_FILES_NAME
                    + " text not null, "
                    + COLUMN_FILES_SIZE + " integer not null, "
                    + COLUMN_FILES_THUMB_URL + " text not null, "
                    + COLUMN_FILE_HYPE_STATUS + " integer default 0,"
                    + COLUMN_FILES_STATUS + " integer not null, "
                    + COLUMN_FILES_AWS_NAME + " text, "
                    + " FOREIGN KEY" + " ("
                    + COLUMN_FILES_ID + ") REFERENCES " + TABLE_MESSAGES
                    + " (" + COLUMN_ID
                    + ") ON DELETE CASCADE"
                    + ");";
    /**
     * Media details for a message, keyed like the files table by the message row id and removed by
     * cascade when that message row is deleted.
     */
    private static final String TABLE_MEDIA_FILE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_MEDIA_FILES
                    + "(" + COLUMN_MEDIA_FILE_ID
                    + " integer primary key, "
                    + COLUMN_MEDIA_FILE_TITLE + " text, "
                    + COLUMN_MEDIA_FILE_ALBUM_NAME
                    + " text, "
                    + COLUMN_MEDIA_FILE_ARTIST_NAME
                    + " text, "
                    + COLUMN_MEDIA_FILES_DURATION + "  integer not null,"
                    + " FOREIGN KEY" + " ("
                    + COLUMN_MEDIA_FILE_ID + ") REFERENCES " + TABLE_MESSAGES
                    + " (" + COLUMN_ID
                    + ") ON DELETE CASCADE"
                    + ");";

    /**
     * Rows are looked up by reminder_type together with language; the INTEGER PRIMARY KEY id is
     * filled automatically because addRemainder never sets it.
     */
    private static final String CREATE_TABLE_REMAINDER = "CREATE TABLE IF NOT EXISTS " + TABLE_REMAINDER + "(" +
            COLUMN_ALARM_ID + " INTEGER PRIMARY KEY," +
            COLUMN_REMINDER_TYPE + " TEXT," +
            COLUMN_REMINDER_INTERVAL + " TEXT," +
            COLUMN_LANGUAGE + " TEXT," +
            COLUMN_NOTIFICATION_MESSAGE + " TEXT" +
            ")";
    /**
     * Keyed by the Wi-Fi MAC text, so insertConnectedWifiInfo for a MAC already present fails the
     * primary key and db.insert returns -1 without throwing.
     */
    private static final String CREATE_TABLE_TABLE_HYPERLOCAL_USER_NOTIFY = "CREATE TABLE IF NOT EXISTS " + TABLE_HYPERLOCAL_USER_NOTIFY + "(" +
            COLUMN_WIFI_MAC + " TEXT PRIMARY KEY," +
            COLUMN_WIFI_SSID + " TEXT," +
            COLUMN_SSID_LAST_FOUND_TIME + " TEXT," +
            COLUMN_LAST_NOTIFY_TIME + " TEXT" +
            ")";
    /**
     * One row per distinct shared item: hash_key is UNIQUE, the three counters start at 0, and the
     * id is what Content_Transaction.content_id and Media_Content.id point to.
     */
    private static final String CREATE_TABLE_CONTENT = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTENT + "(" +
            COLUMN_ID + " integer primary key, " +
            COLUMN_CONTENT_HASH_ID + " text not null UNIQUE, " +
            COLUMN_CONTENT_URL + " text not null, " +
            COLUMN_CONTENT_SIZE + " integer not null, " +
            COLUMN_CONTENT_THUMB_URL + " text, " +
            COLUMN_CONTENT_NAME + " text not null, " +
            COLUMN_CONTENT_LIKE_COUNT + " integer default 0," +
            COLUMN_CONTENT_RESHARE_COUNT + " integer default 0," +
            COLUMN_CONTENT_DOWNLOAD_COUNT + " integer default 0," +
            COLUMN_CONTENT_TYPE + " integer not null)";
    /**
     * Optional audio or video details for a Content row; its id is both primary key and a
     * cascading foreign key to Content.id, so it is written only after the Content row exists.
     */
    private static final String CREATE_TABLE_MEDIA_CONTENT = "CREATE TABLE IF NOT EXISTS " + TABLE_MEDIA_CONTENT + "(" +
            COLUMN_ID + " integer primary key, " +
            COLUMN_MEDIA_FILE_TITLE + " text, " +
            COLUMN_MEDIA_FILE_ALBUM_NAME + " text, " +
            COLUMN_MEDIA_FILE_ARTIST_NAME + " text, " +
            COLUMN_MEDIA_FILES_DURATION + "  integer not null," +
            " FOREIGN KEY " + "(" + COLUMN_ID + ") REFERENCES " + TABLE_CONTENT +
            " (" + COLUMN_ID + ") ON DELETE CASCADE" + ");";
    /**
     * One row each time an item is sent to or received from a friend; with foreign keys on,
     * content_id must name an existing Content row and friends_user_id an existing Users row, and
     * deleting either parent removes the transaction by cascade.
     */
    private static final String CREATE_TABLE_CONTENT_TRANSACTION = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTENT_TRANSACTION + "(" +
            COLUMN_ID + " integer primary key, " +
            COLUMN_CONTENT_ID + " integer not null, " +
            COLUMN_CONTENT_TRANSACTION_ID + " text not null, " +
            COLUMN_CONTENT_STATUS + " integer not null, " +
            COLUMN_CONTACT_USER_ID + " text not null, " +
            COLUMN_IS_INCOMING + " integer not null, " +
            COLUMN_CONTENT_ISLIKE + " integer default 0," +
            COLUMN_CONTENT_ISRESHARE + " integer default 0," +
            COLUMN_TIME + "  integer not null," +
            COLUMN_CONTENT_TRANSACTION_BYTE_RATE + "  INTEGER DEFAULT 0," +
            " FOREIGN KEY " + "(" + COLUMN_CONTENT_ID + ") REFERENCES " + TABLE_CONTENT +
            " (" + COLUMN_ID + ") ON DELETE CASCADE, " +
            "FOREIGN KEY " + "(" + COLUMN_CONTACT_USER_ID + ") REFERENCES " + TABLE_USERS +
            " (" + COLUMN_CONTACT_USER_ID + ") ON DELETE CASCADE ON UPDATE CASCADE" + ")";

    /**
     * Header row of an activity feed entry; the three child tables below share its activity_id and
     * go with it by cascade.
     */
    private static final String CREATE_TABLE_ACTIVITY = "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITY + "(" +
            COLUMN_ACTIVITY_ID + " INTEGER PRIMARY KEY," +
            COLUMN_ACTIVITY_TYPE + " INTEGER NOT NULL," +
            COLUMN_ACTIVITY_STATUS + " INTEGER DEFAULT 0," +
            COLUMN_TIME + " INTEGER NOT NULL" +
            ")";
    /**
     * Links an activity to one Content_Transaction row; both keys cascade, so deleting either the
     * activity or the transaction removes the link.
     */
    private static final String CREATE_TABLE_ACTIVITY_CONTENT =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITY_CONTENT_TRANSACTION +
                    "(" + COLUMN_ACTIVITY_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_ID + " INTEGER NOT NULL," +
                    " FOREIGN KEY " + "(" + COLUMN_ACTIVITY_ID + ") REFERENCES " + TABLE_ACTIVITY +
                    " (" + COLUMN_ACTIVITY_ID + ") ON DELETE CASCADE, " +
                    "FOREIGN KEY " + "(" + COLUMN_ID + ") REFERENCES " + TABLE_CONTENT_TRANSACTION +
                    " (" + COLUMN_ID + ") ON DELETE CASCADE" + ")";
    private static final String CREATE_TABLE_ACTIVITY_USER =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITY_USER +
                    "(" + COLUMN_ACTIVITY_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_CONTACT_USER_ID + " TEXT NOT NULL," +
                    " FOREIGN KEY " + "(" + COLUMN_ACTIVITY_ID + ") REFERENCES " + TABLE_ACTIVITY +
                    " (" + COLUMN_ACTIVITY_ID + ") ON DELETE CASCADE, " +
                    "FOREIGN KEY " + "(" + COLUMN_CONTACT_USER_ID + ") REFERENCES " + TABLE_USERS +
                    " (" + COLUMN_CONTACT_USER_ID + ") ON DELETE CASCADE ON UPDATE CASCADE" + ")";
    /**
     * Holds a text amount for an activity and is deleted with its Activity row.
     */
    private static final String CREATE_TABLE_ACTIVITY_DATA_SAVE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITY_DATA_SAVE +
                    "(" + COLUMN_ACTIVITY_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_ACTIVITY_DATA_AMOUNT + " TEXT NOT NULL," +
                    " FOREIGN KEY " + "(" + COLUMN_ACTIVITY_ID + ") REFERENCES " + TABLE_ACTIVITY +
                    " (" + COLUMN_ACTIVITY_ID + ") ON DELETE CASCADE)";

    /**
     * The unique pair of user id and hash lets insertToFriendsPublishContentTable use a constraint
     * failure from insertOrThrow to spot an item already recorded for that friend.
     */
    private static final String CREATE_TABLE_ACTIVITY_FRIENDS_PUBLISH_CONTENT =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITY_FRIENDS_PUBLISH_CONTENT +
                    "(" + COLUMN_CONTACT_USER_ID + " TEXT NOT NULL," +
                    COLUMN_CONTENT_HASH_ID + " TEXT NOT NULL, " +
                    "unique" + "(" +
                    COLUMN_CONTACT_USER_ID + "," +
                    COLUMN_CONTENT_HASH_ID + ")" + ")";

    /**
     * Database file name; exportDB builds the same name into its source path, so the two must
     * change together.
     */
    private static final String DATABASE_NAME = "yo.nosql";
    /**
     * Simple class name, used as the log tag in the error logs.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Published items; unlike the other definitions this is an instance field and runs only from
     * the constructor, never from onCreate, and the duration defaults to -1 when not given.
     */
    private final String CREATE_TABLE_PUBLISH_CONTENT = "CREATE TABLE IF NOT EXISTS " + TABLE_PUBLISH_CONTENT + "(" +
            COLUMN_PUBLISH_CONTENT_ID + " integer primary key autoincrement, " +
            COLUMN_CONTENT_TYPE + " text, " +
            COLUMN_CONTENT_EDITE_NAME + " text, " +
            COLUMN_CONTENT_URL + " text, " +
            COLUMN_CONTENT_THUMB_URL + " text, " +
            COLUMN_CONTENT_DESCRIPTION + " text, " +
            COLUMN_CONTENT_SIZE + " text, " +
            COLUMN_PUBLISH_CONTENT_HASH_ID + " text, " +
            COLUMN_CONTENT_TIMESTAMP + " long, " +
            COLUMN_CONTENT_FILE_NAME + " text, " +
            COLUMN_CONTENT_DURATION + " long default -1, " +
            COLUMN_CONTENT_TITTLE + " text, " +
            COLUMN_CONTENT_ARTIST + " text, " +
            COLUMN_PACKAGE_NAME + " text, " +
            COLUMN_CONTENT_ALBUM + " text);";
    /**
     * Context kept from construction; gives the package name and files directory for exportDB,
     * preferences for getAllYoFriends, and app names for getAllRecentItems.
     */
    private Context newContext;
    /**
     * The one connection the methods use; opened in the constructor and returned by the overridden
     * getWritableDatabase.
     */
    private SQLiteDatabase db;
    /**
     * contact_name is NOT NULL, so an insert that leaves it out is rejected and db.insert returns
     * -1; the user id is the primary key, so a second insert for the same id also returns -1,
     * which the upsert methods take as the signal to update instead.
     */
    private final String CREATE_CONTACT_TABLE_USERS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_USERS
            + "("
            + COLUMN_CONTACT_USER_ID
            + " TEXT PRIMARY KEY NOT NULL, "
            + COLUMN_CONTACT_DISPLAY_NAME
            + " text NOT NULL, "
            + COLUMN_CONTACT_AVATAR
            + " text, "
            + COLUMN_CONTACT_IS_LOCAL
            + " INTEGER DEFAULT 0, "
            + COLUMN_CONTACT_UNSENT_MESSAGE
            + " text, "
            + COLUMN_CONTACT_FRIEND_STATUS
            + " INTEGER, "
            + COLUMN_CONTACT_IS_SERVER_SYNCED
            + " INTEGER DEFAULT 0, "
            + COLUMN_CONTACT_IS_FRIEND
            + " INTEGER, "
            + COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP
            + " INTEGER, "
            + COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND
            + " text, "
            + COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME
            + " INTEGER, "
            + COLUMN_CONTACT_INFO_UPDATE_TIME
            + " INTEGER DEFAULT 0, "
            + COLUMN_CONTACT_FRIEND_SOURCE_TYPE
            + " text, "
            + COLUMN_CONTACT_BLOCK_STATUS
            + " INTEGER, "
            + COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED
            + " INTEGER, "
            + COLUMN_FRIEND_LAST_ONLINE_TIME
            + " INTEGER DEFAULT 0, "
            + COLUMN_FRIEND_CONVERSATION_BG_URL
            + " text, "
            + COLUMN_FRIEND_REGISTERED_OPERATING_SYSTEM
            + " text, "
            + COLUMN_FRIEND_ONLINE_STATUS
            + " text DEFAULT offline)";

    /**
     * reg_id is the primary key, so one user may own several registration rows with different ids;
     * friends_user_id must match a Users row while foreign keys are on.
     */
    private final String CREATE_TABLE_REGISTRATION = "CREATE TABLE IF NOT EXISTS " + TABLE_REGISTRATION +
            "(" + COLUMN_REGISTRATION_ID + " text primary key NOT NULL, " +
            COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME + " text , " + COLUMN_CONTACT_USER_ID
            + " text NOT NULL, "
            + COLUMN_REGISTRATION_TYPE
            + " text NOT NULL, "

            + " FOREIGN KEY ("
            + COLUMN_CONTACT_USER_ID
            + ") REFERENCES "
            + TABLE_USERS
            + " ("
            + COLUMN_CONTACT_USER_ID
            + ")"
            + " ON DELETE NO ACTION ON UPDATE CASCADE);";


    /**
     * Opens the connection, which runs onConfigure and then onCreate or onUpgrade through the
     * framework, and then runs onCreate again directly; every statement is CREATE TABLE IF NOT
     * EXISTS, so the repeat creates only the tables that are missing, such as those an upgrade
     * path did not build.
     */
    public DBManager(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        newContext = context;
        // Calls the superclass method because the override below only returns this field, which is
        // still null at this point.
        db = super.getWritableDatabase();
        onCreate(db);
        // The content tables are created here as well as in onCreate, so an upgrade path that
        // returned early still ends with them; publish_content exists only because of the last of
        // these calls.
        db.execSQL(CREATE_TABLE_CONTENT);
        db.execSQL(CREATE_TABLE_MEDIA_CONTENT);
        db.execSQL(CREATE_TABLE_CONTENT_TRANSACTION);
        db.execSQL(CREATE_TABLE_PUBLISH_CONTENT);
    }

    /**
     * Hands out the cached connection, so callers outside the class work on the same handle as the
     * methods here.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return db;
    }

    /**
     * Turns on foreign key enforcement for the connection on API 16 and later; the ON DELETE and
     * ON UPDATE CASCADE clauses in the table definitions act only when this is on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // create messages table
        String CREATE_MESSAGES_TABLE = String
                .format("CREATE TABLE IF NOT EXISTS  %s ( %s integer primary key autoincrement,"
                                + " %s text not null,"
                                + " %s text,"
                                + " %s integer default 1,"
                                + " %s integer not null,"
                                + " %s integer not null,"
                                + " %s integer not null,"
                                + " %s integer not null,"
                                + " %s integer not null,"
                                + " %s integer not null, %s text not null UNIQUE, %s text UNIQUE, %s integer default 0,"
                                + " %s integer default 0,"
                                + "  FOREIGN KEY( friends_user_id ) REFERENCES Users ( friends_user_id ) ON DELETE NO ACTION ON UPDATE CASCADE);",
                        TABLE_MESSAGES, COLUMN_ID, COLUMN_CONTACT_USER_ID,
                        COLUMN_MESSAGE, COLUMN_MESSAGE_DISPLAYABILITY,
                        COLUMN_IS_INCOMING, COLUMN_SEEN_DELIVERY_STATUS,
                        COLUMN_TIME, COLUMN_MESSAGING_MODE, COLUMN_IS_ARCHIEVED,
                        COLUMN_MESSAGE_CONTENT_TYPE, COLUMN_MESSAGE_ID,
                        COLUMN_SERVER_ID, COLUMN_MESSAGE_BODY_TIME,
                        COLUMN_LAST_HYPERNET_MESSAGE_TIME
                );

        // Users is created first; messages, Native_Contact_USER and Registration all declare
        // foreign keys to it.
        db.execSQL(CREATE_CONTACT_TABLE_USERS);
        db.execSQL(CREATE_MESSAGES_TABLE);
        // Copy of the phone's contacts keyed by the native contact id, with the raw contact id and
        // version kept alongside for callers to compare.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NATIVE_CONTACTS + "("
                + COLUMN_CONTACT_DISPLAY_NAME + " TEXT , "
                + COLUMN_NATIVE_CONTACT_ID + " INTEGER PRIMARY KEY NOT NULL, "
                + COLUMN_NAME_RAW_CONTACT_ID + " INTEGER NOT NULL, "
                + COLUMN_RAW_CONTACT_VERSION + " INTEGER NOT NULL, "
                + COLUMN_CONTACT_LOOKUP_KEY + " TEXT);");
        // Maps native contact ids to app user ids; both columns are foreign keys, the user one
        // with ON UPDATE CASCADE so a renamed user id follows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NATIVE_CONTACT_USER + "("
                + COLUMN_NATIVE_CONTACT_ID + " INTEGER PRIMARY KEY NOT NULL, "
                + COLUMN_CONTACT_USER_ID + " TEXT NOT NULL, "
                + "FOREIGN KEY( " + COLUMN_NATIVE_CONTACT_ID + " ) REFERENCES "
                + TABLE_NATIVE_CONTACTS + " ( " + COLUMN_NATIVE_CONTACT_ID + " ), "
                + " FOREIGN KEY( " + COLUMN_CONTACT_USER_ID + " ) REFERENCES "
                + TABLE_USERS + " ( " + COLUMN_CONTACT_USER_ID + " ) ON DELETE NO ACTION ON UPDATE CASCADE);");

        db.execSQL(TABLE_BLOCK_USER_CREATE);
        db.execSQL(CREATE_TABLE_REGISTRATION);
        db.execSQL(TABLE_FILES_CREATE);
        db.execSQL(TABLE_MEDIA_FILE_CREATE);

        db.execSQL(CREATE_TABLE_REMAINDER);
        db.execSQL(CREATE_TABLE_TABLE_HYPERLOCAL_USER_NOTIFY);


        db.execSQL(CREATE_TABLE_CONTENT);
        db.execSQL(CREATE_TABLE_MEDIA_CONTENT);
        db.execSQL(CREATE_TABLE_CONTENT_TRANSACTION);
        db.execSQL(CREATE_TABLE_ACTIVITY);
        db.execSQL(CREATE_TABLE_ACTIVITY_CONTENT);
        db.execSQL(CREATE_TABLE_ACTIVITY_USER);
        db.execSQL(CREATE_TABLE_ACTIVITY_DATA_SAVE);
        db.execSQL(CREATE_TABLE_ACTIVITY_FRIENDS_PUBLISH_CONTENT);

    }

    //Upgrading database
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion,
                          final int newVersion) {
        // Picks one of two paths: below 300 every table is dropped and the schema rebuilt; from
        // 300 on, columns are added step by step and then the content tables are built.
        if (oldVersion < 300) {
            // foreign_keys cannot be switched inside the upgrade transaction; defer checks to commit
            db.execSQL("PRAGMA defer_foreign_keys = ON;");

            // Lists every table except android_metadata, so the locale table kept by the framework
            // survives the wipe.
            List<String> tableList = getAllTables(db);
            if (tableList != null) {

                // Each table is dropped in its own call and try block, so one failure does not
                // stop the remaining drops.
                for (String tableName : tableList) {
                    try {
                        dropTable(db, tableName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            db.rawQuery("PRAGMA foreign_keys = ON;", null);
            // Rebuilds the core schema after the wipe; the constructor's extra statements then add
            // publish_content and the content tables again.
            onCreate(db);
        } else {
            // cases fall through so older versions receive every later column;
            // versions 400 and above return without the content table migration
            switch (oldVersion) {
                // Worked examples: from 300 the three Users columns are added and the break
                // reaches the content migration below; from 312 only the content migration runs;
                // from 400 the two message columns and onlineStatus are added and the method
                // returns; a version not listed, such as 350, returns at once.
                case 300:
                case 301:
                    db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN "
                            + COLUMN_FRIEND_CONVERSATION_BG_URL + " TEXT ");
                case 302:
                    db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN "
                            + COLUMN_FRIEND_REGISTERED_OPERATING_SYSTEM + " TEXT ");
                case 303:
                case 311:
                    // Adding a column that already exists throws SQLiteException; catching it here
                    // lets the upgrade go on to the content migration.
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN "
                                + COLUMN_CONTACT_INFO_UPDATE_TIME + " INTEGER DEFAULT 0 ");
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                    break;
                case 312:
                    break;
                case 400:
                    db.execSQL("ALTER TABLE " + TABLE_MESSAGES + " ADD COLUMN "
                            + COLUMN_MESSAGE_BODY_TIME + " INTEGER DEFAULT 0 ");

                    db.execSQL("ALTER TABLE " + TABLE_MESSAGES + " ADD COLUMN "
                            + COLUMN_LAST_HYPERNET_MESSAGE_TIME + " INTEGER DEFAULT 0 ");
                case 401:
                    db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN "
                            + COLUMN_FRIEND_ONLINE_STATUS + " TEXT DEFAULT offline ");
                    return;
                default:
                    return;
            }
            // Builds the content and activity tables in one transaction; each statement is IF NOT
            // EXISTS.
            createTables(db, CREATE_TABLE_CONTENT,
                    CREATE_TABLE_MEDIA_CONTENT,
                    CREATE_TABLE_CONTENT_TRANSACTION,
                    CREATE_TABLE_ACTIVITY,
                    CREATE_TABLE_ACTIVITY_CONTENT, CREATE_TABLE_ACTIVITY_USER,
                    CREATE_TABLE_ACTIVITY_DATA_SAVE,
                    CREATE_TABLE_ACTIVITY_FRIENDS_PUBLISH_CONTENT);
            // Removes messages whose type is 0, together with their file and media rows, before
            // the old statistics tables are dropped.
            deleteCDMessages(db);
            dropTable(db, TABLE_CONTENT_STATISTICS, TABLE_PUBLISHED_STATISTICS, TABLE_PUBLISHED_STATISTICS_MESSAGES);

            // publish_content may not exist yet on this path, since only the constructor creates
            // it, and the column may already be there; either failure is only printed, and the
            // constructor then creates the table with the column included.
            try {
                db.execSQL("ALTER TABLE " + TABLE_PUBLISH_CONTENT + " ADD COLUMN "
                        + COLUMN_CONTENT_TITTLE + " TEXT ");
            } catch (SQLiteException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs each statement in one transaction; a failing statement is printed and skipped and the
     * transaction is still marked successful, so every statement that worked is kept. A null
     * database returns without doing anything.
     */
    private void createTables(SQLiteDatabase db, String... table) {
        if (db == null) {
            return;
        }
        db.beginTransaction();
        for (String s : table) {
            try {
                db.execSQL(s);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Drops the named tables in one transaction; if a drop throws SQLiteException the success mark
     * is never set, so endTransaction rolls back any drops already made in this call.
     */
    private void dropTable(SQLiteDatabase db, String... tables) {
        try {
            db.beginTransaction();
            for (String s : tables) {
                db.execSQL("drop table if exists " + s);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads table names from sqlite_master in name order, skipping android_metadata; returns null
     * only when rawQuery gives no cursor, and an empty list when there are no tables.
     */
    private List<String> getAllTables(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and "
                + "name != 'android_metadata' " + "order by name", null);

        if (cursor == null) {
            return null;
        }

        List<String> l = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                l.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return l;
    }

    /**
     * Upserts one contact into Users and, when a registration id is given, into Registration.
     * Name, status message and info time are written only when mInfoUpdateTime is newer than the
     * stored one, and avatar with its time only when profile_image_update_time is newer. Example:
     * stored info time 1000, incoming 900, so the stored name is kept; for an unknown user the
     * stored time reads as -1, so any time from 0 up counts as newer.
     */
    public void insertContacts(final String displayname,
                               final String avatarUrl,
                               final String qname,
                               final String isLocal,
                               final String unusedArg1,
                               final String friendsSourceName,
                               final String unsentMessage,
                               final int friendStatus,
                               final int isServerSyned,
                               final String last_avatar_change_timestamp,
                               final int isFriends,
                               final String unusedArg2,
                               final String status_message_of_friend, final String sourceType,
                               final String regId, final String regType,
                               final long profile_image_update_time, final long mInfoUpdateTime,
                               final String os_type) {
        try {
            // insert user data
            ContentValues userRowValues = new ContentValues();
            userRowValues.put(COLUMN_CONTACT_USER_ID, qname);
            userRowValues.put(COLUMN_CONTACT_IS_LOCAL, isLocal);
            userRowValues.put(COLUMN_CONTACT_UNSENT_MESSAGE, unsentMessage);
            userRowValues.put(COLUMN_CONTACT_FRIEND_STATUS, friendStatus);
            userRowValues.put(COLUMN_CONTACT_IS_SERVER_SYNCED, isServerSyned);
            userRowValues.put(COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP,
                    last_avatar_change_timestamp);
            userRowValues.put(COLUMN_CONTACT_IS_FRIEND, isFriends);
            userRowValues.put(COLUMN_CONTACT_FRIEND_SOURCE_TYPE, sourceType);
            // A fresh insert starts unblocked and not notified; on the update path these zeros
            // also overwrite the stored block values.
            userRowValues.put(COLUMN_CONTACT_BLOCK_STATUS, 0);
            userRowValues.put(COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED,
                    0);
            userRowValues.put(COLUMN_FRIEND_REGISTERED_OPERATING_SYSTEM, os_type);
            userRowValues.put(COLUMN_FRIEND_ONLINE_STATUS, "offline");

            // getFriendProfileInfoUpdateTime returns -1 when the user has no row, which makes this
            // comparison true for any non-negative time.
            if (mInfoUpdateTime > getFriendProfileInfoUpdateTime(qname)) {
                userRowValues.put(COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND,
                        status_message_of_friend);

                userRowValues.put(COLUMN_CONTACT_DISPLAY_NAME, displayname);
                userRowValues.put(COLUMN_CONTACT_INFO_UPDATE_TIME,
                        mInfoUpdateTime);
            }
            if (profile_image_update_time > getFriendProfileImageUpdateTime(qname)) {
                userRowValues.put(COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME,
                        profile_image_update_time);
                userRowValues.put(COLUMN_CONTACT_AVATAR, avatarUrl);
            }
            try {
                // db.insert returns -1 instead of throwing when a constraint fails, which here
                // mostly means the user id is already present; the update below then writes the
                // same values into that row.
                long status = db.insert(TABLE_USERS, null, userRowValues);
                // The registration row is written after the Users row because its foreign key
                // needs the user to exist.
                if (regId != null && !regId.isEmpty()) {
                    insertContactIntoYoRegistrationOnlyForOnce(qname, regId,
                            regType, friendsSourceName);
                }
                if (status == -1) {
                    // create where clause
                    String arrayOfArgsForQueryOnUserTable[] = {qname};
                    String whereClauseForUpdatingUserTable = COLUMN_CONTACT_USER_ID
                            + " = ? ";
                    db.update(TABLE_USERS, userRowValues,
                            whereClauseForUpdatingUserTable,
                            arrayOfArgsForQueryOnUserTable);
                    if (regId != null && !regId.isEmpty()) {
                        insertContactIntoYoRegistrationOnlyForOnce(qname, regId,
                                regType, friendsSourceName);
                    }
                }
            } catch (SQLiteException e) {
                // Path taken when the insert itself throws: the same update and registration
                // upsert run as on the -1 path.
                String arrayOfArgsForQueryOnUserTable[] = {qname};
                String whereClauseForUpdatingUserTable = COLUMN_CONTACT_USER_ID
                        + " = ? ";
                db.update(TABLE_USERS, userRowValues,
                        whereClauseForUpdatingUserTable,
                        arrayOfArgsForQueryOnUserTable);
                if (regId != null && !regId.isEmpty()) {
                    insertContactIntoYoRegistrationOnlyForOnce(qname, regId, regType,
                            friendsSourceName);
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "insert()", e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Inserts the registration row; when that fails with -1, it updates every Registration row
     * owned by this user id with the new id, type and source name instead.
     */
    public void insertContactIntoYoRegistrationOnlyForOnce(String qname,
                                                           String regId, String regType,
                                                           String friendsSourceName) {

        try {
            ContentValues regRowValues = new ContentValues();
            regRowValues.put(COLUMN_CONTACT_USER_ID, qname);
            regRowValues.put(COLUMN_REGISTRATION_ID, regId);
            regRowValues.put(COLUMN_REGISTRATION_TYPE, regType);
            regRowValues.put(COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME,
                    friendsSourceName);
            long regStatus = this.db.insert(TABLE_REGISTRATION, null, regRowValues);
            if (regStatus == -1) {
                // create where clause
                String arrayOfArgsForQueryOnRegTable[] = {qname};
                String whereClauseForUpdatingRegTable = COLUMN_CONTACT_USER_ID
                        + " = ? ";
                this.db.update(TABLE_REGISTRATION, regRowValues,
                        whereClauseForUpdatingRegTable,
                        arrayOfArgsForQueryOnRegTable);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "insert()", e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the number of rows changed, or -1 when the update throws, so a caller can tell "no
     * row matched" (0) from failure.
     */
    public int update(String table, ContentValues cv, String whereClause,
                      String[] arg) {
        try {
            int i = this.db.update(table, cv, whereClause, arg);
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Runs in one transaction. Each map entry is a registration id (key) and a new source name
     * (value) written to Registration; each ContentValues in the list updates the Native_Contacts
     * row whose id it carries. The returned count covers only native contact rows.
     */
    public int updateNameUponChangeAtRegistrationSource(
            final HashMap<String, String> map,
            final List<ContentValues> nativeContactsCvList) {
        int status = 0;
        db.beginTransaction();
        try {
            for (Map.Entry<String, String> entrySet : map.entrySet()) {
                String updateQuery = "UPDATE " + TABLE_REGISTRATION + " SET "
                        + COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME + " = ?" + " WHERE "
                        + COLUMN_REGISTRATION_ID + " = ?";
                Cursor cursor = db.rawQuery(updateQuery, new String[]{
                        String.valueOf(entrySet.getValue()), String.valueOf(entrySet.getKey())});
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!(cursor.isAfterLast())) {
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            System.out
                                    .println("[Brann-cursor]::"
                                            + cursor.getColumnName(i)
                                            + "::"
                                            + cursor.getString(i));
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }

            // update native contacts rows
            if (nativeContactsCvList != null && nativeContactsCvList.size() > 0) {
                for (ContentValues cv : nativeContactsCvList) {
                    // The id must be stored as a String in the ContentValues; any other type makes
                    // this cast throw, the catch below logs it, and the transaction is rolled
                    // back.
                    String nativeContactId = (String) cv
                            .get(COLUMN_NATIVE_CONTACT_ID);
                    status += db.update(TABLE_NATIVE_CONTACTS, cv,
                            COLUMN_NATIVE_CONTACT_ID + " = ? ",
                            new String[]{nativeContactId});
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        } finally {
            db.endTransaction();
        }

        return status;
    }

    /**
     * A null clause becomes "1", which deletes every row and still returns how many were removed;
     * SQLiteDatabase.delete with a null clause deletes all rows but reports 0.
     */
    public int delete(final String table, final String whereClause) {
        String where = whereClause == null ? "1" : whereClause;
        return db.delete(table, where, null);
    }

    /**
     * Reads friendship_status for the user and parses it; returns 0 when there is no row, the
     * column is null, or the value cannot be parsed.
     */
    public int getFriendsStatus(final String qname_of_the_friends) {
        try {
            String status = null;
            String selectQuery = "SELECT  * FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = "
                    + "'" + qname_of_the_friends + "'";

            Cursor c = db.rawQuery(selectQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    status = c.getString(c.getColumnIndex(COLUMN_CONTACT_FRIEND_STATUS));

                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
            if (status != null) {
                return Integer.parseInt(status);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same as the two-argument form with replaceIfNotUpdate false, so existing rows are updated,
     * not replaced.
     */
    public boolean insertRowsintoYO_Db(List<ContentValues> list) {
        return insertRowsintoYO_Db(list, false);
    }

    /**
     * For each ContentValues, splits a combined contact record into a Users row and a Registration
     * row, inserts both, and on failure either REPLACEs them or UPDATEs them by key. All rows
     * share one transaction; an exception that escapes the per-row handling rolls back the whole
     * batch and returns false.
     */
    public boolean insertRowsintoYO_Db(final List<ContentValues> list, boolean replaceIfNotUpdate) {
        boolean insertSuccessfull = true;
        long v = 0;
        long r = 0;
        db.beginTransaction();
        try {
            for (ContentValues contentValues : list) {
                // Works on a copy, so the caller's ContentValues keep their registration keys.
                ContentValues userRowValues = new ContentValues(contentValues);
                ContentValues regRowValues = new ContentValues();
                regRowValues.put(COLUMN_REGISTRATION_TYPE,
                        (String) userRowValues.get(COLUMN_REGISTRATION_TYPE));
                userRowValues.remove(COLUMN_REGISTRATION_TYPE);

                regRowValues.put(COLUMN_REGISTRATION_ID,
                        (String) userRowValues.get(COLUMN_REGISTRATION_ID));
                userRowValues.remove(COLUMN_REGISTRATION_ID);

                // A missing source name is stored as an empty string, not null.
                regRowValues.put(
                        COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME,
                        (String) userRowValues
                                .get(COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME) != null
                                ? ((String) userRowValues
                                .get(COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME))
                                : "");
                userRowValues.remove(COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME);

                // The user id stays in the Users row and is copied to the registration row as
                // well, since both tables need it.
                regRowValues.put(COLUMN_CONTACT_USER_ID,
                        (String) userRowValues.get(COLUMN_CONTACT_USER_ID));

                try {
                    v = db.insert(TABLE_USERS, null, userRowValues);
                    try {
                        r = db.insert(TABLE_REGISTRATION, null, regRowValues);
                    } catch (SQLiteConstraintException e) {
                        e.printStackTrace();
                        r = -1;
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                    v = -1;
                    r = -1;
                }
                // REPLACE deletes the conflicting row and inserts the new one, so columns missing
                // from the ContentValues fall back to their defaults; the update branch below
                // leaves such columns unchanged.
                if (replaceIfNotUpdate) {
                    if (r == -1) {
                        r = db.replace(TABLE_REGISTRATION, null, regRowValues);
                    }
                    if (v == -1) {
                        v = db.replace(TABLE_USERS, null, userRowValues);
                    }
                } else {
                    if (r == -1) {
                        // Registration rows are matched by reg_id and Users rows below by
                        // friends_user_id, the primary key of each table.
                        String primaryKey = (String) regRowValues
                                .get(COLUMN_REGISTRATION_ID);
                        db.update(TABLE_REGISTRATION, regRowValues,
                                COLUMN_REGISTRATION_ID + " = ?",
                                new String[]{primaryKey});
                    }
                    if (v == -1) {
                        String primaryKey = (String) regRowValues
                                .get(COLUMN_CONTACT_USER_ID);
                        db.update(TABLE_USERS, userRowValues,
                                COLUMN_CONTACT_USER_ID + " = ?",
                                new String[]{primaryKey});
                    }
                }
                System.out.println("Kestel[ROW_ID]::" + r + "::" + v);

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            insertSuccessfull = false;
        } finally {
            db.endTransaction();
        }
        return insertSuccessfull;

    }

    /**
     * In one transaction, writes each phone contact into Native_Contacts with one reused INSERT OR
     * REPLACE statement, then writes Native_Contact_USER rows from the map, whose key is an app
     * user id and whose value is a list of Long native contact ids. Returns how many contact
     * inserts were executed.
     */
    public int insertRowsintoYO_Phone(List<ContentValues> yoPhoneappDBUserList,
                                      HashMap<String, ArrayList> nativeContactsAndQNameMap) {
        int insertedRowsCount = 0;
        long native_contact_id;
        // begin transaction
        db.beginTransaction();
        try {
            String sql = "INSERT OR REPLACE INTO "
                    + TABLE_NATIVE_CONTACTS
                    + " (" + COLUMN_CONTACT_DISPLAY_NAME + ", "
                    + COLUMN_NATIVE_CONTACT_ID + ", "
                    + COLUMN_NAME_RAW_CONTACT_ID + ", "
                    + COLUMN_RAW_CONTACT_VERSION + ", "
                    + COLUMN_CONTACT_LOOKUP_KEY
                    + ") VALUES ( ?, ?, ?, ?, ?);";

            // Compiling once and rebinding per row avoids parsing the statement again for every
            // contact.
            SQLiteStatement stmt = db.compileStatement(sql);
            for (ContentValues valuez : yoPhoneappDBUserList) {
                try {
                    // Clearing the bindings first means a value bound for the previous contact
                    // cannot carry over into this one.
                    stmt.clearBindings();
                    bindStringOrNull(stmt, 1, valuez.getAsString(COLUMN_CONTACT_DISPLAY_NAME));
                    // getAsLong returns null when the key is missing, and unboxing it for bindLong
                    // then throws; the outer catch reports it and the transaction rolls back.
                    stmt.bindLong(2, valuez.getAsLong(COLUMN_NATIVE_CONTACT_ID));
                    stmt.bindLong(3, valuez.getAsLong(COLUMN_NAME_RAW_CONTACT_ID));
                    stmt.bindLong(4, valuez.getAsLong(COLUMN_RAW_CONTACT_VERSION));
                    bindStringOrNull(stmt, 5, (String) valuez.get(COLUMN_CONTACT_LOOKUP_KEY));
                    stmt.executeInsert();
                    insertedRowsCount++;
                } catch (SQLiteConstraintException e) {
                    Log.e(TAG, e.toString());
                }
            }

            if (nativeContactsAndQNameMap != null && !nativeContactsAndQNameMap.isEmpty()) {

                sql = "INSERT OR REPLACE INTO "
                        + TABLE_NATIVE_CONTACT_USER
                        + " (" + COLUMN_NATIVE_CONTACT_ID + ", "
                        + COLUMN_CONTACT_USER_ID

                        + ") VALUES ( ?, ?);";
                SQLiteStatement userStmt = db.compileStatement(sql);
                // Example: key "u1" with list [10, 11] writes the rows (10, u1) and (11, u1); a
                // native id written again replaces its earlier row.
                for (Map.Entry<String, ArrayList> userContentValuesAndCPListMap : nativeContactsAndQNameMap
                        .entrySet()) {
                    String key = userContentValuesAndCPListMap.getKey();
                    ArrayList queName = userContentValuesAndCPListMap.getValue();
                    if (queName != null && !queName.isEmpty()) {

                        for (Object nc : queName) {

                            // Each list element must be a Long; any other type makes this cast
                            // throw and rolls back the transaction.
                            native_contact_id = (Long) nc;
                            try {
                                userStmt.clearBindings();
                                userStmt.bindLong(1, native_contact_id);
                                userStmt.bindString(2, key);
                                userStmt.executeInsert();
                            } catch (SQLiteConstraintException e) {
                                Log.e(TAG, e.toString());
                            }
                        }
                    }
                }

            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return insertedRowsCount;
    }

    /**
     * SQLiteStatement.bindString rejects null, so a null value is bound with bindNull instead.
     */
    private static void bindStringOrNull(SQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Plain insert of one native-contact-to-user link; a native id already present makes db.insert
     * return -1 and nothing changes.
     */
    public void insertRowsIntoNativeContactUser(long native_contact_id,
                                                String queName) {
        ContentValues userContentValues;
        userContentValues = new ContentValues();
        userContentValues.put(COLUMN_NATIVE_CONTACT_ID, native_contact_id);
        userContentValues.put(COLUMN_CONTACT_USER_ID, queName);
        db.insert(TABLE_NATIVE_CONTACT_USER, null, userContentValues);
    }

    /**
     * Sets friendship status and sync flag for a user, inserting a Users row when none exists.
     * Status 4 also sets is_friend to "1"; other statuses leave is_friend as it was.
     */
    public void updateContactStatus(String qname, int friendStatus,
                                    int isServerSynced, String last_avatar_change_timestamp) {
        ContentValues values = new ContentValues();
        if (friendStatus == 4) {
            values.put(COLUMN_CONTACT_IS_FRIEND, "1");
        }
        values.put(COLUMN_CONTACT_FRIEND_STATUS, friendStatus);
        values.put(COLUMN_CONTACT_IS_SERVER_SYNCED, isServerSynced);
        if (checkUserAvailabilityByUId(qname)) {
            // create where clause
            String whereClause = COLUMN_CONTACT_USER_ID + " = " + "'" + qname
                    + "'";
            db.update(TABLE_USERS, values, whereClause, null);
        } else {
            values.put(COLUMN_CONTACT_USER_ID, qname);
            db.insert(TABLE_USERS, null, values);
        }
    }


    /**
     * Sets only the sync flag, updating an existing row or inserting one with just the id and the
     * flag.
     */
    public void updateContactSyncStatus(String qname, int isServerSynced) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_IS_SERVER_SYNCED, isServerSynced);
        if (checkUserAvailabilityByUId(qname)) {
            // create where clause
            String whereClause = COLUMN_CONTACT_USER_ID + " = " + "'" + qname
                    + "'";
            db.update(TABLE_USERS, values, whereClause, null);
        } else {
            values.put(COLUMN_CONTACT_USER_ID, qname);
            db.insert(TABLE_USERS, null, values);
        }
    }

    /**
     * Returns the block mask from the user's last matching row, -1 when the user has no row or the
     * read fails, and 0 when the column is null.
     */
    public int getFriendBlockStatus(String qname_of_the_friend) {
        int blockStatus = -1;
        try {
            String selectQuery = "SELECT " + COLUMN_CONTACT_BLOCK_STATUS
                    + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = "
                    + "'" + qname_of_the_friend + "'";
            Cursor c = db.rawQuery(selectQuery, null);

            if (c != null && c.getCount() > 0) {
                int i = 0;
                // Looping the cursor
                c.moveToFirst();

                while (!(c.isAfterLast())
                        && i < c.getCount()) {
                    i++;

                    blockStatus = c.getInt(c
                            .getColumnIndex(COLUMN_CONTACT_BLOCK_STATUS));

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blockStatus;
    }

    /**
     * True only when the block mask is non-zero; a missing user or a read failure gives false.
     */
    public boolean isThisFriendBlocked(String qname) {
        boolean isBlocked = false;
        try {
            String selectQuery = "SELECT " + COLUMN_CONTACT_BLOCK_STATUS
                    + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = "
                    + "'" + qname + "'";
            Cursor c = db.rawQuery(selectQuery, null);

            if (c != null && c.getCount() > 0) {
                int i = 0;
                // Looping the cursor
                c.moveToFirst();

                while (!(c.isAfterLast())
                        && i < c.getCount()) {
                    i++;

                    if (c.getInt(c
                            .getColumnIndex(COLUMN_CONTACT_BLOCK_STATUS)) != 0) {
                        isBlocked = true;
                    } else {
                        isBlocked = false;
                    }
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isBlocked;
    }

    /**
     * Returns the update's row count when the user exists, otherwise the new row id from insert,
     * or -1 when that insert fails.
     */
    public long updateNotifyStatus(String qname, int i) {
        long status;

        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED, i);
        if (checkUserAvailabilityByUId(qname)) {
            // create where clause
            String whereClause = COLUMN_CONTACT_USER_ID + " = " + "'" + qname
                    + "'";
            status = db.update(TABLE_USERS, values, whereClause, null);
        } else {
            values.put(COLUMN_CONTACT_USER_ID, qname);
            status = db.insert(TABLE_USERS, null, values);
        }
        return status;
    }

    /**
     * Adds the given block bits to the stored mask. Example: stored 1 and blockStatus 2 give 1 | 2
     * = 3, which is written together with the notify flag receivedStatus.
     */
    public long blockUser(String qname_of_the_friend, int blockStatus,
                          int receivedStatus) {
        long status;
        blockStatus = blockStatus | getFriendBlockStatus(qname_of_the_friend);

        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_BLOCK_STATUS, blockStatus);
        values.put(COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED,
                receivedStatus);
        if (checkUserAvailabilityByUId(qname_of_the_friend)) {
            // create where clause
            String whereClause = COLUMN_CONTACT_USER_ID + " = " + "'"
                    + qname_of_the_friend + "'";
            status = db.update(TABLE_USERS, values, whereClause, null);
        } else {
            values.put(COLUMN_CONTACT_USER_ID, qname_of_the_friend);
            status = db.insert(TABLE_USERS, null, values);
        }
        return status;
    }



    /**
     * Removes the given bits from the stored mask, treating a missing user (-1) as 0. Example:
     * stored 3 and unblockStatus 1 give 3 & ~1 = 2; for an unknown user the result is 0.
     */
    public long unBlockUser(String qname_of_the_friend, int unblockStatus, int receivedStatus) {
        long status;
        unblockStatus = Math.max(getFriendBlockStatus(qname_of_the_friend), 0) & ~unblockStatus;

        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_BLOCK_STATUS, unblockStatus);
        values.put(COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED, receivedStatus);
        if (checkUserAvailabilityByUId(qname_of_the_friend)) {
            // create where clause
            String whereClause = COLUMN_CONTACT_USER_ID + " = " + "'"
                    + qname_of_the_friend + "'";
            status = db.update(TABLE_USERS, values, whereClause, null);
        } else {
            values.put(COLUMN_CONTACT_USER_ID, qname_of_the_friend);
            status = db.insert(TABLE_USERS, null, values);
        }
        return status;
    }

    /**
     * Collects every user whose notify flag is 1 into one map from user id to block mask as text,
     * wrapped in a one-element list; the list is empty when no user matches.
     */
    public ArrayList<HashMap<String, String>> getNotNotifiedUserID() {
        ArrayList<HashMap<String, String>> qnameList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> qname = new HashMap<>();
        try {
            String selectQuery = "SELECT " + COLUMN_CONTACT_USER_ID + ", "
                    + COLUMN_CONTACT_BLOCK_STATUS + " FROM " + TABLE_USERS
                    + " WHERE " + COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED
                    + " = '" + Integer.toString(1) + "'";
            Cursor c = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to the map
            if (c != null && c.getCount() > 0) {
                int i = 0;
                // Looping the cursor
                c.moveToFirst();

                while (!(c.isAfterLast())
                        && i < c.getCount()) {
                    i++;

                    qname.put(c.getString(c.getColumnIndex(COLUMN_CONTACT_USER_ID)),
                            c.getString(c
                                    .getColumnIndex(COLUMN_CONTACT_BLOCK_STATUS)));

                    c.moveToNext();
                }
                qnameList.add(qname);
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qnameList;
    }

    /**
     * In one transaction, updates the user's registration row, inserting it when no row matched,
     * then updates friendship status and sync flag, inserting a full Users row with name, avatar,
     * status message and source type "yo" when no row matched. An exception from either step rolls
     * back both.
     */
    public void updateContactStatus(String qname, int friendStatus,
                                    int isServerSynced, String last_avatar_change_timestamp,
                                    String regId, String regType, String displayname,
                                    String url, String isLocal, String statusMgs,
                                    String blockStatus, String isNotified,
                                    String statusMessageOfFb) {

        try {
            db.beginTransaction();
            // Registration is touched only when both id and type are given.
            if (regId != null && regType != null) {

                ContentValues regValues = new ContentValues();
                regValues.put(COLUMN_REGISTRATION_ID, regId);
                regValues.put(COLUMN_REGISTRATION_TYPE, regType);
                // create where clause
                String arrayOfArgsForQueryOnRegTable[] = {qname};
                String whereClauseForUpdatingRegTable = COLUMN_CONTACT_USER_ID
                        + " = ? ";
                // An update count below 1 means the user has no registration row yet, so one is
                // inserted with the user id added.
                if (db.update(TABLE_REGISTRATION, regValues,
                        whereClauseForUpdatingRegTable,
                        arrayOfArgsForQueryOnRegTable) < 1) {
                    regValues.put(COLUMN_CONTACT_USER_ID, qname);
                    Log.e("pelto insert", ""
                            + db.insert(TABLE_REGISTRATION, null, regValues));
                }
            }
            ContentValues values = new ContentValues();
            if (friendStatus == 4) {
                values.put(COLUMN_CONTACT_IS_FRIEND, "1");
            }
            values.put(COLUMN_CONTACT_FRIEND_STATUS, friendStatus);

            values.put(COLUMN_CONTACT_IS_SERVER_SYNCED, isServerSynced);
            // create where clause
            String whereClause = COLUMN_CONTACT_USER_ID + " = " + "'" + qname
                    + "'";
            // Only the insert path writes name, avatar, avatar time and status message; an
            // existing user keeps its stored values.
            if (db.update(TABLE_USERS, values, whereClause, null) < 1) {
                values.put(COLUMN_CONTACT_USER_ID, qname);
                values.put(COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP,
                        last_avatar_change_timestamp);
                values.put(COLUMN_CONTACT_DISPLAY_NAME, displayname);
                values.put(COLUMN_CONTACT_AVATAR, url);
                values.put(COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND, statusMessageOfFb);
                values.put(COLUMN_CONTACT_FRIEND_SOURCE_TYPE, "yo");

                db.insert(TABLE_USERS, null, values);
            }
            Log.e("update contact sts: ", "" + friendStatus);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same as the longer variant, but also writes the registration source name and inserts new
     * users without a display name.
     */
    public void updateContactStatus(String qname, int friendStatus,
                                    int isServerSynced, String last_avatar_change_timestamp,
                                    String regId, String regType, String friendsSourceName) {

        try {
            db.beginTransaction();
            if (regId != null && regType != null) {

                ContentValues regValues = new ContentValues();
                regValues.put(COLUMN_REGISTRATION_ID, regId);
                regValues.put(COLUMN_REGISTRATION_TYPE, regType);
                regValues.put(COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME,
                        friendsSourceName);
                // create where clause
                String arrayOfArgsForQueryOnRegTable[] = {qname};
                String whereClauseForUpdatingRegTable = COLUMN_CONTACT_USER_ID
                        + " = ? ";
                if (db.update(TABLE_REGISTRATION, regValues,
                        whereClauseForUpdatingRegTable,
                        arrayOfArgsForQueryOnRegTable) < 1) {
                    regValues.put(COLUMN_CONTACT_USER_ID, qname);
                    Log.e("pelto insert", ""
                            + db.insert(TABLE_REGISTRATION, null, regValues));
                }
            }

            ContentValues values = new ContentValues();
            if (friendStatus == 4) {
                values.put(COLUMN_CONTACT_IS_FRIEND, "1");
            }
            values.put(COLUMN_CONTACT_FRIEND_STATUS, friendStatus);

            values.put(COLUMN_CONTACT_IS_SERVER_SYNCED, isServerSynced);
            // create where clause
            String arrayOfArgsForQueryOnUserTable[] = {qname};
            String whereClauseForUpdatingUserTable = COLUMN_CONTACT_USER_ID
                    + " = ? ";
            if (db.update(TABLE_USERS, values, whereClauseForUpdatingUserTable,
                    arrayOfArgsForQueryOnUserTable) < 1) {

                values.put(COLUMN_CONTACT_USER_ID, qname);
                values.put(COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP,
                        last_avatar_change_timestamp);
                values.put(COLUMN_CONTACT_FRIEND_SOURCE_TYPE, "yo");
                db.insert(TABLE_USERS, null, values);
            }
            Log.e("update contact sts: ", "" + friendStatus);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the sync flag to i on every Users row whose flag is still 0; rows already marked keep
     * their value.
     */
    public void updateContactSyncStatus(int i) {
        try {
            String sql = "UPDATE " + TABLE_USERS + " SET "
                    + COLUMN_CONTACT_IS_SERVER_SYNCED + " = " + "'" + i + "'"
                    + " WHERE " + COLUMN_CONTACT_IS_SERVER_SYNCED + " = '0'";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists the users present in blocked_users, one model each with a fixed status of 8; GROUP BY
     * collapses repeated block rows so each user appears once.
     */
    public ArrayList<ContactModelNew> selectAllBlockedFriend() {
        ArrayList<ContactModelNew> allFriendsinfo = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + BLOCKED_USERS
                + " INNER JOIN "
                + TABLE_USERS + " ON " + BLOCKED_USERS + "."
                + COLUMN_Q_NAME + " = " + TABLE_USERS + "."
                + COLUMN_CONTACT_USER_ID + " GROUP BY " + TABLE_USERS + "."
                + COLUMN_CONTACT_USER_ID;

        Log.e("pelto query: ", selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c != null && c.moveToFirst()) {
            do {

                String qname = c.getString(c
                        .getColumnIndex(COLUMN_CONTACT_USER_ID));

                // Runs one registration lookup per blocked user, giving an empty string when the
                // user has none.
                String sender_id = getMyFriendsRegId(qname);
                String displayName = c.getString(c
                        .getColumnIndex(COLUMN_CONTACT_DISPLAY_NAME));
                String image = c.getString(c
                        .getColumnIndex(COLUMN_CONTACT_AVATAR));
                String local = c.getString(c
                        .getColumnIndex(COLUMN_CONTACT_IS_LOCAL));
                boolean isLocal;
                if (local != null && local.equalsIgnoreCase("1")) {
                    isLocal = true;
                } else {
                    isLocal = false;
                }
                String lastChangeTimestamp = c
                        .getString(c
                                .getColumnIndex(COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP));
                int isFriends = c.getInt(c
                        .getColumnIndex(COLUMN_CONTACT_IS_FRIEND));
                int status = 8;
                ContactModelNew item = ContactModelNew
                        .putInContactModelforBlock(sender_id,
                                displayName, qname, image, null, isLocal,
                                lastChangeTimestamp, status, isFriends);

                // Adding contact to list
                allFriendsinfo.add(item);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return allFriendsinfo;
    }

    /**
     * Counts incoming, unarchived messages from one user whose status is 8192, skipping the user
     * if blocked. The left join to files cannot add rows because fid is a primary key, so each
     * message matches at most one file.
     */
    public synchronized int getUnreadMessageCountByQueueName(String qname) {
        int i = 0;

        String countQuery = "SELECT COUNT(" + TABLE_MESSAGES + "." + COLUMN_MESSAGE_ID
                + ")" + " FROM " + TABLE_MESSAGES + " LEFT JOIN " + TABLE_FILES +
                " ON " + TABLE_MESSAGES + "." + COLUMN_ID + " = " + TABLE_FILES + "." + COLUMN_FILES_ID
                + " WHERE (" + TABLE_MESSAGES + "." + COLUMN_SEEN_DELIVERY_STATUS + " = 8192) AND "
                + TABLE_MESSAGES + "." + COLUMN_IS_ARCHIEVED + " = 0" + " AND " + TABLE_MESSAGES + "."
                + COLUMN_CONTACT_USER_ID + " = " + "'" + qname + "'" + " AND "
                + TABLE_MESSAGES + "." + COLUMN_IS_INCOMING + " =  1 "
                + " AND " + COLUMN_CONTACT_USER_ID + " NOT IN (SELECT " + COLUMN_Q_NAME + " FROM "
                + BLOCKED_USERS + ")";

        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            i = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }


        return i;
    }

    /**
     * Inserts a reminder row; the id is assigned by SQLite, so calling this twice for the same
     * type and language stores two rows.
     */
    public void addRemainder(AlarmDataModel currentAlarmData) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_REMINDER_TYPE, currentAlarmData.getRemainerType());
            values.put(COLUMN_REMINDER_INTERVAL, currentAlarmData.getInterval());
            values.put(COLUMN_LANGUAGE, currentAlarmData.getLanguage());
            values.put(COLUMN_NOTIFICATION_MESSAGE, currentAlarmData.getMessage());
            db.insert(TABLE_REMAINDER, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds reminders of the given type for the device's current language; when several match, the
     * last one read fills the model, and when none match an empty model is returned.
     */
    public AlarmDataModel selectRemainderData(String reminderType) {
        AlarmDataModel currentAlarmData = new AlarmDataModel();
        String selectQuery = "SELECT  * FROM " + TABLE_REMAINDER + " WHERE " + COLUMN_REMINDER_TYPE + " = '" + reminderType + "'" + " AND " + COLUMN_LANGUAGE + " = '" + Locale.getDefault().getLanguage() + "'";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            do {
                currentAlarmData.setRemainerType(c.getString(c
                        .getColumnIndex(COLUMN_REMINDER_TYPE)));

                currentAlarmData.setLanguage(c.getString(c
                        .getColumnIndex(COLUMN_LANGUAGE)));

                currentAlarmData.setMessage(c.getString(c
                        .getColumnIndex(COLUMN_NOTIFICATION_MESSAGE)));

                // The interval column is TEXT, and getLong converts a numeric string such as
                // "3600" to 3600.
                currentAlarmData.setInterval(c.getLong(c
                        .getColumnIndex(COLUMN_REMINDER_INTERVAL)));

            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return currentAlarmData;
    }

    /**
     * Updates message and interval of the reminder with the model's type and language; all four
     * values are bound as strings.
     */
    public void updateRemainderData(AlarmDataModel currentAlarmData) {
        try {
            String sql = "UPDATE " + TABLE_REMAINDER + " SET "
                    + COLUMN_NOTIFICATION_MESSAGE + " = ?"
                    + ", " + COLUMN_REMINDER_INTERVAL + " = ?"
                    + " WHERE " + COLUMN_REMINDER_TYPE + " = ?"
                    + " AND " + COLUMN_LANGUAGE + " = ?";
            db.execSQL(sql, new Object[]{
                    String.valueOf(currentAlarmData.getMessage()),
                    String.valueOf(currentAlarmData.getInterval()),
                    String.valueOf(currentAlarmData.getRemainerType()),
                    String.valueOf(currentAlarmData.getLanguage())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates many rows in one transaction. Each name in args is a column key whose value is taken
     * out of the ContentValues and bound as a where argument. Example: args {"reg_id"} with clause
     * "reg_id = ?" updates, for each entry, the row whose reg_id equals that entry's reg_id. The
     * caller's ContentValues lose these keys.
     */
    public int update(final String table, final List<ContentValues> list,
                      String whereClause, String[] args) {
        int i = 0;
        try {
            db.beginTransaction();
            for (ContentValues contentValues : list) {

                String[] arrayOfArgsForQueryOnUserTable = new String[args.length];

                for (int arg_no = 0; arg_no < args.length; arg_no++) {
                    arrayOfArgsForQueryOnUserTable[arg_no] = (String) contentValues
                            .get(args[arg_no]);
                    // Removing the key keeps the update from also rewriting the match column with
                    // its own value.
                    contentValues.remove(args[arg_no]);
                }
                i += db.update(table, contentValues, whereClause,
                        arrayOfArgsForQueryOnUserTable);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();

        }
        return i;
    }

    /**
     * Deletes every blocked_users row for the name; returns false only when the statement throws.
     */
    public boolean unBlockUsers(String qname) {
        boolean isAdded;
        try {
            String sql = "DELETE FROM " + BLOCKED_USERS + " WHERE "
                    + COLUMN_Q_NAME + " = '" + qname + "'";
            db.execSQL(sql);
            isAdded = true;
        } catch (Exception e) {
            isAdded = false;
            e.printStackTrace();
        }
        return isAdded;
    }

    /**
     * Stores draft text for a user; returns true when the statement ran, whether or not a row
     * matched.
     */
    public boolean updateUnsentMessageStatus(String queName, String message) {
        boolean isUpDated;
        try {
            String sql = "UPDATE " + TABLE_USERS + " SET "
                    + COLUMN_CONTACT_UNSENT_MESSAGE + " = ?"
                    + " WHERE " + COLUMN_CONTACT_USER_ID + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(message), String.valueOf(queName)});
            isUpDated = true;
        } catch (Exception e) {
            isUpDated = false;
            e.printStackTrace();
        }
        return isUpDated;
    }

    /**
     * Returns the stored draft for the user, or "" when there is no row; a null column makes
     * equals throw, and the catch then returns the value found so far.
     */
    public String getNotsentMessageToplot(String qname) {
        String unsentMessage = "";
        try {
            String selectQuery = "SELECT " + COLUMN_CONTACT_UNSENT_MESSAGE
                    + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = "
                    + "'" + qname + "'";
            Cursor c = db.rawQuery(selectQuery, null);

            // Looping the cursor
            c.moveToFirst();

            while (!(c.isAfterLast())) {
                if (c.getString(0).equals("")) {
                    unsentMessage = "";
                } else {
                    unsentMessage = c.getString(0);
                }
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            return unsentMessage;
        }
        return unsentMessage;
    }

    /**
     * True when a Registration row exists whose friends_user_id equals fbId and whose type is
     * 'fb'.
     */
    public boolean isThisFbUserAlreadyOnYo(String fbId) {
        boolean isAlreadyOnYoFb = false;
        int i = 0;
        try {
            String selectQuery = "SELECT " + COLUMN_CONTACT_USER_ID + " FROM "
                    + TABLE_REGISTRATION + " WHERE " + COLUMN_CONTACT_USER_ID
                    + " = '" + fbId + "' AND " + COLUMN_REGISTRATION_TYPE
                    + " = 'fb'";
            Cursor c = db.rawQuery(selectQuery, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                while (!(c.isAfterLast())
                        && i < c.getCount()) {
                    i++;
                    isAlreadyOnYoFb = true;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            // the result found so far is returned
        }
        return isAlreadyOnYoFb;
    }

    public void updateSourceFriendName(String friendName,
                                       String registrationId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME, friendName);

        db.update(TABLE_REGISTRATION, values, COLUMN_REGISTRATION_ID
                + " = ?", new String[]{registrationId});
    }

    /**
     * Marks an existing user as local and overwrites name, avatar, both update times and OS in one
     * statement; no row is created when the user is missing.
     */
    public void updateIsLocalStatusOnline(String qname, String unsentMessage,
                                          String url, String displayname, String statusMessage,
                                          String onlineStatus, long profile_image_update_time, long mInfoUpdateTime,
                                          String os_type
    ) {

        try {

            String sql = "UPDATE "
                    + TABLE_USERS
                    + " SET "
                    + COLUMN_CONTACT_IS_LOCAL
                    + " = '1', "
                    + COLUMN_CONTACT_DISPLAY_NAME
                    + " = ?, "

                    + COLUMN_CONTACT_AVATAR + " = ?, "

                    + COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME + " = ?, "
                    + " " + COLUMN_CONTACT_INFO_UPDATE_TIME + " = ?, "
                    + COLUMN_FRIEND_REGISTERED_OPERATING_SYSTEM
                    + " = ?"

                    + " WHERE " + COLUMN_CONTACT_USER_ID + " = ?";
            // A null avatar URL is stored as the literal "_udii", the same replacement
            // insertContactForSkippedUser uses.
            db.execSQL(sql, new Object[]{displayname,
                    url != null ? url : "_udii",
                    profile_image_update_time, mInfoUpdateTime,
                    String.valueOf(os_type), String.valueOf(qname)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts a complete Users row for a user not yet stored: local, not a friend, unblocked,
     * offline and with an empty draft. If the id already exists the insert returns -1 and the
     * stored row stays as it was, but the registration row is still written.
     */
    public void insertContactForSkippedUser(String qname,
                                            String unsentMessage, String url,
                                            String displayname,
                                            int friends_status, int is_server_synced,
                                            String last_avatar_change_timestamp, String sourceType,
                                            String statusMessage, String regId, String regType,
                                            long profileImageUpdateTime, long mInfoUpdateTime,
                                            String os_type)
    {
        try {

            url = url != null ? url : "_udii";

            // new data to insert
            ContentValues yoPhoneAppDbContentValues = new ContentValues();
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_USER_ID, qname);
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_DISPLAY_NAME,
                    displayname);
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_AVATAR, url);
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_IS_LOCAL, "1");
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_UNSENT_MESSAGE, "");
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_FRIEND_STATUS,
                    friends_status);
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_IS_SERVER_SYNCED,
                    is_server_synced);
            yoPhoneAppDbContentValues.put(
                    COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP,
                    last_avatar_change_timestamp);
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_IS_FRIEND, 0);
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND,
                    statusMessage);
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_BLOCK_STATUS, 0);
            yoPhoneAppDbContentValues.put(COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED, 0);


            yoPhoneAppDbContentValues.put(
                    COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME,
                    profileImageUpdateTime);

            yoPhoneAppDbContentValues.put(
                    COLUMN_CONTACT_INFO_UPDATE_TIME,
                    mInfoUpdateTime);
            yoPhoneAppDbContentValues.put(
                    COLUMN_FRIEND_REGISTERED_OPERATING_SYSTEM,
                    os_type);
            yoPhoneAppDbContentValues.put(
                    COLUMN_FRIEND_ONLINE_STATUS,
                    "offline");

            // first insert into Users table
            this.db.insert(TABLE_USERS, null, yoPhoneAppDbContentValues);

            if (regId != null && !regId.isEmpty()) {
                insertContactIntoYoRegistrationOnlyForOnce(qname, regId,
                        regType, "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a cursor over the user's full Users row, or null when the query throws; the caller
     * must close it.
     */
    public Cursor getFriendInfo(String qname) {
        String userInfo = new String();
        Cursor cursor = null;

        try {
            userInfo = "SELECT * FROM " + TABLE_USERS + " WHERE "
                    + COLUMN_CONTACT_USER_ID + " = '" + qname + "'";
            cursor = db.rawQuery(userInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns an open cursor over the user's registration source names; the caller closes it.
     */
    public Cursor getFriendSourceName(String qname) {
        String sql = "SELECT " + COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME
                + " FROM " + TABLE_REGISTRATION + " WHERE "
                + COLUMN_CONTACT_USER_ID + " = '" + qname + "'";
        Cursor c = db.rawQuery(sql, null);
        return c;
    }

    /**
     * Returns the stored profile image time, -1 when the user has no row or the query fails, and 0
     * when the column is null; insertContacts compares against it.
     */
    public long getFriendProfileImageUpdateTime(String qname) {
        String usersLastProfileImageUpdateTime = new String();
        Cursor cursor = null;

        try {
            usersLastProfileImageUpdateTime = "SELECT "
                    + COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME + " FROM "
                    + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = '"
                    + qname + "'";
            cursor = db.rawQuery(usersLastProfileImageUpdateTime, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * Same as the image time lookup but for info_update_time, with the same -1 for a missing user.
     */
    public long getFriendProfileInfoUpdateTime(String qname) {
        String usersLastProfileInfoUpdateTime = new String();
        Cursor cursor = null;

        try {
            usersLastProfileInfoUpdateTime = "SELECT "
                    + COLUMN_CONTACT_INFO_UPDATE_TIME + " FROM "
                    + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = '"
                    + qname + "'";
            cursor = db.rawQuery(usersLastProfileInfoUpdateTime, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * Returns contacts that have a non-empty registration id and are not yet synced to the server,
     * with the aliases Qname, RegId and RegType. Two selects are combined with UNION, which also
     * drops identical rows; the caller closes the cursor.
     */
    public Cursor getYoDB() {
        String yoUserInfo = new String();
        Cursor cursor = null;

        try {
            yoUserInfo = "SELECT " + TABLE_USERS + "." + COLUMN_CONTACT_USER_ID
                    + " AS Qname, " + COLUMN_CONTACT_DISPLAY_NAME + ", "
                    + COLUMN_CONTACT_AVATAR + ", "
                    + COLUMN_CONTACT_FRIEND_STATUS + ", "
                    + COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME + ", "
                    + COLUMN_CONTACT_INFO_UPDATE_TIME + ", "
                    + COLUMN_FRIEND_REGISTERED_OPERATING_SYSTEM + ", "
                    + TABLE_REGISTRATION
                    + "." + COLUMN_REGISTRATION_ID
                    + " AS RegId, "
                    + COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME
                    + ", " + COLUMN_CONTACT_FRIEND_SOURCE_TYPE + ", "
                    + COLUMN_CONTACT_BLOCK_STATUS + ", " + TABLE_REGISTRATION
                    + "." + COLUMN_REGISTRATION_TYPE + " AS RegType, " + COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND
                    + " FROM " + TABLE_USERS
                    + " INNER JOIN " + TABLE_REGISTRATION + " ON "
                    + TABLE_USERS + "." + COLUMN_CONTACT_USER_ID + " = "
                    + TABLE_REGISTRATION + "." + COLUMN_CONTACT_USER_ID
                    + " WHERE " + TABLE_REGISTRATION + "."
                    + COLUMN_REGISTRATION_ID + " NOT NULL AND LENGTH("
                    + TABLE_REGISTRATION + "." + COLUMN_REGISTRATION_ID
                    + ") > 0 AND " + COLUMN_CONTACT_IS_SERVER_SYNCED + " = 0 "

                    + " UNION "

                    + "SELECT " + TABLE_USERS + "."
                    + COLUMN_CONTACT_USER_ID
                    + " AS Qname, " + COLUMN_CONTACT_DISPLAY_NAME + ", "
                    + COLUMN_CONTACT_AVATAR + ", "
                    + COLUMN_CONTACT_FRIEND_STATUS + ", "
                    + COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME + ", "
                    + COLUMN_CONTACT_INFO_UPDATE_TIME + ", "

                    + COLUMN_FRIEND_REGISTERED_OPERATING_SYSTEM + ", "

                    + TABLE_REGISTRATION
                    + "." + COLUMN_REGISTRATION_ID
                    + " AS RegId, "
                    + COLUMN_REGISTRATION_SOURCE_FRIENDS_NAME
                    + ", "
                    + COLUMN_CONTACT_FRIEND_SOURCE_TYPE
                    + ", "
                    + COLUMN_CONTACT_BLOCK_STATUS
                    + ", "
                    + TABLE_REGISTRATION + "." + COLUMN_REGISTRATION_TYPE
                    + " AS RegType," + COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND + " FROM "
                    + TABLE_REGISTRATION
                    + " LEFT OUTER JOIN " + TABLE_USERS + " ON " + TABLE_USERS
                    + "." + COLUMN_CONTACT_USER_ID + " = " + TABLE_REGISTRATION
                    + "." + COLUMN_CONTACT_USER_ID
                    + " WHERE " + TABLE_REGISTRATION + "."
                    + COLUMN_REGISTRATION_ID + " NOT NULL AND LENGTH("
                    + TABLE_REGISTRATION + "." + COLUMN_REGISTRATION_ID
                    + ") > 0 AND " + COLUMN_CONTACT_IS_SERVER_SYNCED + " = 0 ";

            Log.e("pelto query:", yoUserInfo);
            cursor = db.rawQuery(yoUserInfo, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns Native_Contacts with the given columns, or all columns when projection is null.
     * Example: {"contact_name", "lookup_key"} becomes "contact_name, lookup_key". Any query error
     * is swallowed and null returned.
     */
    public Cursor getAllPhonebookContacts(String[] projection) {
        String localUserLIST = new String();
        Cursor cursor = null;

        try {
            if (projection == null) {
                localUserLIST = "*";
            } else {
                String cols = "";
                for (String string : projection) {
                    cols += string + ", ";
                }
                // Trims the ", " after the last column; an empty array leaves no columns, the
                // query then fails and null is returned.
                if (cols.length() > 1) {
                    cols = cols
                            .substring(0, cols.length() - 2);
                }
                localUserLIST = cols;
            }
            String userLIST = "SELECT " + localUserLIST + " FROM " + TABLE_NATIVE_CONTACTS;
            cursor = db.rawQuery(userLIST, null);

        } catch (Exception e) {
        }
        return cursor;
    }

    public Cursor getAllYoFriends() {
        return getAllYoFriends(null);
    }

    public Cursor getAllYoFriends(String regType) {
        return getAllYoFriends(regType, false);
    }

    /**
     * Returns friends joined to their registration rows, minus the user's own id, requiring
     * is_friend '1' and friendship status 4 or 15. With a regType, registration type and source
     * type must both equal it, and statuses 11, 1 and 3 are accepted too. Example: regType "fb"
     * with ordering on lists status-11 rows first, then the rest by name ignoring case.
     */
    public Cursor getAllYoFriends(String regType, boolean isOrderedByname) {
        String yoFriends = "", where = "", orderBy = COLUMN_CONTACT_DISPLAY_NAME;
        Cursor cursor = null;
        String additional = "";

        try {
            if (regType == null) {
                where = " JOIN " + TABLE_REGISTRATION + " ON "
                        + TABLE_USERS + "." + COLUMN_CONTACT_USER_ID + " = "
                        + TABLE_REGISTRATION + "." + COLUMN_CONTACT_USER_ID
                        + " WHERE ";

            } else {

                where = " JOIN " + TABLE_REGISTRATION + " ON "
                        + TABLE_USERS + "." + COLUMN_CONTACT_USER_ID + " = "
                        + TABLE_REGISTRATION + "." + COLUMN_CONTACT_USER_ID
                        + " WHERE " + TABLE_REGISTRATION + "."
                        + COLUMN_REGISTRATION_TYPE + " = " + "'" + regType + "'"
                        + " AND " + COLUMN_CONTACT_FRIEND_SOURCE_TYPE + " = '" + regType + "'" + " AND ";

                additional = " OR " + COLUMN_CONTACT_FRIEND_STATUS + " = '11'" +
                        " OR " + COLUMN_CONTACT_FRIEND_STATUS + " = '1'" +
                        " OR " + COLUMN_CONTACT_FRIEND_STATUS + " = '3'";

            }
            if (isOrderedByname) {
                // "friendship_status = 11" evaluates to 1 or 0, so sorting it descending puts
                // status-11 rows ahead of the rest.
                orderBy = COLUMN_CONTACT_FRIEND_STATUS + " = "
                        + 11 + " DESC , "
                        + COLUMN_CONTACT_DISPLAY_NAME;
            }

            // The current user's own id comes from preferences and is left out of the list.
            String s = OnPrefManager.init(newContext.getApplicationContext()).getMyUserId();

            String blockStatus = BLOCKED_USERS + "." + COLUMN_Q_NAME;

            // Left-joins blocked_users so each user row carries the blocked name when there is
            // one; GROUP BY user id below keeps one row per user even when the name is blocked
            // more than once.
            String userListOuterJoin = "SELECT *, " + blockStatus + " AS " + COLUMN_CONTACT_BLOCK_STATUS
                    + " FROM " + TABLE_USERS + " LEFT OUTER JOIN " + BLOCKED_USERS + " ON "
                    + TABLE_USERS + "." + COLUMN_CONTACT_USER_ID + " = " + blockStatus;

            // With a null regType the join ends in a bare WHERE, so the block and status
            // conditions become the whole filter.
            yoFriends = userListOuterJoin + where

                    + " (" + COLUMN_CONTACT_BLOCK_STATUS + " IS NULL OR blockstatus != '"
                    + "OldButBlocked" + "') AND (("

                    + COLUMN_CONTACT_FRIEND_STATUS + " = '" + 4 + "'" +
                    " OR " + COLUMN_CONTACT_FRIEND_STATUS + " = '" + 15 + "'"
                    + additional + ")" + " AND " + TABLE_USERS + "." + COLUMN_CONTACT_USER_ID
                    + " != '" + s + "'" + " AND " + COLUMN_CONTACT_IS_FRIEND
                    + " = '1' )" + " " + " GROUP BY " + TABLE_USERS + "." + COLUMN_CONTACT_USER_ID
                    + " ORDER BY " + orderBy

                    + " COLLATE NOCASE ASC";

            Log.e("PQV Contact: ", yoFriends);

            cursor = db.rawQuery(yoFriends, null);

        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Returns the stored display name, or "NA" when the user is unknown or the query fails; the
     * one hard-coded id returns "YOBOT" without touching the database.
     */
    public String getUserName(String qname) {
        if (qname.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            return "YOBOT";
        }
        String name = "NA";

        String sql = "SELECT " + COLUMN_CONTACT_DISPLAY_NAME
                + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = '" + qname
                + "'";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return name;

    }

    /**
     * Returns all messages that are not failed and have bit 1 of type set, joined to file and
     * media rows; null when the query throws, and the caller closes the cursor.
     */
    public Cursor getAllMessageFromAllUser() {
        Cursor cursor = null;
        try {
            String sql = "SELECT " + COLUMN_MESSAGE + "," + COLUMN_IS_INCOMING
                    + "," + COLUMN_MESSAGE_CONTENT_TYPE + "," + COLUMN_MESSAGING_MODE
                    + "," + COLUMN_MESSAGE_ID + "," + COLUMN_SERVER_ID
                    + " FROM " + TABLE_MESSAGES
                    + " LEFT JOIN " + TABLE_FILES + " ON "
                    + TABLE_MESSAGES + "." + COLUMN_MESSAGE_ID + " = "
                    + TABLE_FILES + "." + COLUMN_FILES_ID
                    + " LEFT JOIN " + TABLE_MEDIA_FILES + " ON "
                    + TABLE_FILES + "." + COLUMN_FILES_ID + " = "
                    + TABLE_MEDIA_FILES + "." + COLUMN_MEDIA_FILE_ID
                    + " where " + COLUMN_SEEN_DELIVERY_STATUS
                    + " != " + MessageBase.STATUS_FAILED
                    + " AND " + COLUMN_MESSAGE_DISPLAYABILITY + " & "
                    + 1 + " == "
                    + 1;
            Log.e("quillon_join_query", sql);

            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
        }

        return cursor;
    }

    /**
     * Same filters as the all-user query, limited to one user and without the file joins.
     */
    public Cursor getAllMessageFromSpecificUser(String qname) {
        Cursor cursor = null;
        try {
            String sql = "SELECT " + COLUMN_MESSAGE + "," + COLUMN_IS_INCOMING
                    + "," + COLUMN_MESSAGE_CONTENT_TYPE + "," + COLUMN_MESSAGING_MODE
                    + "," + COLUMN_MESSAGE_ID + "," + COLUMN_SERVER_ID + " FROM "
                    + TABLE_MESSAGES + " where " + COLUMN_CONTACT_USER_ID
                    + " = " + "'" + qname + "'" + " AND "
                    + COLUMN_SEEN_DELIVERY_STATUS + " != "
                    + MessageBase.STATUS_FAILED
                    + " AND " + COLUMN_MESSAGE_DISPLAYABILITY + " & "
                    + 1 + " == "
                    + 1;
            Log.e("Quillon_query_all: ", "" + sql);
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
        }

        return cursor;
    }

    /**
     * Returns true when the user has no mode-0 message whose status is other than 'not delivered';
     * the hard-coded id named YOBOT never matches. Example: two such messages give getCount 2 and
     * a result of false.
     */
    public Boolean getCountMessageSent(String qname) {
        Boolean messageSentOrNot = false;
        String countQueryList = "SELECT " + COLUMN_MESSAGE + ","
                + COLUMN_SERVER_ID + ","
                + COLUMN_MESSAGE_CONTENT_TYPE + "," + COLUMN_IS_INCOMING + ","
                + COLUMN_MESSAGING_MODE + "," + COLUMN_MESSAGE_ID + " FROM "
                + TABLE_MESSAGES + " where " + COLUMN_CONTACT_USER_ID
                + " = " + "'" + qname + "'" + " AND "
                + COLUMN_SEEN_DELIVERY_STATUS + " != 'not delivered'"
                + " AND " + COLUMN_MESSAGING_MODE + " = '0'"
                + " AND " + COLUMN_CONTACT_USER_ID + " != "
                + "'yobot@_3ece18667f64428a0c1657338a1370b1'";

        try {
            Cursor c = db.rawQuery(countQueryList, null);
            Log.e("pelto SELECT_QUERY: ", countQueryList + " " + c.getCount());
            if (c.getCount() < 1) {
                messageSentOrNot = true;
            } else {
                messageSentOrNot = false;
            }
        } catch (Exception ex) {

        }

        return messageSentOrNot;
    }

    /**
     * Looks up displayable, non-failed messages by message_id; since message_id is UNIQUE the
     * cursor has at most one row.
     */
    public Cursor getMessagesByCoID(String coID) {
        Cursor cursor = null;
        try {
            String Selectquery_coid = "SELECT " + COLUMN_MESSAGE + "," + COLUMN_IS_INCOMING
                    + "," + COLUMN_MESSAGE_CONTENT_TYPE + "," + COLUMN_MESSAGING_MODE
                    + "," + COLUMN_MESSAGE_ID + "," + COLUMN_SERVER_ID + " FROM "
                    + TABLE_MESSAGES + " where " + COLUMN_MESSAGE_ID
                    + " = " + "'" + coID + "'" + " AND "
                    + COLUMN_SEEN_DELIVERY_STATUS + " != "
                    + MessageBase.STATUS_FAILED
                    + " AND " + COLUMN_MESSAGE_DISPLAYABILITY + " & "
                    + 1 + " == "
                    + 1;
            Log.e("Quillon_query_coid : ", Selectquery_coid);
            cursor = db.rawQuery(Selectquery_coid, null);
        } catch (Exception e) {
        }

        return cursor;
    }

    /**
     * Inserts one message row from the arguments that map to columns; senttime fills both time and
     * message_body_time. A message_id already stored makes the insert return -1 because of its
     * UNIQUE constraint.
     */
    public void insertSmsContactRelated(String msisdn, String qname,
                                        String message, String coid, String ack,
                                        String timestamp, String incoming, String senttime,
                                        String type, int isForSmsAndCallConversationLists,
                                        String messageContentType, String serverDeliveryStatus,
                                        String who_to, String is_archieved, String isTyping,
                                        String hostReference) {
        try {
            ContentValues dataRow = new ContentValues();

            dataRow.put(COLUMN_CONTACT_USER_ID, qname);
            dataRow.put(COLUMN_MESSAGE, message);
            dataRow.put(COLUMN_MESSAGE_ID, coid);
            dataRow.put(COLUMN_SEEN_DELIVERY_STATUS, ack);
            dataRow.put(COLUMN_IS_INCOMING, incoming);
            dataRow.put(COLUMN_TIME, senttime);
            dataRow.put(COLUMN_MESSAGE_BODY_TIME, senttime);
            dataRow.put(COLUMN_MESSAGING_MODE,
                    isForSmsAndCallConversationLists);
            dataRow.put(COLUMN_MESSAGE_CONTENT_TYPE, messageContentType);
            dataRow.put(COLUMN_IS_ARCHIEVED, is_archieved);
            // insert into messages table
            db.insert(TABLE_MESSAGES, null, dataRow);
            Log.e(TAG, "Insert Successfully " + message);
        } catch (Exception e) {
            Log.e(TAG, "DB Error: " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Sets the archive flag on every message of the user; synchronized, so two archive calls on
     * this object cannot interleave.
     */
    public synchronized void updateArchieveStatus(String qname, String tbp) {
        String sql = "UPDATE " + TABLE_MESSAGES + " SET "
                + COLUMN_IS_ARCHIEVED + " = '" + tbp + "'"
                + " WHERE " + COLUMN_CONTACT_USER_ID + " = " + "'" + qname + "'";
        db.execSQL(sql);
    }


    /**
     * Clears the archive flag on the one message with this message_id.
     */
    public synchronized void unDoArchive(String coid) {
        String sql = "UPDATE " + TABLE_MESSAGES + " SET "
                + COLUMN_IS_ARCHIEVED + " = '0'" + " WHERE " + COLUMN_MESSAGE_ID
                + " = " + "'" + coid + "'";
        db.execSQL(sql);

    }

    public void updateSmsStatus(String coid, int ack) {
        try {
            String sql = "UPDATE " + TABLE_MESSAGES + " SET "
                    + COLUMN_SEEN_DELIVERY_STATUS + " = '" + ack + "'"
                    + " WHERE " + COLUMN_MESSAGE_ID + " = " + "'" + coid + "'";
            db.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates the status, and the message text only when a non-empty text is given. Example:
     * message "hi" binds {ack, "hi", coid}; a null message binds {ack, coid} and leaves the text
     * as it was.
     */
    public void updateSmsStatus(String coid, String ack, String message) {

        try {
            boolean hasMessage = message != null && !message.equals("");
            String sql = "UPDATE " + TABLE_MESSAGES + " SET "
                    + COLUMN_SEEN_DELIVERY_STATUS + " = ?"
                    + (hasMessage
                    ? ", "
                    + COLUMN_MESSAGE
                    + " = ?"
                    : "")
                    + " WHERE " + COLUMN_MESSAGE_ID + " = ?";
            Object[] args = hasMessage
                    ? new Object[]{String.valueOf(ack), message, String.valueOf(coid)}
                    : new Object[]{String.valueOf(ack), String.valueOf(coid)};
            db.execSQL(sql, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns one row per conversation partner, leaving out blocked users and hidden messages,
     * newest conversation first. With a single MAX() aggregate SQLite takes the other bare columns
     * from the row holding that maximum, so each row shows the latest message for that user. The
     * caller closes the cursor.
     */
    public Cursor getMessageHistory() {
        String smsquery = new String();
        Cursor cursor = null;

        smsquery = "SELECT MAX(m." + COLUMN_TIME + ") AS " + COLUMN_TIME + ", "
                + "yd." + COLUMN_CONTACT_AVATAR + ", " + "m."
                + COLUMN_CONTACT_USER_ID + ", " + "m." + COLUMN_MESSAGE + ", "
                + "m." + COLUMN_MESSAGING_MODE + ", " + "m."
                + COLUMN_IS_INCOMING + ", " + "m." + COLUMN_MESSAGE_CONTENT_TYPE
                + ", " + "m." + COLUMN_SEEN_DELIVERY_STATUS + ", m."
                + COLUMN_IS_ARCHIEVED + ", " + "yd." + COLUMN_CONTACT_DISPLAY_NAME
                + ", m." + COLUMN_MESSAGE_ID
                + " FROM " + TABLE_MESSAGES
                + " AS m " + "LEFT JOIN "
                + TABLE_USERS + " AS yd " + "ON m." + COLUMN_CONTACT_USER_ID
                + " = yd." + COLUMN_CONTACT_USER_ID
                + " WHERE m." + COLUMN_CONTACT_USER_ID + " NOT IN" + " (SELECT " + COLUMN_Q_NAME
                + " FROM " + BLOCKED_USERS + ") AND m." + COLUMN_MESSAGE_DISPLAYABILITY + " & "
                + 1 + " = " + 1 +
                " GROUP BY m." + COLUMN_CONTACT_USER_ID
                + " ORDER BY m." + COLUMN_TIME + " DESC";

        cursor = db.rawQuery(smsquery, null);
        return cursor;
    }

    /**
     * Returns user id and file URL of the newest photo messages, at most maxImageNumber rows,
     * joining messages to files by message row id.
     */
    public Cursor getUserPhotosNew(int maxImageNumber) {
        String query;
        Cursor cursor = null;

        try {
            query = " SELECT m." + COLUMN_CONTACT_USER_ID + ", f."
                    + COLUMN_FILES_URL + " FROM " + TABLE_MESSAGES
                    + " AS m JOIN files AS f WHERE m." + COLUMN_ID
                    + " == f." + COLUMN_FILES_ID + " AND m."
                    + COLUMN_MESSAGE_CONTENT_TYPE + " = '"
                    + MessageBase.TYPE_PHOTO_MESSAGE + "'"
                    + " ORDER BY m." + COLUMN_TIME + " DESC LIMIT "
                    + Integer.toString(maxImageNumber);

            cursor = db.rawQuery(query, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Copies the database file from the app's databases folder under the system data directory to
     * yo.nosql in the app's files directory, overwriting an earlier copy; IOExceptions are only
     * printed.
     */
    public void exportDB() {
        try {
            String currentDBPath = "/data/" + newContext.getPackageName()
                    + "/databases/yo.nosql";
            File sd = newContext.getFilesDir();
            File data = Environment.getDataDirectory();
            File currentDB = new File(data, currentDBPath);
            File backUpDB = new File(sd, "" + "yo.nosql");
            FileInputStream inputStream = new FileInputStream(currentDB);
            FileOutputStream outputStream = new FileOutputStream(backUpDB);
            FileChannel fileChannel = inputStream.getChannel();
            outputStream.getChannel().transferFrom(fileChannel, 0,
                    fileChannel.size());

            inputStream.close();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Status "OldButBlocked" adds the name to blocked_users; any other status removes it. Only
     * SQLiteException is caught, so a null status throws to the caller.
     */
    public void insertToBlockUnblockTable(String qname, String userStatus) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_Q_NAME, qname);
            if (userStatus.equals("OldButBlocked")) {
                db.insert(BLOCKED_USERS, null, values);

            } else {
                unBlockUsers(qname);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "insert()", e);
        }
    }

    /**
     * Returns the _qname column, which is the name itself, when the name is blocked, and
     * "notInList" otherwise.
     */
    public String getUserstatusFromBlockAndUnblockDB(String qname) {
        String status = "notInList";
        String smsquery = new String();

        try {
            smsquery = "SELECT * FROM " + BLOCKED_USERS + " WHERE "
                    + COLUMN_Q_NAME + " = '" + qname + "'";

            Cursor cursor = db.rawQuery(smsquery, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int i = 0;
                while (!(cursor.isAfterLast())
                        && i < cursor.getCount()) {
                    i++;
                    status = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the last registration id stored for the user, or "" when there is none or the query
     * fails.
     */
    public String getMyFriendsRegId(String qname) {
        String status = "";

        String smsquery = new String();

        try {
            smsquery = "SELECT " + COLUMN_REGISTRATION_ID + " FROM "
                    + TABLE_REGISTRATION + " WHERE " + COLUMN_CONTACT_USER_ID
                    + " = '" + qname + "'";
            Cursor cursor = db.rawQuery(smsquery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int i = 0;
                while (!(cursor.isAfterLast())
                        && i < cursor.getCount()) {
                    i++;
                    status = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Same lookup as getMyFriendsRegId, with the same "" fallback.
     */
    public String getMyFriendsRegIdFromRegTable(String qname) {
        String status = "";

        String smsquery = new String();

        try {
            smsquery = "SELECT " + COLUMN_REGISTRATION_ID + " FROM "
                    + TABLE_REGISTRATION + " WHERE " + COLUMN_CONTACT_USER_ID
                    + " = '" + qname + "'";

            Cursor cursor = db.rawQuery(smsquery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int i = 0;
                while (!(cursor.isAfterLast())
                        && i < cursor.getCount()) {
                    i++;
                    status = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Returns an open cursor with registration id and type for the user, or null when the query
     * throws.
     */
    public Cursor getMyFriendsRegIdAndTypeFromRegTable(String qname) {
        Cursor c = null;
        String regAndTypeQuery = new String();
        try {
            regAndTypeQuery = "SELECT " + COLUMN_REGISTRATION_ID + ", " +
                    COLUMN_REGISTRATION_TYPE + " FROM "
                    + TABLE_REGISTRATION + " WHERE " + COLUMN_CONTACT_USER_ID
                    + " = '" + qname + "'";
            c = db.rawQuery(regAndTypeQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * True only when the user exists and is_friend equals 1.
     */
    public boolean checkUserAvailablityByUniqueKey(String qname) {
        boolean isAvailable = false;
        String selectQuery = "SELECT " + COLUMN_CONTACT_USER_ID + " FROM " + TABLE_USERS + " WHERE "
                + COLUMN_CONTACT_USER_ID + " = '" + qname + "'" + " AND "
                + COLUMN_CONTACT_IS_FRIEND + " = 1";

        Cursor cursor = null;
        try {

            cursor = db.rawQuery(selectQuery, null);

            // if cursor is taken a row than its true else false
            isAvailable = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isAvailable;
    }

    /**
     * A null id returns false without a query; otherwise true when a Registration row has this id.
     */
    public boolean isUserExistInRegistrationTable(String registration_id) {
        if (registration_id == null) {
            return false;
        }
        boolean isAvailable = false;
        String selectQuery = "SELECT " + COLUMN_REGISTRATION_ID + " FROM " + TABLE_REGISTRATION + " WHERE "
                + COLUMN_REGISTRATION_ID + " = '" + registration_id + "'" + " LIMIT 1";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            // if cursor is taken a row than its true else false
            isAvailable = cursor.moveToFirst();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isAvailable;
    }

    /**
     * Existence check on Users that the upsert methods above use to choose between update and
     * insert; a query failure gives false, which sends them down the insert path.
     */
    public boolean checkUserAvailabilityByUId(String qname) {
        boolean isAvailable = false;
        String selectQuery = "SELECT " + COLUMN_CONTACT_USER_ID + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = " + "'" + qname + "'";
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // if cursor is taken a row than its true else false
            isAvailable = cursor.moveToFirst();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * True when the user exists and is_friend equals isUnknown; the quoted number still matches
     * because the INTEGER column converts '0' and '1' to numbers.
     */
    public boolean isUserUnknown(String qname, int isUnknown) {
        boolean isAvailable = false;
        String selectQuery = "SELECT " + COLUMN_CONTACT_USER_ID + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = '" + qname + "' AND " + COLUMN_CONTACT_IS_FRIEND + " = '" + isUnknown + "'";
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // if cursor is taken a row than its true else false
            isAvailable = cursor.moveToFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * True when any Users row for the name has is_friend read as the text "1".
     */
    public boolean CheckIsInPhoneBook(String qname) {
        boolean isThere = false;
        try {
            String selectQuery = "SELECT " + COLUMN_CONTACT_IS_FRIEND
                    + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = "
                    + "'" + qname + "'";
            Cursor c = db.rawQuery(selectQuery, null);

            // Looping the cursor
            if (c == null) {
                return false;
            }
            c.moveToFirst();

            while (!(c.isAfterLast())) {
                String s = c.getString(0);

                if (s != null && s.equals("1")) {
                    isThere = true;
                    break;
                }
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isThere;
    }

    /**
     * "OldButUnBlocked" removes the name from blocked_users; any other status adds it. Returns
     * false only when the call throws.
     */
    public boolean updateToBlockUnblockTableForLocal(String qname, String userStatus) {
        boolean isAdded = false;
        try {
            if (userStatus.equals("OldButUnBlocked")) { // unBlock
                unBlockUsers(qname);
            } else { // block
                BlockUsers(qname);
            }
            isAdded = true;
        } catch (Exception e) {
            isAdded = false;
            e.printStackTrace();
        }
        return isAdded;
    }

    public boolean isQNameExistsInBlockAndUnblockDB(String qname) {
        String checkingQuery = new String();
        boolean isThere = false;
        try {
            checkingQuery = "SELECT * FROM " + BLOCKED_USERS + " WHERE "
                    + COLUMN_Q_NAME + " = '" + qname + "'";
            Cursor cursor = db.rawQuery(checkingQuery, null);
            if (cursor.getCount() > 0) {
                isThere = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isThere;

    }

    /**
     * True when any Users row exists with this id.
     */
    public boolean isLiveBotExistsInDB(String queName) {
        String checkingQuery = new String();
        boolean isThere = false;
        try {
            checkingQuery = "SELECT * FROM " + TABLE_USERS + " WHERE "
                    + COLUMN_CONTACT_USER_ID + " = '" + queName + "'";
            Cursor cursor = db.rawQuery(checkingQuery, null);
            if (cursor.getCount() > 0) {
                isThere = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isThere;
    }

    /**
     * Returns the first value of native_contact_id read from the user's Users row through the
     * query helper, or -1 when there is no cursor, no row, or the query throws.
     */
    public long getContactIDByUniqueKey(String qName) {
        long contactID = -1;

        String arrayOfArgsForQueryOnUserTable[] = {qName};
        String whereClauseForUpdatingUserTable = COLUMN_CONTACT_USER_ID + " = ?";

        try {
            Cursor c = query(TABLE_USERS, new String[]{COLUMN_NATIVE_CONTACT_ID},
                    whereClauseForUpdatingUserTable,
                    arrayOfArgsForQueryOnUserTable);

            if (c == null) {
                return -1;
            }

            if (c.moveToFirst()) {
                contactID = c.getLong(0);
            }

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return contactID;
    }

    /**
     * Counts published items by their _id.
     */
    public int getPublishedItemCount() {
        int count = 0;
        String query = "select count(" + COLUMN_PUBLISH_CONTENT_ID + ") as count from " + TABLE_PUBLISH_CONTENT;
        Cursor c = this.db.rawQuery(query, null);
        if (c != null && c.moveToFirst()) {
            count = c.getInt(c.getColumnIndex("count"));
            c.close();
        }
        return count;
    }

    /**
     * Stores a published item with the current time in milliseconds, its type from
     * Util.getMediaType, and "no_thumb" when the thumbnail path is null or blank, then clears the
     * cached list so getAllContentItem reloads it.
     */
    public void insertOnPublish(String title,
                                String shareContentName, String shareContentUrl, String shareContentSize,
                                long shareDuration, String description, String thumbPath, String artist, String album, String packageName) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_CONTENT_TYPE,
                    Util.getMediaType(shareContentUrl));
            values.put(COLUMN_CONTENT_EDITE_NAME, title);
            values.put(COLUMN_CONTENT_URL, shareContentUrl);
            values.put(COLUMN_CONTENT_THUMB_URL, thumbPath == null || thumbPath.trim().equals("") ? "no_thumb" : thumbPath);
            values.put(COLUMN_CONTENT_DESCRIPTION, description);
            values.put(COLUMN_CONTENT_SIZE, shareContentSize);
            long currentTime = System.currentTimeMillis();
            values.put(COLUMN_CONTENT_TIMESTAMP, currentTime);
            values.put(COLUMN_CONTENT_FILE_NAME, shareContentName);
            values.put(COLUMN_CONTENT_DURATION, shareDuration);
            values.put(COLUMN_CONTENT_ARTIST, artist);
            values.put(COLUMN_CONTENT_ALBUM, album);
            values.put(COLUMN_PACKAGE_NAME, packageName);
            this.db.insert(TABLE_PUBLISH_CONTENT, null, values);
            YoCommon.publishContentCashList.clear();
        } catch (Exception e) {
            Log.e("Insert", "Exception occurred");
        } finally {
            Log.e("Insert", "Insert success full");
        }
    }

    /**
     * Builds one model for each item received from friends and finished (status 1), one per
     * content id, newest first. Items whose URL is null or whose file is no longer on disk are
     * skipped; durations that fail to parse become 0, and names ending in ".apk" are replaced by
     * the app name found for that path.
     */
    public List<ContentModel> getAllRecentItems() {
        List<ContentModel> list = new ArrayList<ContentModel>();
        String sql = "SELECT * FROM " + TABLE_CONTENT_TRANSACTION +
                " LEFT JOIN "
                + TABLE_CONTENT + " ON " +
                TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ID + " = " +
                TABLE_CONTENT + "." + COLUMN_ID +
                " LEFT JOIN " + TABLE_MEDIA_CONTENT +
                " ON " + TABLE_CONTENT + "." + COLUMN_ID + " = " +
                TABLE_MEDIA_CONTENT + "." + COLUMN_ID +
                " WHERE " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_IS_INCOMING + " = 1" +
                " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_STATUS + " = " +
                1 + " GROUP BY " + TABLE_CONTENT_TRANSACTION +
                "." + COLUMN_CONTENT_ID + " ORDER BY " + TABLE_CONTENT_TRANSACTION + "." +
                COLUMN_TIME + " DESC";
        Log.e("Quillon::", sql);
        Cursor cursor = this.db.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {

            // Column indexes are looked up once, before the loop, since every row of the cursor
            // has the same layout.
            int idx_thumb_url = cursor.getColumnIndex(COLUMN_CONTENT_THUMB_URL);
            int idx_content_name = cursor.getColumnIndex(COLUMN_CONTENT_NAME);
            int idx_content_size = cursor.getColumnIndex(COLUMN_CONTENT_SIZE);
            int idx_file_url = cursor.getColumnIndex(COLUMN_CONTENT_URL);
            int idx_file_duration = cursor.getColumnIndex(COLUMN_MEDIA_FILES_DURATION);
            int idx_hash_key = cursor.getColumnIndex(COLUMN_CONTENT_HASH_ID);
            int idx_added_time = cursor.getColumnIndex(COLUMN_TIME);
            int idx_friends_user_id = cursor.getColumnIndex(COLUMN_CONTACT_USER_ID);
            int idx_like = cursor.getColumnIndex(COLUMN_CONTENT_ISLIKE);
            int idx_reshare = cursor.getColumnIndex(COLUMN_CONTENT_ISRESHARE);
            int idx_artist = cursor.getColumnIndex(COLUMN_MEDIA_FILE_ARTIST_NAME);
            int idx_album = cursor.getColumnIndex(COLUMN_MEDIA_FILE_ALBUM_NAME);

            do {
                String fileUrl = cursor.getString(idx_file_url);
                if (fileUrl != null) {
                    File file = new File(fileUrl);
                    if (file.exists() != true) {
                        // In a do-while, continue jumps to the moveToNext condition, so a skipped
                        // row still advances the cursor.
                        continue;
                    }
                } else {
                    continue;
                }
                String durationString = cursor.getString(idx_file_duration);

                long fileDuration = 0L;
                try {
                    fileDuration = Long.parseLong(durationString);
                } catch (Exception ex) {
                    //do nothing
                }
                String fileName = cursor.getString(idx_content_name);
                try {
                    // Lower-casing with Locale.US makes ".APK" match the same way whatever the
                    // device locale is.
                    if (fileName != null && fileName.toLowerCase(Locale.US).endsWith(".apk")) {
                        fileName = Util.getAppNameFromPath(newContext, fileUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // getUserName gives "NA" for senders with no Users row, and the stored size text
                // is parsed with getParsedFileSize, so a bad value becomes 0.
                ContentModel model = new RecentItem(cursor.getString(idx_hash_key),
                        fileName,
                        cursor.getString(idx_thumb_url),
                        getParsedFileSize(cursor.getString(idx_content_size)),
                        fileUrl,
                        fileDuration,
                        cursor.getLong(idx_added_time),
                        getUserName(cursor.getString(idx_friends_user_id)),
                        1,
                        cursor.getInt(idx_like),
                        cursor.getInt(idx_reshare),
                        cursor.getString(idx_artist),
                        cursor.getString(idx_album));
                list.add(model);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns finished incoming items whose transaction id is above id, one per content id, newest
     * first; a duration that fails to parse leaves the model's default.
     */
    public List<ContentModel> getAllDownloadContent(Long id) {
        List<ContentModel> list = new ArrayList<ContentModel>();
        String where = " WHERE " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_IS_INCOMING + " = 1"
                + " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_ID + " > " + id
                + " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_STATUS
                + " = " + 1;
        String sql = "SELECT * FROM " + TABLE_CONTENT_TRANSACTION +
                " LEFT JOIN "
                + TABLE_CONTENT + " ON " +
                TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ID + " = " +
                TABLE_CONTENT + "." + COLUMN_ID +
                " LEFT JOIN " + TABLE_MEDIA_CONTENT +
                " ON " + TABLE_CONTENT + "." + COLUMN_ID + " = " +
                TABLE_MEDIA_CONTENT + "." + COLUMN_ID + where + " GROUP BY " + TABLE_CONTENT_TRANSACTION +
                "." + COLUMN_CONTENT_ID + " ORDER BY " + TABLE_CONTENT_TRANSACTION + "." +
                COLUMN_TIME + " DESC";
        Log.e("Quillon::", sql);
        Cursor cursor = this.db.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {

            int idx_thumb_url = cursor.getColumnIndex(COLUMN_CONTENT_THUMB_URL);
            int idx_content_name = cursor.getColumnIndex(COLUMN_CONTENT_NAME);
            int idx_content_size = cursor.getColumnIndex(COLUMN_CONTENT_SIZE);
            int idx_file_url = cursor.getColumnIndex(COLUMN_CONTENT_URL);
            int idx_file_duration = cursor.getColumnIndex(COLUMN_MEDIA_FILES_DURATION);
            int idx_hash_key = cursor.getColumnIndex(COLUMN_CONTENT_HASH_ID);
            int idx_id = cursor.getColumnIndex(COLUMN_CONTENT_ID);
            int idx_download_count = cursor.getColumnIndex(COLUMN_CONTENT_DOWNLOAD_COUNT);
            int idx_like = cursor.getColumnIndex(COLUMN_CONTENT_ISLIKE);
            int idx_reshare = cursor.getColumnIndex(COLUMN_CONTENT_ISRESHARE);
            int idx_artist = cursor.getColumnIndex(COLUMN_MEDIA_FILE_ARTIST_NAME);
            int idx_album = cursor.getColumnIndex(COLUMN_MEDIA_FILE_ALBUM_NAME);
            int idx_fileType = cursor.getColumnIndex(COLUMN_CONTENT_TYPE);
            int idx_byteRate = cursor.getColumnIndex(COLUMN_CONTENT_TRANSACTION_BYTE_RATE);
            do {

                ContentModel model = new ContentModel();
                String durationString = cursor.getString(idx_file_duration);

                try {
                    Long duration = Long.parseLong(durationString);
                    model.setMediaDuration(duration);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                model.setFileCaption(cursor.getString(idx_content_name));
                model.setFilePath(cursor.getString(idx_file_url));
                model.setThumbnailPath(cursor.getString(idx_thumb_url));
                model.setAlbum(cursor.getString(idx_album));
                model.setArtist(cursor.getString(idx_artist));
                model.setRowId(cursor.getLong(idx_id));
                model.setHashId(cursor.getString(idx_hash_key));
                model.setFileSize(cursor.getLong(idx_content_size));
                model.setLikeCount(cursor.getInt(idx_like));
                model.setDownloadCount(cursor.getInt(idx_download_count));
                model.setReshareCount(cursor.getInt(idx_reshare));
                model.setFileType(cursor.getString(idx_fileType));
                model.setFileType(cursor.getString(idx_fileType));
                model.setByteRate(cursor.getInt(idx_byteRate));
                list.add(model);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Parses a size string: "2048" gives 2048, while null or "abc" give 0.
     */
    private long getParsedFileSize(String fileSizeString) {
        if (fileSizeString == null) {
            return 0;
        }
        long size;
        try {
            size = Long.parseLong(fileSizeString);
        } catch (NumberFormatException ex) {
            return 0;
        }
        return size;
    }

    /**
     * Finds the file size of the message whose message_id is msgId, using a subquery for its row
     * id; values that are not all digits, such as "12.5", come back as "0", as does a message with
     * no file row.
     */
    public String getFileSize(final String msgId) {
        String fileSize = "0";
        String sql = new String();
        String fileId = "(SELECT " + COLUMN_ID + " FROM "
                + TABLE_MESSAGES + " WHERE '" + msgId + "' = "
                + COLUMN_MESSAGE_ID + ")";
        try {
            sql = "SELECT " + COLUMN_FILES_SIZE + " FROM " + TABLE_FILES
                    + " WHERE " + COLUMN_FILES_ID + " = " + fileId;
            Cursor cursor = this.db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int i = 0;
                while (!(cursor.isAfterLast())
                        && i < cursor.getCount()) {
                    i++;
                    fileSize = cursor.getString(0);
                    boolean notNumeric = !isNumeric(fileSize);
                    if (notNumeric) {
                        fileSize = "0";
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileSize;
    }

    /**
     * True when every character is a digit: "123" is true, "-5" and "1.0" are false, null is
     * false, and the empty string is true because the loop never runs.
     */
    public boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }

        int sz = str.length();

        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shorthand for the full query with selection arguments and no order or limit.
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs) {
        return query(table, columns, selection, selectionArgs, null, null);
    }

    /**
     * Shorthand for the full query with an order and no selection arguments.
     */
    public Cursor query(String table, String[] columns, String selection,
                        String sortOrder) {
        return query(table, columns, selection, null, sortOrder, null);
    }

    /**
     * Builds and runs a query on the shared connection and moves the cursor to its first row
     * before returning it, so callers can read row 0 at once; a null table throws
     * NullPointerException. The caller closes the cursor.
     */
    public Cursor query(final String table, final String[] columns,
                        final String selection, final String[] selectionArgs,
                        final String sortOrder, final String limitOffset) {

        if (table == null) {
            throw new NullPointerException();
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        // Make the query.
        Cursor c = qb.query(this.db, columns, selection, selectionArgs, null,
                null, sortOrder, limitOffset);
        if (c == null) {
            return c;
        }
        c.moveToFirst();
        return c;
    }

    /**
     * Use the ArrayList to delete the native contacts.
     *
     * @param arrayOfContactIDs .
     * @return number of rows deleted.
     */
    public int removeContactByID(ArrayList<Long> arrayOfContactIDs) {

        // A null list returns -1 without touching the database; otherwise the result is the sum
        // over one delete per id from Native_Contacts.
        if (arrayOfContactIDs == null) {
            return -1;
        }

        int numOfRowsDeleted = 0;
        db.beginTransaction();
        db.setTransactionSuccessful();
        try {
            for (Long nativeContactID : arrayOfContactIDs) {
                numOfRowsDeleted += db.delete(TABLE_NATIVE_CONTACTS,
                        COLUMN_NATIVE_CONTACT_ID + " = ?",
                        new String[]{"" + nativeContactID});
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return numOfRowsDeleted;
    }

    /**
     * Reads the display name from getFriendInfo's cursor, keeping the last row's value; "" when
     * the user has no row.
     */
    public String getFriendsDisplayNameByQueName(String qname) {
        Cursor cursorGetDisplayNameWithQuename = getFriendInfo(qname);
        String displayName = "";
        if (cursorGetDisplayNameWithQuename.getCount() > 0) {
            cursorGetDisplayNameWithQuename.moveToFirst();
            int i = 0;
            while (!(cursorGetDisplayNameWithQuename.isAfterLast())
                    && i < cursorGetDisplayNameWithQuename.getCount()) {
                i++;
                displayName = cursorGetDisplayNameWithQuename.getString(cursorGetDisplayNameWithQuename.getColumnIndex(COLUMN_CONTACT_DISPLAY_NAME));
                cursorGetDisplayNameWithQuename.moveToNext();
            }
            cursorGetDisplayNameWithQuename.close();
        }
        return displayName;
    }

    /**
     * Same as the display-name reader, but returns avatar_url.
     */
    public String getFriendsImageUrl(String qname) {
        Cursor cursorGetDisplayNameWithQuename = getFriendInfo(qname);
        String imageUrl = "";
        if (cursorGetDisplayNameWithQuename.getCount() > 0) {
            cursorGetDisplayNameWithQuename.moveToFirst();
            int i = 0;
            while (!(cursorGetDisplayNameWithQuename.isAfterLast())
                    && i < cursorGetDisplayNameWithQuename.getCount()) {
                i++;
                imageUrl = cursorGetDisplayNameWithQuename.getString(cursorGetDisplayNameWithQuename.getColumnIndex(COLUMN_CONTACT_AVATAR));
                cursorGetDisplayNameWithQuename.moveToNext();
            }
            cursorGetDisplayNameWithQuename.close();
        }

        return imageUrl;
    }

    /**
     * Counts incoming, unarchived messages from all users whose status equals
     * STATUS_DELIVERED_NOT_SEEN_BY_ME, leaving out blocked users.
     */
    public int getUnreadMessage() {
        String countQuery = new String();
        int unreadMessage = 0;
        countQuery = "SELECT count(*) FROM " + TABLE_MESSAGES + " WHERE "
                + COLUMN_SEEN_DELIVERY_STATUS + " = '"
                + MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME + "'"
                + " AND " + COLUMN_IS_ARCHIEVED + " = " + "'0'" + " AND "
                + COLUMN_IS_INCOMING + " = " + "'1'"
                + " AND " + COLUMN_CONTACT_USER_ID
                + " NOT IN (SELECT " + COLUMN_Q_NAME + " FROM "
                + BLOCKED_USERS + ")";
        Cursor fetchQuery = db.rawQuery(countQuery, null);
        if (fetchQuery.getCount() > 0) {
            if (fetchQuery.moveToFirst()) {
                unreadMessage = Integer.parseInt(fetchQuery.getString(0));
            }
        }
        if (fetchQuery != null) {
            fetchQuery.close();
        }
        return unreadMessage;
    }

    /**
     * Groups matching users by id, so each user is one result row and the answer is the row count.
     * Example: three users with statuses 5, 15 and 14 form three groups and give 3.
     */
    public int getNumberOfFriendRequests() {
        String query = "SELECT count(*)" + " FROM " + TABLE_USERS + " WHERE "
                + COLUMN_CONTACT_FRIEND_STATUS + " = "
                + 5 + " OR "
                + COLUMN_CONTACT_FRIEND_STATUS + " = "
                + 15 + " OR "
                + COLUMN_CONTACT_FRIEND_STATUS + " = "
                + 14
                + " GROUP BY " + TABLE_USERS + "."
                + COLUMN_CONTACT_USER_ID;
        int friendRequest = 0;
        Cursor cursorForCount = db.rawQuery(query, null);

        if (cursorForCount != null && cursorForCount.getCount() > 0) {
            // Looping the cursor
            cursorForCount.moveToFirst();
            friendRequest = cursorForCount.getCount();
        }

        if (cursorForCount != null) {
            cursorForCount.close();
        }
        return friendRequest;

    }

    /**
     * Inserts the network with no notify time yet; a MAC already stored makes insert return -1 and
     * its row is kept.
     */
    public void insertConnectedWifiInfo(String mac, String SSID, String ssidLastFoundTime) {

        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_WIFI_MAC, mac);
            values.put(COLUMN_WIFI_SSID, SSID);
            values.put(COLUMN_SSID_LAST_FOUND_TIME, ssidLastFoundTime);

            db.insert(TABLE_HYPERLOCAL_USER_NOTIFY, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the last notify time for the network with this MAC; no row is created when the MAC is
     * not stored.
     */
    public void updateLastNotifyTime(String hyperLocalBroadcastBssId, String lastNotifyTime) {
        try {
            String sql = "UPDATE " + TABLE_HYPERLOCAL_USER_NOTIFY + " SET "
                    + COLUMN_LAST_NOTIFY_TIME + " = " + "'" + lastNotifyTime + "'"
                    + " WHERE " + COLUMN_WIFI_MAC + " = " + "'"
                    + hyperLocalBroadcastBssId + "'";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves all messages from the old user id to the new one.
     */
    public void updateQnameOnMessageTable(String oldQname, String newQname) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_USER_ID, newQname);

        db.update(TABLE_MESSAGES, values, COLUMN_CONTACT_USER_ID
                + " = ?", new String[]{oldQname});

        values = new ContentValues();
        values.put(COLUMN_CONTACT_USER_ID, newQname);
        db.update(TABLE_MESSAGES, values, COLUMN_CONTACT_USER_ID
                + " = ?", new String[]{oldQname});
    }

    /**
     * Renames one registration id in place; rows under other ids are unchanged.
     */
    public void updateRegistrationId(String oldId, String newId) {
        ContentValues regContentValues = new ContentValues();
        regContentValues.put(COLUMN_REGISTRATION_ID, newId);

        db.update(TABLE_REGISTRATION, regContentValues, COLUMN_REGISTRATION_ID
                + " = ?", new String[]{oldId});

    }

    /**
     * True when a row exists for the MAC.
     */
    public boolean isThisWifiDataExists(String hyperLocalBroadcastBssId) {
        boolean exists = false;
        try {
            String selectQuery = "SELECT " + COLUMN_WIFI_SSID
                    + " FROM " + TABLE_HYPERLOCAL_USER_NOTIFY
                    + " WHERE " + COLUMN_WIFI_MAC + " = " + "'"
                    + hyperLocalBroadcastBssId + "'";
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.getCount() > 0) {
                exists = true;
            }

            if (c != null) {
                c.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return exists;
    }

    /**
     * Returns the stored notify time for the MAC, or null when there is no row or the time was
     * never set.
     */
    public String getLastNotifyTimeOfThisWiFi(String hyperLocalBroadcastBssId) {
        String lastnotifyTime = null;
        Cursor c = null;
        try {
            String selectQuery = "SELECT " + COLUMN_LAST_NOTIFY_TIME
                    + " FROM " + TABLE_HYPERLOCAL_USER_NOTIFY
                    + " WHERE " + COLUMN_WIFI_MAC + " = " + "'"
                    + hyperLocalBroadcastBssId + "'";
            c = db.rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                int i = 0;
                c.moveToFirst();
                while (!(c.isAfterLast())
                        && i < c.getCount()) {
                    i++;
                    lastnotifyTime = c.getString(0);
                    c.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lastnotifyTime;
    }

    /**
     * Returns the delivery status of the message with this message_id as text, or null when no row
     * matches.
     */
    public String getMessageSeenDeliveryStatus(String coid) {
        String deliveryStatus = null;
        try {
            Cursor cursor = query(TABLE_MESSAGES, new String[]{COLUMN_SEEN_DELIVERY_STATUS},
                    COLUMN_MESSAGE_ID + " = ?",
                    new String[]{coid});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    deliveryStatus = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deliveryStatus;
    }

    /**
     * Overwrites id and type on every registration row of the given user.
     */
    public void updateRegistrationInfoForContactAddBlock(String qnameOfGoingToDelete, String regId, String regType, String status_message, String avatar) {
        try {
            String sql = "UPDATE " + TABLE_REGISTRATION + " SET "
                    + COLUMN_REGISTRATION_ID + " = " + "'" + regId + "'"
                    + ", " + COLUMN_REGISTRATION_TYPE + " = '" + regType + "'"
                    + " WHERE " + COLUMN_CONTACT_USER_ID + " = " + "'" + qnameOfGoingToDelete + "'";
            db.execSQL(sql);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the stored avatar URL, or null when the user has no row.
     */
    public String getImageLinkForInternet(final String qname) {
        String imageLink = null;
        String sql = "SELECT " + COLUMN_CONTACT_AVATAR
                + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = '" + qname
                + "'";

        Cursor cursor = this.db.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imageLink = cursor.getString(0);
            }

            cursor.close();
        }

        return imageLink;
    }

    /**
     * Writes friendship status and sync flag for an existing user inside a transaction; nothing is
     * inserted when the user is missing.
     */
    public void updateContactPendingRequestStatus(String qName,
                                                  int friendshipStatus, int isServerSynced) {

        try {
            db.beginTransaction();
            String sql = "UPDATE " + TABLE_USERS + " SET "
                    + COLUMN_CONTACT_FRIEND_STATUS + " = '" + friendshipStatus + "', "
                    + COLUMN_CONTACT_IS_SERVER_SYNCED + " = '" + isServerSynced + "'"
                    + " WHERE " + COLUMN_CONTACT_USER_ID + " = " + "'" + qName + "'";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Returns registration id and type for every user whose friendship status is 9, each as a map
     * with the keys "regiId" and "regiType"; returns null, not an empty list, when no user
     * matches.
     */
    public List<Map<String, String>> getContactPendingRequestStatus() {
        List<Map<String, String>> list = null;
        String query = "select b." + COLUMN_REGISTRATION_ID
                + ", b." + COLUMN_REGISTRATION_TYPE
                + " from " + TABLE_USERS
                + " a inner join " + TABLE_REGISTRATION
                + " b on a." + COLUMN_CONTACT_USER_ID
                + "=b." + COLUMN_CONTACT_USER_ID
                + " where a." + COLUMN_CONTACT_FRIEND_STATUS + " = ? ";
        Cursor c = this.db.rawQuery(query,
                new String[]{String
                        .valueOf(9)});
        if (c != null && c.moveToFirst()) {
            list = new ArrayList<Map<String, String>>();
            do {
                String regId = c.getString(0);
                String regType = c.getString(1);
                Map<String, String> map = new HashMap<String, String>();
                list.add(map);
                map.put("regiId", regId);
                map.put("regiType", regType);
            } while (c.moveToNext());

            c.close();
        }

        return list;

    }

    /**
     * strStatus goes into the SQL text without quotes, so the caller must pass a complete SQL
     * value, for example a quoted string.
     */
    public void updateFriendStatus(String qname, String strStatus) {
        try {
            String sql = "UPDATE " + TABLE_USERS + " SET "
                    + COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND + " = " + strStatus
                    + " WHERE " + COLUMN_CONTACT_USER_ID + " = " + "'" + qname + "'";

            db.execSQL(sql);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the stored status message, or null when the user is missing or the query throws.
     */
    public String getFriendStatusByQname(String qname) {
        String status = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT " + COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND
                    + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = " + "'"
                    + qname + "'";

            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
        }
        return status;
    }

    /**
     * Applies the given values to the user's row; no row is created when the user is missing.
     */
    public void updateUserFriendsInfo(String qname, ContentValues contentValues) {
        String strCondition = COLUMN_CONTACT_USER_ID
                + " = '" + qname + "'";
        db.update(TABLE_USERS, contentValues, strCondition, null);
    }

    /**
     * Returns the shared cached list of published items, rebuilding it from publish_content,
     * newest first, only when it is empty. IS_NEED_TO_BUILD_JSON is false while the method runs
     * and set back to true only after a rebuild. Rows without a hash are left out. Callers receive
     * the cached list itself, so a later clear by another method also empties the list a caller
     * holds.
     */
    public List<ContentModel> getAllContentItem() {
        // Locks on this object, the same lock as the synchronized methods such as
        // insertOrUpdateContentTable, so a rebuild and a content write through this object do not
        // overlap.
        synchronized (this) {
            YoCommon.IS_NEED_TO_BUILD_JSON = false;
            if (YoCommon.publishContentCashList.size() == 0) {
                String query = "SELECT * FROM " + TABLE_PUBLISH_CONTENT + " order by "
                        + COLUMN_CONTENT_TIMESTAMP + " desc";
                Cursor c = db.rawQuery(query, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        String shareContentUrl = c.getString(c
                                .getColumnIndexOrThrow(COLUMN_CONTENT_URL));
                        ContentModel contentModel = new ContentModel();
                        String title = c.getString(c
                                .getColumnIndexOrThrow(COLUMN_CONTENT_EDITE_NAME));
                        long shareContentSize = c.getLong(c
                                .getColumnIndexOrThrow(COLUMN_CONTENT_SIZE));
                        String hashId = c.getString(c
                                .getColumnIndexOrThrow(COLUMN_PUBLISH_CONTENT_HASH_ID));

                        if (hashId != null) {
                            // Fills the like, download and reshare counts from the Content row
                            // with the same hash before the other fields are set.
                            setContentStatistic(contentModel, hashId);
                            String description = c
                                    .getString(c
                                            .getColumnIndexOrThrow(COLUMN_CONTENT_DESCRIPTION));
                            long shareContentDateSet = c.getLong(c
                                    .getColumnIndexOrThrow(COLUMN_CONTENT_TIMESTAMP));
                            String filetype = c
                                    .getString(c
                                            .getColumnIndexOrThrow(COLUMN_CONTENT_TYPE));
                            long shareDuration = c.getLong(c
                                    .getColumnIndexOrThrow(COLUMN_CONTENT_DURATION));
                            c.getString(c
                                    .getColumnIndexOrThrow(COLUMN_CONTENT_TITTLE));
                            String artist = c.getString(c
                                    .getColumnIndexOrThrow(COLUMN_CONTENT_ARTIST));
                            String album = c.getString(c
                                    .getColumnIndexOrThrow(COLUMN_CONTENT_ALBUM));
                            String thumbPath = c.getString(c
                                    .getColumnIndexOrThrow(COLUMN_CONTENT_THUMB_URL));
                            contentModel.setFilePath(shareContentUrl);
                            contentModel.setThumbnailPath(thumbPath);
                            contentModel.setMediaDuration(shareDuration);
                            contentModel.setFileCaption(title);
                            contentModel.setArtist(artist);
                            contentModel.setAlbum(album);
                            contentModel.setFileType(filetype);
                            contentModel.setFileSize(shareContentSize);
                            contentModel.setHashId(hashId);
                            contentModel.setFileDescription(description);
                            contentModel.setPublishedDate(shareContentDateSet);
                            contentModel.setPublished(true);
                            YoCommon.publishContentCashList.add(contentModel);
                        }
                    } while (c.moveToNext());
                }
                if (c != null) {
                    c.close();
                }
                YoCommon.IS_NEED_TO_BUILD_JSON = true;
            }
            Control.log("All content list size = " + YoCommon.publishContentCashList.size());
            return YoCommon.publishContentCashList;
        }
    }

    /**
     * Copies the three counters from the Content row with this hash into the model; without such a
     * row the model keeps its current counts.
     */
    public void setContentStatistic(ContentModel model, String hashId) {

        String sql = "SELECT " + COLUMN_CONTENT_LIKE_COUNT + ","
                + COLUMN_CONTENT_DOWNLOAD_COUNT + "," + COLUMN_CONTENT_RESHARE_COUNT + " FROM " + TABLE_CONTENT +
                " WHERE " + COLUMN_CONTENT_HASH_ID + " = " + "'" + hashId + "'" +
                " LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c == null) {
            return;
        }
        if (c.moveToFirst()) {
            int likeCount = c.getInt(c.getColumnIndexOrThrow(COLUMN_CONTENT_LIKE_COUNT));
            int downloadCount = c.getInt(c.getColumnIndexOrThrow(COLUMN_CONTENT_DOWNLOAD_COUNT));
            int reshareCount = c.getInt(c.getColumnIndexOrThrow(COLUMN_CONTENT_RESHARE_COUNT));
            model.setLikeCount(likeCount);
            model.setDownloadCount(downloadCount);
            model.setReshareCount(reshareCount);
        }
        c.close();
    }

    /**
     * Records which of a friend's published items are new. Each item is inserted with
     * insertOrThrow; a repeated user-and-hash pair throws a constraint error and is not counted.
     * One new item raises a single-item activity for its type; two or more raise a
     * PUBLISHED_NEW_CONTENT activity with the type of the last new item. Example: three items, one
     * already recorded, count 2 and raise the multi-item activity.
     */
    public int insertToFriendsPublishContentTable(List<ContentModel> list, HyperNetBuddy buddy) {
        ContentValues values;
        int insertedCount = 0;
        int contentType = 0;
        for (int i = 0; i < list.size(); i++) {
            int currentType = 0;
            long status;
            try {
                ContentModel contentModel = list.get(i);
                String hashKey = contentModel.getHashId();

                currentType = Util.getContentType(contentModel.getFileType());

                values = new ContentValues();
                values.put(COLUMN_CONTACT_USER_ID, buddy.getId());
                values.put(COLUMN_CONTENT_HASH_ID, hashKey);
                status = this.db.insertOrThrow(TABLE_ACTIVITY_FRIENDS_PUBLISH_CONTENT, null, values);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
                // -1 and 0 both fail the status > 0 check, so neither a duplicate nor another
                // failure is counted.
                status = -1L;
            } catch (Exception e) {
                e.printStackTrace();
                status = 0L;
            }
            if (status > 0) {
                insertedCount++;
                contentType = currentType;
            }

        }

        if (insertedCount > 0 && insertedCount <= 1) {
            ActivityFeedControl.getInstance().buildPublishContentActivity(buddy.getId(), contentType);
        } else if (insertedCount >= 2) {
            ActivityFeedControl.getInstance().
                    buildPublishContentActivity(buddy.getId(), ActivityFeedConstant.PUBLISHED_NEW_CONTENT, contentType);
        }

        return insertedCount;
    }

    /**
     * Deletes, in one transaction, every message whose type is exactly 0, first deleting its media
     * and file rows, so the cleanup works whether or not foreign key cascades are on.
     */
    private void deleteCDMessages(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM " + TABLE_MEDIA_FILES + " WHERE " + COLUMN_MEDIA_FILE_ID
                    + " IN ( SELECT " + COLUMN_ID + " FROM " + TABLE_MESSAGES + " WHERE "
                    + COLUMN_MESSAGE_DISPLAYABILITY + " = 0 )");
            db.execSQL("DELETE FROM " + TABLE_FILES + " WHERE " + COLUMN_FILES_ID
                    + " IN ( SELECT " + COLUMN_ID + " FROM " + TABLE_MESSAGES + " WHERE "
                    + COLUMN_MESSAGE_DISPLAYABILITY + " = 0 )");
            db.execSQL("DELETE FROM " + TABLE_MESSAGES + " WHERE "
                    + COLUMN_MESSAGE_DISPLAYABILITY + " = 0");
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Records one send or receive of an item and returns its transaction id. When a Content row
     * already has the hash, an incoming item updates its URL and a new transaction row points at
     * it; otherwise a Content row, a Media_Content row for audio, video and voice, and the
     * transaction row are inserted. All writes share one transaction, and the cached publish list
     * is cleared either way.
     */
    public synchronized String insertOrUpdateContentTable(ContentModel contentModel, HyperNetBuddy buddy,
                                                          String contentTransactionId, boolean isIncoming, int contentStatus) {
        Cursor c = null;

        try {
            db.beginTransaction();

            String sql = "SELECT " + COLUMN_CONTENT_DOWNLOAD_COUNT + ", " +
                    COLUMN_ID + " FROM " + TABLE_CONTENT +
                    " WHERE " + COLUMN_CONTENT_HASH_ID + " = '" + contentModel.getHashId()
                    + "' LIMIT 1";
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndexOrThrow(COLUMN_ID));
                c.getInt(c.getColumnIndexOrThrow(COLUMN_CONTENT_DOWNLOAD_COUNT));
                ContentValues values = new ContentValues();
                // For an incoming item the stored URL is refreshed with the file path, or with the
                // thumbnail path when the file path is null.
                if (isIncoming) {
                    if (contentModel.getFilePath() == null) {
                        values.put(COLUMN_CONTENT_URL, contentModel.getThumbnailPath());
                    } else {
                        values.put(COLUMN_CONTENT_URL, contentModel.getFilePath());
                    }
                    db.update(TABLE_CONTENT, values, COLUMN_CONTENT_HASH_ID +
                            " = ?", new String[]{"" + contentModel.getHashId()});
                }
                values.clear();
                values.put(COLUMN_CONTENT_ID, id);
                values.put(COLUMN_CONTENT_STATUS, contentStatus);
                values.put(COLUMN_CONTACT_USER_ID, buddy.getId());
                if (isIncoming) {
                    values.put(COLUMN_IS_INCOMING, 1);
                } else {
                    values.put(COLUMN_IS_INCOMING, 0);
                }
                values.put(COLUMN_TIME, TimeUtil.toCurrentTime());
                values.put(COLUMN_CONTENT_ISLIKE, "0");
                values.put(COLUMN_CONTENT_ISRESHARE, "0");
                if (contentTransactionId == null) {
                    YoCommonUtility.getLastRowID(TABLE_CONTENT_TRANSACTION, db);
                    // Example: hash "abc", buddy id "u1" and time 1700 give "abc@u11700";
                    // updateFileUrlAndStatusRcvSide later cuts at the first "@" to get "abc" back.
                    contentTransactionId = contentModel.getHashId() + "@" + buddy.getId() + System.currentTimeMillis();
                }
                values.put(COLUMN_CONTENT_TRANSACTION_ID, contentTransactionId);
                db.insertOrThrow(TABLE_CONTENT_TRANSACTION, null, values);

            } else {
                ContentValues values = new ContentValues();
                values.put(COLUMN_CONTENT_HASH_ID, contentModel.getHashId());

                if (contentModel.getFilePath() == null) {
                    values.put(COLUMN_CONTENT_URL, contentModel.getThumbnailPath());
                } else {
                    values.put(COLUMN_CONTENT_URL, contentModel.getFilePath());
                }

                values.put(COLUMN_CONTENT_NAME, "" + contentModel.getFileCaption());
                values.put(COLUMN_CONTENT_SIZE, contentModel.getFileSize());
                values.put(COLUMN_CONTENT_THUMB_URL, contentModel.getThumbnailPath());
                values.put(COLUMN_CONTENT_TYPE, Util.getContentType(contentModel.getFileType()));
                values.put(COLUMN_CONTENT_DOWNLOAD_COUNT, 0);
                // insertOrThrow throws on a constraint failure instead of returning -1, and the
                // catch below then ends the transaction without the success mark, rolling
                // everything back.
                long id = db.insertOrThrow(TABLE_CONTENT, null, values);
                if (id != -1 && (Util.getContentType(contentModel.getFileType()) == MessageBase.TYPE_AUDIO_MESSAGE ||
                        Util.getContentType(contentModel.getFileType()) == MessageBase.TYPE_VIDEO_MESSAGE
                        || Util.getContentType(contentModel.getFileType()) == MessageBase.TYPE_VOICE_MESSAGE)) {
                    values.clear();
                    values.put(COLUMN_ID, id);
                    values.put(COLUMN_MEDIA_FILE_TITLE, contentModel.getFileCaption());
                    values.put(COLUMN_MEDIA_FILE_ALBUM_NAME, contentModel.getAlbum());
                    values.put(COLUMN_MEDIA_FILE_ARTIST_NAME, contentModel.getArtist());
                    values.put(COLUMN_MEDIA_FILES_DURATION, contentModel.getMediaDuration());
                    db.insertOrThrow(TABLE_MEDIA_CONTENT, null, values);
                }
                values.clear();
                values.put(COLUMN_CONTENT_ID, id);
                values.put(COLUMN_CONTENT_STATUS, contentStatus);
                values.put(COLUMN_CONTACT_USER_ID, buddy.getId());
                if (isIncoming) {
                    values.put(COLUMN_IS_INCOMING, 1);
                } else {
                    values.put(COLUMN_IS_INCOMING, 0);
                }
                long time = TimeUtil.toCurrentTime();
                // The same time goes into the transaction row and onto the model, so the caller
                // can read the entry time back.
                contentModel.setEntryTime(time);
                values.put(COLUMN_TIME, time);
                values.put(COLUMN_CONTENT_ISLIKE, "0");
                values.put(COLUMN_CONTENT_ISRESHARE, "0");
                if (contentTransactionId == null) {
                    YoCommonUtility.getLastRowID(TABLE_CONTENT_TRANSACTION, db);
                    contentTransactionId = contentModel.getHashId() + "@" + buddy.getId() + System.currentTimeMillis();
                }
                values.put(COLUMN_CONTENT_TRANSACTION_ID, contentTransactionId);
                db.insertOrThrow(TABLE_CONTENT_TRANSACTION, null, values);
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            db.endTransaction();
            // The cache is cleared in the finally block, so it is emptied even when the writes
            // fail.
            YoCommon.publishContentCashList.clear();
        }
        return contentTransactionId;
    }

    /**
     * Returns the Content row id for the hash, or 0 when no row matches.
     */
    public int getContentIdWithHashId(String hashId) {
        int id = 0;
        String sql = "SELECT " + COLUMN_ID + " FROM " + TABLE_CONTENT +
                " WHERE " + COLUMN_CONTENT_HASH_ID + " = '" + hashId + "' LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            int idx = c.getColumnIndexOrThrow(COLUMN_ID);
            id = c.getInt(idx);
        }
        return id;
    }

    /**
     * Reads the time of the Content_Transaction row with this id; an id of 0 or below returns 0
     * without a query, as does an id with no row.
     */
    public long getTimeWithContentId(int id) {
        long time = 0;
        if (id > 0) {
            String sql = "SELECT " + COLUMN_TIME + " FROM " + TABLE_CONTENT_TRANSACTION +
                    " WHERE " + COLUMN_ID + " = '" + id + "' LIMIT 1";
            Cursor c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                int column_index = c.getColumnIndexOrThrow(COLUMN_TIME);
                time = c.getLong(column_index);
            }
        }
        return time;
    }

    /**
     * Stores the measured byte rate on the transaction row with this id.
     */
    public void updateContentByteRate(long byteRate, int id) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT_TRANSACTION_BYTE_RATE, byteRate);
        db.update(TABLE_CONTENT_TRANSACTION, values, COLUMN_ID +
                " = ?", new String[]{"" + id});
    }

    /**
     * Marks the transaction as status 5, then in a transaction adds one to the item's download
     * count and raises a download activity for the transaction's row id. Example: a stored count
     * of 4 becomes 5. The status update runs before the transaction starts, so it stays even if
     * the later steps roll back.
     */
    public void updateDownloadCountAndStatus(String transactionId, String hashKey) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT_STATUS, 5);
        db.update(TABLE_CONTENT_TRANSACTION, values, COLUMN_CONTENT_TRANSACTION_ID +
                " = ?", new String[]{"" + transactionId});
        values.clear();
        Cursor c = null;
        try {
            db.beginTransaction();
            String sql = "SELECT " + COLUMN_CONTENT_DOWNLOAD_COUNT + ", " + COLUMN_ID +
                    " FROM " + TABLE_CONTENT +
                    " WHERE " + COLUMN_CONTENT_HASH_ID + " = '" + hashKey + "' LIMIT 1";
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                int download_count_column_index = c.getColumnIndexOrThrow(COLUMN_CONTENT_DOWNLOAD_COUNT);
                int count = c.getInt(download_count_column_index);
                count++;
                values.put(COLUMN_CONTENT_DOWNLOAD_COUNT, count);
                db.update(TABLE_CONTENT, values, COLUMN_CONTENT_HASH_ID +
                        " = ?", new String[]{"" + hashKey});
            }

            String sql2 = "SELECT " + COLUMN_ID + " FROM " + TABLE_CONTENT_TRANSACTION +
                    " WHERE " + COLUMN_CONTENT_TRANSACTION_ID + " = '" + transactionId + "'";
            Cursor cursor = db.rawQuery(sql2, null);
            // The activity is raised with the transaction's row id, looked up by its text id.
            if (cursor != null && cursor.moveToFirst()) {
                long activityId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID));
                activityContent(activityId, ActivityFeedConstant.CONTENT_DOWNLOAD);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Sets the transaction's status and, when a URL is given, stores it on the Content row whose
     * hash is the part of the transaction id before the first "@". Example: "abc@u11700" updates
     * the row with hash "abc"; an id without "@" changes only the status.
     */
    public void updateFileUrlAndStatusRcvSide(String transactionId,
                                              int contentStatus, String fileUrl) {

        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(COLUMN_CONTENT_STATUS, contentStatus);
            db.update(TABLE_CONTENT_TRANSACTION, values, COLUMN_CONTENT_TRANSACTION_ID
                    + " = ?", new String[]{"" + transactionId});
            values.clear();
            int separator = transactionId.indexOf("@");
            if (fileUrl != null && separator >= 0) {
                values.put(COLUMN_CONTENT_URL, fileUrl);
                String hashkey = transactionId.substring(0, separator);
                db.update(TABLE_CONTENT, values, COLUMN_CONTENT_HASH_ID +
                        " = ?", new String[]{"" + hashkey});
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the status of one transaction row by its text id.
     */
    public void updateContentStatus(
            String contentTransactionID, int contentStatus) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT_STATUS, contentStatus);
        db.update(TABLE_CONTENT_TRANSACTION, values, COLUMN_CONTENT_TRANSACTION_ID
                + " = ?", new String[]{contentTransactionID});
    }

    /**
     * Marks the like flag on the outgoing transaction to qName first, which may raise a like
     * activity, then adds one to the item's like count.
     */
    public void increaseLikeCount(String hashId, String qName) {
        String sql = "UPDATE " + TABLE_CONTENT + " SET "
                + COLUMN_CONTENT_LIKE_COUNT + " = " +
                COLUMN_CONTENT_LIKE_COUNT + " + 1"
                + " WHERE " + COLUMN_CONTENT_HASH_ID + " = " + "'" + hashId + "'";
        likeFlagPerUser(hashId, qName, COLUMN_CONTENT_ISLIKE, ActivityFeedConstant.CONTENT_LIKE);
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only lowers the like count; the per-user flag that increaseLikeCount set stays as it is.
     */
    public void decreaseLikeCount(String hashId, String qName) {
        String sql = "UPDATE " + TABLE_CONTENT + " SET "
                + COLUMN_CONTENT_LIKE_COUNT + " = " +
                COLUMN_CONTENT_LIKE_COUNT + " - 1"
                + " WHERE " + COLUMN_CONTENT_HASH_ID + " = " + "'" + hashId + "'";
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises an activity only for real row ids; -1 is ignored.
     */
    private void activityContent(long id, int activityType) {
        if (id != -1) {
            ActivityFeedControl.getInstance().buildContentActivity(id, activityType);
        }
    }

    /**
     * Like increaseLikeCount but for reshares; the cached publish list is cleared after the count
     * update succeeds, so it reloads with the new number.
     */
    public void increaseReshareCount(String hashId, String qName) {
        String sql = "UPDATE " + TABLE_CONTENT + " SET "
                + COLUMN_CONTENT_RESHARE_COUNT + " = " +
                COLUMN_CONTENT_RESHARE_COUNT + " + 1"
                + " WHERE " + COLUMN_CONTENT_HASH_ID + " = " + "'" + hashId + "'";
        likeFlagPerUser(hashId, qName, COLUMN_CONTENT_ISRESHARE, ActivityFeedConstant.CONTENT_RESHARE);
        try {
            db.execSQL(sql);
            YoCommon.publishContentCashList.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets the given flag column to "1" on the outgoing transaction of this item to qname. Only
     * when exactly one row changed is that row's id looked up and an activity raised. An unknown
     * hash leaves contentId at 0, which matches no transaction, so nothing changes.
     */
    public void likeFlagPerUser(String hashId, String qname, String flag, int activityType) {
        int contentId = 0;
        String sql = "SELECT " + COLUMN_ID +
                " FROM " + TABLE_CONTENT + " WHERE " + COLUMN_CONTENT_HASH_ID + " = '" + hashId + "' LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            contentId = c.getInt(c.getColumnIndexOrThrow(COLUMN_ID));
        }
        if (c != null) {
            c.close();
        }

        ContentValues values = new ContentValues();
        values.put(flag, "1");
        try {
            long action = db.update(TABLE_CONTENT_TRANSACTION,
                    values, COLUMN_CONTENT_ID + " = '" + contentId + "'" + " AND " +
                            COLUMN_IS_INCOMING + " = '0' AND " + COLUMN_CONTACT_USER_ID + " = " + "'" + qname + "'", null);

            if (action == 1) {
                String sql2 = "SELECT " + COLUMN_ID + " FROM " + TABLE_CONTENT_TRANSACTION + " WHERE " +
                        COLUMN_CONTENT_ID + " = '" + contentId + "'" + " AND " +
                        COLUMN_IS_INCOMING + " = '0' AND " +
                        COLUMN_CONTACT_USER_ID + " = " + "'" + qname + "'";

                Cursor cursor = db.rawQuery(sql2, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int columnIdx = cursor.getColumnIndexOrThrow(COLUMN_ID);
                    int id = cursor.getInt(columnIdx);
                    activityContent(id, activityType);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            Log.e("action", action + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears is_like on every incoming transaction of the item; an unknown hash gives
     * content id 0 and no row changes.
     */
    public void setLikeFlag(String hashKey, boolean isLike) {
        int contentId = 0;
        String sql = "SELECT " + COLUMN_ID +
                " FROM " + TABLE_CONTENT + " WHERE " + COLUMN_CONTENT_HASH_ID + " = '" + hashKey + "' LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            contentId = c.getInt(c.getColumnIndexOrThrow(COLUMN_ID));
        }
        String query = null;
        if (isLike) {
            query = "UPDATE " + TABLE_CONTENT_TRANSACTION + " SET "
                    + COLUMN_CONTENT_ISLIKE + " = 1" + " WHERE " +
                    COLUMN_CONTENT_ID + " = '" + contentId + "'"
                    + " AND " + COLUMN_IS_INCOMING + " = '1'";
        } else if (!isLike) {
            query = "UPDATE " + TABLE_CONTENT_TRANSACTION + " SET "
                    + COLUMN_CONTENT_ISLIKE + " = 0" + " WHERE " +
                    COLUMN_CONTENT_ID + " = '" + contentId + "'"
                    + " AND " + COLUMN_IS_INCOMING + " = '1'";

        }
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets is_reshare to 1 on every incoming transaction of the item.
     */
    public void setReshareFlag(String hashKey) {
        int contentId = 0;
        String sql = "SELECT " + COLUMN_ID +
                " FROM " + TABLE_CONTENT + " WHERE " + COLUMN_CONTENT_HASH_ID + " = '" + hashKey + "' LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            int columnIdx = c.getColumnIndexOrThrow(COLUMN_ID);
            contentId = c.getInt(columnIdx);
        }
        String query = "UPDATE " + TABLE_CONTENT_TRANSACTION + " SET "
                + COLUMN_CONTENT_ISRESHARE + " = 1" + " WHERE " +
                COLUMN_CONTENT_ID + " = '" + contentId + "'"
                + " AND " + COLUMN_IS_INCOMING + " = '1'";
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the like and reshare flags of the first transaction joined to the item's hash, in
     * either direction, into the keys "L" and "R"; the map is empty when there is none, and a null
     * flag leaves its key out.
     */
    public Map<String, String> getReactionStatus(String hashId) {
        Map<String, String> map = new HashMap<>();

        String select = "SELECT " +
                TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ISLIKE + "," +
                TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ISRESHARE +
                " FROM " + TABLE_CONTENT_TRANSACTION +
                " INNER JOIN " + TABLE_CONTENT + " ON " + TABLE_CONTENT + "." + COLUMN_ID + "=" +
                TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ID +
                " WHERE " + TABLE_CONTENT + "." + COLUMN_CONTENT_HASH_ID + " = " +
                "'" + hashId + "'" + " LIMIT 1";
        Cursor c = db.rawQuery(select, null);
        if (c != null && c.moveToFirst()) {
            String like = c.getString(c.getColumnIndexOrThrow(COLUMN_CONTENT_ISLIKE));
            String reshare = c.getString(c.getColumnIndexOrThrow(COLUMN_CONTENT_ISRESHARE));
            if (like != null) {
                map.put("L", like);
            }
            if (reshare != null) {
                map.put("R", reshare);
            }
        }
        return map;
    }

    /**
     * True when a transaction row has this text id; a query failure reaches the caller after the
     * cursor is closed.
     */
    public boolean isTransactionIdExists(String transactionId) {
        boolean isExists = false;
        Cursor c = null;
        try {
            String sql = "SELECT " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_TRANSACTION_ID +
                    " FROM " + TABLE_CONTENT_TRANSACTION +
                    " WHERE " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_TRANSACTION_ID +
                    " = '" + transactionId + "' LIMIT 1";
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                if (c.getCount() > 0) {
                    isExists = true;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isExists;
    }

    /**
     * Builds a fresh list of all published items, newest first, without using or filling the
     * shared cache. Counts come from the Content row with the same hash, and a thumbnail that
     * Util.isBitmapExists does not find is replaced by "no_thumb".
     */
    public List<ContentModel> getAllSharedContentItem() {
        List<ContentModel> list;
        synchronized (this) {
            list = new ArrayList<ContentModel>();
            String query = "SELECT * FROM " + TABLE_PUBLISH_CONTENT + " order by "
                    + COLUMN_CONTENT_TIMESTAMP + " desc";
            Cursor c = db.rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String title = c.getString(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_EDITE_NAME));
                    String shareContentUrl = c.getString(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_URL));
                    String thumbPath = c.getString(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_THUMB_URL));
                    long shareContentSize = c.getLong(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_SIZE));
                    long _id = c.getLong(c
                            .getColumnIndexOrThrow(COLUMN_PUBLISH_CONTENT_ID));
                    String description = c
                            .getString(c
                                    .getColumnIndexOrThrow(COLUMN_CONTENT_DESCRIPTION));
                    long shareContentDateSet = c.getLong(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_TIMESTAMP));
                    String filetype = c.getString(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_TYPE));
                    c.getString(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_FILE_NAME));
                    long shareDuration = c.getLong(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_DURATION));
                    String artist = c.getString(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_ARTIST));
                    String album = c.getString(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_ALBUM));
                    String hashId = c.getString(c
                            .getColumnIndexOrThrow(COLUMN_PUBLISH_CONTENT_HASH_ID));
                    ContentModel model = new ContentModel();
                    if (hashId != null) {
                        setContentStatistic(model, hashId);
                    }
                    if (!Util.isBitmapExists(thumbPath)) {
                        thumbPath = "no_thumb";
                    }
                    ContentModel sharedModel = new ContentModel(filetype, title, description,
                            thumbPath, shareContentUrl, _id, shareDuration,
                            shareContentDateSet, shareContentSize, album, artist, hashId);
                    Log.e("Sorted_l", "value =" + sharedModel.getPublishedDate());
                    // The counts are copied over from the helper model because the ContentModel
                    // constructor above takes no counts.
                    sharedModel.setLikeCount(model.getLikeCount());
                    sharedModel.setDownloadCount(model.getDownloadCount());
                    sharedModel.setReshareCount(model.getReshareCount());
                    sharedModel.setPublished(true);
                    list.add(sharedModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * Returns the published item with this hash, or an empty model when there is none; the hash
     * put into the model is the argument itself.
     */
    public ContentModel getContentItem(String hashCode) {
        List<ContentModel> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_PUBLISH_CONTENT +
                " WHERE " + COLUMN_PUBLISH_CONTENT_HASH_ID + " = " + "'" + hashCode + "'" + " LIMIT 1";
        Cursor c = db.rawQuery(query, null);
        ContentModel model = new ContentModel();
        if (c != null && c.moveToFirst()) {
            String title = c.getString(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_EDITE_NAME));
            long shareContentSize = c.getLong(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_SIZE));
            c.getString(c
                    .getColumnIndexOrThrow(COLUMN_PUBLISH_CONTENT_HASH_ID));
            String description = c
                    .getString(c
                            .getColumnIndexOrThrow(COLUMN_CONTENT_DESCRIPTION));
            long shareContentDateSet = c.getLong(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_TIMESTAMP));
            String filetype = c.getString(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_TYPE));
            long shareDuration = c.getLong(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_DURATION));
            c.getString(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_TITTLE));
            String artist = c.getString(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_ARTIST));
            String album = c.getString(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_ALBUM));
            String thumbPath = c.getString(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_THUMB_URL));
            String shareContentUrl = c.getString(c
                    .getColumnIndexOrThrow(COLUMN_CONTENT_URL));
            c.getLong(c
                    .getColumnIndexOrThrow(COLUMN_PUBLISH_CONTENT_ID));

            model.setMediaDuration(shareDuration);
            model.setFileCaption(title);
            model.setArtist(artist);
            model.setAlbum(album);
            model.setFileType(filetype);
            model.setFileSize(shareContentSize);
            model.setHashId(hashCode);
            model.setFileDescription(description);
            model.setPublishedDate(shareContentDateSet);
            model.setThumbnailPath(thumbPath);
            model.setFilePath(shareContentUrl);
            c.close();
        }

        return model;
    }

    /**
     * Deletes the published row by its _id after clearing the cached list.
     */
    public void deletePublishedMedia(long _id) {
        YoCommon.publishContentCashList.clear();
        db.execSQL("DELETE FROM " + TABLE_PUBLISH_CONTENT + " WHERE " + COLUMN_PUBLISH_CONTENT_ID + " =" + _id);
    }

    /**
     * Deletes every published row with this hash after clearing the cached list.
     */
    public void deletePublishedMediaUsingMD5(String hashkey) {
        Log.e("Delete_Md", " Id = " + hashkey);
        YoCommon.publishContentCashList.clear();
        db.execSQL("DELETE FROM " + TABLE_PUBLISH_CONTENT + " WHERE " + COLUMN_PUBLISH_CONTENT_HASH_ID + " =" + "'" + hashkey + "'");
    }

    /**
     * Overwrites the editable fields of the published rows with this hash and clears the cached
     * list, so the next read sees the change.
     */
    public void updatePublishedMedia(String hashkey, String shareContentName,
                                     String description, String thumpath, String artist, String album) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT_EDITE_NAME, shareContentName);
        values.put(COLUMN_CONTENT_DESCRIPTION, description);
        values.put(COLUMN_CONTENT_THUMB_URL, thumpath);
        values.put(COLUMN_CONTENT_ARTIST, artist);
        values.put(COLUMN_CONTENT_ALBUM, album);
        db.update(TABLE_PUBLISH_CONTENT, values, COLUMN_PUBLISH_CONTENT_HASH_ID + " ='"
                + hashkey + "'", null);
        YoCommon.publishContentCashList.clear();
    }

    /**
     * Deletes the media and file rows of the message row id before the message itself, the same
     * child-first order deleteCDMessages uses.
     */
    public void deleteRecent(String messageId) {
        db.execSQL("DELETE FROM " + TABLE_MEDIA_FILES + " WHERE " + COLUMN_MEDIA_FILE_ID + " = '" + messageId + "'");
        db.execSQL("DELETE FROM " + TABLE_FILES + " WHERE " + COLUMN_FILES_ID + " = '" + messageId + "'");
        db.execSQL("DELETE FROM " + TABLE_MESSAGES + " WHERE " + COLUMN_ID + " = '" + messageId + "'");
    }

    /**
     * Sets the thumbnail of the file attached to the message with message_id coid to "no_thumb".
     */
    public void setThumbPath(String coid) {
        String fileIDQuery = "(SELECT " + COLUMN_ID + " FROM " + TABLE_MESSAGES
                + " WHERE '" + coid + "' = " + COLUMN_MESSAGE_ID + ")";
        String sql = "UPDATE " + TABLE_FILES + " SET "
                + COLUMN_FILES_THUMB_URL + " = 'no_thumb' WHERE " + COLUMN_FILES_ID + " = " + fileIDQuery;
        db.execSQL(sql);
    }

    /**
     * Reads the access setting from preferences: ALL_YO_USER lets everyone through, ONLY_CONTACT
     * only users whose friendship status is 4, and any other value no one.
     */
    private boolean getAccessibility(String qname) {
        String status = OnPrefManager.init(OnContext.get(null)).getAccesibleUser();
        Control.log("getAccessibility = " + status);
        if (status.equalsIgnoreCase(YoCommon.ALL_YO_USER)) {
            return true;
        } else if (status.equalsIgnoreCase(YoCommon.ONLY_CONTACT)) {
            return getFriendsStatus(qname) == 4;
        } else {
            return false;
        }
    }

    /**
     * True when Registration has no rows.
     */
    public boolean isRegistrationEmpty() {
        return isTableEmpty(db, TABLE_REGISTRATION);
    }

    /**
     * "limit 0,1" reads at most one row, so the check costs the same on any table size.
     */
    private boolean isTableEmpty(SQLiteDatabase db, String TABLE) {
        String query = "select * from " + TABLE + " limit 0,1";
        Cursor c = db.rawQuery(query, null);
        if (c != null && c.moveToFirst()) {
            c.close();
            return false;
        }
        if (c != null) {
            c.close();
        }
        return true;
    }

    /**
     * Returns _id and file URL of published rows that have no hash yet, for a caller to compute
     * the hash and store it with updateMd5HashcodeOfPublishedItem; null when the query throws.
     */
    public Cursor getPublishedItemWithNullMd5() {
        try {
            return db.rawQuery("SELECT " + COLUMN_PUBLISH_CONTENT_ID + ", "
                    + COLUMN_CONTENT_URL + " FROM " + TABLE_PUBLISH_CONTENT
                    + " WHERE " + COLUMN_PUBLISH_CONTENT_HASH_ID
                    + " is null", null);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Stores the computed hash on the published row with this _id.
     */
    public void updateMd5HashcodeOfPublishedItem(String md5HashCode, long _id) {
        Log.w(TAG + " > updateMd5Hashcode", "md5HashCode : " + md5HashCode + " id : " + _id);
        ContentValues values = new ContentValues();
        values.put(COLUMN_PUBLISH_CONTENT_HASH_ID, md5HashCode);
        db.update(TABLE_PUBLISH_CONTENT, values,
                COLUMN_PUBLISH_CONTENT_ID + " = ?",
                new String[]{"" + _id});
    }

    /**
     * Adds a blocked_users row for the name; the table has no key, so repeated calls add repeated
     * rows. Returns false only when insert throws.
     */
    public boolean BlockUsers(String qname) {
        boolean isAdded;
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_Q_NAME, qname);

            db.insert(BLOCKED_USERS, null, cv);
            isAdded = true;
        } catch (Exception e) {
            isAdded = false;
            e.printStackTrace();
        }
        return isAdded;
    }

    /**
     * Creates and fills Skip_chat_users once: if the table already exists it returns false without
     * changes; otherwise it creates the table, copies each distinct user id from messages except
     * the hard-coded id named YOBOT, and returns true. Errors are not caught, so they roll back
     * and reach the caller.
     */
    @SuppressWarnings("resource")
    public boolean prepareUIDChangedBroadcastTable() {
        Cursor cursor = null;
        boolean success = false;
        try {
            db.beginTransaction();
            String query = "SELECT name FROM "
                    + "sqlite_master WHERE type = 'table' AND name = '" + SKIP_CHAT_USERS
                    + "';";
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Returning here ends the transaction in the finally block without the success
                // mark, which changes nothing because nothing has been written yet.
                return success;
            }

            query = "CREATE TABLE IF NOT EXISTS "
                    + SKIP_CHAT_USERS
                    + " ( "
                    + COLUMN_CONTACT_USER_ID
                    + " TEXT PRIMARY KEY NOT NULL,  FOREIGN KEY( "
                    + COLUMN_CONTACT_USER_ID
                    + " ) REFERENCES "
                    + TABLE_USERS
                    + " ( "
                    + COLUMN_CONTACT_USER_ID
                    + " ) ON DELETE NO ACTION ON UPDATE CASCADE);";
            db.execSQL(query);

            query = "INSERT INTO " + SKIP_CHAT_USERS + " " +
                    "SELECT " + COLUMN_CONTACT_USER_ID + " "
                    + "FROM " + TABLE_MESSAGES + " " +
                    "WHERE " + COLUMN_CONTACT_USER_ID + " != "
                    + "'yobot@_3ece18667f64428a0c1657338a1370b1' " +
                    "GROUP BY " + COLUMN_CONTACT_USER_ID;
            db.execSQL(query);

            db.setTransactionSuccessful();
            success = true;
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return success;
    }

    /**
     * True when a finished incoming transaction (status 1) exists for a Content row whose URL
     * equals filePath.
     */
    public boolean isPathExistForDownloadContent(String filePath) {
        boolean isPathExist = false;
        Cursor cursor = null;
        try {
            String query = "SELECT 1 FROM " + TABLE_CONTENT +
                    " INNER JOIN " + TABLE_CONTENT_TRANSACTION +
                    " ON " + TABLE_CONTENT + "." + COLUMN_ID +
                    "=" + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ID +
                    " WHERE " + TABLE_CONTENT + "." + COLUMN_CONTENT_URL + " = ?" +
                    " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_IS_INCOMING
                    + " = ?" +
                    " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_STATUS
                    + "= ? ";
            cursor = db.rawQuery(query, new String[]{filePath, "1", "1"});
            if (cursor != null) {
                isPathExist = cursor.getCount() > 0 ? true : false;
                cursor.close();
                Log.e("Hashid_a", "id = " + isPathExist);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isPathExist;
    }

    /**
     * Same check as the path lookup, but by hash.
     */
    public boolean isIdExistInStatisticTable(String hashId) {
        boolean isPathExist = false;
        Cursor cursor = null;
        try {
            String query = "SELECT 1 FROM " + TABLE_CONTENT +
                    " INNER JOIN " + TABLE_CONTENT_TRANSACTION +
                    " ON " + TABLE_CONTENT + "." + COLUMN_ID +
                    "=" + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ID +
                    " WHERE " + TABLE_CONTENT + "." + COLUMN_CONTENT_HASH_ID + " = ?" +
                    " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_IS_INCOMING
                    + " = ?" +
                    " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_STATUS
                    + "= ? ";
            cursor = db.rawQuery(query, new String[]{hashId, "1", "1"});
            if (cursor != null) {
                isPathExist = cursor.getCount() > 0 ? true : false;
                cursor.close();
                Log.e("Hashid_a", "id = " + isPathExist);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isPathExist;
    }

    /**
     * Returns the URL of the item with this hash when any of its transactions has status 1, in
     * either direction; null when there is none or on SQLiteException.
     */
    public String getDownloadedContentUrl(String hashId) {
        try {
            String where = " WHERE " + TABLE_CONTENT + "." + COLUMN_CONTENT_HASH_ID + " = '" + hashId + "'" +
                    " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_STATUS + " = " +
                    1;

            String sql = "SELECT " + COLUMN_CONTENT_URL + " FROM " + TABLE_CONTENT + " INNER JOIN " + TABLE_CONTENT_TRANSACTION +
                    " ON " + TABLE_CONTENT + "." + COLUMN_ID + "=" + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ID +
                    where + " LIMIT 1";
            Cursor c = db.rawQuery(sql, null);
            String url = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    url = c.getString(0);
                }
                c.close();
            }
            return url;
        } catch (SQLiteException e) {
        }
        return null;
    }

    /**
     * True when the user id is in Skip_chat_users; if that table was never created the query
     * throws, the catch handles it, and the answer is false.
     */
    public boolean isInUIDBroadcastList(String qname) {
        boolean isFound = false;
        Cursor cursor = null;
        try {
            String filter = COLUMN_CONTACT_USER_ID + " = ?";
            String friendsUserId = qname;
            String[] args = new String[]{friendsUserId};
            String query = "SELECT " + COLUMN_CONTACT_USER_ID + " FROM "
                    + SKIP_CHAT_USERS + " WHERE " + filter + " LIMIT 1";
            cursor = db.rawQuery(query, args);
            if (cursor != null && cursor.moveToFirst()) {
                isFound = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFound;
    }

    /**
     * Copies selected columns of the user's Users row, such as friendship status, sync flag, block
     * mask and last online time, into new values; returns empty values when the user has no row.
     */
    private ContentValues getFriendLatestInfo(String qName) {
        Cursor latest = getFriendInfo(qName);
        ContentValues values = new ContentValues();
        if (latest != null && latest.moveToFirst()) {
            values.put(COLUMN_CONTACT_FRIEND_STATUS,
                    latest.getInt(latest.getColumnIndex(COLUMN_CONTACT_FRIEND_STATUS)));
            values.put(COLUMN_CONTACT_IS_SERVER_SYNCED,
                    latest.getInt(latest.getColumnIndex(COLUMN_CONTACT_IS_SERVER_SYNCED)));
            values.put(COLUMN_CONTACT_IS_FRIEND,
                    latest.getInt(latest.getColumnIndex(COLUMN_CONTACT_IS_FRIEND)));
            values.put(COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND,
                    latest.getString(latest.getColumnIndex(COLUMN_CONTACT_STATUS_MESSAGE_OF_FRIEND)));
            values.put(COLUMN_CONTACT_FRIEND_SOURCE_TYPE,
                    latest.getString(latest.getColumnIndex(COLUMN_CONTACT_FRIEND_SOURCE_TYPE)));
            values.put(COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP,
                    latest.getString(latest.getColumnIndex(COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP)));
            values.put(COLUMN_CONTACT_BLOCK_STATUS,
                    latest.getInt(latest.getColumnIndex(COLUMN_CONTACT_BLOCK_STATUS)));
            values.put(COLUMN_FRIEND_LAST_ONLINE_TIME,
                    latest.getLong(latest.getColumnIndex(COLUMN_FRIEND_LAST_ONLINE_TIME)));
            values.put(COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED,
                    latest.getInt(latest.getColumnIndex(COLUMN_CONTACT_IS_BLOCKED_FRIEND_GET_NOTIFIED)));
            latest.close();
        }

        return values;
    }

    /**
     * The two -1 arguments tell the full method to leave both update times as stored.
     */
    public int updateFriendsInfo(String oldQname, String qname,
                                 String source_name, String regType) {

        return updateFriendsInfo(oldQname, qname, source_name, regType, -1, -1);
    }

    /**
     * Renames a user id from oldQname to qname, keeping the relationship data already stored under
     * qname. Null arguments throw NullPointerException, and an unchanged id returns -1. Example:
     * rows "a" and "b" both exist; b's status fields are copied, b is deleted, and a is renamed to
     * b carrying those fields. Returns the number of rows renamed, 0 when oldQname is absent.
     */
    public int updateFriendsInfo(String oldQname, String qname,
                                 String source_name, String regType, long profile_image_update_time, long info_updated_time) {

        Log.e("ZZZ_mmm", "old_id " + oldQname);
        Log.e("ZZZ_mmm", "new_id " + qname);
        Log.e("ZZZ_mmm", "reg_id " + source_name);
        Log.e("ZZZ_mmm", "type" + regType);

        if (oldQname == null || qname == null ||
                source_name == null || regType == null) {
            throw new NullPointerException();
        }
        int u = -1;
        if (oldQname != null && oldQname.equals(qname)) {
            // no need to apply changes
            return u;
        }

        // Synchronizing on the connection keeps two renames on this object from interleaving
        // between the delete and the update.
        synchronized (db) {
            ContentValues latest = getFriendLatestInfo(qname);
            // Foreign key checks are off for the delete, so the row under the new id can be
            // removed while other tables still reference it; the finally block turns them back on
            // whether or not the delete succeeds.
            db.execSQL("PRAGMA foreign_keys = OFF;");

            // The count subquery lets the delete run only when a row with the old id exists, so
            // the new id's row is never removed without one to take its place.
            String query = "DELETE FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = '"
                    + qname + "'" + " AND " + "(SELECT count(*) FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = '" + oldQname + "'" +
                    " LIMIT 1) = 1 ";
            try {
                db.execSQL(query);
            } finally {
                db.execSQL("PRAGMA foreign_keys = ON;");
            }

            latest.put(COLUMN_CONTACT_USER_ID, qname);
            if (profile_image_update_time != -1) {
                latest.put(COLUMN_CONTACT_PROFILE_IMAGE_UPDATE_TIME, profile_image_update_time);
            }
            if (info_updated_time != -1) {
                latest.put(COLUMN_CONTACT_INFO_UPDATE_TIME, info_updated_time);
            }
            // Changing the primary key here lets ON UPDATE CASCADE move messages, registration and
            // other referencing rows to the new id.
            u = db.update(TABLE_USERS, latest, COLUMN_CONTACT_USER_ID + " = ?", new String[]{oldQname});

            latest.clear();
            latest.put(COLUMN_REGISTRATION_ID, source_name);
            latest.put(COLUMN_REGISTRATION_TYPE, regType);
            latest.put(COLUMN_CONTACT_USER_ID, qname);

            try {
                // Adds the registration row for the new id; a registration id already stored makes
                // insert return -1 and keeps the stored row.
                db.insert(TABLE_REGISTRATION, null, latest);
            } catch (SQLiteException e1) {
                e1.printStackTrace();
            }

        }
        return u;
    }

    /**
     * Same as getMessageHistory but for one user, so the cursor has at most one row; the caller
     * closes it.
     */
    public Cursor getMessageHistoryForSingleQname(String queName) {
        String smsquery = new String();
        Cursor cursor = null;
        db.beginTransaction();
        try {


            smsquery = "SELECT MAX(m." + COLUMN_TIME + ") AS " + COLUMN_TIME + ", "
                    + "yd." + COLUMN_CONTACT_AVATAR + ", " + "m."
                    + COLUMN_CONTACT_USER_ID + ", " + "m." + COLUMN_MESSAGE + ", "
                    + "m." + COLUMN_MESSAGING_MODE + ", " + "m."
                    + COLUMN_IS_INCOMING + ", " + "m." + COLUMN_MESSAGE_CONTENT_TYPE
                    + ", " + "m." + COLUMN_SEEN_DELIVERY_STATUS + ", m."
                    + COLUMN_IS_ARCHIEVED + ", " + "yd." + COLUMN_CONTACT_DISPLAY_NAME
                    + ", m." + COLUMN_MESSAGE_ID
                    + " FROM " + TABLE_MESSAGES
                    + " AS m " + "LEFT JOIN "
                    + TABLE_USERS + " AS yd " + "ON m." + COLUMN_CONTACT_USER_ID
                    + " = yd." + COLUMN_CONTACT_USER_ID
                    + " WHERE m." + COLUMN_CONTACT_USER_ID + " NOT IN" + " (SELECT " + COLUMN_Q_NAME
                    + " FROM " + BLOCKED_USERS + ") AND m." + COLUMN_MESSAGE_DISPLAYABILITY + " & "
                    + 1 + " = " + 1 +
                    " AND yd." + COLUMN_CONTACT_USER_ID + " = " + "'" + queName + "'" +
                    " GROUP BY m." + COLUMN_CONTACT_USER_ID
                    + " ORDER BY m." + COLUMN_TIME + " DESC";

            cursor = db.rawQuery(smsquery, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    /**
     * Returns last_avatar_checked_time for the user, or -1 when the user has no row.
     */
    public synchronized long getFriendInfoLastUpdateTime(String qName) {
        String whereClause = " WHERE " + COLUMN_CONTACT_USER_ID
                + " = '" + qName + "'";
        String sql = "SELECT " + COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP
                + " FROM " + TABLE_USERS + whereClause + " LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        long timeStamp = -1;
        if (c != null && c.moveToFirst()) {
            timeStamp = c.getLong(c.getColumnIndex(
                    COLUMN_CONTACT_LAST_AVATAR_CHANGE_TIMESTAMP));
            c.close();
        }
        return timeStamp;
    }

    /**
     * Stores a chat background URL for the user; no row is created when the user is missing.
     */
    public void updateUserChatBackGround(String conversationBgUrl, String queName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FRIEND_CONVERSATION_BG_URL, conversationBgUrl);
        db.update(TABLE_USERS, values, COLUMN_CONTACT_USER_ID +
                " = ? ", new String[]{queName});
    }

    /**
     * Returns the stored background URL, or null when the user has no row or none was set.
     */
    public String getUserChatBackGround(String queName) {
        String status = null;
        try {
            String selectQuery = "SELECT " + COLUMN_FRIEND_CONVERSATION_BG_URL
                    + " FROM " + TABLE_USERS + " WHERE " + COLUMN_CONTACT_USER_ID + " = "
                    + "'" + queName + "'";
            Cursor c = db.rawQuery(selectQuery, null);

            if (c != null && c.getCount() > 0) {
                int i = 0;
                // Looping the cursor
                c.moveToFirst();

                while (!(c.isAfterLast())
                        && i < c.getCount()) {
                    i++;
                    status = c.getString(c
                            .getColumnIndex(COLUMN_FRIEND_CONVERSATION_BG_URL));
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;

    }

    /**
     * True when the stored os_type equals YoCommon.DEVICE_IOS ignoring case; a missing user or a
     * query failure gives false.
     */
    public boolean isThisBuddyUsingIOS(String qname) {

        boolean isIos = false;

        String osName = "os_type";
        try {

            String[] projection = {osName};
            String selection = COLUMN_CONTACT_USER_ID + "=?";
            String[] selectionArgs = {qname};


            Cursor c = db.query(TABLE_USERS, projection,
                    selection, selectionArgs, null, null, null);

            if (c.moveToFirst()) {
                isIos = false;
                do {

                    int columnIndexOfStatus = c.getColumnIndexOrThrow(osName);
                    String status = c.getString(columnIndexOfStatus);


                    if (YoCommon.DEVICE_IOS.equalsIgnoreCase(status)) {
                        isIos = true;

                    } else {
                        isIos = false;

                    }

                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIos;

    }

    /**
     * Returns the highest id in the named table, or 0 when the table is empty; the table must have
     * an id column.
     */
    public long getLastTableRowID(String tableName) {
        long rowId = 0;
        String sql = " SELECT " + COLUMN_ID +
                " FROM " + tableName + " ORDER BY " +
                COLUMN_ID + " DESC LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            rowId = c.getLong(0);
            c.close();
        }
        return rowId;
    }

    /**
     * Returns URL, flags, thumbnail and byte rate of finished incoming items whose transaction id
     * is above contentId, newest first; returns null, not an empty list, when none match. The like
     * and reshare flags go through the count setters, so each value is 0 or 1.
     */
    public List<Content> getContentsAfter(long contentId) {
        String where = " WHERE " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_IS_INCOMING + " = 1"
                + " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_ID + " > " + contentId
                + " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_STATUS
                + " = " + 1;
        List<Content> list = null;
        String sql = "SELECT " + COLUMN_CONTENT_URL + "," +
                COLUMN_CONTENT_ISLIKE + ", " + COLUMN_CONTENT_ISRESHARE
                + "," + COLUMN_CONTENT_THUMB_URL + "," + COLUMN_CONTENT_TRANSACTION_BYTE_RATE+
                " FROM " + TABLE_CONTENT_TRANSACTION + " LEFT JOIN "
                + TABLE_CONTENT + " ON " +
                TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ID + " = " +
                TABLE_CONTENT + "." + COLUMN_ID +
                " LEFT JOIN " + TABLE_MEDIA_CONTENT +
                " ON " + TABLE_CONTENT + "." + COLUMN_ID + " = " +
                TABLE_MEDIA_CONTENT + "." + COLUMN_ID + where + " GROUP BY " + TABLE_CONTENT_TRANSACTION +
                "." + COLUMN_CONTENT_ID + " ORDER BY " + TABLE_CONTENT_TRANSACTION + "." +
                COLUMN_TIME + " DESC";
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            list = new ArrayList<>();
            int filePathColumnIdx = c.getColumnIndex(COLUMN_CONTENT_URL);
            int likeColumnIdx = c.getColumnIndex(COLUMN_CONTENT_ISLIKE);
            int reshareColumnIdx = c.getColumnIndex(COLUMN_CONTENT_ISRESHARE);
            int byteRateColumnIdx = c.getColumnIndex(COLUMN_CONTENT_TRANSACTION_BYTE_RATE);
            int thumbColumnIdx = c.getColumnIndex(COLUMN_CONTENT_THUMB_URL);
            do {
                String filePath = c.getString(filePathColumnIdx);
                int isLike = c.getInt(likeColumnIdx);
                int isReshare = c.getInt(reshareColumnIdx);
                int byteRate = c.getInt(byteRateColumnIdx);
                String thumb = c.getString(thumbColumnIdx);

                Content content = new Content();
                content.setFilePath(filePath);
                content.setLikeCount(isLike);
                content.setReshareCount(isReshare);
                content.setByteRate(byteRate);
                content.setThumbSource(thumb);
                list.add(content);
            } while (c.moveToNext());

        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Returns the hash of the published row with this _id, or null when there is none.
     */
    public String getContentID(long _id) {

        String query = "select " + COLUMN_PUBLISH_CONTENT_HASH_ID + " from "
                + TABLE_PUBLISH_CONTENT + " where " + COLUMN_PUBLISH_CONTENT_ID
                + " ='" + _id + "'";
        String contentID = null;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            contentID = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PUBLISH_CONTENT_HASH_ID));
            cursor.close();
        }
        return contentID;
    }

    /**
     * Sums the download counts of Content rows whose id is above the given value; SUM over no rows
     * is NULL, which getInt reads as 0.
     */
    public int getTakenCountAfter(long conentTransactionId) {
        int totalCount = 0;
        String sql = "SELECT SUM(" + COLUMN_CONTENT_DOWNLOAD_COUNT + ")" +
                " FROM " + TABLE_CONTENT + " WHERE "
                + COLUMN_ID + " > " + conentTransactionId;
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            totalCount = c.getInt(0);
        }
        return totalCount;
    }

    /**
     * Sums Content.file_size over every finished incoming transaction; an item received twice
     * counts twice, since nothing groups the rows.
     */
    public long getAllDownloadedContentSize() {
        long size = 0;
        String sql = "SELECT SUM(" + COLUMN_CONTENT_SIZE + ") FROM " + TABLE_CONTENT_TRANSACTION + " LEFT JOIN "
                + TABLE_CONTENT + " ON " +
                TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_ID + " = " +
                TABLE_CONTENT + "." + COLUMN_ID +
                " WHERE " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_IS_INCOMING + " = 1" +
                " AND " + TABLE_CONTENT_TRANSACTION + "." + COLUMN_CONTENT_STATUS +
                " = " + 1;
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            size = c.getLong(0);
            c.close();
        }
        return size;
    }

    /**
     * Left empty, so calling close() on this helper keeps the shared connection open and later
     * calls keep working.
     */
    @Override
    public void close() {

    }
}
