/*
 * Hosts the navigation drawer and swaps content fragments into R.id.frameLayout in response to
 * drawer header, item and footer selections. It also starts two background services, schedules a
 * periodic job below API 26 and listens for connectivity and hotspot broadcasts. Selections arrive
 * either through the drawer callbacks or as NavigationTask objects through onTask, and most paths
 * go through getNavigationFragment, which returns null when the drawer fragment is not attached,
 * so callers return early. Incoming ACTION_SEND and ACTION_SEND_MULTIPLE intents are handed to
 * SharingHelper instances. The Facebook flow runs in order: requestForFbAccessToken logs in,
 * mGraphCallback stores fbId and token and subscribes this activity to friend results, and
 * fbFriendsListFromServer then links or registers depending on isFbLinked.
 */
package com.miradex.yoapp.architecture.ui.activity.navigation;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miradex.analytics.EventTracking;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.Util;
import com.miradex.start.IntroScreenActivity;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.callback.NavigationRefreshCallBack;
import com.miradex.yoapp.architecture.control.activity_feed.ActivityFeedControl;
import com.miradex.yoapp.architecture.control.constant.MediaConstants;
import com.miradex.yoapp.architecture.control.constant.ProfileConstant;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.control.facebook.FBConfiguration;
import com.miradex.yoapp.architecture.control.facebook.FBFriendsFetch;
import com.miradex.yoapp.architecture.control.facebook.FBFriendsFetchCallback;
import com.miradex.yoapp.architecture.control.facebook.FBRegisterManager;
import com.miradex.yoapp.architecture.control.facebook.FbLoginRequestSolely;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.MediaConfigTask;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.profile.ProfileEditActivity;
import com.miradex.yoapp.architecture.ui.fragment.activity_feed.ActivityFragment;
import com.miradex.yoapp.architecture.ui.fragment.datasave.DataSaveFragment;
import com.miradex.yoapp.architecture.ui.fragment.friends.FriendsFragment;
import com.miradex.yoapp.architecture.ui.fragment.hypernet.LocalFragment;
import com.miradex.yoapp.architecture.ui.fragment.media.MediaFragment;
import com.miradex.yoapp.architecture.ui.fragment.nav_footer.AboutFragment;
import com.miradex.yoapp.architecture.ui.fragment.nav_footer.SettingsFragment;
import com.miradex.yoapp.architecture.ui.fragment.navigation.NavigationFragment;
import com.miradex.yoapp.architecture.ui.fragment.profile.MyProfileFragment;
import com.miradex.yoapp.architecture.util.hypernet.WifiUtil;
import com.miradex.yoapp.architecture.util.profile.FriendProfileUtil;
import com.miradex.yoapp.architecture.util.sharing.SharingHelper;
import com.miradex.yoapp.mediagallery.activity.DiscoverableActivity;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.services.YoHyperLocalService;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.OnPrefManager;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;
import io.left.framekit.util.FragmentUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationActivity extends BaseNavigationActivity implements
        BaseNavigationActivity.NavigationListener, FbLoginRequestSolely, NavigationRefreshCallBack, FBFriendsFetchCallback {
    private static final String LAST_JOB_ID = "LAST_JOB_ID";
    LoginManager loginManager;
    CallbackManager mFbCallbackManager;
    /**
     * Filled by mGraphCallback after a successful login and read by fbFriendsListFromServer only
     * on the linking path, so they must be set before friend results arrive.
     */
    String token, fbId;
    /**
     * Set on each requestForFbAccessToken call; true sends friend results to fbLinkTask with token
     * and id, false sends them to fbRegisterTask or the empty-list handling.
     */
    boolean isFbLinked;
    /**
     * Assigned only below API 26 in startUi; on API 26 and above it stays null.
     */
    private JobManager mJobManager;
    /**
     * Holds the id returned by schedule() for the periodic content job.
     */
    private int mLastJobId;
    private Toolbar mActionToolbar;
    /**
     * Runs when the "me" Graph request from a successful login completes. A null result returns
     * without touching fbId or token. The activity subscribes to FBFriendsFetch only after both
     * values are stored, so fbFriendsListFromServer can read them. A response without "id" leaves
     * fbId null rather than failing.
     */
    private GraphRequest.GraphJSONObjectCallback mGraphCallback = new GraphRequest.GraphJSONObjectCallback() {
        @Override
        public void onCompleted(JSONObject me, GraphResponse response) {
            if (me == null) return;

            try {
                fbId = me.has("id") ? me.getString("id") : null;
                // Read from the current access token, which holds the login that just succeeded,
                // rather than from the JSON response.
                token = AccessToken.getCurrentAccessToken().getToken();
                FBFriendsFetch.getFbFriendsFetchInstance().setFbFriendsFetchCallback(NavigationActivity.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a persisted job that repeats every 24 hours, which is 86,400,000 ms.
     * setUpdateCurrent(true) replaces an existing request with the same tag instead of adding a
     * second one.
     */
    private void schedulerForNewContents() {
        mLastJobId = new JobRequest.Builder("job_demo_tag")
                .setPeriodic(TimeUnit.HOURS.toMillis(24))
                .setPersisted(true)
                .setUpdateCurrent(true)
                .build()
                .schedule();

        // startUi checks this flag before calling this method; without it every start of the UI
        // would schedule the job again.
        OnPrefManager.init(this).isJobSchedulerSet(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation;
    }

    @Override
    public void startUi(boolean instantialRequest) {
        // The base class sets up its UI first; the drawer fragment and the current fragment that
        // the later steps look up depend on that.
        super.startUi(instantialRequest);
        initView();
        startLocalService();
        startYOService();
        // The JobManager instance is taken only on API levels below 26, matching the version
        // condition used for scheduling further down.
        if (Build.VERSION.SDK_INT < 26) {
            //Initialize JobManager
            mJobManager = JobManager.instance();
        }

        // Loading starts before deletingObserverTrigger, which walks this loader's already-shared
        // list to find entries whose files are gone.
        PublishedMediaLoader.getInstance().loadList(this);
        // Handles a share intent that launched the activity; share intents delivered to a running
        // instance come through onNewIntent.
        handleFileSharing(getIntent());
        // Paired with unRegisterReceiver in stopUi; the receiver must be registered exactly once
        // per start for that unregister call to succeed.
        registerReceiver();

        //Setting the navigation refresh call back
        ActivityFeedControl.getInstance().setNavigationRefreshCallBack(this).refreshNavigation();

        //Check if Activity is triggered for Solo Fb Register or not.
        if (YoCommon.isSoloFbRegister)
            onNavigationOnBoardingFbRefresh(true);

        deletingObserverTrigger();

        // Both conditions must hold: the preference flag must still be unset and the device must
        // be below API 26, the only case where mJobManager was initialised.
        if (!OnPrefManager.init(this).getIsJobSchedulerSet() && Build.VERSION.SDK_INT < 26)
            schedulerForNewContents();

        // The layout may not contain a toolbar, so the colour is applied only when the view is
        // found.
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
        }

    }

    @Override
    protected void onPause() {
        // The timestamp is recorded on every pause, so it also covers leaving the app through
        // onBackPressed.
        OnApplication.setAppDestroyTime();
        super.onPause();
    }

    @Override
    protected void stopUi() {
        // Undoes in reverse what startUi registered. Clearing the ActivityFeedControl callback and
        // removing the friends-fetch callback stops those singletons from calling into this
        // activity after its UI is stopped.
        OnApplication.onDestroy();
        ActivityFeedControl.getInstance().setNavigationRefreshCallBack(null);
        FBFriendsFetch.getFbFriendsFetchInstance().removeFbFriendsFetchCallback(this);
        unRegisterReceiver();
        super.stopUi();
    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {
        // The base class sees every task first; only NavigationTask items whose type is a
        // NavigationTaskType are handled further here.
        super.onTask(task);
        if (NavigationTask.class.isInstance(task)) {
            Task.TaskType type = task.getTaskType();
            if (NavigationTaskType.class.isInstance(type)) {
                switch ((NavigationTaskType) type) {
                    case OPEN_FRAGMENT:
                        NavigationFragment mNavigation = getNavigationFragment();
                        //noinspection unchecked
                        NavigationItem navigationItem = ((NavigationItem) task.getItem());
                        // A task without an item, or one arriving while the drawer fragment is
                        // absent, is dropped.
                        if (navigationItem == null || mNavigation == null) return;

                        // Precedence is header, then navigation type, then footer. An item with
                        // both a header entry and a type is treated as a header selection, and an
                        // item with none of the three is ignored.
                        if (navigationItem.getNavHeaderItem() != null) {
                            mNavigation.navigationHeaderSelect(navigationItem.getNavHeaderItem());
                        } else if (navigationItem.getNavigationType() != null) {
                            mNavigation.navigationSelected(navigationItem);
                        } else if (navigationItem.getNavFooterItem() != null) {
                            mNavigation.navigationFooterItemSelected(navigationItem.getNavFooterItem());
                        }
                        break;
                    case SET_SUB_TITLE:
                        manipulateSubTitle();
                        break;
                    case REFRESH_HEADER:
                        onNavigationHeaderRefresher();
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any fragment other than LocalFragment re-selects the default item
        // (getNavigationItem(null) returns it) instead of leaving; only from LocalFragment does
        // the activity handle back normally and record the destroy time.
        if (!LocalFragment.class.isInstance(getCurrentFragment())) {
            openNavigationItem(getNavigationItem(null));
        } else {
            super.onBackPressed();
            OnApplication.setAppDestroyTime();
        }

    }

    /**
     * Posts the update with AndroidUtil.postDelayedRunnable instead of changing the drawer
     * directly. For example, a count of 3 calls hamburgerCustomizer(true) and
     * activityItemRefresher(3); a count of 0 calls hamburgerCustomizer(false) unless a solo
     * Facebook registration is running, and then refreshes with 0.
     */
    @Override
    public void onNavigationRefresh(final int callBackCount) {
        final NavigationFragment mNavigation = getNavigationFragment();
        if (mNavigation == null)
            return;

        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                if (callBackCount > 0) {
                    hamburgerCustomizer(true);
                    mNavigation.activityItemRefresher(callBackCount);
                } else {
                    if (!YoCommon.isSoloFbRegister)
                        hamburgerCustomizer(false);
                    mNavigation.activityItemRefresher(callBackCount);
                }
            }
        });
    }

    @Override
    synchronized public void onNavigationHeaderRefresher() {
        final NavigationFragment mNavigation = getNavigationFragment();
        if (mNavigation == null)
            return;

        mNavigation.navigationRefresh();
    }

    @Override
    public void onNavigationOnBoardingFbRefresh(final boolean isSoloFbRegister) {
        final NavigationFragment mNavigation = getNavigationFragment();
        if (mNavigation == null)
            return;

        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                if (isSoloFbRegister)
                    hamburgerCustomizer(true);
                else
                    hamburgerCustomizer(false);
                mNavigation.activityItemRefresherForOnBoarding(isSoloFbRegister);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the options menu to be rebuilt on every resume.
        invalidateOptionsMenu();
    }

    @Override
    public void onNavHeaderSelected(NavigationProvider.NavHeaderItem item) {
        closeDrawer();
        Class<? extends BaseFragment> newFragment = getNavigationClass(item);
        if (newFragment == null)
            return;
        commitFragment(newFragment, R.id.frameLayout);
    }

    @Override
    public void onNavItemSelected(NavigationItem item) {
        closeDrawer();
        Class<? extends BaseFragment> newFragment = getNavigationClass(item);
        if (newFragment == null)
            return;

        commitDesireFragment(newFragment, item.getChildFragmentIndex());
    }

    /**
     * MediaFragment is committed only when READ_EXTERNAL_STORAGE is already available according to
     * InvokePermission. Otherwise nothing is committed here, and onRequestPermissionsResult calls
     * onNavItemSelected with the media item once the permission is granted. The classes are
     * compared by name, ignoring case.
     */
    private void commitDesireFragment(Class<? extends BaseFragment> fragmentClass, int childIndex) {
        if (MediaFragment.class.getName().equalsIgnoreCase(fragmentClass.getName())) {
            if (InvokePermission.getInstance().requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                commitFragment(fragmentClass, R.id.frameLayout, setNavigationTask(fragmentClass, childIndex));
        } else
            commitFragment(fragmentClass, R.id.frameLayout, setNavigationTask(fragmentClass, childIndex));
    }

    @Override
    public void onNavFooterSelected(NavigationProvider.NavFooterItem item) {
        closeDrawer();
        Class<? extends BaseFragment> newFragment = getNavigationClass(item);
        if (newFragment == null)
            return;
        commitFragment(newFragment, R.id.frameLayout);
    }

    @Override
    public void requestForFbAccessToken(boolean value) {
        // Each call makes a new CallbackManager and stores the isFbLinked mode that
        // fbFriendsListFromServer will use later.
        Util.toast(getResources().getString(R.string.auth_fb_token));
        isFbLinked = value;
        loginManager = LoginManager.getInstance();
        mFbCallbackManager = CallbackManager.Factory.create();
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // Asks for public_profile, user_friends and email; the native Facebook app is tried first,
        // with the library's fallback if it is not available.
        loginManager.logInWithReadPermissions(NavigationActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
        loginManager.registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {


                Control.log("Success >>> AppId " + loginResult.getAccessToken().getApplicationId());
                Control.log("Success >>> UserId " + loginResult.getAccessToken().getUserId());

                // Requests only the id, name and email fields. The request runs asynchronously and
                // its result goes to mGraphCallback, which stores fbId and token.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), mGraphCallback);

                //Bundle paramsget
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, name, email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // A cancelled login opens a dialog whose only button finishes this activity.
                facebookErrorPopup();

            }

            @Override
            public void onError(FacebookException exception) {

                // A login error only shows the exception message; the activity stays open and no
                // state changes.
                Toast.makeText(NavigationActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
    *  Removes published entries whose files no longer exist on storage.
    */

    private void deletingObserverTrigger() {
        // Runs once from startUi on each start of the UI.
        removeAllDeletedContents();
    }

    /*
    *  Collects the file paths of already shared contents whose files were deleted
    *  and passes them on for removal from the published list.
    */

    private void removeAllDeletedContents() {
        // Collects the path of every already-shared item whose file fails the existence check. For
        // example, three shared items with one missing file give a list of one path.
        final List<String> deleteContentList = new ArrayList<>();
        for (ContentModel model : PublishedMediaLoader.getInstance().getListAlreadyShared()) {
            String filePath = model.getFilePath();
            if (!FriendProfileUtil.checkFileExistence(filePath)) {
                deleteContentList.add(filePath);
            }
        }

        // The delete utility is called only when at least one path was found, so nothing happens
        // when every file still exists.
        if (deleteContentList.size() > 0) {
            com.miradex.yoapp.mediagallery.Utility.Util.deletePublishContent(deleteContentList, this);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Its close button dismisses it, finishes this
     * activity and, when the user has neither registered nor skipped registration, opens
     * IntroScreenActivity instead. Any exception while building or showing the dialog is caught
     * and printed.
     */
    public void facebookErrorPopup() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultAlertDialogStyle);
            builder.setMessage(getResources().getString(R.string.fb_problem));
            builder.setPositiveButton(getResources().getString(R.string.close), new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int id) {
                    if (dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing())
                            dialog.dismiss();
                    }
                    finish();
                    if (!RegPrefManager.onPref(OnContext.get(NavigationActivity.this)).getIsRegistered() && !RegPrefManager.onPref(OnContext.get(NavigationActivity.this)).getIsSkipped()) {
                        Intent intent = new Intent(NavigationActivity.this, IntroScreenActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    /**
     * Routes each known request code to the fragment that started the request, found by class with
     * FragmentUtil. Codes not listed are passed only to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera, video and delete results all go to MediaFragment, and only when it is
            // attached.
            case MediaConstants.REQUEST_FOR_MEDIA_FAB_CAMERA:
            case MediaConstants.REQUEST_FOR_MEDIA_FAB_VIDEO:
            case MediaConstants.REQUEST_FOR_MEDIA_DELETE:
                Fragment fragment = FragmentUtil.getFragment(NavigationActivity.this, MediaFragment.class);
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
                break;

            // After a profile edit, the drawer reloads its own-user info and the header is
            // refreshed; both are skipped when the drawer fragment is missing.
            case ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_PROFILE_INFO:
                    NavigationFragment mNavigation = getNavigationFragment();
                    if (mNavigation != null) {
                        mNavigation.setOwnInfo();
                        onNavigationHeaderRefresher();
                    }
                    break;

            // The header is always refreshed, but the result is passed on only when
            // MyProfileFragment is the fragment currently shown.
            case ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_COLLECTION_INFO:
                    onNavigationHeaderRefresher();
                    Fragment discoverableFragDataSaver = FragmentUtil.getFragment(this, MyProfileFragment.class);
                    if (discoverableFragDataSaver != null && discoverableFragDataSaver.equals(getCurrentFragment()))
                        discoverableFragDataSaver.onActivityResult(requestCode, resultCode, data);
                    break;

            // Unlike the collection-only case, the drawer info is reloaded and the result reaches
            // MyProfileFragment whenever it is attached, even if it is not the fragment shown.
            case ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_PROFILE_INFO_COLLECTION_TAB:
                    NavigationFragment navigation = getNavigationFragment();
                    if (navigation != null) {
                        navigation.setOwnInfo();
                        onNavigationHeaderRefresher();
                    }

                    Fragment discoverableImageFragSaver = FragmentUtil.getFragment(this, MyProfileFragment.class);
                    if (discoverableImageFragSaver != null)
                        discoverableImageFragSaver.onActivityResult(requestCode, resultCode, data);
                    break;

            case MyProfileFragment.REQUEST_DISCOVERABLE:
                Fragment profileFragment = FragmentUtil.getFragment(this, MyProfileFragment.class);
                if (profileFragment != null)
                    profileFragment.onActivityResult(requestCode, resultCode, data);
                break;

            // Results with request code 30 go to FriendsFragment when it is attached.
            case 30:
                Fragment selectFriend = FragmentUtil.getFragment(this, FriendsFragment.class);
                if (selectFriend != null)
                    selectFriend.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    private void registerReceiver() {
        // Connectivity changes and Wi-Fi access-point state changes both trigger
        // hotspotCreateReceiver.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(hotspotCreateReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        unregisterReceiver(hotspotCreateReceiver);
    }

    /**
     * Selecting through the drawer fragment goes through the same path as a user tap; it does
     * nothing when the drawer is absent.
     */
    public void openNavigationItem(NavigationItem item) {
        NavigationFragment mNavigationFragment = getNavigationFragment();
        if (mNavigationFragment == null)
            return;
        mNavigationFragment.navigationSelected(item);
    }

    /**
     * EDIT_PROFILE and COLLECTION start activities for a result and return null, so no fragment is
     * committed; their results return through onActivityResult under the same request codes. SHARE
     * maps to ActivityFragment, and any value not listed returns null.
     */
    private Class<? extends BaseFragment> getNavigationClass(NavigationProvider.NavHeaderItem item) {
        switch (item) {
            case EDIT_PROFILE:
                openActivity(ProfileEditActivity.class, ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_PROFILE_INFO);
                setEventTrack("Profile - Edit My Profile");
                break;
            case COLLECTION:
                openActivity(DiscoverableActivity.class, ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_COLLECTION_INFO);
                setEventTrack("Profile - My Collection");
                break;
            case SHARE:
                return ActivityFragment.class;
            case PROFILE:
                return MyProfileFragment.class;
            case DATA:
                setEventTrack("Profile - Go to My Savings");
                return DataSaveFragment.class;
        }
        return null;
    }

    /**
     * INVITE and HELP start activities, record an analytics event and return null. COLLECTION,
     * ACTIVITY, USERS, MEDIA and LOCAL map to their fragments.
     */
    private Class<? extends BaseFragment> getNavigationClass(NavigationItem item) {
        switch (item.getNavigationType()) {
            case COLLECTION:
                return MyProfileFragment.class;
            case ACTIVITY:
                return ActivityFragment.class;
            case USERS:
                return FriendsFragment.class;
            case MEDIA:
                return MediaFragment.class;
            case LOCAL:
                return LocalFragment.class;
            case INVITE:
                openInviteActivity();
                setEventTrack("Invite to YO!");
                break;
            case HELP:
                openActivity(HelpAndFeedback.class);
                setEventTrack("Send Feedback");
                break;
        }
        return null;
    }

    /**
     * Only ABOUT and SETTINGS map to fragments, and only ABOUT records an analytics event; any
     * other footer item gives null, so the caller commits nothing.
     */
    private Class<? extends BaseFragment> getNavigationClass(NavigationProvider.NavFooterItem item) {
        Class<? extends BaseFragment> fragment;
        switch (item) {
            case ABOUT:
                fragment = AboutFragment.class;
                setEventTrack("About YO!");
                break;
            case SETTINGS:
                fragment = SettingsFragment.class;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    private void openInviteActivity() {
            // The launch is posted with postDelayedRunnable rather than started immediately; the
            // extra tells ShareYoActivity that the request came from the menu.
            AndroidUtil.postDelayedRunnable(new Runnable() {
                @Override
                public void run() {
                    Intent friendInviteIntent = new Intent(NavigationActivity.this, ShareYoActivity.class);
                    friendInviteIntent.putExtra("FRIEND_INVITATION", "SHARING_EVENT_FROM_MENU");
                    startActivity(friendInviteIntent);
                }
            });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. permissions and grantResults are parallel arrays read by
        // the same index; for example [CAMERA, READ_CONTACTS] with [GRANTED, DENIED] acts only in
        // the camera branch.
        switch (requestCode) {
            //Permission Wise Division
            case 1:
                //Result wise division
                for (int index = 0; index < permissions.length; index++) {
                    switch (permissions[index]) {
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                                // Once location is granted, the Wi-Fi scanner is started and a
                                // visible LocalFragment rescans right away; a denial only shows a
                                // toast.
                                WifiUtil.getInstance(this).runOrStopScanner(true);
                                Class<LocalFragment> localFragClass = LocalFragment.class;
                                BaseFragment currentFragment = getCurrentFragment();

                                //Local fragment call the self scanning with permission granted
                                if (localFragClass.isInstance(currentFragment)) {
                                    LocalFragment localFragment = (LocalFragment) currentFragment;
                                    localFragment.refreshLocalNetwork();
                                }
                            } else {
                                String message = getString(R.string.marshmallow_common_permission);
                                com.miradex.yoapp.architecture.util.Util.toast(message);
                            }
                            break;

                        case Manifest.permission.CAMERA:
                            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                                Class<MediaFragment> mediaFragClass = MediaFragment.class;
                                BaseFragment currentFragment = getCurrentFragment();
                                if (mediaFragClass.isInstance(currentFragment)) {
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        // Passes the full arrays on to the visible MediaFragment,
                                        // and only on API 23 or higher.
                                        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                                    }
                                }
                            }
                            break;

                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            // Re-enters onNavItemSelected with the media item, which now passes
                            // the permission check in commitDesireFragment and commits
                            // MediaFragment.
                            if (grantResults[index] == PackageManager.PERMISSION_GRANTED)
                                onNavItemSelected(NavigationProvider.getMediaNavigationItem(this));
                            break;

                        case Manifest.permission.READ_CONTACTS:
                            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                                Class<FriendsFragment> mFriendFragClass = FriendsFragment.class;
                                BaseFragment currentFragment = getCurrentFragment();
                                if (mFriendFragClass.isInstance(currentFragment)) {
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        // The visible FriendsFragment receives the full arrays, on
                                        // API 23 or higher only; a denial does nothing here.
                                        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                                    }
                                }
                            }
                            break;
                    }
                }
        }
    }

    /**
     * On each connectivity or hotspot broadcast, the subtitle is refreshed first. When the drawer
     * is attached, its hotspot bar is then opened or closed to match WifiUtil's current hotspot
     * state.
     */
    private final BroadcastReceiver hotspotCreateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final NavigationFragment navFragment = getNavigationFragment();

            //Refreshing the subtitle with the current network state
            manipulateSubTitle();
            if (navFragment != null) {
                WifiUtil wifiUtil = WifiUtil.getInstance(context);
                if (!wifiUtil.isHotspotEnable())
                    navFragment.hotspotBarClose();
                else
                    navFragment.hotspotBarOpen();
            }

        }
    };

    private void startLocalService() {
        // Each service is started only when isMyServiceRunning does not find it, so repeated
        // starts of the UI do not start it again.
        if (!isMyServiceRunning(YoHyperLocalService.class))
            startService(new Intent(this, YoHyperLocalService.class));
    }

    private void startYOService() {
        if (!isMyServiceRunning(YoService.class))
            startService(new Intent(this, YoService.class));
    }

    /**
     * Compares the fully qualified class name with each running service's component class name;
     * Integer.MAX_VALUE places no limit on how many entries are returned.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        BarUtil.setStatusBarColor(this, R.color.colorPrimaryDark);
        BarUtil.setActionBarColor(this, R.color.colorPrimary);
    }

    private NavigationFragment getNavigationFragment() {
        // Looks up the drawer by its layout id; the type check returns null both when no fragment
        // is found and when a fragment of another type holds that id.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.navigation_fragment);
        if (fragment != null && NavigationFragment.class.isInstance(fragment)) {
            NavigationFragment leftDrawer = (NavigationFragment) fragment;
            return leftDrawer;
        } else
            return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNavigationItem(getNavigationItem(intent));
        handleFileSharing(intent);
    }

    /**
     * The item is read as a Parcelable stored under this activity's class name. A null intent,
     * missing extras or an absent key all give the default item, which is how onBackPressed gets
     * it.
     */
    private NavigationItem getNavigationItem(Intent intent) {
        NavigationItem requestedItem = NavigationProvider.defaultNavigationItem(this);
        if (intent == null) return requestedItem;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(NavigationActivity.class.getName())) {
                requestedItem = bundle.getParcelable(NavigationActivity.class.getName());
            }
        }
        return requestedItem;
    }

    /**
     * A single share with text/plain goes to text handling and any other single-share type to
     * content handling. A multiple share is handled whatever its type, but a null type causes
     * either action to be ignored.
     */
    private void handleFileSharing(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                actionForTextSend(intent);
            } else {
                actionForContentSend(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            actionForContentMultipleSend(intent);
        }
    }

    private void actionForTextSend(final Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Nothing is shared when the intent has no EXTRA_TEXT.
        if(text != null) {
            String type = intent.getType();
            shareText(intent, type).initializeForSend();
        }
    }

    private void actionForContentSend(final Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            String url = imageUri.toString().toLowerCase(Locale.getDefault());
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String type;
            type = "content".equalsIgnoreCase(imageUri.getScheme()) ? getContentResolver().getType(imageUri) : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            shareContent(intent, type, extension).initializeForSend();
        }
    }

    private void actionForContentMultipleSend(final Intent intent) {
        ArrayList<Uri> imagesUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A missing or empty stream list is ignored.
        if (imagesUri != null && imagesUri.size() > 0) {
            String type = intent.getType();
            shareMultiple(intent, type).initializeForMultipleSend();
        }
    }

    private SharingHelper shareText(Intent intent, String type) {
        return new SharingHelper(this, intent, type);
    }

    private SharingHelper shareContent(Intent intent, String type, String extension) {
        return new SharingHelper(this, intent, type, extension);
    }

    /**
     * Builds the helper with the same constructor as text sharing; the multiple case differs only
     * in calling initializeForMultipleSend.
     */
    private SharingHelper shareMultiple(Intent intent, String type) {
        return shareText(intent, type);
    }

    /**
     * Always returns a MediaConfigTask carrying this context. Only for MediaFragment does it get a
     * MediaConfig that turns on the footer, publishing, downloads and the FAB and opens the tab at
     * childIndex; other fragments get a task with no item.
     */
    private Task setNavigationTask(Class<? extends BaseFragment> fragmentClass, int childIndex) {
        Task<MediaConfig> task = new MediaConfigTask();
        task.setContext(this);
        if (MediaFragment.class.getName().equalsIgnoreCase(fragmentClass.getName())) {
            MediaConfig config = new MediaConfig()
                    .setEnableFooter(true)
                    .setEnableSendPuBlishOption(true)
                    .setEnableDownloadFragments(true)
                    .setEnablePublish(true)
                    .setEnableFAB(true)
                    .setTabPosition(childIndex);
            task.setItem(config);
        }
        return task;
    }

    private void manipulateSubTitle() {
        Class<LocalFragment> localFragClass = LocalFragment.class;
        BaseFragment currentFragment = getCurrentFragment();
        // LocalFragment updates its own status view. For any other fragment the subtitle shows the
        // connected SSID when a local network is joined or created, and is empty otherwise, when
        // no fragment is shown or when the SSID is null.
        if (localFragClass.isInstance(currentFragment)) {
            LocalFragment localFragment = (LocalFragment) currentFragment;
            localFragment.updateStatusView();
        } else {
            if (currentFragment == null) {
                setSubtitle("");
            } else if (NetworkUtil.localConnected(this) || NetworkUtil.createdLocalNetwork(this)) {
                String connectedSSID = NetworkUtil.connectedSSID(this);
                setSubtitle(connectedSSID == null ? "" : connectedSSID);
            } else setSubtitle("");
        }
    }

    private void setEventTrack(String trackingValue) {
        EventTracking eventTracking = new EventTracking(this);
        // Every menu event is recorded under the category "Menu", with a single space as the third
        // argument.
        eventTracking.Analytics("Menu", trackingValue, " ");
    }

    @Override
    public void fbFriendsListFromServer(HashMap<String, String> fbFriendsTelNumbers) {
        // In link mode an empty friend map does nothing. A non-empty map is sent with the stored
        // token and fbId, and the saved profile name is used both as the Facebook name and as the
        // user name.
        if (isFbLinked) {

            if (fbFriendsTelNumbers.size() > 0) {
                FBConfiguration fbConfiguration = new FBConfiguration();
                fbConfiguration.setFaceBookFriendsList(fbFriendsTelNumbers);
                fbConfiguration.setFaceBookToken(token);
                fbConfiguration.setFaceBookId(fbId);
                fbConfiguration.setIndividualFbContactSync(false);
                String fbName = MyInfoPrefManager.onPref(OnContext.get(this)).getMyProfileName();
                fbConfiguration.setFaceBookProfileName(fbName);
                fbConfiguration.setUserName(fbName);
                FBRegisterManager.getInstance().fbLinkTask(this, fbConfiguration, null);
            }
        } else {

            // In register mode a non-empty map starts the registration task. An empty map instead
            // marks the friend lookups as returned, marks the contact sync as successful and
            // starts the internet API.
            if (fbFriendsTelNumbers.size() > 0) {
                FBConfiguration fbConfiguration = new FBConfiguration();
                fbConfiguration.setFaceBookFriendsList(fbFriendsTelNumbers);
                fbConfiguration.setIndividualFbContactSync(false);
                FBRegisterManager.getInstance().fbRegisterTask(this, fbConfiguration, null);
            } else {
                RegPrefManager.onPref(OnContext.get(null)).setIsFBYoFriendReturnFromServer(true);
                // The general friend flag is written only when it is still false; the Facebook
                // flag above is written unconditionally.
                if (!OnPrefManager.init(OnContext.get(null)).getIsYoFriendReturnFromServer()) {
                    OnPrefManager.init(OnContext.get(null)).setIsYoFriendReturnFromServer(true);
                }
                OnPrefManager.init(OnContext.get(null)).setContactSyncStateSuccessfull(true);
                MessageControl.onControl().startInternetApi();
            }

        }
    }
}
