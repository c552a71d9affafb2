/*
 * Plays a zoom-and-fade screen whose message depends on the caller, then moves on through a
 * button, a left swipe or a 2-second timer. The caller's extra chooses which texts and footer
 * show, and whether the timer takes the discover path or opens the collection screen. If a solo
 * Facebook registration is pending and its parameters came in the intent, the discover path first
 * runs that registration behind a progress dialog. ActionUponUiCallBack then handles failure, an
 * existing-account conflict (through a dialog that can retry), or success. Success hands control
 * to fbFriendsListFromServer, which navigates away and stores the friend list or marks sync
 * complete.
 */
package com.miradex.yoapp.mediagallery.tour;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.miradex.message.control.MessageControl;
import com.miradex.yoapp.OnApplication;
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
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.mediagallery.view.OnSwipeTouchListener;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;

import java.util.HashMap;

/**
 * Implements FBFriendsFetchCallback so that, after registration succeeds, the friend list from the
 * server is delivered to fbFriendsListFromServer.
 */
public class PostedAnimationActivity extends AppCompatActivity implements FBFriendsFetchCallback {
    ImageView viewRoot;
    Context mContext;
    /**
     * Created in onCreate; dismissProgress sets it to null after its first dismissal.
     */
    private ProgressDialog progress;


    /**
     * One instance, created in onCreate, is passed to every registration task started here,
     * including the retry from the conflict dialog, so each result comes back through update.
     */
    private ActionUponUiCallBack actionUponUiCallBack;

    private class ActionUponUiCallBack implements UICallback {
        Intent mainIntent = null;

        /**
         * Only action selects the branch; fbRegistrationStatus is not read.
         */
        @Override
        public void update(int action, int fbRegistrationStatus) {

            // 2: registration finished, 6: account already exists, 7: fetch facebook friends
            switch (action) {

                // On failure the progress dialog is dismissed and the user still goes on to the
                // local screen.
                case RegistrationConstant.FACEBOOK_REGISTRATION_FAILED:
                    dismissProgress();
                    NavigationUtil.openNavigation(PostedAnimationActivity.this, NavigationProvider.NavigationType.LOCAL);
                    break;



                case RegistrationConstant.FACEBOOK_REGISTRATION_CONFLICT:
                    // The dialog is built in a Runnable posted to a Handler on the main looper, so
                    // it is created on the UI thread whatever thread delivers this result.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
                            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.attention) + "</b>"));

                            builder.setMessage(String.format(mContext.getResources().getString(R.string.account_exist_popup_new_text), "facebook"));

                            /**
                             * "No" button: drop the facebook registration and open the local screen
                             */
                            builder.setPositiveButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                // Set as the positive button although labelled with R.string.no;
                                // clearing the stored status and the solo flag means a later
                                // goToDiscoverScreen opens the local screen instead of
                                // registering.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // set preference against fb registration

