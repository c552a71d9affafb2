/*
 * Runs a Facebook login and then either links the account or registers the user with the app's
 * server. onCreate starts the SDK login; on success a Graph "me" request fills fbId, name,
 * queueName, token and app_id, and the flow then splits on the "linkedAcc" extra. Linking
 * registers the activity for the friends-list callback. Registering first looks up a country code
 * from the device IP, then builds an FBConfiguration and starts a registration task whose status
 * codes return through ActionUponUiCallBack. The later callbacks read the fields written by the
 * Graph callback, so they rely on it having run first.
 */
package com.miradex.yoapp.architecture.ui.activity.facebook;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.Tracker;
import com.miradex.createprofile.CreateProfile;
import com.miradex.message.control.MessageControl;
import com.miradex.start.IntroScreenActivity;
import com.miradex.yoapp.CountryCode;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.UICallback;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.control.facebook.FBConfiguration;
import com.miradex.yoapp.architecture.control.facebook.FBFriendsFetch;
import com.miradex.yoapp.architecture.control.facebook.FBFriendsFetchCallback;
import com.miradex.yoapp.architecture.control.facebook.FBRegisterManager;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.country_code.CountryCodeAPI;
import com.miradex.yoapp.country_code.CountryCodeRetriever;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.util.AndroidUtil;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CountryCodeRetriever methods here are empty because the country lookup passes its own
 * anonymous retriever; FBFriendsFetchCallback is the real entry point, receiving the friends list
 * once this activity is set as the fetch callback.
 */
public class FbLoginActivity extends AppCompatActivity implements CountryCodeRetriever,FBFriendsFetchCallback{

