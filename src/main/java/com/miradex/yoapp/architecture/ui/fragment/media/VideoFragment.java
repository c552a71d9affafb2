/*
 * Shows a scrolling list of videos whose items are loaded in the background by media tasks posted
 * to MediaManager. Results come back through onTask, which adds each Video to the adapter. The
 * first startUi builds the list, posts the bulk load, shows the spinner and stores the root view
 * in the inherited fragments field. After that, onCreateView returns the same view and startUi
 * skips setup. A path passed to addNewContent becomes a task flagged as newly added, so its result
 * goes in at row 0. Every lookup reads the adapter set on recyclerViewVideo, which holds all
 * loaded items.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.media.VideoAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.Video;

import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseContentFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {

        // Returning the stored view keeps the filled list and its adapter when the view is
        // requested again, instead of inflating an empty layout.
        if (fragments != null) return fragments;

        return super.onCreateView(inflater, parent, bundle);
    }

    @Override
    public void startUi() {

        super.startUi();

        // Once a view is stored, setup must not run twice: a second initView would replace the
        // adapter, and a second loadVideo would post the bulk load again.
        if (fragments != null) return;

        initView();
        loadVideo();
        progressControl(true);

        // Storing the view only after initView means the cached view already holds the configured
        // RecyclerView and adapter.
        fragments = getView();

    }

    /**
     * The spinner is shown when the bulk load starts. It is hidden by loadView, or by onTask when
     * a Video arrives without a path.
     */
    private synchronized void progressControl(boolean visible) {

        if (visible) {
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(),R.id.progress_view), View.VISIBLE);
        } else {
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(),R.id.progress_view), View.GONE);
        }

    }


    /**
     * Gives null until initView has set an adapter on the recycler view.
     */
    @Override
    protected BaseSelectAdapter getSelectBaseAdapter() {

        VideoAdapter videoAdapter = getVideoAdapter();
        if (videoAdapter != null) return videoAdapter;

        return null;
    }

    @Override
    protected void refreshFragment(boolean isToRefresh) {

    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {

        // Tasks that are not MediaTask instances are dropped without calling the base handler.
        if (task instanceof MediaTask) {

            super.onTask(task);

            Class<Video> cl = Video.class;
            T item = task.getItem();

            if (cl.isInstance(item)) {
                Video video = (Video) item;

                // A Video without a path is never added, but it still hides the spinner, so
                // loading does not appear stuck.
                if (video.getPath() != null) {
                    // Tasks flagged as new-added insert at the top and scroll there; bulk-load
                    // results are appended.
                    loadView(video, ((MediaTask) task).isTaskOnNewAddedMedia());
                } else {
                    progressControl(false);
                }
            }
        }
    }

    @Override
    protected List<MediaContent> getContentList() {

        // The items are copied into a List<MediaContent> because a List<Video> cannot be returned
        // as that type. The result is null, not empty, when the adapter has no item list.
        List<MediaContent> output = new ArrayList<>();
        List<Video> videoList = getVideoAdapter().getItems();

        if (videoList == null) return null;

        for (Video video : videoList) {
            output.add(video);
        }

        return output;
    }

    @Override
    protected MediaContent getContent(int position, View view) {

        return getVideoAdapter().getItem(position);
    }

    @Override
    protected void selectionManager(List<MediaContent> list) {

    }

    @Override
    protected void onContentClick(final View parent, final int position) {

    }

    /**
     * Linear search with a case-insensitive path match where the first hit wins: "/sdcard/A.mp4"
     * matches a stored "/sdcard/a.mp4". Gives null when there is no adapter or no match.
     */
    @Override
    protected MediaContent getMediaContent(String path) {

        VideoAdapter videoAdapter = getVideoAdapter();
        if (videoAdapter == null) return null;

        List<Video> videos = videoAdapter.getItems();
        for (Video video : videos) {
            if (video.getPath().equalsIgnoreCase(path))
                return video;
        }

        return null;
    }

    /**
     * The result arrives later through onTask, not during this call.
     */
    @Override
    protected void addNewContent(String pathImage) {

        loadVideo(pathImage);
    }

    private void initView() {

        MediaConfig mediaConfiguration = getMediaConfiguration();

        RecyclerView videoRecyclerView = getVideoRecyclerView();
        videoRecyclerView.setHasFixedSize(true);
        videoRecyclerView.setLayoutManager(ViewUtil.newLinearLayoutManager(getContext()));
        VideoAdapter adapter = new VideoAdapter(getContext(), R.layout.item_video, mediaConfiguration);
        videoRecyclerView.setAdapter(adapter);

        // Touches on list items are reported to this fragment as the listener.
        videoRecyclerView.addOnItemTouchListener(ViewUtil.getRecyclerListener(videoRecyclerView, this));


    }

    /**
     * Bulk query with no item set, flagged to run in parallel; onTask appends each Video it
     * receives.
     */
    private void loadVideo() {

        MediaTask mediaTask = new MediaTask();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.VIDEO);
        mediaTask.setIsToRunParallely(true);

        MediaManager.onManager().postTask((Task) mediaTask);

    }

    /**
     * Unlike the bulk load, this task carries the Video to process and is not flagged for parallel
     * running.
     */
    private void loadVideo(String path) {

        Video video = new Video(path);

        MediaTask mediaTask = new MediaTask();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.VIDEO);
        mediaTask.setTaskOnNewAddedMedia(true);
        mediaTask.setItem(video);
        MediaManager.onManager().postTask((Task) mediaTask);
    }

    /**
     * A null adapter means the view is gone, so late results are ignored.
     */
    private void loadView(Video video, boolean isToLoadAtRow) {

        VideoAdapter adapter = getVideoAdapter();
        if (adapter == null) return;

        progressControl(false);

        if (isToLoadAtRow) {
            adapter.addItem(0, video);
            getVideoRecyclerView().smoothScrollToPosition(0);
        } else
            adapter.addItem(video);

    }

    /**
     * The cast relies on initView having set a VideoAdapter on this recycler view.
     */
    private VideoAdapter getVideoAdapter() {
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getVideoRecyclerView());
        if (adapter != null)
            return (VideoAdapter) adapter;

        return null;
    }

    private RecyclerView getVideoRecyclerView() {

        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewVideo);
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_video;
    }
}
