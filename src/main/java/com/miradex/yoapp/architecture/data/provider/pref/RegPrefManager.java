/*
 * Keeps registration and account state in private preferences, through one instance that onPref
 * builds with the first context it is given. Each getter reads one key with a fixed default, and
 * each setter writes one or more keys. The object itself caches no values; its fields hold only
 * key names and the instance. Registration status is the one value with a rule on writes, because
 * setRegistrationStatus only ever raises it.
 */
package com.miradex.yoapp.architecture.data.provider.pref;

import android.content.Context;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;

import io.left.framekit.data.provider.BasePref;

public class RegPrefManager extends BasePref {

    /* Registration */
    public static final String MY_REGI_ID = "MY_REGI_ID";
    public static final String MY_REGI_TYPE = "MY_REGI_TYPE";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String COUNTRY_CODE_ALPHA = "COUNTRY_CODE_ALPHA";
    public static final String SKIP_CHECK = "SKIP_CHECK";
    public static final String MY_LINK_ACCOUNT_TYPE = "MY_LINK_ACCOUNT_TYPE";
    public static final String IS_FACEBOOK_FRIENDS_RETURN_FROM_SERVER = "IS_FACEBOOK_FRIENDS_RETURN_FROM_SERVER";
    public static final String IS_LATER_PRESSED = "IS_LATER_PRESSED";

    private static final String CHAT_SERVER_URL = "CHAT_SERVER_URL";
    private static final String CHAT_SERVER_PORT = "CHAT_SERVER_PORT";
    private static final String SIGNED_URL_FOR_FILE = "SIGNED_URL_FOR_FILE";
    private static final String HYPERNET_CONTENT_TRANSFER_COUNT = "HYPERNET_CONTENT_TRANSFER_COUNT";
    private static final String GCM_BAIDU_BLOCKER = "GCM_BAIDU_BLOCKER";
    private static final String NEW_USER_KEY = "NEW_USER_KEY";

    /**
     * Cached instance returned by onPref.
     */
    private static RegPrefManager pref;
    private String APPLICATION_VERSION = "APPLICATION_VERSION";
    /**
     * Held as a CharSequence, so both places that use it call toString to get the key string.
     */
    private final CharSequence IS_IN_CHINA_OR_BLOCKED_COUNTRY = "IS_IN_CHINA_OR_BLOCKED_COUNTRY";

    private RegPrefManager(Context context) {
        super(context);
    }



    /**
     * Same caching as MyInfoPrefManager.onPref: the first call's context is kept and later
     * arguments are ignored.
     */
    public static RegPrefManager onPref(Context context) {
        RegPrefManager pref = RegPrefManager.pref;
        if (pref == null) {
            pref = new RegPrefManager(context);
        }
        RegPrefManager.pref = pref;
        return pref;
    }

    @Override
    protected String getPrefName() {
        return context.getResources().getString(R.string.yo_shared_preference);
    }

    @Override
    protected int getMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Writes the URL, port and signed file URL under three separate keys. The matching getters
     * return null for any key that was never written.
     */
    public void setChatCredentials(String chatUrl, String chatPort, String signedUrl) {
        setPrivateValue(CHAT_SERVER_URL, chatUrl);
        setPrivateValue(CHAT_SERVER_PORT, chatPort);
        setPrivateValue(SIGNED_URL_FOR_FILE, signedUrl);
    }

    public String getChatUrl() {
        return getPrivateString(CHAT_SERVER_URL, null);
    }

    public void setHypernetContentTransferByte(long data) {
        setPrivateValue(HYPERNET_CONTENT_TRANSFER_COUNT, data);
    }

    public long getHypernetContentTransferByte() {
        // Read as a long, defaulting to 0 before anything is stored.
        return getPrivateLong(HYPERNET_CONTENT_TRANSFER_COUNT, 0L);
    }

    public boolean getIsRegistered() {
        // True once setMyRegistrationType has stored a type other than the empty default.
        return !getMyRegistrationType().equals("");
    }

    public boolean getIsSkipped() {
        return getPrivateBoolean(SKIP_CHECK, false);
    }

    public void setIsSkip(boolean skip) {
        setPrivateValue(SKIP_CHECK, skip);
    }

    public String getMyRegistrationType() {
        return getPrivateString(MY_REGI_TYPE, "");
    }

    public String getEmergencyUrl() {
        // The emergency keys are literal strings written together by setEmergencyUrl.
        return getPrivateString("emergencyUrl", "");
    }

    public String getUserPhone() {
        return getPrivateString(USER_PHONE, "");
    }

    public void setCountryCode(String countryCode) {
        setPrivateValue(COUNTRY_CODE, countryCode);
    }
    public synchronized String getCountryCode() {
        return getPrivateString(COUNTRY_CODE, "");
    }