                                    RegPrefManager.onPref(OnContext.get(mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);

                                    //reset fb solo registration to false
                                    if (YoCommon.isSoloFbRegister)
                                        YoCommon.isSoloFbRegister = false;


                                    // The type and isShowing checks limit the dismiss to a showing
                                    // AlertDialog before navigation leaves the activity.
                                    if (dialogInterface instanceof AlertDialog)
                                        if (((AlertDialog) dialogInterface).isShowing())
                                            dialogInterface.dismiss();

                                    NavigationUtil.openNavigation(PostedAnimationActivity.this, NavigationProvider.NavigationType.LOCAL);

                                }
                            });

                            /**
                             * "Yes" button: register again as an update install
                             */

                            builder.setNegativeButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    if (dialogInterface instanceof AlertDialog)
                                        if (((AlertDialog) dialogInterface).isShowing())
                                            dialogInterface.dismiss();

                                    // Retries with the same configuration, now an update install
                                    // with SMS invites off; the result re-enters update, so
                                    // another conflict shows this dialog again.
                                    configuration.setNewInstallType(YoCommon.UPDATE_INSTALL);
                                    configuration.setToSendSMSInviteAtRegistrationTime(false);

                                    FBRegisterManager.getInstance().fbRegisterTask(mContext, configuration, actionUponUiCallBack);

                                }
                            });

                            // The posted Runnable may run after the user has left, so the dialog
                            // is not shown on a finishing activity.
                            if (!isFinishing())
                                builder.create().show();
                        }
                    });

                    break;

                // Success does not navigate here; it registers this activity with the
                // FBFriendsFetch instance, and navigation happens in fbFriendsListFromServer.
                case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS:
                    FBFriendsFetch.getFbFriendsFetchInstance().setFbFriendsFetchCallback(PostedAnimationActivity.this);
            }

        }
    }


    /**
     * Assigned in setListener; dispatchTouchEvent checks it for null because touches can arrive
     * before that.
     */
    OnSwipeTouchListener swipeTouchListener;
    FBRegisterParamBuilder paramBuilder;
    View v;
    String contentCount, onBoarding, from_where;
    TextView textView, textView2, textView3;

    /**
     * Built only when the solo Facebook flag is set and the parcelable extra is present; otherwise
     * null, which makes goToDiscoverScreen open the local screen directly.
     */
    private FBConfiguration configuration;

    /**
     * Holds the single 2-second auto-advance Runnable, kept by reference in autoAdvanceRunnable so
     * skip and goToDiscoverScreen can remove it.
     */
    private final Handler autoAdvanceHandler = new Handler();
    private Runnable autoAdvanceRunnable;

    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posted_animation_layout);
        mContext = this;
        viewRoot = (ImageView) findViewById(R.id.image_vie);
        textView = (TextView) findViewById(R.id.tv);
        textView2 = (TextView) findViewById(R.id.tv2);
        textView3 = (TextView) findViewById(R.id.tv3);
        // from_where is the key of the intent extra, and onBoarding is the value that selects the
        // onboarding texts and the discover path for the timer.
        from_where = getResources().getString(R.string.from_where);
        onBoarding = getResources().getString(R.string.onBoarding);
        contentCount = getResources().getString(R.string.contentCount);
        progress = new ProgressDialog(this);
        actionUponUiCallBack = new ActionUponUiCallBack();

        tracker = ((OnApplication) OnContext.get(PostedAnimationActivity.this)).getTracker();
        final Intent intent = getIntent();
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);
        // Copies the Facebook fields from the parcelable builder into a new configuration; without
        // the extra, configuration stays null.
        if (YoCommon.isSoloFbRegister) {
            paramBuilder = getIntent().getParcelableExtra("parcelableParam");
            if (paramBuilder != null) {
                configuration = new FBConfiguration();
                configuration.setFaceBookProfileName(paramBuilder.getFaceBookName());
                configuration.setFaceBookId(paramBuilder.getFaceBookId());
                configuration.setFaceBookToken(paramBuilder.getFaceBookAccessToken());
                configuration.setFaceBookApplicationId(paramBuilder.getFbAppId());
                configuration.setImage(paramBuilder.getProfileImage());
                configuration.setCountryCode(paramBuilder.getCountryCode());
                configuration.setUserName(paramBuilder.getUserName());
                configuration.setNewInstallType(paramBuilder.getNewInstallType());
            }
        }
        // Without the extra, fromWhere keeps its empty default, no branch below matches, and the
        // texts and footer stay as the layout defines them.
        if (intent.hasExtra(from_where)) {
            fromWhere = intent.getStringExtra(from_where);
        }


        // Example: "shareContent" shows publish_only and hides the second and third texts and the
        // footer. The onboarding value shows added the same way, but later the timer takes the
        // discover path.
        if (fromWhere.equals("mediaGallery")) {

            findViewById(R.id.footer).setVisibility(View.GONE);
            textView.setText(R.string.added);
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        } else if (fromWhere.equals("shareContent")) {
            findViewById(R.id.footer).setVisibility(View.GONE);
            textView.setText(R.string.publish_only);
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        } else if (fromWhere.equals(onBoarding)) {
            textView.setText(R.string.added);
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
            findViewById(R.id.footer).setVisibility(View.GONE);

        }
        findViewById(R.id.getStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDiscoverScreen();

            }
        });
        // The timer is cancelled first so its Runnable cannot start a second navigation after this
        // one.
        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoAdvanceHandler.removeCallbacks(autoAdvanceRunnable);
                NavigationUtil.openNavigation(PostedAnimationActivity.this, NavigationProvider.NavigationType.LOCAL);
            }
        });
        zoom();
        setListener(findViewById(R.id.svPublishMessageContent));
        // After 2000 ms the destination depends on fromWhere: the onboarding value calls
        // goToDiscoverScreen, and any other value, including empty, opens the collection screen.
        autoAdvanceHandler.postDelayed(autoAdvanceRunnable = new Runnable() {

            @Override
            public void run() {
                if (fromWhere.equals(onBoarding)) {
                    goToDiscoverScreen();

                } else {
                    NavigationUtil.openNavigation(PostedAnimationActivity.this, NavigationProvider.NavigationType.COLLECTION);
                }
            }
        }, 2000L);

    }

    /**
     * Shared exit for get started, left swipe and the onboarding timer. It cancels the timer, then
     * either starts the Facebook registration behind a non-cancelable dialog, with the result
     * arriving in ActionUponUiCallBack.update, or opens the local screen.
     */
    private void goToDiscoverScreen() {
        autoAdvanceHandler.removeCallbacks(autoAdvanceRunnable);
        if (YoCommon.isSoloFbRegister && configuration != null) {
            // Any exception from preparing or showing the dialog is only logged, so the
            // registration call below still runs.
            try {
                progress.setMessage(getResources().getString(R.string.setting_up_profile));
                progress.setCancelable(false);
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // SMS invites are switched off explicitly before the task starts.
            configuration.setToSendSMSInviteAtRegistrationTime(false);
            FBRegisterManager.getInstance().fbRegisterTask(mContext, configuration, actionUponUiCallBack);
        } else {
            NavigationUtil.openNavigation(PostedAnimationActivity.this, NavigationProvider.NavigationType.LOCAL);
        }
    }

    /**
     * The listener goes on the given view and is also kept for dispatchTouchEvent. A left swipe
     * takes the discover path; a right swipe is consumed with no action.
     */
    public void setListener(View view) {

        this.swipeTouchListener = new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeLeft() {
                goToDiscoverScreen();

                return true;
            }

            @Override
            public boolean onSwipeRight() {


                return true;
            }
        };
        view.setOnTouchListener(swipeTouchListener);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each window touch event is first passed to the gesture detector, so swipes are seen even
        // when a child view handles the touch. Normal dispatch then runs, and its result is
        // returned.
        if (swipeTouchListener != null) {
            swipeTouchListener.getGestureDetector().onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void fade(View view) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
        view.startAnimation(animation);
    }

    /**
     * One zoom animation runs on viewZoom. Each fade call fades the view it is given.
     */
    public void zoom() {
        v = findViewById(R.id.viewZoom);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
        v.startAnimation(animation);
        fade(viewRoot);
        fade(textView);
        fade(textView2);
        fade(textView3);
        // The listener is attached after the zoom has started and its three callbacks are empty,
        // so the end of the animation triggers nothing.
        animation.setAnimationListener

                (new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }

                });

    }
    /**
     * Initialised to empty at construction, before onCreate, so the equals calls in onCreate and
     * in the timer never see null when the extra is absent.
     */
    private String fromWhere = "";

    @Override
    public void fbFriendsListFromServer(final HashMap<String, String> fbFriendsList) {
        // Navigation is skipped if the activity is finishing, but the friend list below is still
        // processed.
        if (!this.isFinishing()) {
            dismissProgress();
            NavigationUtil.openNavigation(PostedAnimationActivity.this, NavigationProvider.NavigationType.LOCAL);
        }
        // A non-empty list goes, in a fresh configuration with individual sync off, to another
        // registration task that has no UI callback. An empty list marks the Facebook and Yo
        // friend results as returned and contact sync as successful, then calls startInternetApi.
        if (fbFriendsList.size() > 0) {
            FBConfiguration configuration = new FBConfiguration();
            configuration.setFaceBookFriendsList(fbFriendsList);
            configuration.setIndividualFbContactSync(false);
            FBRegisterManager.getInstance().fbRegisterTask(PostedAnimationActivity.this, configuration, null);
        } else {
            RegPrefManager.onPref(OnContext.get(null)).setIsFBYoFriendReturnFromServer(true);
            if (!OnPrefManager.init(OnContext.get(null)).getIsYoFriendReturnFromServer()) {
                OnPrefManager.init(OnContext.get(null)).setIsYoFriendReturnFromServer(true);
            }
            OnPrefManager.init(OnContext.get(null)).setContactSyncStateSuccessfull(true);
           MessageControl.onControl().startInternetApi();
        }

    }
    /**
     * Only a non-null, showing dialog is dismissed, then progress is set to null; a dialog that is
     * not showing is left as it is. An IllegalArgumentException from dismiss and any other
     * exception are only logged.
     */
    private void dismissProgress() {
        try {
            if (progress != null && progress.isShowing()) {
                try {
                    progress.dismiss();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                }
                progress = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


}
