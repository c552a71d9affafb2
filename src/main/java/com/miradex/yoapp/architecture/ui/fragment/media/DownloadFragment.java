/*
 * Lists download entries in a vertical list with pull-to-refresh and an empty-state message. Setup
 * runs once in startUi: it installs the adapter and the refresh listener, posts a background
 * DOWNLOAD task and shows the empty message. It then caches the root view in the inherited
 * fragments field, and onCreateView returns that view on later calls. Each Downloads item
 * delivered to onTask is appended to the end of the list, which also hides the empty message and
 * stops the refresh spinner. A pull compares the number of listed items with a total fetched
 * through a DOWNLOAD_INFO task, and posts another load only while fewer items are shown.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.media.DownloadAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.Downloads;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaInfoParser;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;

import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseContentFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        // Returns the view cached by startUi so the existing list and listeners are kept.
        if (fragments != null) return fragments;
        return super.onCreateView(inflater, group, savedInstanceState);
    }

    @Override
    public void startUi()
    {
        super.startUi();
        // One-time setup guard; running it again would replace the adapter and post another load.
        if (fragments != null) return;
        initView();
        loadDownloadsContent();
        // Shown at once because the load runs in the background; the first item to arrive hides
        // it.
        showNoContentView();
        fragments = getView();
    }

    @Override
    protected BaseSelectAdapter getSelectBaseAdapter()
    {
        return getDownloadAdapter();
    }

    @Override
    protected void refreshFragment(boolean processTotally)
    {

    }

    @Override
    public void onClick(View view)
    {
        // Adds nothing; clicks go straight to the base class.
        super.onClick(view);
    }

    @Override
    public <T extends Base> void onTask(Task<T> taskData)
    {
        super.onTask(taskData);
        // Only Downloads items are handled here; anything else is left to the base class.
        if(Downloads.class.isInstance(taskData.getItem()))
        {
            Downloads download = (Downloads) taskData.getItem();
            loadView(download);
        }
    }

    @Override
    protected List<MediaContent> getContentList()
    {
        List<MediaContent> mediaContentList = new ArrayList<>();
        // Copies the adapter's items into a list of the base type, or gives null if the adapter
        // holds no list.
        List<Downloads> downloadsList = getDownloadAdapter().getItems();
        if(downloadsList == null) return null;
        for(Downloads downloads : downloadsList)
        {
            mediaContentList.add(downloads);
        }
        return mediaContentList;
    }

    @Override
    protected MediaContent getContent(int position, View view)
    {
        // Unlike the camera grid, the item is found by its adapter position.
        return getDownloadAdapter().getItem(position);
    }

    @Override
    protected MediaContent getMediaContent(String path)
    {
        // Returns the first item whose path equals path ignoring case; gives null if there is no
        // adapter or no match.
        DownloadAdapter downloadAdapter = getDownloadAdapter();
        if(downloadAdapter == null) return null;
        for(Downloads downloads2: downloadAdapter.getItems())
        {
            if(downloads2.getPath().equalsIgnoreCase(path))
            {
                return downloads2;
            }
        }
        return null;
    }

    @Override
    protected void addNewContent(String path)
    {

    }

    @Override
    protected void selectionManager(List<MediaContent> selectedMediaContent)
    {

    }

    private void initView()
    {
        ViewUtil.initRecyclerView(ViewUtil.newLinearLayoutManager(getContext()),
                new DownloadAdapter(getContext(), R.layout.item_download), this, getDownloadRecyclerView());
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        // The spinner cycles through these four colours while refreshing.
        swipeRefreshLayout.setColorSchemeColors
                (
                        Color.RED,
                        Color.GREEN,
                        Color.BLUE,
                        Color.CYAN
                );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.
                OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // shows the refresh indicator and loads more content if available
                enableRefresh();
                // If everything is already listed, pullToRefresh stops the spinner straight away.
                pullToRefresh();
            }
        });
    }

    private void pullToRefresh()
    {
        DownloadAdapter downloadAdapter = getDownloadAdapter();
        if(downloadAdapter == null) return;
        // The total comes from a separate query that runs on every pull.
        int totalItem = getDownloadContentCount();
        List<Downloads> downloadsList = downloadAdapter.getItems();
        // Stops when the list already holds at least the total. With a total of 12 and 12 listed,
        // the spinner is switched off; with 9 listed, another load is posted and the next item to
        // reach loadView stops the spinner. A null item list also stops it.
        if(downloadsList == null || downloadsList.size() >= totalItem)
        {
            disableRefresh();
            return;
        }
        loadDownloadsContent();
    }

    private void loadDownloadsContent()
    {
        MediaTask<Downloads> mediaTask = new MediaTask<>();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.DOWNLOAD);
        // Posted with the parallel flag; results come back one item per onTask call.
        mediaTask.setIsToRunParallely(true);
        MediaManager mediaManager = MediaManager.onManager();
        mediaManager.postTask(mediaTask);
    }

    private int getDownloadContentCount()
    {
        // The parser is the task's item, and the task returned by resolveTask carries it with the
        // download count. No callback is set; the count is read straight from the returned task
        // before this method returns.
        MediaInfoParser mediaInfoParser = new MediaInfoParser();
        MediaTask<MediaInfoParser> mediaTask = new MediaTask<>();
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.DOWNLOAD_INFO);
        mediaTask.setItem(mediaInfoParser);
        MediaManager mediaManager = MediaManager.onManager();
        mediaTask = (MediaTask<MediaInfoParser>) mediaManager.resolveTask(mediaTask);
        mediaInfoParser = mediaTask.getItem();
        return mediaInfoParser.getDownloadItemCount();
    }

    private void loadView(Downloads downloads)
    {
        DownloadAdapter downloadAdapter = getDownloadAdapter();
        if(downloadAdapter == null) return;
        // An arriving item ends any refresh in progress and the empty state.
        disableRefresh();
        hideNoContentView();
        // Appends, so items keep the order in which they are delivered.
        downloadAdapter.addItemLastPos(downloads);
    }

    private DownloadAdapter getDownloadAdapter()
    {
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getDownloadRecyclerView());
        // Null before an adapter has been set.
        if(adapter == null) return null;
        return (DownloadAdapter) adapter;
    }

    private RecyclerView getDownloadRecyclerView()
    {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewDownload);
    }

    private void hideNoContentView()
    {
        View noContent = ViewUtil.getViewById(getView(), R.id.text_view_empty);
        ViewUtil.setVisibility(noContent, View.GONE);
    }

    private void showNoContentView()
    {
        View noContent = ViewUtil.getViewById(getView(), R.id.text_view_empty);
        ViewUtil.setVisibility(noContent, View.VISIBLE);
    }

    private void disableRefresh()
    {
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        // Only changes state while refreshing, so calling this when no refresh is running does
        // nothing.
        if (swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void enableRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        // Only switches the indicator on when it is not already shown.
        if (!swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private SwipeRefreshLayout getSwipeRefreshLayout()
    {
        return (SwipeRefreshLayout) ViewUtil.getViewById(getView(),
                R.id.swipe_refresh_layout);
    }

    @Override
    protected void onContentClick(View view, int itemPosition)
    {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }
}
