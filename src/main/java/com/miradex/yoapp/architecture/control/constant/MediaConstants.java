/*
 * String labels for file categories and an intent key, plus integer notification and request codes
 * used by media screens.
 */
package com.miradex.yoapp.architecture.control.constant;

public interface MediaConstants {

    public static final String DETAILS_PAGE_CONTENT_ACTION_TYPE = "DETAILS_PAGE_CONTENT_ACTION_TYPE";
    public static final String FILE_TYPE_UNKNOWN = "UNKNOWN";
    /**
     * Unlike the other file types, this is an extension with a leading dot rather than an
     * upper-case label.
     */
    public static final String FILE_TYPE_APK = ".apk";
    public static final String FILE_TYPE_APP = "APP";
    public static final String FILE_TYPE_PHOTO = "PHOTO";
    public static final String FILE_TYPE_MUSIC = "MUSIC";
    public static final String FILE_TYPE_VIDEO = "VIDEO";
    public static final String FILE_TYPE_ZIP = "ZIP";
    public static final String FILE_TYPE_DOC = "DOC";

    public static final int NOTIFY_CONTENT_UPDATE = 0x3f;
    public static final int NOTIFY_CONTENT_DELETE = 0x40;
    public static final int INCOMING_MESSAGE_FLAG = 1;
    public static final String NO_THUMB_INDICATOR = "no_thumb";

    public static final int DEFAULT_INT_VALUE = -1;

    /**
     * The codes from 0x3c to 0x41 in this interface are all distinct from each other, including
     * the two notification codes.
     */
    public static final int REQUEST_FOR_MEDIA_DELETE = 0x3e;
    public static final int REQUEST_FOR_MEDIA_FAB_CAMERA = 0x3c;
    public static final int REQUEST_FOR_MEDIA_FAB_VIDEO = 0x3d;
    public static final int REQUEST_FOR_APP_UNINSTALL = 0x41;

}
