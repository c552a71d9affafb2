/*
 * Shows the device's installed apps in a four-column grid and, above it, a panel of newly
 * installed apps that can be published together. startUi builds both grids once, posts an APP
 * media task to MediaManager with this fragment as callback, and shows the progress view. Each App
 * that arrives through onTask is appended to the main grid and, when flagged as new, to the
 * new-app panel and newAppList. The root view is cached in fragments, so later onCreateView and
 * startUi calls reuse it instead of rebuilding and reloading. The publish button hands the
 * collected new apps to the base class, which forwards them to the parent media fragment.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.media.AppAdapter;
import com.miradex.yoapp.architecture.data.adapter.media.NewAppAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.App;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;

import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends BaseContentFragment {

    /**
     * Holds every new app reported by the load task, including those beyond the four shown in the
     * panel; it is created in startUi, so before then it is null and addToNewAppList ignores apps.
     */
    List<App> newAppList;
    /**
     * Shared handler for the panel's two buttons, attached in initViewComponent: publish sends the
     * whole newAppList, while later only hides the panel and leaves the list and count as they
     * are.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.publish_new:
                    publishAllNewInstalledAppAtOnce(getNewInstalledAppList());
                    break;
                case R.id.later:
                    getNewAppRelativeLayout().setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Counts the new apps received so far; it sets the publish button text and caps the new-app
     * grid, which takes an app only while count is below 5.
     */
    int count = 0;

    public List<App> getNewAppList() {
        return newAppList;
    }

    public void addToNewAppList(App app) {
        if (app != null && newAppList != null)
            newAppList.add(app);
    }
    @Override
    public void startUi() {
        super.startUi();
        // A cached root view marks a finished setup, so returning here stops a repeated startUi
        // from adding a second touch listener, a fresh list and a second load task.
        if(fragments != null)
            return;
        // Both adapters are installed before loadApps posts the task, so results reaching onTask
        // find them; the panel is hidden at the end until a new app shows up.
        initView();
        newAppList = new ArrayList<>();
        initNewAppView();
        initViewComponent();
        loadApps();
        progressControl(true);
        fragments = getView();
        getNewAppRelativeLayout().setVisibility(View.GONE);
    }

    /**
     * True shows the progress view and false hides it; it is hidden as soon as the first app lands
     * in either grid.
     */
    private synchronized void progressControl(boolean start) {
        if(start) {
            View view = ViewUtil.getViewById(getView(), R.id.progress_view);
            ViewUtil.setVisibility(view, View.VISIBLE);
        } else {
            View view = ViewUtil.getViewById(getView(), R.id.progress_view);
            ViewUtil.setVisibility(view, View.GONE);
        }
    }

    @Override
    protected BaseSelectAdapter getSelectBaseAdapter() {
        return getAppAdapter();
    }

    @Override
    protected void addNewContent(String path) {

    }

    @Override
    protected void onContentClick(View view, int position) {

    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {
        super.onTask(task);
        // Only tasks carrying an App are handled; the new-app panel is updated before the main
        // grid, so a new app appears in both.
        if (App.class.isInstance(task.getItem())) {
            App app = (App) task.getItem();
            loadNewAppView(app);
            loadView(app);
        }
    }


    @Override
    protected List<MediaContent> getContentList() {
        List<MediaContent> mediaContents = new ArrayList<>();
        // Exposes the main grid's apps as MediaContent for opening; null when the adapter has no
        // item list.
        List<App> app = getAppAdapter().getItems();
        if (app == null)
            return null;
        for (App app1 : app)
            mediaContents.add(app1);
        return mediaContents;
    }

    @Override
    protected MediaContent getContent(int holder, View viewHolder) {
        // The position indexes the main grid directly; the view is not used.
        return getAppAdapter().getItem(holder);
    }

    @Override
    protected MediaContent getMediaContent(String path) {
        AppAdapter appAdapter = getAppAdapter();
        if (appAdapter == null)
            return null;
        List<App> list = appAdapter.getItems();
        for (App app : list) {
            // Matches on path ignoring case, and the first match wins; null when nothing matches
            // or there is no adapter.
            if (app.getPath().equalsIgnoreCase(path))
                return app;
        }
        return null;
    }

    @Override
    protected void refreshFragment(boolean changedtype) {

    }

    @Override
    protected void selectionManager(List<MediaContent> changedList) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built on the first pass so the grids and loaded apps survive
        // recreation; BaseContentFragment.onDetach removes it from its old parent so it can be
        // attached again.
        if (fragments != null)
            return fragments;
        else
            return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        RecyclerView recyclerView = getAppRecyclerView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(ViewUtil.newGridLayoutManager(getContext(), 4));
        AppAdapter adapter = new AppAdapter(getContext(), R.layout.item_app, getMediaConfiguration());
        recyclerView.setAdapter(adapter);
        // Registers this fragment as the grid's item click listener, which leads into the base
        // class's click and selection handling.
        recyclerView.addOnItemTouchListener(ViewUtil.getRecyclerListener(recyclerView, this));
    }

    private void initViewComponent() {
        ViewUtil.setClickListener(getView(), R.id.later, onClickListener);
        ViewUtil.setClickListener(getView(), R.id.publish_new, onClickListener);
    }

    /**
     * Copies newAppList into a MediaContent list for publishing; null before startUi has created
     * the list.
     */
    private List<MediaContent> getNewInstalledAppList() {
        List<MediaContent> mediaContents = new ArrayList<>();
        List<App> list = getNewAppList();
        if (list == null)
            return null;
        for (App app : list) {
            mediaContents.add(app);
        }
        return mediaContents;
    }

    private void initNewAppView() {
        RecyclerView recyclerView = getNewAppRecyclerView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(ViewUtil.newGridLayoutManager(getContext(), 4));
        NewAppAdapter adapter = new NewAppAdapter(getContext(), R.layout.item_new_app, getMediaConfiguration());
        // The new-app grid gets no touch listener, so its items only display.
        recyclerView.setAdapter(adapter);
    }

    private void loadApps() {
        MediaTask task = new MediaTask<>();
        task.setCallback(this);
        task.setContext(getContext());
        task.setTaskType(MediaTaskType.APP);
        // The task runs in parallel; results come back through onTask because this fragment is its
        // callback.
        task.setIsToRunParallely(true);
        MediaManager.onManager().postTask(task);
    }

    private void loadView(App app) {
        AppAdapter adapter = getAppAdapter();
        if(adapter != null) {
            progressControl(false);
            adapter.addItemLastPos(app);
        }
    }

    private void loadNewAppView(App app) {
        // An app counts as new only when flagged so and when the panel exists in the current view.
        // With six new apps, count reaches 6, the grid shows the first four (count 1 to 4),
        // newAppList holds all six, and the label is formatted with 6.
        if (app.getIsNewAppContent() && getNewAppRelativeLayout() != null) {
            getNewAppRelativeLayout().setVisibility(View.VISIBLE);
            count++;
            addToNewAppList(app);
            NewAppAdapter adapter = getNewAppAdapter();
            if (adapter != null) {
                if(count < 5) {
                    progressControl(false);
                    adapter.addItemLastPos(app);
                }
            }
        }
        // Once any new app has arrived, the button label is refreshed on every result using the
        // new_app_count format with the running total.
        if (count > 0) {
            String s = getActivity().getString(R.string.new_app_count);
            getPublishView().setText(String.format(s, count));
        }
    }

    private AppAdapter getAppAdapter() {
        // Both adapter getters return null when the grid has no adapter; the casts rely on
        // initView and initNewAppView having installed these adapter types.
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getAppRecyclerView());
        if (adapter != null)
            return (AppAdapter) adapter;
        return null;
    }

    private NewAppAdapter getNewAppAdapter() {
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getNewAppRecyclerView());
        if (adapter != null)
            return (NewAppAdapter) adapter;
        return null;
    }

    private RecyclerView getAppRecyclerView() {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewApp);
    }

    private RecyclerView getNewAppRecyclerView() {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewNewApp);
    }

    private RelativeLayout getNewAppRelativeLayout() {
        return (RelativeLayout) ViewUtil.getViewById(getView(), R.id.new_app_layout);
    }

    private TextView getPublishView() {
        return (TextView) ViewUtil.getViewById(getView(), R.id.publish_new);
    }

}
