/*
 * Shows the user's activity feed in a recycler list and handles taps on its entries. startUi
 * builds the list and adapter, then asks ActivityFeedDataManager to read stored activities with
 * this fragment as callback, and shows the blank layout until an entry is added through newFeed or
 * onTask. While resumed, the fragment registers itself with the ActivityFeedControl singleton and
 * marks the view active. Pausing marks it inactive, and stopUi also clears the callback. A tapped
 * entry is logged to analytics, marked seen, and then either opens the data save screen or goes to
 * the control for its action.
 */
package com.miradex.yoapp.architecture.ui.fragment.activity_feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miradex.analytics.EventTracking;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.callback.activity_feed.ActivityFeedCallBack;
import com.miradex.yoapp.architecture.control.activity_feed.ActivityFeedControl;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.data.adapter.activity_feed.ActivityFeedAdapter;
import com.miradex.yoapp.architecture.data.enums.activity_feed.ActivityDataTaskType;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.manager.activity_feed.ActivityFeedDataManager;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityDataTask;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.DataSaveFeed;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.ui.fragment.BaseMenuFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

public class ActivityFragment extends BaseMenuFragment implements ActivityFeedCallBack {

    //------------------------------------------------------------------------------ MenuFragment

    @Override
    public int getMenuId() {
        return super.getMenuId();
    }

    @Override
    protected void startUi() {
        super.startUi();
        // initView must run before loadAllActivities, because addActivityFeed finds the adapter
        // through the recycler view and drops entries while none is set. The blank layout is shown
        // after the read is requested, and addActivityFeed hides it again for each entry it adds.
        setTitle(AndroidUtil.getString(getContext(), R.string.activity));
        setSubTitleTask();
        initView();
        loadAllActivities();
        showBlankView();
        ActivityFeedControl.getInstance().updateUnseenFeed(getContext());
    }

    private void setSubTitleTask() {
        // Without a host callback no subtitle task is sent; the task carries only the context and
        // the SET_SUB_TITLE type, with no item.
        if (activityCallback == null)
            return;
        NavigationTask task = new NavigationTask();
        task.setContext(getContext());
        task.setTaskType(NavigationTaskType.SET_SUB_TITLE);
        activityCallback.onTask(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment on every resume, so live entries reach newFeed only between
        // onResume and onPause.
        activeFeed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the registered callback and only marks the view inactive; stopUi is where
        // the callback is cleared.
        pauseFeed();
    }

    @Override
    protected void stopUi() {
        super.stopUi();
        disableFeed();
    }

    @Override
    public void onStart() {
        super.onStart();
        showToolbar();
    }

    @Override
    public void newFeed(ActivityFeed feed) {
        addActivityFeed(feed);
    }

    @Override
    public void callBack(ActivityFeed feed) {
        // Logs the analytics event for the entry first, then hands the same entry to the control
        // to open the profile.
        eventAnalytics(feed);
        ActivityFeedControl.getInstance().openUserProfile(getContext(), feed);
    }


    @Override
    public <T extends Base> void onTask(Task<T> task) {
        super.onTask(task);
        // Accepts only tasks whose item is an ActivityFeed; isInstance returns false for a null
        // item, so tasks without an item are ignored after the base handling.
        if (ActivityFeed.class.isInstance(task.getItem())) {
            ActivityFeed feed = (ActivityFeed) task.getItem();
            addActivityFeed(feed);
        }
    }

    //------------------------------------------------------------------------------ OnClickListener

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rows are expected to carry their ActivityFeed as the view tag; views with no tag stop
        // here after the base click handling.
        ActivityFeed feed = (ActivityFeed) view.getTag();
        if (feed == null)
            return;
        eventAnalytics(feed);
        // The entry's status is changed to seen and the entry is handed to the adapter again
        // before the item's action runs.
        updateActivitySeenStatus(feed);
        // Type 10 is the data save feed
        if (feed.getType() != ActivityFeedConstant.DATA_SAVE) {
            ActivityFeedControl.getInstance().activityItemAction(getContext(), feed);
        } else {
            openDataSave(getContext());
        }
    }

    private void updateActivitySeenStatus(ActivityFeed feed) {
        feed.setStatus(ActivityFeedConstant.activitySeen);
        ActivityFeedAdapter adapter = getActivityAdapter();
        if (adapter != null)
            adapter.add(feed);
    }

    /**
     * Open data save wallet from activity feed view
     *
     * @param context
     */
    private void openDataSave(Context context) {
        if (activityCallback == null)
            return;
        // OPEN_FRAGMENT with a NavigationItem whose header item is DATA asks the host to navigate;
        // without a host callback the tap does nothing beyond analytics and the seen update.
        NavigationTask task = new NavigationTask();
        task.setContext(context);
        task.setTaskType(NavigationTaskType.OPEN_FRAGMENT);
        task.setItem(
                new NavigationItem("").setNavHeaderItem(NavigationProvider.NavHeaderItem.DATA)
        );
        activityCallback.onTask(task);
    }

