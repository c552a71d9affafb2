/*
 * Plays a short publish animation, then after two seconds sends the user on: to the collection
 * screen when the intent carries a PostedAnimationItem that is not an onboarding item, otherwise
 * through openDiscover. openDiscover may start a Facebook registration built from the item's
 * FBRegisterParamBuilder. ActionUponUiCallBack receives the outcome, and on success registers this
 * activity for the friends-list callback, which finally opens the local screen. A registration
 * conflict raises a yes/no dialog: yes retries the registration as an update install, and no
 * resets the registration status. progressDialog is shared between openDiscover and each path that
 * ends the flow through dismissProgress.
 */
package com.miradex.yoapp.architecture.ui.activity.sharing;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.miradex.message.control.MessageControl;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.UICallback;
import com.miradex.yoapp.architecture.control.facebook.FBConfiguration;
import com.miradex.yoapp.architecture.control.facebook.FBFriendsFetch;
import com.miradex.yoapp.architecture.control.facebook.FBFriendsFetchCallback;
import com.miradex.yoapp.architecture.control.facebook.FBRegisterManager;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.model.sharing.PostedAnimationItem;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.ui.dialog.AlertDialogManager;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.util.HashMap;

public class PublishAnimationActivity extends BaseActivity
        implements FBFriendsFetchCallback, AlertDialogManager.DialogClickListener {
    /**
     * A single instance is created in startUi and handed to each registration task that must
     * report back to this screen.
     */
    private ActionUponUiCallBack actionUponUiCallBack;
    /**
     * Only openDiscover sets this. dismissProgress nulls it, so later dismiss calls do nothing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void startUi(boolean skipUi) {
        super.startUi(skipUi);
        OnView.init().setStatusBarColor(getWindow(), this,
                getResources().getColor(R.color.colorPrimaryDark), true);
        // Created before the delayed runnable below, so openDiscover finds a callback to pass on.
        actionUponUiCallBack = new ActionUponUiCallBack();
        viewAnimation();
        // Routing waits 2000 ms so the animations started in viewAnimation can play first.
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                PostedAnimationItem postedAnimationItem = getPostedAnimationItem();
                // A null item falls to the else branch, so it is routed the same way as an
                // onboarding item.
                if (postedAnimationItem != null && !postedAnimationItem.isOnBoarding()) {
                    NavigationUtil.openNavigation(PublishAnimationActivity.this,
                            NavigationProvider.NavigationType.COLLECTION);
                } else {
                    openDiscover();
                }

            }
        }, 2000);
    }

    private void viewAnimation() {
        Animation animationZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
        Animation animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
        // The zoom runs on the container view, while one shared fade instance is started on both
        // the image and the message text.
        ViewUtil.getViewById(this, R.id. viewZoom).startAnimation(animationZoom);
        ViewUtil.getViewById(this, R.id. image_vie).startAnimation(animationFadeIn);

        PostedAnimationItem postedAnimationItem = getPostedAnimationItem();
        // Without an item or a message, the layout's own text stays in place.
        if (postedAnimationItem != null && postedAnimationItem.getPublishMessage() != null) {
            TextView textViewPublishMessage = (TextView) ViewUtil.getViewById(this,R.id. textview_message);
            textViewPublishMessage.setText(postedAnimationItem.getPublishMessage());
        }

        ViewUtil.getViewById(this, R.id. textview_message).startAnimation(animationFadeIn);
    }

    private void openDiscover() {
            // Registration starts only when the static solo-registration flag is set and the
            // intent yields a configuration. Every other case falls through to the local screen.
            if (YoCommon.isSoloFbRegister) {
                FBConfiguration fbConfiguration = getFbConfiguration();
                if (fbConfiguration != null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getResources().getString(R.string.setting_up_profile));
                    // Not cancelable, so the user waits until a callback case or the negative
                    // dialog answer dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    fbConfiguration.setToSendSMSInviteAtRegistrationTime(false);
                    FBRegisterManager.getInstance().fbRegisterTask(InternalStorage.mContext
                            , fbConfiguration, actionUponUiCallBack);
                    // Returning here leaves navigation to ActionUponUiCallBack. Falling through
                    // would open the local screen while registration is still under way.
                    return;
                }
            }

        NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);

    }

    private PostedAnimationItem getPostedAnimationItem() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        // The extra is keyed by this class's simple name, "PublishAnimationActivity". Each call
        // re-reads the current intent.
        if (bundle != null && bundle.containsKey(PublishAnimationActivity.class.getSimpleName())) {
            return bundle.getParcelable(PublishAnimationActivity.class.getSimpleName());
        }

        return null;
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public void fbFriendsListFromServer(HashMap<String, String> mapFbFriendsFromServer) {
        if (!isFinishing()) {
            dismissProgress();
            NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
        }

        // A non-empty map starts a second registration task that carries the friends list, with
        // per-contact sync off and no UI callback. An empty map instead marks both friend-return
        // flags and a successful contact sync, then calls startInternetApi on MessageControl.
        if (mapFbFriendsFromServer.size() > 0) {
            FBConfiguration fbConfiguration = new FBConfiguration();
            fbConfiguration.setFaceBookFriendsList(mapFbFriendsFromServer);
            fbConfiguration.setIndividualFbContactSync(false);
            FBRegisterManager.getInstance().fbRegisterTask(this
                    , fbConfiguration, null);
        } else {
            RegPrefManager.onPref(OnContext.get(null)).setIsFBYoFriendReturnFromServer(true);
            // The flag is written only when it is not already true.
            if (!OnPrefManager.init(OnContext.get(null)).getIsYoFriendReturnFromServer()) {
                OnPrefManager.init(OnContext.get(null)).setIsYoFriendReturnFromServer(true);
            }
            OnPrefManager.init(OnContext.get(null)).setContactSyncStateSuccessfull(true);
            MessageControl.onControl().startInternetApi();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void setAlertMessage() {

        // The message comes from a string resource with "facebook" as its format argument. Both
        // buttons report to this activity's onPositiveClick and onNegativeClick.
        int older_version_id = R.string.account_exist_popup_new_text;
        Spanned spannedmsg = Html.fromHtml("<b>" + getString(R.string.attention) + "</b>");
        String strMessage = AndroidUtil.getString(this, older_version_id, "facebook");

        String positiveText = AndroidUtil.getString(this, R.string.yes);
        String negativeText = AndroidUtil.getString(this, R.string.no);

        new AlertDialogManager(this, R.style.DefaultAlertDialogStyle)
                .setTitle(spannedmsg)
                .setMessage(strMessage)
                .setPositiveClick(positiveText, this)
                .setNegativeClick(negativeText, this)
                .show();
    }


    /**
     * Builds a fresh FBConfiguration on each call by copying the profile, token, app and install
     * fields from the builder. Returns null when the intent has no item or the item has no
     * builder.
     */
    private FBConfiguration getFbConfiguration() {
        PostedAnimationItem postedAnimationItem = getPostedAnimationItem();
        FBRegisterParamBuilder fbRegisterParamBuilder;

        if (postedAnimationItem != null && postedAnimationItem.getFbRegisterParamBuilder() != null) {
            fbRegisterParamBuilder = postedAnimationItem.getFbRegisterParamBuilder();
        } else {
            return null;
        }

        FBConfiguration fbConfiguration = new FBConfiguration();
        fbConfiguration.setFaceBookProfileName(fbRegisterParamBuilder.getFaceBookName());
        fbConfiguration.setFaceBookId(fbRegisterParamBuilder.getFaceBookId());
        fbConfiguration.setFaceBookToken(fbRegisterParamBuilder.getFaceBookAccessToken());
        fbConfiguration.setFaceBookApplicationId(fbRegisterParamBuilder.getFbAppId());
        fbConfiguration.setImage(fbRegisterParamBuilder.getProfileImage());
        fbConfiguration.setCountryCode(fbRegisterParamBuilder.getCountryCode());
        fbConfiguration.setUserName(fbRegisterParamBuilder.getUserName());
        fbConfiguration.setNewInstallType(fbRegisterParamBuilder.getNewInstallType());

        return fbConfiguration;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, Object... objects) {
        dialog.dismiss();
        FBConfiguration fbConfiguration = getFbConfiguration();
        if (fbConfiguration != null) {
            fbConfiguration.setNewInstallType(YoCommon.UPDATE_INSTALL);
            fbConfiguration.setToSendSMSInviteAtRegistrationTime(false);

            FBRegisterManager.getInstance().fbRegisterTask(InternalStorage.mContext
                    , fbConfiguration, actionUponUiCallBack);
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, Object... objects) {
        RegPrefManager.onPref(OnContext.get(InternalStorage.mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
        if (YoCommon.isSoloFbRegister) {
            YoCommon.isSoloFbRegister = false;
        }
        dialog.dismiss();
        dismissProgress();
        NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
    }

    @Override
    public void onNeutralClick(DialogInterface dialog) {

    }

    /**
     * Receives registration results. Only the failure, success and conflict codes are handled; any
     * other value does nothing.
     */
    private class ActionUponUiCallBack implements UICallback {
        Intent mainIntent = null;

        @Override
        public void update(int what, int errorCode) {
            switch (what) {
                // Failure closes the progress dialog and opens the local screen directly.
                case RegistrationConstant.FACEBOOK_REGISTRATION_FAILED:
                    dismissProgress();
                    NavigationUtil.openNavigation(PublishAnimationActivity.this
                            , NavigationProvider.NavigationType.LOCAL);
                    break;

                // Success keeps the progress dialog showing. Navigation waits for this activity's
                // fbFriendsListFromServer.
                case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS:
                    FBFriendsFetch.getFbFriendsFetchInstance()
                            .setFbFriendsFetchCallback(PublishAnimationActivity.this);
                    break;

                case RegistrationConstant.FACEBOOK_REGISTRATION_CONFLICT:
                    // The dialog has to be shown on the UI thread
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setAlertMessage();
                        }
                    });

                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_animation;
    }
}
