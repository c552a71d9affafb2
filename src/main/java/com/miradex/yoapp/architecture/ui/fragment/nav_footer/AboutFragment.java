/*
 * Shows the About screen: a title, the formatted app version and three buttons that open the
 * privacy policy, terms of service and story activities with slide animations. While the screen is
 * shown, the activity is locked to portrait; stopUi restores sensor orientation. Subtitle changes
 * and the return to the local navigation screen are sent to activityCallback as NavigationTask
 * objects, and are skipped when no callback is attached.
 */
package com.miradex.yoapp.architecture.ui.fragment.nav_footer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.miradex.yoapp.PrivacyPolicy;
import com.miradex.yoapp.R;
import com.miradex.yoapp.ReadOurStory;
import com.miradex.yoapp.ServiceTerm;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;

import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private final String tag = "About YO";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected would not receive the toolbar home button.
        setHasOptionsMenu(true);
    }

    @Override
    protected void startUi() {

        super.startUi();

        setTitle(AndroidUtil.getString(getContext(), R.string.about) + " " + AndroidUtil.getString(getContext(), R.string.wave));
        setSubTitleTask();

        // Matched by the reset to sensor orientation in stopUi.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        YoCommon.getBaseUrl(getActivity()).equalsIgnoreCase("http://staging.service.example/");
        String version = AndroidUtil.getString(getContext(), R.string.version) + " " + getVersionName();

        ViewUtil.setClickListener(getView(), R.id.privacyPolicyButton2, this);
        ViewUtil.setClickListener(getView(), R.id.serviceTermButton2, this);
        ViewUtil.setClickListener(getView(), R.id.lay_redirect, this);
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.splash_text), version);
    }

    private void setSubTitleTask() {

        // No callback attached means the subtitle is left unchanged.
        if (activityCallback == null) return;

        NavigationTask task = new NavigationTask();
        task.setContext(getContext());
        task.setTaskType(NavigationTaskType.SET_SUB_TITLE);

        activityCallback.onTask(task);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.yo_about_yo;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Any other view id gets only the base class click handling.
        switch (v.getId()) {

            case R.id.privacyPolicyButton2:
                actionForPrivacy();


                break;

            case R.id.serviceTermButton2:
                actionForTermAndService();


                break;

            case R.id.lay_redirect:
                actionReadStory();

                break;
        }
    }

    private void actionForPrivacy() {


        openActivity(PrivacyPolicy.class);
        // overridePendingTransition applies to the transition just requested, so it must follow
        // openActivity.
        getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top_push);

        try {
            getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 0).flags &= 2;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void actionForTermAndService() {

        openActivity(ServiceTerm.class);
        getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top_push);
    }


    private void actionReadStory() {

        openActivity(ReadOurStory.class);
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    protected void stopUi() {

        super.stopUi();

        // Undoes the portrait lock from startUi so other screens can rotate again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the hosting activity with a downward slide. True is returned for every item,
        // so all menu selections count as handled here.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
        }

        return true;
    }

    /**
     * Concatenating with "" turns the version constant into text. When it is longer than two
     * characters, dots go after the first and second characters: "123" becomes "1.2.3", "2105"
     * becomes "2.1.05". Shorter values are returned unchanged.
     */
    private String getVersionName() {
        String versionName = "";
        versionName = versionName + YoCommon.APPLICATION_VERSION;
        if (versionName.length() > 2) {
            Character firstChar = versionName.charAt(0);
            Character secondChar = versionName.charAt(1);
            versionName = firstChar.toString() + "." + secondChar.toString() + "."
                    + versionName.substring(2, versionName.length());
        }

        return versionName;
    }

    @Override
    public boolean backPressed() {

        super.backPressed();

        // Back always leads to the local navigation screen, and returning true marks the press as
        // handled.
        openNavigation(getContext());

        return true;
    }

    /**
     * Wraps the LOCAL navigation item in an OPEN_FRAGMENT task for the hosting activity.
     */
    private void openNavigation(Context context) {

        if (activityCallback == null) return;

        NavigationTask task = new NavigationTask();
        task.setContext(context);
        task.setTaskType(NavigationTaskType.OPEN_FRAGMENT);
        task.setItem(NavigationProvider.getNavigationItem(context, NavigationProvider.NavigationType.LOCAL));

        activityCallback.onTask(task);
    }
}