    public void setIsChina(boolean isChina) {
        setPrivateValue(IS_IN_CHINA_OR_BLOCKED_COUNTRY.toString(), isChina);
    }

    /**
     * The caller supplies the default used when no value has been stored for this key.
     */
    public boolean getIsInChina(boolean defaultValue) {
        return getPrivateBoolean(IS_IN_CHINA_OR_BLOCKED_COUNTRY.toString(), defaultValue);
    }

    public void setMyRegistrationId(String regId) {
        setPrivateValue(MY_REGI_ID, regId);
    }

    public void setMyRegistrationType(String regType) {
        setPrivateValue(MY_REGI_TYPE, regType);
    }

    public String getMyRegistrationId() {
        return getPrivateString(MY_REGI_ID, "");
    }

    public void setCountryCodeAlpha(String countryCodeAlpha) {
        setPrivateValue(COUNTRY_CODE_ALPHA, countryCodeAlpha);
    }

    public String getCountryCodeAlpha() {
        return getPrivateString(COUNTRY_CODE_ALPHA, "");
    }

    public String getMyLinkAccountType() {
        return getPrivateString(MY_LINK_ACCOUNT_TYPE, "");
    }

    public void setMyLinkAccountType(String accountType) {
        setPrivateValue(MY_LINK_ACCOUNT_TYPE, accountType);
    }

    public boolean getIsBlocked() {
        return getPrivateBoolean(GCM_BAIDU_BLOCKER, false);
    }

    public boolean getIsNewUser() {
        // Defaults to true, so a user counts as new until setIsNewUser() or setIsNewUser(false)
        // stores false.
        return getPrivateBoolean(NEW_USER_KEY, true);
    }

    public String getEmergencyApkVersion() {
        // Defaults to "0" rather than an empty string when nothing is stored.
        return getPrivateString("emergencyApkVersion", "0");
    }

    /**
     * Writes all three emergency keys in one call. getEmergencyUrl, getEmergencyLevel and
     * getEmergencyApkVersion read them back.
     */
    public void setEmergencyUrl(String url, String level, String apktag) {

        setPrivateValue("emergencyUrl", url);
        setPrivateValue("emergencyLevel", level);
        setPrivateValue("emergencyApkVersion", apktag);
    }

    public boolean getIsFBYoFriendReturnFromServer() {
        return getPrivateBoolean(IS_FACEBOOK_FRIENDS_RETURN_FROM_SERVER, false);
    }

    public void setIsFBYoFriendReturnFromServer(boolean isReady) {
        setPrivateValue(IS_FACEBOOK_FRIENDS_RETURN_FROM_SERVER, isReady);
    }

    public boolean getLaterRegFlag() {
        return getPrivateBoolean(IS_LATER_PRESSED, false);
    }

    public void setLaterRegFlag(boolean isPressedLater) {
        setPrivateValue(IS_LATER_PRESSED, isPressedLater);
    }

    /**
     * The caller supplies the key, so each distinct string is its own flag; getIsContact returns
     * false for a key that was never set.
     */
    public synchronized void setIsContact(String isContact, boolean value) {
        setPrivateValue(isContact, value);
    }


    public synchronized boolean getIsContact(String isContact) {
        return getPrivateBoolean(isContact, false);
    }


    /**
     * Only moves the status upward. With 2 stored, passing 1 leaves 2 in place and passing 3
     * stores 3. With nothing stored, the comparison is against
     * RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE.
     */
    public void setRegistrationStatus(int registration_status) {
        int regStatus = getPrivateInt("reg_status", RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
        if (registration_status > regStatus)
            setPrivateValue("reg_status", registration_status);
    }

    /**
     * Writes the status unconditionally, so unlike setRegistrationStatus it can lower the stored
     * value.
     */
    public void setFbRegistrationStatusDefaultValueForcely(int registration_status) {
        setPrivateValue("reg_status", registration_status);
    }

    public int getRegistrationStatus() {
        return getPrivateInt("reg_status", RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
    }

    public void setUserPhone(String gms_id) {
        setPrivateValue(USER_PHONE, gms_id);
    }

    public void setBlocker(boolean isBlocked) {
        setPrivateValue(GCM_BAIDU_BLOCKER, isBlocked);
    }

    public void setIsNewUser(boolean isNew) {
        setPrivateValue(NEW_USER_KEY, isNew);
    }
    /**
     * Marks the user as no longer new by storing false.
     */
    public void setIsNewUser() {
        setIsNewUser(false);
    }



    // Chat server
    public String getChatServerPort() {
        return getPrivateString(CHAT_SERVER_PORT, null);
    }

    public synchronized String getFileSignedUrl() {
        return getPrivateString(SIGNED_URL_FOR_FILE, null);
    }

    public String getEmergencyLevel() {
        return getPrivateString("emergencyLevel", "");
    }

}
