/*
 * Builds the settings menu screen. It shows the stored profile name and image, applies Roboto
 * Regular to the section labels and routes clicks to settings activities, an online help page or
 * the collection navigation screen. Message, notification and help clicks are logged as analytics
 * events before acting. Changes to the subtitle and the visible fragment go to activityCallback as
 * NavigationTask objects, and nothing is sent when no callback is attached. Every view lookup goes
 * through getView(), so startUi must run after the layout is inflated.
 */
package com.miradex.yoapp.architecture.ui.fragment.nav_footer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.analytics.EventTracking;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.message.control.Util;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.help_and_feedback.CustomTabsHelper;
import com.miradex.yoapp.modules.settings.MessageSettings;
import com.miradex.yoapp.modules.settings.NotificationSettings;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.ui.fragment.BaseMenuFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

public class SettingsFragment extends BaseMenuFragment implements View.OnClickListener {
    EventTracking eventTracking;
    private final String tag = "Settings";

    @Override
    protected int getLayoutId() {
        return R.layout.new_settings;
    }

    @Override
    protected void startUi() {

        // Title and subtitle come first, then the view setup and the profile, both of which need
        // the inflated layout.
        setTitle(AndroidUtil.getString(getContext(), R.string.action_settings));
        setSubTitleTask();
        initViewComponent();
        setProfileView();
    }

    private void setSubTitleTask() {

        if (activityCallback == null) return;

        NavigationTask task = new NavigationTask();
        task.setContext(getContext());
        task.setTaskType(NavigationTaskType.SET_SUB_TITLE);

        activityCallback.onTask(task);
    }

    @Override
    protected void stopUi() {

        super.stopUi();
    }

    /**
     * Five labels get the same typeface, and four layout rows get this fragment as click listener;
     * onClick handles all four.
     */
    private void initViewComponent() {
        eventTracking = new EventTracking(getActivity());
        ViewUtil.setFont(getView(R.id.notification_settings), getTypeface());
        ViewUtil.setFont(getView(R.id.subsection_settings), getTypeface());
        ViewUtil.setFont(getView(R.id.subsection_support), getTypeface());
        ViewUtil.setFont(getView(R.id.message_settings), getTypeface());
        ViewUtil.setFont(getView(R.id.faq), getTypeface());
        ViewUtil.setClickListener(getView(), R.id.layout_profile, this);
        ViewUtil.setClickListener(getView(), R.id.layout_message, this);
        ViewUtil.setClickListener(getView(), R.id.layout_notification, this);
        ViewUtil.setClickListener(getView(), R.id.layout_help, this);
    }

    /**
     * Looks up a child of the root view by id, as an overload of Fragment.getView().
     */
    private View getView(int id) {

        return ViewUtil.getViewById(getView(), id);
    }

    private SimpleDraweeView getImageView() {
        return (SimpleDraweeView) ViewUtil.getViewById(getView(), R.id.layout_profile_image);
    }

    private Typeface getTypeface() {

        return YoFont.init(getActivity()).getRobotoRegularFont();
    }

    /**
     * Falls back to blank_user_bg when no image link is stored or the link gives no Uri.
     */
    private void setProfileView() {

        String name = MyInfoPrefManager.onPref(getActivity()).getMyProfileName();
        ViewUtil.setText(getView(), R.id.layout_profile_name, name);

        String image = OnPrefManager.init(getActivity()).getUserProfileImage();
        Uri profileUri = null;

        // The null check keeps getImageUriFromLink from being called without a link.
        if (image != null) profileUri = YoCommonUtility.getImageUriFromLink(image);
        if (profileUri != null) {
            getImageView().setImageURI(profileUri);
        } else {
            Uri resUri = YoCommonUtility.getImageUriFromResource(R.drawable.blank_user_bg);
            getImageView().setImageURI(resUri);
        }

    }


    @Override
    public void onClick(View v) {
        // The help row and the faq case open the same help URL. The return after opening it only
        // skips the break.
        switch (v.getId()) {

            case R.id.layout_message:
                setEventTracking("Go to Messages");
                startNewActivity(MessageSettings.class);
                break;
            case R.id.layout_notification:
                setEventTracking("Go to Sound & Notificatiion");
                startNewActivity(NotificationSettings.class);
                break;
            case R.id.layout_help:
                setEventTracking("Go to Online Help");
                // Without a connection, only a toast is shown and no page is opened.
                if (NetworkUtil.isNetworkConnected(OnApplication.appContext())) {
                    CustomTabsHelper.openPartnerSite(getActivity(), getString(R.string.help_and_feedback_url));
                    return;
                } else
                    Util.toast(getResources().getString(R.string.no_internet_connection));
                break;
            case R.id.layout_profile:
                // The profile row does not start an activity; it asks the host to open the
                // COLLECTION navigation item.
                openNavigation(getContext(), NavigationProvider.NavigationType.COLLECTION);
                break;
            case R.id.message_settings:
                startNewActivity(MessageSettings.class);
                break;
            case R.id.notification_settings:
                startNewActivity(NotificationSettings.class);
                break;
            case R.id.faq:
                if (NetworkUtil.isNetworkConnected(OnApplication.appContext())) {
                    CustomTabsHelper.openPartnerSite(getActivity(), getString(R.string.help_and_feedback_url));
                    return;
                } else
                    Util.toast(getResources().getString(R.string.no_internet_connection));
                break;
        }
    }

    /**
     * A new EventTracking is built on each call and sent "Settings Screen", the given name and a
     * single-space third argument.
     */
    private void setEventTracking(String categoryName) {

        EventTracking eventTracking  = new EventTracking(getContext());
        eventTracking.Analytics("Settings Screen",categoryName, " ");

    }

    /**
     * Returns without doing anything when the fragment is detached. The transition override must
     * follow startActivity to affect that launch.
     */
    private void startNewActivity(Class<?> destinationActivityClass) {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, destinationActivityClass);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top_push);
    }


    @Override
    public boolean backPressed() {

        super.backPressed();

        // Back always returns to the LOCAL navigation item, and the press is reported as handled.
        openNavigation(getContext(), NavigationProvider.NavigationType.LOCAL);

        return true;
    }

    /**
     * Shared by the back press and the profile row; only the navigation type passed in differs.
     */
    private void openNavigation(Context context, NavigationProvider.NavigationType navigationType) {

        if (activityCallback == null) return;

        NavigationTask task = new NavigationTask();
        task.setContext(context);
        task.setTaskType(NavigationTaskType.OPEN_FRAGMENT);
        task.setItem(NavigationProvider.getNavigationItem(context, navigationType));

        activityCallback.onTask(task);
    }
}
