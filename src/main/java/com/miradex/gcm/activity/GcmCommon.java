/*
 * Holds the string constants the push code shares: the parameter names GetAllPush sends to the
 * server, the JSON keys and purpose values it reads from the response, a charset name and a
 * progress message. Changing a value changes the wire name, so it has to agree with what the
 * server sends and expects.
 */
package com.miradex.gcm.activity;

public class GcmCommon {
    public static final String INSTALLED_VERSION ="installed_version";
    public static final String LANGUAGE = "language";
    public static final String DEFAULT = "default";
    /**
     * GetAllPush sends the registration id, installed version, language and session token under
     * these lower-case names.
     */
    public static final String REG_ID = "registration_id";
    public static final String Q_NAME ="queue_name";
    public static final String PASSWPRD ="password";
    public static final String FROM ="from";
    public static final String MESSAGE="message";
    public static final String DATA="data";
    public static final String FROM_IMAGE_LINK = "from_imageLink";
    public static final String TYPE = "type";
    public static final String IS_MISSING="is_missing";
    public static final String DAYS = "days";
    public static final String TOKEN = "token";
    public static final String BLOCK ="block";
    public static final String CONDITION = "condition";
    /**
     * These keys are read from entries in the response data array; VERSION is shared by block and
     * apk_update entries.
     */
    public static final String API_URL ="api_url";
    public static final String WEB_SERVICE_URL="webservice_url";
    public static final String THUNDER_CHARM_URL="thundercharm_url";
    public static final String S3_SIGNED_URL="s3_signed_server_url";
    public static final String CREDENTIAL_VERSION="credential_version";
    public static final String VERSION = "version";
    public static final String EXPIRY_DATE="expiry_date";
    public static final String APK_UPDATE ="updateApk";
    public static final String IMAGE_LINK ="image_link";
    public static final String APK_LINK ="apk_link";
    public static final String SIZE ="size";
    public static final String WEB_LINK="web_link";
    /**
     * BLOCK, GENERAL and PURPOSE_APK_UPDATE are compared with an entry's purpose field; APK_UPDATE
     * holds a different string and is not the purpose value.
     */
    public static final String GENERAL ="general";
    public static final String GENERAL_VERSION="general_version";
    /**
     * DATE and HMAC are capitalized, unlike the other keys, and the signed timestamp and the
     * signature go out under exactly these spellings.
     */
    public static final String DATE="Date";
    public static final String PURPOSE_APK_UPDATE="apk_update";
    public static final String PURPOSE="purpose";
    public static final String CHANGE_CREDENTIALS="change_credential_push";
    public static final String THUNDER_CHARM_PORT="thundercharm_port";
    public static final String HMAC="Hmac";
    /**
     * The status is compared as text with "200" for success and "103" for an expired session.
     */
    public static final String STATUS="status";
    /**
     * This is the same text as the literal that GeneralMessage's progress dialog shows.
     */
    public static final String PLEASE_WAIT = "Please wait....";
    public static final String UTF_8 = "UTF-8";
    public static final String SESSION_TOKEN = "session_token";
    public static final String STATUS_CODE ="status_code";

}
