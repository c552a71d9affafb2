/*
 * Shows the device's music in a linear RecyclerView, filled one item at a time. On the first
 * `startUi`, it sets up the adapter, posts a parallel MUSIC task to `MediaManager`, shows a
 * progress view and caches the built view in `fragments`. Each `Music` the task returns arrives
 * through `onTask` and is appended to the adapter. A `Music` with a null path only hides the
 * progress view. Later `onCreateView` and `startUi` calls reuse the cached view instead of
 * rebuilding and rescanning. The click, refresh, new-content and selection hooks do nothing here.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.media.MusicAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.Music;

import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once built, the cached view is returned, so the list and its adapter survive being
        // recreated.
        if (fragments != null)
            return fragments;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void startUi() {
        super.startUi();
        // `initView` must come before `loadMusic`, because results are appended to the adapter it
        // installs. `fragments` is set last, which marks setup as done.
        if (fragments != null)
            return;
        initView();
        loadMusic();
        progressControl(true);
        fragments = getView();
    }

    private void progressControl(boolean flag) {
        if (flag)
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(), R.id.progress_view), View.VISIBLE);
        else
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(), R.id.progress_view), View.GONE);
    }

    @Override
    protected BaseSelectAdapter getSelectBaseAdapter() {
        return getMusicAdapter();
    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {
        super.onTask(task);
        T obj = task.getItem();
        // Only `Music` items are handled; a null path ends the progress display without adding a
        // row.
        if (Music.class.isInstance(obj)) {
            Music music = (Music) obj;
            if (music.getPath() != null)
                loadView(music);
            else
                progressControl(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_music;
    }

    @Override
    protected void addNewContent(String path) {
    }

    @Override
    protected void refreshFragment(boolean selection) {
    }

    @Override
    protected void onContentClick(View calledOnView, int position) {
    }

    @Override
    protected List<MediaContent> getContentList() {
        List<MediaContent> mediaContents = new ArrayList<>();
        // Returns null rather than an empty list when the adapter has no item list.
        List<Music> items = getMusicAdapter().getItems();
        if (items == null)
            return null;
        for (Music item : items)
            mediaContents.add(item);
        return mediaContents;
    }

    @Override
    protected MediaContent getContent(int position, View calledOnView) {
        return getMusicAdapter().getItem(position);
    }

    @Override
    protected void selectionManager(List<MediaContent> mediaContents) {

    }

    @Override
    protected MediaContent getMediaContent(String thumbPath) {
        MusicAdapter adapter = getMusicAdapter();
        if (adapter == null)
            return null;
        // Matches the first item whose path equals `thumbPath`, ignoring case; returns null when
        // nothing matches or there is no adapter.
        for (Music music : adapter.getItems())
            if (music.getPath().equalsIgnoreCase(thumbPath))
                return music;
        return null;
    }

    private void initView() {
        RecyclerView recyclerView = getMusicRecyclerView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(ViewUtil.newLinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MusicAdapter(getContext(), R.layout.item_music, getMediaConfiguration()));
        // The touch listener routes item taps on the rows back to this fragment.
        recyclerView.addOnItemTouchListener(ViewUtil.getRecyclerListener(recyclerView, this));
    }

    private void loadMusic() {
        MediaTask mediaTask = new MediaTask();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.MUSIC);
        mediaTask.setIsToRunParallely(true);
        MediaManager.onManager().postTask(mediaTask);
    }

    private void loadView(final Music music) {
        MusicAdapter adapter = getMusicAdapter();
        if (adapter != null) {
            progressControl(false);
            adapter.addItemLastPos(music);
        }
    }

    private MusicAdapter getMusicAdapter() {
        // Null when the RecyclerView has no adapter yet, so callers check for it.
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getMusicRecyclerView());
        if (adapter != null)
            return (MusicAdapter) adapter;
        return null;
    }

    private RecyclerView getMusicRecyclerView() {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewMusic);
    }

}
