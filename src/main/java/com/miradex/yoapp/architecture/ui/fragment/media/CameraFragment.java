/*
 * Shows camera images in a four-column sectioned grid and keeps the grid's selection in step with
 * a list passed in by the base class. Setup runs once in startUi: it builds the adapter, posts a
 * background CAMERA task through MediaManager and shows a spinner. It then stores the root view in
 * the inherited fragments field, so later onCreateView calls return that same view instead of
 * inflating a new one. Results come back through onTask: each Camera with a path is added to the
 * adapter, and one without a path only hides the spinner. The base class drives the other
 * overrides to look up items, rebuild the adapter or add one new image by path.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.media.CameraSectionAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.Camera;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.tools.sectionedrecyclerview.SectionedSpanSizeLookup;

import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends BaseContentFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        // Once startUi has cached the built view, that view is returned as it is, so the adapter,
        // its items and the listeners are kept when the view is requested again.
        if (fragments != null) return fragments;
        return super.onCreateView(inflater, group, savedInstanceState);
    }

    @Override
    public void startUi()
    {
        super.startUi();
        // Guards the one-time setup; a second run would attach a new empty adapter and post a
        // second full load.
        if (fragments != null) return;
        initView();
        loadCameraImage();
        progressControl(true);
        // Cached last, so it only becomes non-null after the adapter and the load are in place.
        fragments = getView();
    }

    /**
     * Synchronized so show and hide calls run one at a time; isStart true makes the progress view
     * VISIBLE and false makes it GONE.
     */
    private synchronized void progressControl(boolean isStart)
    {
        if (isStart)
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(),
                    R.id.progress_view), View.VISIBLE);
        else
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(),
                    R.id.progress_view), View.GONE);
    }

    @Override
    protected BaseSelectAdapter getSelectBaseAdapter()
    {
        return getCameraAdapter();
    }

    @Override
    protected List<MediaContent> getContentList()
    {
        // Copies the Camera items into a list of the base type; a missing item list gives null
        // rather than an empty list.
        List<MediaContent> mediaContentList = new ArrayList<>();
        List<Camera> cameraList = getCameraAdapter().getItems();
        if(cameraList == null) return null;
        for(Camera camera : cameraList)
        {
            mediaContentList.add(camera);
        }
        return mediaContentList;
    }

    @Override
    protected MediaContent getContent(int position, View view)
    {
        // The item is read from the view's tag rather than found by position, so this relies on
        // each bound item view carrying its Camera as the tag.
        return (Camera) view.getTag();
    }

    @Override
    protected MediaContent getMediaContent(String path)
    {
        // Returns the first Camera whose path matches ignoring case, so "/DCIM/a.JPG" matches
        // "/dcim/a.jpg"; gives null when there is no adapter or no match.
        CameraSectionAdapter cameraAdapter = getCameraAdapter();
        if(cameraAdapter == null) return null;
        for(Camera file : cameraAdapter.getItems())
        {
            if(file.getPath().equalsIgnoreCase(path))
            {
                return file;
            }
        }
        return null;
    }

    /**
     * Refreshes the camera list.
     *
     * @param processTotally -if true clears and reloads all items, else only redraws the current items
     */
    @Override
    protected void refreshFragment(boolean processTotally)
    {
        CameraSectionAdapter cameraSectionAdapter = getCameraAdapter();
        if(cameraSectionAdapter == null) return;
        if(!processTotally)
        {
            // Redraw only: the items and the selection stay as they are.
            cameraSectionAdapter.notifyDataSetChanged();
            return;
        }
        // Empties the adapter first so the reload that follows fills it from scratch, with each
        // image arriving through onTask again.
        cameraSectionAdapter.clear();
        // reloads all camera images
        loadCameraImage();
    }

    @Override
    protected void selectionManager(List<MediaContent> selectedList)
    {
        CameraSectionAdapter cameraAdapter = getCameraAdapter();
        // Makes the adapter's selection equal selectedList by toggling only items whose state
        // differs. With A in selectedList, A unselected and B selected, A is toggled on and B off,
        // then one redraw follows; items already in the right state are left alone, so nothing is
        // redrawn when no item changed. Membership uses indexOf, so equals decides it.
        boolean isUpdate = false;
        for(Camera camera : cameraAdapter.getItems())
        {
            if (selectedList.indexOf(camera) > -1)
            {
                if(!cameraAdapter.isSelected(camera))
                {
                    cameraAdapter.toggleSelection(camera);
                    isUpdate = true;
                }
            }else if(cameraAdapter.isSelected(camera))
            {
                cameraAdapter.toggleSelection(camera);
                isUpdate = true;
            }
        }
        if(isUpdate)
        {
            refreshFragment(false);
        }
    }

    @Override
    protected void addNewContent(String path)
    {
        // Loads only the image at path, which comes back through the same onTask handling as the
        // full load.
        loadCameraImage(path);
    }

    @Override
    public <T extends Base> void onTask(Task<T> taskData)
    {
        super.onTask(taskData);
        // Items of other types reaching onTask are left to the base class.
        if (Camera.class.isInstance(taskData.getItem()))
        {
            Camera camera = (Camera) taskData.getItem();
            // A Camera without a path has no image to show, so it only ends the spinner.
            if (camera.getPath() != null)
                loadView(camera);
            else
                progressControl(false);
        }
    }

    private void initView()
    {
        MediaConfig mediaConfig = getMediaConfiguration();
        RecyclerView recyclerView = getSectionCameraRecyclerView();
        CameraSectionAdapter cameraSectionAdapter = new CameraSectionAdapter(getContext(),
                R.layout.item_camera, mediaConfig);
        recyclerView.setAdapter(cameraSectionAdapter);
        // Four columns; the lookup built from the sectioned adapter decides how many of them each
        // position spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(cameraSectionAdapter,
                gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        // Sends touch events on grid items to this fragment's listener methods.
        recyclerView.addOnItemTouchListener(ViewUtil.getRecyclerListener(recyclerView, this));
    }

    private void loadCameraImage()
    {
        MediaTask<Camera> mediaTask = new MediaTask<>();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.CAMERA);
        // The parallel flag is set for the full load but not for the single-path load below.
        mediaTask.setIsToRunParallely(true);
        MediaManager mediaManager = MediaManager.onManager();
        mediaManager.postTask(mediaTask);
    }

    private void loadCameraImage(String path)
    {
        Camera camera = new Camera(path);
        MediaTask<Camera> mediaTask = new MediaTask<>();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.CAMERA);
        // The Camera built from path is the task's input, unlike the full load, which posts no
        // item.
        mediaTask.setItem(camera);
        MediaManager mediaManager = MediaManager.onManager();
        mediaManager.postTask(mediaTask);
    }

    private void loadView(Camera camera)
    {
        CameraSectionAdapter cameraSectionAdapter = getCameraAdapter();
        if(cameraSectionAdapter == null) return;
        // The first image to arrive hides the spinner; later calls leave it hidden.
        progressControl(false);
        cameraSectionAdapter.addItem(camera);
        cameraSectionAdapter.notifyDataSetChanged();
    }

    private CameraSectionAdapter getCameraAdapter()
    {
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getSectionCameraRecyclerView());
        // Null when the recycler view has no adapter yet, for example before initView; callers
        // check for this.
        if(adapter == null) return null;
        return (CameraSectionAdapter) adapter;
    }

    private RecyclerView getSectionCameraRecyclerView()
    {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewCamera);
    }

    @Override
    protected void onContentClick(View view, int itemPosition)
    {

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_media_camera;
    }
}
