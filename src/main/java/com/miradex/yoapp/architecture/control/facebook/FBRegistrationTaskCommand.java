/*
 * Registers the user with the backend using a Facebook identity, stores the identity and
 * credentials that come back, and reports the outcome through a callback. The constructor takes
 * the Facebook configuration, fills in defaults for a missing country code or image, and reads the
 * stored profile update times. executeCommand builds a signed form map, posts it, and branches on
 * the JSON status. On 200 it writes many preference values, reconnects SNS and moves data over
 * when the earlier user had skipped registration; 409 reports a conflict, and every other status
 * or exception resets the registration status and reports failure.
 */
package com.miradex.yoapp.architecture.control.facebook;

import android.content.Context;
import android.content.Intent;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.sns.SnsClient;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.ContactCallBack;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.TimeClient;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBRegistrationTaskCommand implements FBRegisterCommand {
    private Context mContext;
    private DBManager localDb;
    /**
     * Holds the earlier user id only when the user had skipped registration, and stays empty
     * otherwise; after success, message rows are moved from this id to the new one.
     */
    private String previousQueueName;
    /**
     * Stays null unless the response's registration_id_list has an entry with a "ph" key; if
     * several do, the last one wins.
     */
    private String phoneNumberLinked = null;
    private String mFBName;
    private FBConfiguration mFbConfiguration;
    /**
     * Form parameters for the registration request, filled in by executeCommand; because this is a
     * field, the values stay in the object after a run.
     */
    private Map<String, String> queryMap = new HashMap();
    private ContactCallBack mContactCallBack;
    /**
     * Sent as avatar_base64, and falls back to a fixed placeholder when the configuration carries
     * no image.
     */
    private String avatarBase64;
    /**
     * A value of 0 means the time was never set; the request then sends the current time instead.
     */
    private long profileImageUpdateTime, profileInfoUpdateTime;

    public FBRegistrationTaskCommand(Context mContext, ContactCallBack callBack, FBConfiguration fbConfiguration) {
        this.mContext = mContext;

        localDb = CommonObjectClasss.getDatabase(mContext);
        previousQueueName = "";
        this.mFbConfiguration = fbConfiguration;
        mFBName = fbConfiguration.getFaceBookProfileName();
        this.mContactCallBack = callBack;

        // Writes the default into the caller's configuration object itself, so the caller sees the
        // filled-in country code too.
        if (this.mFbConfiguration.getCountryCode() == null) {
            this.mFbConfiguration.setCountryCode("CA");
        }
        if (this.mFbConfiguration.getImage() == null) {
            this.avatarBase64 = "_udii";
        } else {
            this.avatarBase64 = this.mFbConfiguration.getImage();
        }

        // Both times are read once, at construction, not when the command runs.
        profileImageUpdateTime = OnPrefManager.init(OnContext.get(null)).getProfileImageUpdateTime();
        profileInfoUpdateTime = OnPrefManager.init(OnContext.get(null)).getProfileInfoUpdateTime();
    }

    @Override
    public void executeCommand() {
        try {
            // The stored user id goes out as queue_name; the server may return a different id,
            // which replaces the stored one after success.
            String queueName = OnPrefManager.init(OnContext.get(null)).getMyUserId();
            OnPrefManager.init(OnContext.get(null)).setContactSyncStatus(OnPrefManager.mContactStatusDefault);
            // A new password is made on each run and, after success, saved with the user token
            // returned by the server.
            String password = YoCommonUtilityNew.getInstance().getPassword(8);
            // For a user who skipped registration, the current id is kept both here and in
            // preferences, so later code can move messages from that id to the new one.
            if (RegPrefManager.onPref(OnContext.get(mContext)).getIsSkipped()) {
                previousQueueName = OnPrefManager.init(OnContext.get(mContext)).getMyUserId();
                OnPrefManager.init(OnContext.get(mContext)).setPreviousUserName(previousQueueName);
            }
            // The signed content joins fields with no separators; for example, queue name "AbC",
            // Facebook id "123" and country "CA" begin it as "abc123fbCA", followed by the device
            // string and the app id.
            String content = queueName.toLowerCase() + mFbConfiguration.getFaceBookId() + "fb" + mFbConfiguration.getCountryCode() + YoCommon.DEVICE + mFbConfiguration.getFaceBookApplicationId();
            String date = YoCommonUtility.getDateTime();
            // The date is appended only for signing and is also sent alone as Date, so the server
            // can rebuild the same input.
            String toEncode = content + date;
            String hmac_content;
            try {
                // The HMAC is keyed with the app id over content plus date and then URL-encoded;
                // if the algorithm or key fails, hmac_content is set to null and the request still
                // goes out.
                hmac_content = YoCommonUtility.Hmac(mFbConfiguration.getFaceBookApplicationId(), toEncode);
                hmac_content = URLEncoder.encode(hmac_content, "UTF-8");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
                hmac_content = null;
            } catch (InvalidKeyException e1) {
                e1.printStackTrace();
                hmac_content = null;
            }
            queryMap.put("access_token", mFbConfiguration.getFaceBookToken());
            queryMap.put("app_id", mFbConfiguration.getFaceBookApplicationId());
            queryMap.put("queue_name", queueName);
            queryMap.put("avatar_base64", avatarBase64);
            queryMap.put("registration_id", mFbConfiguration.getFaceBookId());
            queryMap.put("registration_type", "fb");
            queryMap.put("country_code", mFbConfiguration.getCountryCode());
            queryMap.put("os", YoCommon.DEVICE);
            queryMap.put("gcm_id", "");
            queryMap.put("password", password);
            queryMap.put("client_installed_version", YoCommon.APPLICATION_VERSION + "");
            queryMap.put("installed_version", YoCommon.SERVER_VERSION);
            queryMap.put("contact_name", mFbConfiguration.getUserName());
            // Example: a stored image time of 0 sends System.currentTimeMillis(), while a nonzero
            // stored value is sent unchanged.
            queryMap.put("updated_profile_time", String.valueOf(profileImageUpdateTime == 0 ? System.currentTimeMillis() : profileImageUpdateTime));
            queryMap.put("updated_time", String.valueOf(profileInfoUpdateTime == 0 ? System.currentTimeMillis() : profileInfoUpdateTime));
            queryMap.put("new_install", mFbConfiguration.getNewInstallType());
            queryMap.put("Content", content);
            // The value is the Facebook id, a colon, then the encoded HMAC, for example "123:"
            // followed by the digest.
            queryMap.put("Hmac", mFbConfiguration.getFaceBookId() + ":" + hmac_content);
            queryMap.put("Date", date);

            // source_name is sent only for a non-empty Facebook name, and device_id only when an
            // IMEI is stored.
            if (mFBName != null && mFBName.length() > 0)
                queryMap.put("source_name", mFBName);
            if (OnPrefManager.init(OnContext.get(null)).getDeviceIMEI() != null)
                queryMap.put("device_id", OnPrefManager.init(OnContext.get(null)).getDeviceIMEI());
            queryMap.put("device_model", OnPrefManager.init(OnContext.get(null)).getDeviceModelName());
            queryMap.put("os_version", OnPrefManager.init(OnContext.get(null)).getDeviceOsVersion());

            // The returned body is parsed as JSON below, so a body that is not valid JSON ends in
            // the outer catch and is reported as a failure.
            String FbRegisterResponse = OnHttp.onHttp(YoCommon.getBaseUrl(mContext) + "registration_facebook", queryMap);

            // The response carries tokens and keys, so its body is not logged
            Control.log("FbRegisterResponse received");

            JSONObject obj = new JSONObject(FbRegisterResponse);
            // The status is a string compared without regard to case, not a number.
            String status = obj.getString("status");
            if (status.equalsIgnoreCase("200")) {
                JSONObject data = obj.getJSONObject("data");
                // getString throws when a field is missing, which sends control to the outer catch
                // before any preference is written.
                queueName = data.getString("queue_name");
                String registrationId = data.getString("registration_id");
                String reg_type = data.getString("registration_type");
                String contact_name = data.getString("contact_name");
                String avatar_link = data.getString("avatar_link");
                String newInstall = data.getString("new_user");
                String userToken = data.getString("user_token");
                String serverPassword = data.getString("password");
                String sessionToken = data.getString("session_token");
                String s3KeySecret = data.getString("secret_key");

                String thundercharmUrl = null;
                String thundercharmPort = null;
                String s3SignedServerUrl = null;
                // These chat settings are optional; they are saved further down only when all
                // three are present.
                if (data.has("thundercharm_url"))
                    thundercharmUrl = data.getString("thundercharm_url");
                if (data.has("thundercharm_port"))
                    thundercharmPort = data.getString("thundercharm_port");
                if (data.has("s3_signed_server_url"))
                    s3SignedServerUrl = data.getString("s3_signed_server_url");

                try {
                    // A missing or malformed list is only printed by this inner catch, so
                    // registration goes on without a linked phone.
                    JSONArray listArray = data.getJSONArray("registration_id_list");
                    for (int k = 0; k < listArray.length(); k++) {
                        JSONObject regObj = listArray.getJSONObject(k);
                        if (regObj.has("ph")) {
                            RegPrefManager.onPref(OnContext.get(null)).setMyLinkAccountType("ph");
                            OnPrefManager.init(OnContext.get(null)).setMyLinkId(regObj.optString("ph"));
                            phoneNumberLinked = regObj.getString("ph");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These writes must come before the reads just below, which copy the stored salt
                // keys into static YoCommon fields.
                OnPrefManager.init(OnContext.get(null)).setMyUserId(queueName, avatar_link);
                RegPrefManager.onPref(OnContext.get(null)).setMyRegistrationId(registrationId);
                RegPrefManager.onPref(OnContext.get(null)).setMyRegistrationType(reg_type);
                OnPrefManager.init(OnContext.get(null)).setMyContactName(contact_name);
                OnPrefManager.init(OnContext.get(null)).setUsrVrsn(newInstall);
                OnPrefManager.init(OnContext.get(null)).serUserTokenPass(userToken, password);
                MyInfoPrefManager.onPref(OnContext.get(null)).setMyProfileName(contact_name);
                RegPrefManager.onPref(OnContext.get(null)).setUserPhone(registrationId);
                OnPrefManager.init(OnContext.get(null)).setUserPhoneWithCode(registrationId);
                OnPrefManager.init(OnContext.get(null)).setAnonymousSaltKey(serverPassword);
                OnPrefManager.init(OnContext.get(null)).setAuthSaltKey(s3KeySecret);
                OnPrefManager.init(OnContext.get(null)).setSourceNameOfFB(mFBName);
                OnPrefManager.init(OnContext.get(null)).setSessionToken(sessionToken);

                if (thundercharmUrl != null && thundercharmPort != null && s3SignedServerUrl != null) {
                    RegPrefManager.onPref(mContext).setChatCredentials(thundercharmUrl, thundercharmPort, s3SignedServerUrl);
                }

                YoCommon.AUTH_SALT_KEY = OnPrefManager.init(OnContext.get(null)).getAuthSaltKey();
                YoCommon.ANONYMOUS_SALT_KEY = OnPrefManager.init(OnContext.get(null)).getAnonymousSaltKey();

                //24 hour time now

                if (!RegPrefManager.onPref(OnContext.get(null)).getMyRegistrationId().equals("")) {
                    String myRegId = RegPrefManager.onPref(OnContext.get(null)).getMyRegistrationId();
                    long currTime = TimeClient.on().getCurrentTime();
                    OnPrefManager.init(OnContext.get(null)).set24HoursTimeByQueueName(myRegId, currTime);
                    OnPrefManager.init(OnContext.get(null)).set24HoursFlagForQueueName(myRegId, true);
                }
                // Called after the new credentials are stored, so the SNS connection uses the new
                // identity.
                SnsClient.connectToSns(OnContext.get(null));
                try {
                    // The skipped flag is still true here because setIsSkip(false) runs only after
                    // this block; that order is what lets this branch detect re-registration from
                    // a skipped account.
                    if (!RegPrefManager.onPref(OnContext.get(null)).getIsSkipped()) {
                        // for new install
                    } else {
                        // for re install
                        CommonObjectClasss.getYoNotificationUtility().removeNotification(mContext, 7784);
                        // For a skipped user: stop the service, mark re-registration, move message
                        // rows when the ids differ (ignoring case), then clear the Users and
                        // Registration tables; any error here is only printed, and the success
                        // path continues.
                        mContext.stopService(new Intent(mContext, YoService.class));
                        OnPrefManager.init(OnContext.get(null)).setMyReRegistrationStateFromSkipUser(true);
                        String current_user_name = OnPrefManager.init(OnContext.get(mContext)).getMyUserId();
                        if (!current_user_name.equalsIgnoreCase(previousQueueName)) {
                            localDb.updateQnameOnMessageTable(previousQueueName, current_user_name);
                        }
                        localDb.delete("Users", "1");
                        localDb.delete("Registration", "1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                localDb.prepareUIDChangedBroadcastTable();
                // Clears the skipped state and marks a new user only after the branch above has
                // read the skipped flag.
                RegPrefManager.onPref(OnContext.get(null)).setIsSkip(false);
                RegPrefManager.onPref(OnContext.get(null)).setIsNewUser(true);
                DiscoverControl.toNotifyAboutUserIdChange();

                // Passes the linked phone back through the shared configuration so the caller can
                // read it.
                if (phoneNumberLinked != null) {
                    mFbConfiguration.setPhoneNumberLinked(true);
                    mFbConfiguration.setLinkedPhoneNumber(phoneNumberLinked);
                }
                // When the configuration asks for SMS invites at registration, the invite variant
                // of success is stored and sent; otherwise plain success is. Either way the same
                // status goes to preferences and to the callback.
                if (mFbConfiguration.isToSendSMSInviteAtRegistrationTime()) {
                    // After succesfull registration, we have to call Send SMS invite Task
                    RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS_SMS_INVITATION_TRUE);
                    if (mContactCallBack != null) {
                        mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS_SMS_INVITATION_TRUE);
                    }
                } else {
                    // Updating the registration status to Done
                    RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS);
                    if (mContactCallBack != null) {
                        mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS);
                    }
                }
            } else if ("100".equalsIgnoreCase(status)) {
                RegPrefManager.onPref(OnContext.get(mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
                if (mContactCallBack != null) {
                    mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_REGISTRATION_FAILED);
                }
            } else if ("406".equalsIgnoreCase(status)) {
                RegPrefManager.onPref(OnContext.get(mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
                if (mContactCallBack != null) {
                    mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_REGISTRATION_FAILED);
                }
            } else if ("401".equalsIgnoreCase(status)) {
                RegPrefManager.onPref(OnContext.get(mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
                if (mContactCallBack != null) {
                    mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_REGISTRATION_FAILED);
                }
            } else if ("409".equalsIgnoreCase(status)) {
                // Unlike the other failures, a conflict leaves the stored registration status
                // unchanged and only notifies the callback.
                if (mContactCallBack != null) {
                    mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_REGISTRATION_CONFLICT);
                }
            } else {
                RegPrefManager.onPref(OnContext.get(mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
                if (mContactCallBack != null) {
                    mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_REGISTRATION_FAILED);
                }
            }
        } catch (Exception e) {
            // Any exception, including network, parse and missing-field errors, resets the status
            // and reports failure; preferences written before the exception stay as they are.
            RegPrefManager.onPref(OnContext.get(mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
            if (mContactCallBack != null) {
                mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_REGISTRATION_FAILED);
            }
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so a run that has started cannot be cancelled through this method.
     */
    @Override
    public void stopCommand() {

    }

}