    /**
     * add activity feed
     *
     * @param feed
     */
    private void addActivityFeed(ActivityFeed feed) {
        // Before the view exists there is no recycler view and so no adapter; the entry is then
        // dropped and the blank layout is left unchanged.
        ActivityFeedAdapter adapter = getActivityAdapter();
        if (adapter != null) {
            hideBlankView();
            adapter.add(feed);
        }
    }

    /**
     * Init All view and adapter
     */
    private void initView() {
        ActivityFeedAdapter adapter = new ActivityFeedAdapter(getContext(), this, this);
        ViewUtil.initRecyclerView(
                ViewUtil.newLinearLayoutManager(getContext()),
                adapter,
                this,
                getActivityRecyclerView()
        );
    }

    /**
     * Load all activities of user
     */
    private void loadAllActivities() {
        ActivityDataTask task = new ActivityDataTask();
        task.setCallback(this).setContext(getContext())
                .setTaskType(ActivityDataTaskType.READ_ACTIVITY_DATA);
        // Results of READ_ACTIVITY_DATA are delivered to this fragment, which is set as the task's
        // callback.
        ActivityFeedDataManager.onManager().resolveTask(task);
    }

    /**
     * This will active the feed so feed will start to transmit
     */
    private void activeFeed() {
        ActivityFeedControl.getInstance().isViewActive(true);
        ActivityFeedControl.getInstance().setCallBack(this);
    }

    /**
     * This will pause any transmitting feed
     */
    private void pauseFeed() {
        ActivityFeedControl.getInstance().isViewActive(false);
    }

    /**
     * This will disable and clear any call back set
     */
    private void disableFeed() {
        ActivityFeedControl.getInstance().isViewActive(false);
        ActivityFeedControl.getInstance().setCallBack(null);
    }

    /**
     * Show layout if user doesnt has any activity
     */
    private void showBlankView() {
        // Shows the blank layout and hides the recycler view, so only one of the two is visible at
        // a time.
        ViewUtil.setVisibility(getView(), R.id.blank_layout, View.VISIBLE);
        ViewUtil.setVisibility(getActivityRecyclerView(), View.GONE);
    }

    /**
     * Hide blank layout and show the activity list
     */
    private void hideBlankView() {
        ViewUtil.setVisibility(getView(), R.id.blank_layout, View.GONE);
        ViewUtil.setVisibility(getActivityRecyclerView(), View.VISIBLE);
    }


    //------------------------------------------------------------------------------ View

    private RecyclerView getActivityRecyclerView() {
        return ViewUtil.getRecyclerView(getView(), R.id.activity_feed_recycler_view);
    }

    private ActivityFeedAdapter getActivityAdapter() {
        RecyclerView view = getActivityRecyclerView();
        // Returns null until the view exists; the cast relies on initView having installed an
        // ActivityFeedAdapter.
        return view != null ? (ActivityFeedAdapter) view.getAdapter() : null;
    }


    //------------------------------------------------------------------------------ Analytics


    /**
     * Send analytics for new activity feed
     *
     * @param feed
     */
    private void eventAnalytics(ActivityFeed feed) {
        int type = feed.getType();
        // A DataSaveFeed is checked first, whatever its type; the type checks follow in order. For
        // example, a non-DataSaveFeed entry of type CONTENT_DOWNLOAD logs "Friend Downloaded".
        // Publish types match any value in the PUBLISH_ACTIVITY_FEEDS list, and a type matching
        // none of the checks sends no event.
        if (DataSaveFeed.class.isInstance(feed))
            trackEvent("MB Saved");
        else if (type == ActivityFeedConstant.CONTENT_LIKE)
            trackEvent("Friend Liked Content");
        else if (type == ActivityFeedConstant.CONTENT_DOWNLOAD)
            trackEvent("Friend Downloaded");
        else if (isTypeValid(type, ActivityFeedConstant.PUBLISH_ACTIVITY_FEEDS))
            trackEvent("Friend Published");
        else if (type == ActivityFeedConstant.USER_USING_YO)
            trackEvent("Your Friend Joined");
        else if (type == ActivityFeedConstant.USER_FRIENDS_WITH_YOU)
            trackEvent("Now Friends");
    }

    private void trackEvent(String label) {
        // Every event from this screen uses the same category, with the label as the action and an
        // empty third value.
        new EventTracking(OnContext.get(null)).Analytics("Activity Feed Tap",
                label, "");
    }

    private boolean isTypeValid(int type, int... array) {
        // Linear scan over the given values; an empty list returns false.
        for (int value : array)
            if (type == value)
                return true;
        return false;
    }

    //------------------------------------------------------------------------------ Layout

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity_feed;
    }
}
