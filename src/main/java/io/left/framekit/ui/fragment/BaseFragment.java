package io.left.framekit.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.left.framekit.application.BaseApplication;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import com.miradex.layer.ui.listener.RecyclerClickListener;
import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.ViewUtil;

import java.util.List;

/**
 * Base class that all fragment should extend in order to reuse the UI and Task life cycle behaviour
 * <p>
 * This class extends the {@link PreferenceFragment} to support the usage of
 * {@link android.preference.Preference}
 */
public abstract class BaseFragment extends PreferenceFragment implements
        Task.Callback, View.OnClickListener, RecyclerClickListener.OnItemClickListener {

    /**
     * Stays null unless the host activity is a BaseActivity that also implements Task.Callback.
     */
    protected Task.Callback activityCallback;
    /**
     * Stays null unless the parent fragment is a BaseFragment that also implements Task.Callback.
     */
    protected Task.Callback fragmentCallback;
    private BaseFragment childFragment;
    private final int defaultLayoutId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Zero, the default from getLayoutId(), or a negative id falls back to the
        // PreferenceFragment's own view.
        if (layoutId <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Passing false lets the fragment manager attach the view; attaching it here as well would
        // add it to the container twice.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callbacks are resolved before startUi() so that subclasses can use them inside
        // startUi().
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity) && Task.Callback.class.isInstance(activity)) {
            this.activityCallback = (Task.Callback) activity;
        }
        Fragment parent = getParentFragment();
        if (BaseFragment.class.isInstance(parent) && Task.Callback.class.isInstance(parent)) {
            this.fragmentCallback = (Task.Callback) parent;
        }
        startUi();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // stopUi() runs before super.onDestroy(), while the fragment's state is still in place.
        stopUi();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        // Fragment.getContext() exists only from API 23. Older releases fall back to the activity,
        // then to the view's context, and return null when the fragment is detached and has no
        // view.
        if (Build.VERSION.SDK_INT >= 23) {
            return super.getContext();
        }
        Activity activity = getActivity();
        if (activity != null) {
            return activity;
        }
        View view = getView();
        if (view != null) {
            return view.getContext();
        }
        return null;
    }

    /**
     * Tracking screen view
     * @param screenName Screen name or referrer to track views
     */
    public void pushScreen(String screenName) {
        // Tracking is silently dropped when the fragment is not attached to a BaseActivity.
        BaseApplication baseApplication = getBaseApplication();
        if (baseApplication != null) {
            baseApplication.pushScreen(screenName);
        }
    }

    /**
     * Tracking event views
     * @param category Category
     * @param action Action
     * @param label Label
     */
    public void pushAnalytics(String category, String action, String label) {
        BaseApplication baseApplication = getBaseApplication();
        if (baseApplication != null) {
            baseApplication.pushAnalytics(category, action, label);
        }
    }

    /**
     * Tracking event views
     * @param category
     * @param action
     * @param label
     * @param value
     */
    public void pushAnalytics(String category, String action, String label, long value) {
        BaseApplication baseApplication = getBaseApplication();
        if (baseApplication != null) {
            baseApplication.pushAnalytics(category, action, label, value);
        }
    }

    /**
     * Null when the fragment is detached or its activity is not a BaseActivity.
     */
    protected BaseApplication getBaseApplication() {
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity)) {
            BaseActivity baseActivity = (BaseActivity) activity;
            return baseActivity.getBaseApplication();
        }
        return null;
    }

    public void setChildFragment(BaseFragment fragment) {
        this.childFragment = fragment;
    }

    public BaseFragment getChildFragment() {
        return this.childFragment;
    }

    /**
     * This and the helpers below do nothing, or return null, unless the host is a BaseActivity.
     */
    protected void setTitle(String title) {
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity)) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setTitle(title);
        }
    }

    protected void setSubtitle(String subtitle) {
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity)) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setSubtitle(subtitle);
        }
    }

    protected void showActionBar() {
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity)) {
            ((BaseActivity) activity).showActionBar();
        }
    }

    protected void hideActionBar() {
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity)) {
            ((BaseActivity) activity).hideActionBar();
        }
    }

    protected Toolbar getToolbar() {
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity)) {
            return ((BaseActivity) activity).getToolbar();
        }
        return null;
    }

    protected FrameLayout getMainContent() {
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity)) {
            return ((BaseActivity) activity).getMainBodyView();
        }
        return null;
    }

    /**
     * Return the footer of layout.
     * The {@link LinearLayout} returned from this method by default is hidden
     * @return The {@link LinearLayout} object or null
     */
    protected LinearLayout getLinearLayout() {
        Activity activity = getActivity();
        if (BaseActivity.class.isInstance(activity)) {
            return ((BaseActivity) activity).getFooterView();
        }
        return null;
    }

    protected void openActivity(Class<?> activity, Base object) {
        Activity currentActivity = getActivity();
        if (BaseActivity.class.isInstance(currentActivity)) {
            ((BaseActivity) currentActivity).openActivity(activity, object);
        }
    }

    protected void openActivity(Class<?> activity, int requestCode, Base object) {
        Activity currentActivity = getActivity();
        if (BaseActivity.class.isInstance(currentActivity)) {
            ((BaseActivity) currentActivity).openActivity(activity, requestCode, object);
        }
    }

    protected void openActivity(Class<?> activity) {
        Activity currentActivity = getActivity();
        if (BaseActivity.class.isInstance(currentActivity)) {
            ((BaseActivity) currentActivity).openActivity(activity);
        }
    }

    /**
     * Starts the activity with request code 0.
     */
    protected void openActivity(Class<?> activity, Intent bundle) {
        Activity currentActivity = getActivity();
        if (BaseActivity.class.isInstance(currentActivity)) {
            ((BaseActivity) currentActivity).openActivity(activity, bundle, 0);
        }
    }

    protected void openActivity(Class<?> activity, int requestCode) {
        Activity currentActivity = getActivity();
        if (BaseActivity.class.isInstance(currentActivity)) {
            ((BaseActivity) currentActivity).openActivity(activity, null, requestCode);
        }
    }

    /**
     * Getting the current {@link Task} createBy from {@link Fragment#setArguments(Bundle)}
     * @return The Task object
     */
    public Task<?> getCurrentTask() {
        Bundle bundle = getArguments();
        // The task is stored in the arguments under the fully qualified name of the Task class.
        if (bundle != null && bundle.containsKey(Task.class.getName())) {
            return bundle.getParcelable(Task.class.getName());
        }
        return null;
    }

    /**
     * Method to hide Toolbar with animation.
     * You should call it in your on scroll listener
     */
    public void hideToolbar() {
        Toolbar toolbar = getToolbar();
        FrameLayout mainBodyView = getMainContent();
        if (toolbar != null && mainBodyView != null) {
            // Toolbar and content both move up by the toolbar height, so the content takes the
            // space the toolbar left. Before layout the height is 0 and nothing moves.
            toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
            mainBodyView.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        }
    }

    /**
     * Method to show Toolbar with animation;
     * You should call it in your on scroll listener
     */
    public void showToolbar() {
        Toolbar toolbar = getToolbar();
        FrameLayout mainBodyView = getMainContent();
        if (toolbar != null && mainBodyView != null) {
            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
            mainBodyView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        }
        // The footer is hidden on every call, even when the toolbar or main content is missing.
        LinearLayout linearLayout = getLinearLayout();
        ViewUtil.setVisibility(linearLayout, View.GONE);
    }

    protected Object getMetaData() {
        if (BaseActivity.class.isInstance(getActivity())) {
            return ((BaseActivity) getActivity()).getMetaData();
        }
        return null;
    }

    /**
     * Handle back press event.
     */
    public boolean backPressed() {
        // Returns false, meaning the press was not consumed.
        return false;
    }

    /**
     * Start this fragment's UI
     * Called from {@link Fragment#onActivityCreated(Bundle)};
     * perform all heavy UI works there
     */
    protected void startUi() {
        // default do nothing
    }

    /**
     * Stop this fragment's UI
     * Called from {@link Fragment#onDestroy()}; close any open resource there
     */
    protected void stopUi() {
        // default do nothing
    }

    //defining return layout id for each view in
    protected int getLayoutId() {
        return defaultLayoutId;
    }

    //defining get screen name to track analytics
    protected String getScreenName() {
        return null;
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public <T extends Base> void onTask(Task<T> task) {
        //default do nothing
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public <T extends Base> void onData(Task<T> task, List<T> data) {
        //default do nothing
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onClick(View view) {
        //default do nothing
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onItemClick(View view, int position) {
        //default do nothing
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onItemLongClick(View view, int position) {
        //default do nothing
    }
}
