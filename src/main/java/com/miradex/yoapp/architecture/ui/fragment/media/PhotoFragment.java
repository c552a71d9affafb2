/*
 * Browses photos in two modes: a list of buckets (folders) and a four-column grid of photos for
 * one bucket. Setup on the first `startUi` posts a PHOTO_BUCKET task, and each bucket returned is
 * appended to the bucket list. Tapping a bucket clears the grid, switches to PHOTO mode and posts
 * a PHOTO task for that bucket. Photos are appended as they arrive, and any already in the
 * selected contents are marked selected again. Back or the folder label returns to the bucket
 * list. The shared `mode` field decides how taps, long taps and selection syncing behave.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.layer.control.util.LogUtil;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.media.PhotoAdapter;
import com.miradex.yoapp.architecture.data.adapter.media.PhotoBucketAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.Camera;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.Photo;
import com.miradex.yoapp.architecture.data.model.media.PhotoBucket;

import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseContentFragment {

    String tag = getClass().getSimpleName();
    /**
     * Tracks which of the two lists is visible.
     */
    enum Mode {
        BUCKET, PHOTO
    }
    /**
     * Because `mode` starts as BUCKET, the first `adjustUi(BUCKET)` changes nothing, and the
     * initial visibility comes from the layout.
     */
    Mode mode = Mode.BUCKET;
    /**
     * The scan of the bucket showing. Opening another bucket detaches it, so photos it still
     * posts are dropped instead of landing in the other bucket's grid.
     */
    private MediaTask photoTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragments != null)
            return fragments;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void startUi() {
        super.startUi();
        if (fragments != null)
            return;
        initView();
        loadBuckets();
        progressControl(true);
        fragments = getView();
    }

    /**
     * Synchronized on the fragment, so calls from different threads toggle the progress view one
     * at a time.
     */
    synchronized private void progressControl(boolean flag) {
        if (flag)
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(), R.id.progress_view), View.VISIBLE);
        else
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(), R.id.progress_view), View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo;
    }

    @Override
    public void onClick(View view) {
        // Tapping the folder label returns to the bucket list; the base click handling still runs
        // afterwards.
        if (view.getId() == R.id.viewFolder)
            loadBuckets();
        super.onClick(view);
    }

    @Override
    public boolean backPressed() {
        // In PHOTO mode, back returns to the buckets and reports the press as consumed; in BUCKET
        // mode it returns false.
        if (mode == Mode.PHOTO) {
            loadBuckets();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // In BUCKET mode a tap opens that bucket; in PHOTO mode the base class handles the tap.
        if (mode == Mode.BUCKET) {
            PhotoBucketAdapter adapter = getPhotoBucketAdapter();
            if (adapter != null)
                loadPhotos(adapter.getItem(position));
        }
        else
            super.onItemClick(view, position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Long taps do nothing in BUCKET mode.
        if (mode == Mode.PHOTO)
        super.onItemLongClick(view, position);
    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {
        super.onTask(task);
        T obj = task.getItem();
        // A bucket with a null path only hides the progress view; a `Photo` is appended to the
        // grid.
        if (PhotoBucket.class.isInstance(obj)) {
            PhotoBucket photoBucket = (PhotoBucket) obj;
            if (photoBucket.getPath() != null)
                loadView(photoBucket);
            else
                progressControl(false);
        }
        else if (Photo.class.isInstance(obj))
            loadView((Photo) obj);
    }

    @Override
    protected BaseSelectAdapter getSelectBaseAdapter() {
        return  getPhotoAdapter();
    }

    @Override
    protected List<MediaContent> getContentList() {
        List<MediaContent> mediaContents = new ArrayList<>();
        // Returns null rather than an empty list when the adapter has no item list.
        List<Photo> items = getPhotoAdapter().getItems();
        if (items == null)
            return null;
        for (Photo photo : items)
            mediaContents.add(photo);
        return mediaContents;
    }

    @Override
    protected MediaContent getContent(int position , View calledOnView) {
        return getPhotoAdapter().getItem(position);
    }

    @Override
    protected void onContentClick(View calledOnView , int position) {
    }

    @Override
    protected void selectionManager(List<MediaContent> contentList) {
        // In PHOTO mode, each grid photo's selection is made to match its presence in
        // `contentList` (by `equals`), toggling only where the two differ. Example: grid A, B, C
        // with A selected and list [B] gives B selected and A cleared; C is untouched.
        if (mode == Mode.PHOTO) {
            PhotoAdapter adapter = getPhotoAdapter();
            for (Photo photo : adapter.getItems()) {
                if (contentList.indexOf(photo) > -1) {
                    if (!adapter.isSelected(photo))
                        adapter.toggleSelection(photo);
                }
                else  {
                    if (adapter.isSelected(photo))
                        adapter.toggleSelection(photo);
                }
            }
        }
    }

    @Override
    protected MediaContent getMediaContent(String thumbPath) {
        PhotoAdapter adapter = getPhotoAdapter();
        if (adapter == null)
            return null;
        for (Photo photo : adapter.getItems())
            if (photo.getPath().equalsIgnoreCase(thumbPath))
                return photo;
        return null;
    }

    @Override
    protected void refreshFragment(boolean selection) {

    }

    @Override
    protected void addNewContent(String path) {
        // Posts a PHOTO_BUCKET task carrying a bucket built from the new path. Unlike
        // `loadBuckets()`, it neither changes the mode nor shows progress, and it does not set the
        // parallel flag.
        loadBuckets(path);
    }

    private void initView() {
        ViewUtil.setClickListener(getView(), R.id.viewFolder, this);
        MediaConfig mediaConfig = getMediaConfiguration();
        // Buckets use a linear layout and photos a four-column grid; this fragment is the listener
        // for both.
        ViewUtil.initRecyclerView(ViewUtil.newLinearLayoutManager(getContext()), new PhotoBucketAdapter(getContext(), R.layout.item_photo_bucket), this, getPhotoBucketRecyclerView());
        ViewUtil.initRecyclerView(ViewUtil.newGridLayoutManager(getContext(), 4), new PhotoAdapter(getContext(), R.layout.item_photo, mediaConfig), this, getPhotoRecyclerView());
    }

    private void loadBuckets() {
        LogUtil.logInfo(tag, "loadBuckets() fired");
        adjustUi(Mode.BUCKET);
        MediaTask task = new MediaTask();
        task.setCallback(this);
        task.setContext(getContext());
        task.setTaskType(MediaTaskType.PHOTO_BUCKET);
        task.setIsToRunParallely(true);
        MediaManager.onManager().postTask(task);
    }

    private void loadBuckets(String path) {
        PhotoBucket photoBucket = new PhotoBucket(path);
        MediaTask task = new MediaTask();
        task.setCallback(this);
        task.setContext(getContext());
        task.setTaskType(MediaTaskType.PHOTO_BUCKET);
        task.setItem(photoBucket);
        MediaManager.onManager().postTask(task);
    }

    private void loadPhotos(PhotoBucket photoBucket) {
        PhotoAdapter adapter = getPhotoAdapter();
        // The grid is cleared before switching, so the previous bucket's photos are not shown
        // under the new bucket.
        if (adapter != null)
            adapter.clear();
        adjustUi(Mode.PHOTO);
        ViewUtil.setText(getView(), R.id.viewSubFolder, photoBucket.getPath());
        // Detaching the earlier task's callback stops its late photos from reaching this grid.
        if (photoTask != null)
            photoTask.setCallback(null);
        MediaTask task = new MediaTask();
        photoTask = task;
        task.setCallback(this);
        task.setContext(getContext());
        task.setTaskType(MediaTaskType.PHOTO);
        task.setIsToRunParallely(true);
        task.setItem(photoBucket);
        MediaManager.onManager().postTask(task);
    }

    private void loadView(PhotoBucket photoBucket) {
        PhotoBucketAdapter photoBucketAdapter = getPhotoBucketAdapter();
        if (photoBucketAdapter != null) {
            progressControl(false);
            photoBucketAdapter.addItemLastPos(photoBucket);
        }
    }

    private void loadView(Photo photo) {
        PhotoAdapter photoAdapter = getPhotoAdapter();
        if (photoAdapter != null) {
            // The selection is marked before the photo is added, so the new row is drawn already
            // selected.
            selectionOperation(photo, photoAdapter);
            photoAdapter.addItemLastPos(photo);
        }
    }

    private void selectionOperation(Photo photo, PhotoAdapter photoAdapter) {
        for (MediaContent mediaContent : getSelectedContents()) {
            // Only `Photo` and `Camera` entries are compared. The photo is toggled once for each
            // entry that equals it.
            if (mediaContent instanceof Photo || mediaContent instanceof Camera) {
                if (mediaContent.equals(photo))
                    photoAdapter.toggleSelection(photo);
            }
        }
    }

    private void adjustUi(Mode to) {
        // Returns early when already in the requested mode; `mode` is updated only after the views
        // change.
        if (mode == to)
            return;
        switch (to) {
            case BUCKET:
                ViewUtil.setVisibility(getPhotoBucketRecyclerView(), View.VISIBLE);
                ViewUtil.setVisibility(getPhotoRecyclerView(), View.GONE);
                ViewUtil.setBackground(getView(), R.id.viewFolder, 0);
                ViewUtil.setTextColor(ViewUtil.getViewById(getView(), R.id.viewFolder), R.color.colorAccent);
                // The subfolder label is cleared for the bucket list; in PHOTO mode, `loadPhotos`
                // fills it after `adjustUi`.
                ViewUtil.setText(getView(), R.id.viewSubFolder, null);
                break;
            case PHOTO:
                ViewUtil.setVisibility(getPhotoBucketRecyclerView(), View.GONE);
                ViewUtil.setVisibility(getPhotoRecyclerView(), View.VISIBLE);
                ViewUtil.setBackground(getView(), R.id.viewFolder, R.drawable.all_folder_bg);
                ViewUtil.setTextColor(ViewUtil.getViewById(getView(), R.id.viewFolder), R.color.message_content_text_color);
                break;
        }
        mode = to;
    }

    private PhotoBucketAdapter getPhotoBucketAdapter() {
        // Null when the RecyclerView has no adapter; otherwise it is cast to the bucket adapter
        // that `initView` installed.
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getPhotoBucketRecyclerView());
        if (adapter != null)
            return (PhotoBucketAdapter) adapter;
        return null;
    }

    private PhotoAdapter getPhotoAdapter() {
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getPhotoRecyclerView());
        if (adapter != null)
            return (PhotoAdapter) adapter;
        return null;
    }

    private RecyclerView getPhotoBucketRecyclerView() {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewPhotoBucket);
    }

    private RecyclerView getPhotoRecyclerView() {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewPhoto);
    }

}
