/*
 * Shows the HyperNet screen and keeps one child fragment in R.id.childFrame. On start it shows the
 * toolbar, sets the title, commits DiscoverFragment and asks the activity callback to set the
 * subtitle. As a LocalNetworkCallback it routes network connect, disconnect, create, destroy and
 * refresh events to the current child. If that child is a DiscoverFragment, the child reloads its
 * view or its floating button; otherwise DiscoverFragment is committed again. Children call
 * localGuidePressed and statusViewBackPressed to swap views in the same frame. onPause clears
 * DiscoverControl's local network callback, and onStop puts back the action bar and the primary
 * bar colours.
 */
package com.miradex.yoapp.architecture.ui.fragment.hypernet;

import android.content.Intent;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.ui.listener.LocalNetworkCallback;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;
import io.left.framekit.util.FragmentUtil;

public final class LocalFragment extends BaseFragment implements LocalNetworkCallback {
    @Override
    public void onStop() {
        // Children hide the action bar and recolour the bars, for example red in
        // LocalNetworkFragment. Leaving this screen therefore shows the action bar again and
        // resets both colours before the fragment stops.
        this.showActionBar();
        BarUtil.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        BarUtil.setActionBarColor(getActivity(), R.color.colorPrimary);
        super.onStop();
    }
    @Override
    public void onStart() {
        super.onStart();
        showToolbar();

        setTitle(AndroidUtil.getString(this.getContext(), R.string.hypernet));
        // The discover child is committed before the subtitle task is sent, so both are requested
        // on every start, not only the first.
        loadView();
        setSubTitleTask();
    }

    private void setSubTitleTask() {
        // With no activity callback the subtitle request is dropped silently. The task carries
        // only a context and the SET_SUB_TITLE type.
        if (activityCallback == null) {
            return;
        }

        final NavigationTask navigationTask = new NavigationTask();

        navigationTask.setContext(this.getContext());
        navigationTask.setTaskType(NavigationTaskType.SET_SUB_TITLE);

        activityCallback.onTask(navigationTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once paused, DiscoverControl no longer holds a network callback, so the network event
        // methods below are not driven through it until it is set again.
        DiscoverControl.clearLocalNetworkCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    /**
     * Called from onStart and from network events when the child is not a DiscoverFragment.
     * LocalNetworkFragment also calls it after a hotspot change or when connect progress ends.
     */
    public void loadView() {
        FragmentUtil.commitChildFragment(this, DiscoverFragment.class, R.id.childFrame);
    }

    public void localGuidePressed() {
        FragmentUtil.commitChildFragment(this, LocalGuideFragment.class, R.id.childFrame);
    }

    public void statusViewBackPressed() {
        // Uses the back enter and exit animations, so returning from the status view slides the
        // other way from a normal commit.
        FragmentUtil.commitChildFragment(this, DiscoverFragment.class, R.id.childFrame, R.anim.enter_back, R.anim.exit_back);
    }

    @Override
    public void connectedLocalNetwork() {
        final BaseFragment childFragment = this.getChildFragment();

        // isInstance is false for a null child, so an empty frame also takes the else branch and
        // gets DiscoverFragment committed.
        if (DiscoverFragment.class.isInstance(childFragment)) {
            final DiscoverFragment discoverFragment = (DiscoverFragment) childFragment;
            discoverFragment.loadView();
            discoverFragment.loadViewFab();
        } else {
            loadView();
        }
    }

    @Override
    public void disconnectedLocalNetwork() {
        final BaseFragment childFragment = this.getChildFragment();

        if (DiscoverFragment.class.isInstance(childFragment)) {
            final DiscoverFragment discoverFragment = (DiscoverFragment) childFragment;
            discoverFragment.loadView();
            discoverFragment.loadViewFab();
        } else {
            this.loadView();
        }
    }

    public void updateStatusView() {
        final BaseFragment childFragment = this.getChildFragment();

        if (DiscoverFragment.class.isInstance(childFragment)) {
            final DiscoverFragment discoverFragment = (DiscoverFragment) childFragment;

            discoverFragment.controlStatusBarView();
        } else {
            // With any child other than DiscoverFragment, the subtitle is cleared to an empty
            // string instead.
            setSubtitle("");
        }

    }

    @Override
    public void createdLocalNetwork() {
        final BaseFragment childFragment = this.getChildFragment();

        if (DiscoverFragment.class.isInstance(childFragment)) {
            final DiscoverFragment discoverFragment = (DiscoverFragment) childFragment;

            discoverFragment.loadView();
            discoverFragment.loadViewFab();
        } else {
            this.loadView();
        }
    }

    @Override
    public void destroyedLocalNetwork() {
        final BaseFragment childFragment = this.getChildFragment();

        if (DiscoverFragment.class.isInstance(childFragment)) {
            final DiscoverFragment discoverFragment = (DiscoverFragment) childFragment;

            discoverFragment.loadViewFab();
        }

        // Unlike the other events, this commits DiscoverFragment in every case, even after a
        // DiscoverFragment child has already updated its button.
        this.loadView();
    }

    @Override
    public void refreshLocalNetwork() {
        final BaseFragment childFragment = this.getChildFragment();

        if (DiscoverFragment.class.isInstance(childFragment)) {
            final DiscoverFragment discoverFragment = (DiscoverFragment) childFragment;

            // A refresh only updates the floating button. With any other child nothing happens.
            discoverFragment.loadViewFab();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 102 are forwarded, and only when the host is a
        // BaseActivity, because the DiscoverFragment lookup is made through that activity. If the
        // lookup finds none, the result goes nowhere.
        if (requestCode == 102 && BaseActivity.class.isInstance(this.getActivity())) {
            final BaseActivity baseActivity = (BaseActivity) this.getActivity();

            final BaseFragment baseFragment = FragmentUtil.getFragment(baseActivity, DiscoverFragment.class);

            if (baseFragment != null) {
                baseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean backPressed() {
        return false;
    }

}
