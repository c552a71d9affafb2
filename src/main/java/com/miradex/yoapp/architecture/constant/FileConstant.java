/*
 * Shared constants for screens that pass media files around: string keys for intent extras
 * describing a file and where a screen was opened from, integer request codes, and short string
 * type codes. Each key's text, not the constant's name, is what ends up in an extras bundle, so
 * changing a value breaks any sender or reader still using the old text.
 */
package com.miradex.yoapp.architecture.constant;

public class FileConstant {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_SHARE_VALUE = "share_value";
    public static final String EXTRA_LIKE_VALUE = "like_value";
    public static final String EXTRA_DOWNLOAD_VALUE = "download_value";
    /**
     * The four REQUEST_CODE_ values are distinct (1 to 4), so a result handler switching on them
     * can tell them apart.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    public static final int REQUEST_CODE_NEW_GALLERY = 0x4;
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_FILE_TYPE = "file_type";
    public static final String EXTRA_ARTIST = "artist";
    public static final String EXTRA_ALBUM = "album";
    public static final String EXTRA_FILE_SIZE = "file_size";
    public static final String EXTRA_PACK_NAME = "pack_name";
    public static final String EXTRA_CONTENT_ID = "content_id";
    /**
     * Type codes are strings, so they must be compared as text, for example "1".equals(type), not
     * against the integer 1.
     */
    public static final String TYPE_OUTGOING = "0";
    public static final String TYPE_INCOMING = "1";
    public static final String TYPE_TAKEN_FROM = "2";
    public static final String TYPE_TAKEN_BY = "3";
    public static final String TYPE_PUBILSHED = "5";
    public static final String EXTRA_THUMBNAIL_PATH = "thumb_path";
    public static final String EXTRA_MODIFIED_DATE = "date_modified";
    public static final String EXTRA_MEDIA_DESCRIPTION = "description";
    public static final String EXTRA_MEDIA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_MEDIA_DURATION = "media_duration";
    public static final String BLOCK_USER_KEY_MESSAGE = "BLOCK_USER_KEY_MESSAGE";
    public static final String FOR_DETAILS = "for_details";
    public static final int DATA_FROM_PREVIOUS_ACTIVITY = 5;
    public static final String FROM_PROFILE = "from_profile";
    /**
     * The key text differs from the constant name: extras are stored under
     * "from_where_for_download".
     */
    public static final String FROM_WHERE = "from_where_for_download";
    public final static String FROM_DISCOVER = "from_discover";
    /**
     * This key and BLOCK_USER_KEY_MESSAGE use upper-case values equal to their names, unlike the
     * lower-case keys above.
     */
    public final static String FRIENDS_ID_KEY = "FRIENDS_ID_KEY";
    private static final int THUMB_DIMENSION = 180;
    private static final int REQUEST_DOWNLOADED_CONTENT = 100;
    private static final int REQUEST_PUBLISH_ITEM = 101;
    private static final int REQUEST_EDIT_ITEM = 102;
    public static final String EXTRA_FROM_MYPROFILE = "from_myprofile";
    public static final String EXTRA_PUBLISH_ONLY = "publish_only";

    private boolean isDetails = false;

}
