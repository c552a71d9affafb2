/*
 * Shows recent content items from the local database, newest first, in a pull-to-refresh list.
 * onCreateView builds the view once and caches it, wires the adapter and swipe listener, then
 * calls refresh. refresh reads from the database on a worker thread, sorts by entry time, and
 * posts the result back to the UI thread. Clicks toggle selection and pass the item to the media
 * activity, and a delete removes the item from both the database and the adapter.
 */
package com.miradex.yoapp.mediagallery.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.adapter.RecentAdapter;
import com.miradex.yoapp.utility.CommonObjectClasss;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment class to show recently accessed content
 */
public class RecentFragment extends CommonFragment {
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private DBManager dbManager;

    /**
     * Takes no arguments and sets no bundle, so it is the same as calling the public constructor.
     */
    public static RecentFragment newInstance() {
        RecentFragment fragment = new RecentFragment();
        return fragment;
    }

    public RecentFragment() {
        TAG = "Media - Recent tab";
    }

    /**
     * Required method on Fragment creation
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The super call and the activity registration run on every call, even when the cached
        // view is returned below.
        super.onCreateView(inflater, container, savedInstanceState);

        // registering this fragment with the media activity
        mediaActivity.setCurrentRecentFragment(this);

        // return view if fragment has been already created
        if (fragmentView != null) return fragmentView;
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        // Caching the view makes later calls return it as is, so the listener, adapter and
        // database setup below run only on the first creation.
        fragmentView = view;

        // finding views
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // skips pull-to-refresh while items are selected
                        if (adapter != null && adapter.isSelectedAny()) {
                            // Turns off the indicator the gesture started, because no reload
                            // happens while any item is selected.
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        refresh();
                    }
                }
        );
        progressBar = (ProgressBar) view.findViewById(R.id.progress_view);


        // initializing db manager
        dbManager = CommonObjectClasss.getDatabase(mediaActivity);
        // initializing adapter
        adapter = new RecentAdapter(mediaActivity, view.findViewById(R.id.view_empty));
        // Listeners are attached before the first refresh, so the first loaded list already
        // responds to clicks.
        adapter.setItemOnClickListener(onClickListener);
        adapter.setItemLongClickListener(longClickListener);
        // loading content
        refresh();
        return view;
    }

    /**
     * Reloads content whenever the visibility hint changes
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every hint change, whether visible or not; before onCreateView, dbManager is
        // null, so refresh returns at once.
        refresh();
    }

    /**
     * fetches recent content from db on a background thread and shows it in the list
     */
    @Override
    public void refresh() {
        // dbManager is set only in onCreateView, so this also keeps progressBar and
        // swipeRefreshLayout from being used while still null.
        if (dbManager == null) return;
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        // Each call starts its own thread, so overlapping refreshes can finish in any order, and
        // the last one posted to the UI thread sets the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContentModel> list = dbManager.getAllRecentItems();
                // sorting content in descending order
                Collections.sort(list, new Comparator<ContentModel>() {
                    @Override
                    public int compare(ContentModel s1, ContentModel s2) {
                        // The comparison is reversed to sort newest first: entry times 5 and 9
                        // compare as 1, so 9 comes before 5; equal times return 0 and keep their
                        // order, because Collections.sort is stable.
                        if (s1.getEntryTime() < s2.getEntryTime()) {
                            return 1;
                        } else if (s1.getEntryTime() > s2.getEntryTime()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                // updating gui in UiThread
                mediaActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the catch still stops the refresh indicator, so it does not
                        // spin forever.
                        try {
                            progressBar.setVisibility(View.GONE);
                            // refreshing list
                            adapter.refreshList(list);
                            swipeRefreshLayout.setRefreshing(false);
                            // The adapter is attached only after the first load completes, and
                            // later refreshes reuse it.
                            if (recyclerView.getAdapter() == null)
                                recyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

            }
        }).start();

    }

    /**
     * refreshes recent list
     */
    @Override
    public void refresh(int itemId) {
        // The argument is used as a position: the item at it is read first, the list is reloaded,
        // and the item is then handed to the activity.
        ContentModel item = adapter.getItem(itemId);
        refresh();
        mediaActivity.handleUnpublishedSelection(item);
    }


    @Override
    protected void handleItemClick(int position, View v) {
        // Before onCreateView runs, either may be null, and the click is then ignored.
        if (mediaActivity != null && adapter != null) {
            adapter.alterSelection(position);
            mediaActivity.handleSelection(adapter.getItem(position));
        }
    }

    public ContentModel getRecentItem(int position){
        // Returns null instead of failing when no adapter has been created yet.
        if (adapter == null) return null;
        return adapter.getItem(position);
    }

    /**
     * Deletes single item from recent item list
     */
    @Override
    protected void deleteSelectedItem(int item) {
        // The hash id is read from the adapter by position, so the database delete must come
        // before the row is removed.
        dbManager.deleteRecent(adapter.getItem(item).getHashId());
        adapter.removeItem(item);
    }
}
