/*
 * Moves saved settings from the OnPrefManager store into RegPrefManager, and the profile name and
 * image path into MyInfoPrefManager, then signals completion. Each value is read from the old
 * store and copied only when it passes a guard. Strings must be non-null and usually non-empty,
 * booleans must be true, and the transfer byte count must be non-zero, so empty or false values in
 * the old store are never written to the new stores. Once every copy has run, the callback, if not
 * null, receives prefUpdateVersion unchanged.
 */
package com.miradex.yoapp.architecture.data.onupdate;

import android.content.Context;

import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;

/* Copies values from the old OnPrefManager into RegPrefManager and MyInfoPrefManager */
public class OnUpdatePrefManager {

    /**
     * Static and overwritten on every call; it is read once, at the end of the method.
     */
    private static PrefMangerUpdateComplete prefMangerUpdateComplete;

    public static void updatePreference(Context context, PrefMangerUpdateComplete prefMangerUpdateComplete1, int prefUpdateVersion) {

        prefMangerUpdateComplete = prefMangerUpdateComplete1;

        OnPrefManager onPrefManager = OnPrefManager.init(context);
        RegPrefManager regPrefManager = RegPrefManager.onPref(context);
        MyInfoPrefManager myInfoPrefManager = MyInfoPrefManager.onPref(context);

        String chat_url = onPrefManager.getChatUrl();
        String chat_server_port = onPrefManager.getChatServerPort();
        String file_signed_url = onPrefManager.getFileSignedUrl();
        /*set chat credentials and fileSigned Url*/
        if (chat_url != null && chat_server_port != null && file_signed_url != null) {

            // The three values are stored in one call, so all must be non-null; if any one is
            // null, none is copied.
            regPrefManager.setChatCredentials(chat_url, chat_server_port, file_signed_url);

        }


        long bytes = onPrefManager.getHypernetContentTransferByte();
        // Zero counts as absent, so a stored count of 0 is not copied.
        if (bytes != 0) {

            regPrefManager.setHypernetContentTransferByte(bytes);
        }

        boolean isSkipped = onPrefManager.getIsSkipped();
        // Only true is copied, so this migration can set the flag in the new store but never clear
        // it; the later boolean checks work the same way.
        if (isSkipped == true) {

            regPrefManager.setIsSkip(isSkipped);
        }


        /*
         * set users phone number to prefs
         * */
        String usersPhone = onPrefManager.getUserPhone();
        // A stored value equal to the literal "phone" is skipped along with null.
        if (usersPhone != null && !"phone".equals(usersPhone)) {

            regPrefManager.setUserPhone(usersPhone);
        }


        /*
         * set country code to prefs
         * */
        String usersCountryCode = onPrefManager.getCountryCode();
        if (usersCountryCode != null && !"".equals(usersCountryCode)) {

            regPrefManager.setCountryCode(usersCountryCode);
        }


        boolean isChina = onPrefManager.getIsInChina(false);
        if (isChina) {

            regPrefManager.setIsChina(isChina);
        }

        /*
         * set blocked status to prefs
         * */
        boolean isBlocker = onPrefManager.getIsBlocked();
        if (isBlocker) {

            regPrefManager.setBlocker(isBlocker);
        }


        /*
         * set new user flag to prefs
         * */
        boolean is_new_user = onPrefManager.getIsNewUser();
        if (is_new_user) {

            regPrefManager.setIsNewUser(is_new_user);
        }

        /*
         * set my registration id to prefs
         * */
        String registration_id = onPrefManager.getMyRegistrationId();
        if (registration_id != null && !"".equals(registration_id)) {

            regPrefManager.setMyRegistrationId(registration_id);
        }


        /*
         * set my registration type to prefs
         * */
        String registration_type = onPrefManager.getMyRegistrationType();
        if (registration_type != null && !"".equals(registration_type)) {

            regPrefManager.setMyRegistrationType(registration_type);
        }


        String countryCodeAlpha = onPrefManager.getCountryCodeAlpha();
        if (countryCodeAlpha != null && !"".equals(countryCodeAlpha)) {

            regPrefManager.setCountryCodeAlpha(countryCodeAlpha);
        }


        /*
         * set my link account type to prefs
         * */
        String myLinkAccountType = onPrefManager.getMyLinkAccountType();
        if (myLinkAccountType != null && !"".equals(myLinkAccountType)) {

            regPrefManager.setMyLinkAccountType(myLinkAccountType);


        }

        /*
         * check if emergency available
         * */
        String emergency_url = onPrefManager.getEmergencyUrl();
        String emergency_level = onPrefManager.getEmergencyLevel();
        String emergency_apk_version = onPrefManager.getEmergencyApkVersion();
        // Only the URL and the version are checked. A null version still passes because
        // "0".equals(null) is false, while a version of "0" skips all three values, and the level
        // is copied as it is.
        if (emergency_url != null && !"0".equals(emergency_apk_version)) {

            regPrefManager.setEmergencyUrl(emergency_url, emergency_level, emergency_apk_version);
        }


        /*
         * isFBYoFriendReturnFromServer
         * */
        boolean isFBYoFriendReturnFromServer = onPrefManager.getIsFBYoFriendReturnFromServer();
        if (isFBYoFriendReturnFromServer) {

            regPrefManager.setIsFBYoFriendReturnFromServer(isFBYoFriendReturnFromServer);
        }


        /*
         * get user is later reg or direct
         * */
        boolean isLaterReg = onPrefManager.getLaterRegFlag();
        if (isLaterReg) {

            regPrefManager.setLaterRegFlag(isLaterReg);
        }


        /*
         * set users name to prefs
         * */
        String usersname = onPrefManager.getMyUserName();
        // Unlike the other strings, the name is copied whenever it is non-null, even when empty.
        if (usersname != null) {

            myInfoPrefManager.setMyProfileName(usersname);
        }


        String usersImagePath = onPrefManager.getProfileImagePath();
        if (usersImagePath != null && !"".equals(usersImagePath)) {

            myInfoPrefManager.setMyProfileImagePath(usersImagePath);
        }

        // The null check lets callers pass no callback.
        if (prefMangerUpdateComplete != null) {

            prefMangerUpdateComplete.updateDone(prefUpdateVersion);
        }

    }
}