    private LoginManager loginManager;
    /**
     * These three names are the read permissions requested in onCreate; user_friends backs the
     * later friends-list step and email feeds the queue name.
     */
    private static final String email = "email";
    private static final String publicProfile = "public_profile";
    private static final String userFriends = "user_friends";
    private CallbackManager mFbCallbackManager;
    private String mFBName;
    /**
     * Shared by the country lookup, the registration callbacks and the friends callback;
     * dismissProgress nulls it after dismissing, so any later dismissProgress call does nothing.
     */
    private ProgressDialog progress;
    /**
     * Read from the "linkedAcc" extra with a default of false; true takes the link path after
     * login instead of registration.
     */
    private boolean isLinkedTrue;
    Handler handler;
    Context mContext;
    String fbId,name = "",token,app_id;
    FBConfiguration configuration;
    ActionUponUiCallBack actionUponUiCallBack;
    Tracker tracker;
    boolean isBackPressed = false;
    /**
     * Starts empty and is filled by the Graph callback, either from the email or name or from the
     * stored user id; ActionUponUiCallBack checks it for "@" when saving the user id.
     */
    String queueName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        tracker=((OnApplication)OnContext.get(mContext)).getTracker();
        mFbCallbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        actionUponUiCallBack=new ActionUponUiCallBack();
        // Bound to the main looper so actionUponRegistrationFailed can show a toast and navigate
        // whatever thread delivers the registration status.
        handler=new Handler(Looper.getMainLooper());
        setContentView(R.layout.activity_fb_login);
        isLinkedTrue=getIntent().getBooleanExtra("linkedAcc", false);
        Log.e("isLinkedTrue", "" + isLinkedTrue);
        progress=new ProgressDialog(this);
        // Prefers the installed Facebook app and falls back to the SDK's web dialog when it is not
        // available.
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        loginManager.logInWithReadPermissions(this, Arrays.asList(publicProfile, userFriends, email));
        // The callback is registered just after the login is launched; the result only arrives
        // later through onActivityResult, which hands it to mFbCallbackManager and from there to
        // this callback.
        loginManager.registerCallback(mFbCallbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                Control.log("Success >>> AppId " + loginResult.getAccessToken().getApplicationId());
                Control.log("Success >>> UserId " + loginResult.getAccessToken().getUserId());

                // On success the SDK has already set the current access token, so the profile
                // request uses it instead of the token inside loginResult.
                GraphRequest request = GraphRequest.newMeRequest( AccessToken.getCurrentAccessToken()
                        , mGraphCallback);
                Bundle parameters = new Bundle();
                // Only id, name and email are asked for; the callback treats each as optional
                // because a user may not share an email.
                parameters.putString("fields", "id, name, email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled login does not leave silently; the popup decides where to go based
                // on the registration state.
                facebookErrorPopup();
            }
            @Override
            public void onError(FacebookException exception) {

                // A login error shows a connectivity toast and returns to the intro screen,
                // finishing this activity.
                Util.toast(AndroidUtil.getString(FbLoginActivity.this, R.string.connectivity_error_message));
                Intent in = new Intent(FbLoginActivity.this, IntroScreenActivity.class);
                startActivity(in);
                finish();
            }
        });
    }

    private GraphRequest.GraphJSONObjectCallback mGraphCallback = new GraphRequest.GraphJSONObjectCallback() {

        @Override
        public void onCompleted(JSONObject object, GraphResponse response) {

            // A null object means the request gave no user data; the method returns with no UI
            // change and the progress dialog is never shown.
            if (object == null) return;

            try {
                fbId = object.has("id") ? object.getString("id") : null;
                Log.d("YOTEST", "FB id: " + fbId);
                mFBName = name = object.has("name") ? object.getString("name") : null;
                String email = object.has("email") ? object.getString("email") : null;

                // For users who did not skip, the queue name comes from the email's part before
                // "@", with characters matching YoCommon.ALPHANUMERIC_STR removed, or else from
                // the first word of the name in lower case. For "Jane Doe" with no email this
                // gives "jane"; for a single-word name the whole name is used. The email branch
                // relies on the email containing "@", and the name branch relies on the name being
                // present.
                if(!RegPrefManager.onPref(OnContext.get(FbLoginActivity.this)).getIsSkipped()){

                    if(email!=null){
                        queueName = email.substring(0,email.indexOf("@"));
                        queueName=queueName.replaceAll(YoCommon.ALPHANUMERIC_STR, "");
                    }
                    else{
                        int index = name.indexOf(" ");
                        queueName = index < 0 ? name : name.substring(0, index);
                        queueName= queueName.toLowerCase();
                    }
                }
                else{
                    // Users who skipped keep their stored user id and profile name; mFBName still
                    // holds the Facebook name, so the profile name sent later is the Facebook one
                    // while the user name is the stored one.
                    queueName= OnPrefManager.init(OnContext.get(FbLoginActivity.this)).getMyUserId();
                    name = MyInfoPrefManager.onPref(OnContext.get(FbLoginActivity.this)).getMyProfileName();
                }
                  token= AccessToken.getCurrentAccessToken().getToken();
                    try {
                        // Whichever branch runs, including when the package lookup fails, app_id
                        // ends up as the FACEBOOK_APP_ID string resource.
                        ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
                        if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                            app_id = getString(R.string.FACEBOOK_APP_ID);
                        } else {
                            app_id = getString(R.string.FACEBOOK_APP_ID);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        app_id = getString(R.string.FACEBOOK_APP_ID);
                    }
                if(isLinkedTrue){
                    // The link path does no registration here; it only sets this activity as the
                    // target that fbFriendsListFromServer is called on.
                    FBFriendsFetch.getFbFriendsFetchInstance().setFbFriendsFetchCallback(FbLoginActivity.this);
                }
                else{
                    // The lookup is keyed by the device IP; onPreAIPExecute shows the progress
                    // dialog before it runs, and onRetrieve receives the code and a CountryCode
                    // table.
                    CountryCodeAPI countryCodeAPI = new CountryCodeAPI(ConnectionUtility.getDeviceIP(), new CountryCodeRetriever() {
                        @Override
                        public void onRetrieve(String code, int index, CountryCode countryCodes) {
                            String alphaName = null;
                            // A null code or an index of -1 from isCountryCodeValid leaves
                            // alphaName null and dismisses the progress, but registration below
                            // still starts, with a null country code.
                            if (code != null) {
                                int validIndex = countryCodes.isCountryCodeValid(code);
                                if (validIndex != -1) {
                                    alphaName = countryCodes.getAlphaName(validIndex);
                                    String countryCode = YoCommonUtility.getCountryCode(alphaName);
                                    Log.w("FbLoginActivity", "_log : onPostExecute : " + countryCode);
                                    RegPrefManager.onPref(OnContext.get(mContext)).setCountryCodeAlpha(alphaName);
                                    RegPrefManager.onPref(OnContext.get(mContext)).setCountryCode(countryCode);
                                    // The China flag is set from whether the alpha name contains
                                    // "CN"; for a valid code the alpha name and the derived
                                    // country code are saved together.
                                    RegPrefManager.onPref(OnContext.get(mContext)).setIsChina(alphaName.contains("CN"));
                                }
                                else
                                    dismissProgress();
                            } else
                                dismissProgress();
                            // Kept in a field, not a local, because ActionUponUiCallBack reuses it
                            // for the saved image, the skipped-user re-registration and the
                            // update-install retry after a conflict.
                            configuration=new FBConfiguration();
                            configuration.setFaceBookId(fbId);
                            configuration.setFaceBookToken(token);
                            configuration.setFaceBookApplicationId(app_id);
                            configuration.setFaceBookProfileName(mFBName);
                            configuration.setCountryCode(alphaName);
                            configuration.setUserName(name);
                            configuration.setNewInstallType(YoCommon.NEW_INSTALL);
                            // The task reports back only through actionUponUiCallBack.update,
                            // which picks the next step from the status code.
                            FBRegisterManager.getInstance().fbRegisterTask(mContext,configuration,actionUponUiCallBack);
                        }
                        @Override
                        public void onPreAIPExecute() {
                            // A failure while showing the dialog is caught and printed so the
                            // country lookup still runs.
                            try {
                                progress.setMessage(getResources().
                                        getString(R.string.phone_verification));
                                progress.setCancelable(false);
                                progress.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    countryCodeAPI.execute();
                }

            } catch (JSONException e) {
            }
        }
    };
    /**
     * Shows a dialog the user cannot cancel; the close button finishes this activity and sends
     * users who are neither registered nor skipped to the intro screen, and everyone else to the
     * USERS navigation.
     */
    public void facebookErrorPopup(){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DefaultAlertDialogStyle);
            builder.setMessage(getResources().getString(R.string.fb_problem));
            builder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed only if it is still showing before the activity
                    // finishes.
                    if(dialog instanceof AlertDialog) {
                        if(((AlertDialog) dialog).isShowing())
                            dialog.dismiss();
                    }
                    finish();
                    if(!RegPrefManager.onPref(OnContext.get(FbLoginActivity.this)).getIsRegistered()
                            && !RegPrefManager.onPref(OnContext.get(FbLoginActivity.this)).getIsSkipped()){
                            Intent in = new Intent(FbLoginActivity.this, IntroScreenActivity.class);
                            startActivity(in);
                            finish();
                    }
                    else
                       NavigationUtil.openNavigation(FbLoginActivity.this, NavigationProvider.NavigationType.USERS);
                }
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is what delivers the login outcome; without this call the
        // LoginManager callback in onCreate is never invoked.
        mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On API 17 and up the dismiss is skipped once the activity is destroyed; older versions
     * cannot check that and catch IllegalArgumentException instead. Any other exception is
     * swallowed, and progress is nulled only when it was showing.
     */
    private void dismissProgress() {
        try {
            if(progress != null && progress.isShowing()){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    if(!((Activity) mContext).isDestroyed()){
                        progress.dismiss();
                    }
                }else{
                    try{
                        progress.dismiss();
                    }catch(IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
                progress = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps each registration status code to the next UI step; codes not listed fall through to
     * default and do nothing.
     */
    private class ActionUponUiCallBack implements UICallback {

        @Override
        public void update(int statusCode, int status) {
            switch (statusCode) {
                // The default status is treated as a failure that keeps the user on this screen,
                // while FACEBOOK_REGISTRATION_FAILED also opens the USERS navigation.
                case  RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE:
                    actionUponRegistrationFailed(true);
                    break;
                case RegistrationConstant.FACEBOOK_REGISTRATION_FAILED:
                    actionUponRegistrationFailed(false);
                    break;
                case RegistrationConstant.FACEBOOK_PROFILE_IMAGE_SAVE_TO_SDCARD_DONE:
                    Log.e("[FacebookTask::]","FB image save UI Callback Done");
                    // A queue name containing "@" is stored as the user id as it is; otherwise a
                    // generated unique key is stored, in both cases with the configuration's
                    // image.
                    if (queueName.contains("@")) {
                        OnPrefManager.init(OnContext.get(mContext)).setMyUserId(queueName,(configuration.getImage()));
                    } else {
                        OnPrefManager.init(OnContext.get(mContext)).setMyUserId(YoCommonUtility.getInstance()
                                .generateUserUniqueKey(OnContext.get(mContext)), (configuration.getImage()));
                    }
                   // With storage permission the image is saved under the name plus "_" plus the
                   // current millis, e.g. "jane_12345"; without it only the flag marking a
                   // default-image change is set.
                   if(InvokePermission.getInstance().isAllowed(FbLoginActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE))
                     YoCommonUtility.getInstance().
                           storeProfileImage(mContext,name+"_"+System.currentTimeMillis(),configuration.getImage());
                   else
                     OnPrefManager.init(OnContext.get(getApplicationContext())).setUserChangeDefaultImage(true);

                    // Skipped users are re-registered right away with SMS invites off. Others get
                    // their configuration copied into an FBRegisterParamBuilder, passed as a
                    // parcelable to CreateProfile together with the profile name, and this
                    // activity finishes.
                    if(RegPrefManager.onPref(OnContext.get(mContext)).getIsSkipped() ){
                        configuration.setToSendSMSInviteAtRegistrationTime(false);
                        configuration.setNewInstallType(YoCommon.NEW_INSTALL);
                        FBRegisterManager.getInstance().fbRegisterTask(mContext,configuration,actionUponUiCallBack);
                    }
                   else{
                        FBRegisterParamBuilder fbRegisterParamBuilder=new FBRegisterParamBuilder();
                        fbRegisterParamBuilder.setNewInstallType(YoCommon.NEW_INSTALL);
                        fbRegisterParamBuilder.setFaceBookName(configuration.getFaceBookProfileName());
                        fbRegisterParamBuilder.setFaceBookId(configuration.getFaceBookId());
                        fbRegisterParamBuilder.setFaceBookAccessToken(configuration.getFaceBookToken());
                        fbRegisterParamBuilder.setFbAppId(configuration.getFaceBookApplicationId());
                        fbRegisterParamBuilder.setProfileImage(configuration.getImage());
                        fbRegisterParamBuilder.setCountryCode(configuration.getCountryCode());
                        fbRegisterParamBuilder.setUserName(configuration.getUserName());
                       dismissProgress();
                        Intent inten = new Intent(FbLoginActivity.this, CreateProfile.class);
                        Bundle args = new Bundle();
                        args.putParcelable("parcelableParam", fbRegisterParamBuilder);
                        inten.putExtras(args);
                       inten.putExtra("profileNameFb",name);
                       startActivity(inten);
                       finish();
                   }
                    break;
                case RegistrationConstant.FACEBOOK_REGISTRATION_CONFLICT:
                    // The dialog is built inside a post to the main looper so it runs on the UI
                    // thread whatever thread calls update.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.DefaultAlertDialogStyle);
                            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.attention) + "</b>"));
                            String message = String.format(mContext.getResources().getString(R.string.account_exist_popup_new_text), "facebook");
                            builder.setMessage(message);
                            // The positive button, labelled with the "no" string, forces the
                            // stored Facebook registration status back to the default and runs the
                            // failure path that opens USERS.
                            builder.setPositiveButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(dialog instanceof AlertDialog) {
                                        if(((AlertDialog) dialog).isShowing())
                                            dialog.dismiss();
                                    }
                                    RegPrefManager.onPref(OnContext.get(mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
                                    actionUponRegistrationFailed(false);

                                }
                            });
                            // The negative button, labelled with the "yes" string, retries the
                            // same configuration as UPDATE_INSTALL, and its result returns through
                            // this same update method.
                            builder.setNegativeButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(dialog instanceof AlertDialog) {
                                        if(((AlertDialog) dialog).isShowing())
                                            dialog.dismiss();
                                    }
                                    configuration.setNewInstallType(YoCommon.UPDATE_INSTALL);
                                    FBRegisterManager.getInstance().fbRegisterTask(mContext,configuration,actionUponUiCallBack);
                                }
                            });
                            // Showing the dialog is skipped while the activity is finishing, since
                            // it could not stay attached to a closing window.
                            if (!isFinishing()) {
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    });
                    break;
                case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS:
                    // After a successful registration the activity waits for the friends list,
                    // which arrives in fbFriendsListFromServer.
                    FBFriendsFetch.getFbFriendsFetchInstance().setFbFriendsFetchCallback(FbLoginActivity.this);
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * isToStayHere true leaves the user on this screen after the error toast; false also opens the
     * USERS navigation.
     */
    private void actionUponRegistrationFailed(final boolean isToStayHere) {
        handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Toast.makeText(FbLoginActivity.this, mContext.getResources().getString(R.string.internal_error_occurred), Toast.LENGTH_LONG).show();
                            if(!isToStayHere)
                                NavigationUtil.openNavigation(FbLoginActivity.this, NavigationProvider.NavigationType.USERS);
                        }
                    }
        );
    }
    @Override
    public void onPreAIPExecute() { }
    @Override
    public void onRetrieve(String code, int index, CountryCode countryCode) { }
    @Override
    public void fbFriendsListFromServer(HashMap<String, String> fbfriendsList) {

        if(!this.isFinishing()) {
            dismissProgress();
            NavigationUtil.openNavigation(FbLoginActivity.this, NavigationProvider.NavigationType.USERS);
        }
        if(isLinkedTrue){
            // A linked account with friends starts a link task carrying the token, id and name
            // kept from the Graph callback; an empty list on the link path does nothing further.
            if(fbfriendsList.size()>0){
                FBConfiguration fbConfiguration= new FBConfiguration();
                fbConfiguration.setFaceBookFriendsList(fbfriendsList);
                fbConfiguration.setFaceBookToken(token);
                fbConfiguration.setFaceBookId(fbId);
                fbConfiguration.setFaceBookProfileName(name);
                fbConfiguration.setUserName(name);
                fbConfiguration.setIndividualFbContactSync(false);
                FBRegisterManager.getInstance().fbLinkTask(this, fbConfiguration, null);
            }
        }
        else{
            // Not linked with friends sends a registration task holding only the friends list; an
            // empty list instead marks the friend returns and the contact sync as done and starts
            // the internet API.
            if(fbfriendsList.size()>0){
                FBConfiguration fbConfiguration= new FBConfiguration();
                fbConfiguration.setFaceBookFriendsList(fbfriendsList);
                fbConfiguration.setIndividualFbContactSync(false);
                FBRegisterManager.getInstance().fbRegisterTask(this,fbConfiguration,null);
            }
            else{
                RegPrefManager.onPref(OnContext.get(null)).setIsFBYoFriendReturnFromServer(true);
                // The general friend-return flag is written only when it is not already set.
                if(!OnPrefManager.init(OnContext.get(null)).getIsYoFriendReturnFromServer())
                    OnPrefManager.init(OnContext.get(null)).setIsYoFriendReturnFromServer(true);
                OnPrefManager.init(OnContext.get(null)).setContactSyncStateSuccessfull(true);
                MessageControl.onControl().startInternetApi();
            }
        }

    }
}
