/*
 * Browses files in two modes held in the mode field. BUCKET shows a list of file groups and FILES
 * shows the files of one chosen group; each mode has its own RecyclerView and only one is visible
 * at a time. Setup runs once in startUi: it builds both lists, requests the groups with a
 * FILE_BUCKET task, posts a FILE_BUCKET_COUNT task, shows a spinner and caches the root view in
 * the inherited fragments field for later onCreateView calls. Tapping a group clears the file
 * list, switches to FILES and posts a FILE task for that group; files arrive both as single items
 * through onTask and as lists through onData. A back press and a click on text_view_all_files both
 * return to BUCKET by loading the groups again, and each file that is already among the selected
 * contents is shown as selected when it is added.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.media.FileAdapter;
import com.miradex.yoapp.architecture.data.adapter.media.FileBucketAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.FileBucket;
import com.miradex.yoapp.architecture.data.model.media.Files;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;

import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FileFragment extends BaseContentFragment
{
    /**
     * Starts as BUCKET and is changed only by adjustUi; it decides how clicks, long presses, back
     * presses and onData results are handled.
     */
    Mode mode = Mode.BUCKET;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        // Returns the cached root so both lists keep their items.
        if (fragments != null) return fragments;
        return super.onCreateView(inflater, group, savedInstanceState);
    }

    @Override
    public void startUi()
    {
        super.startUi();
        // One-time setup guard; without it a second run would build new adapters and request
        // everything again.
        if (fragments != null) return;
        initView();
        loadBuckets();
        processBucketCount();
        progressControl(true);
        fragments = getView();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.text_view_all_files:
                // Returns to the group list from either mode.
                loadBuckets();
                break;
        }
        super.onClick(view);
    }

    @Override
    protected BaseSelectAdapter getSelectBaseAdapter()
    {
        return getFileAdapter();
    }

    @Override
    public <T extends Base> void onTask(Task<T> taskData)
    {
        super.onTask(taskData);
        // A single result can be a group or a file; each goes to the list that matches its type.
        if(FileBucket.class.isInstance(taskData.getItem()))
        {
            FileBucket fileBucket = (FileBucket) taskData.getItem();
            loadView(fileBucket);
        }else if(Files.class.isInstance(taskData.getItem()))
        {
            Files files = (Files) taskData.getItem();
            loadView(files);
        }
    }

    @Override
    public <T extends Base> void onData(Task<T> taskData, List<T> dataList)
    {
        super.onData(taskData, dataList);
        // File lists are applied only in FILES mode, so a file result that arrives after the user
        // has gone back to the groups is dropped rather than filling the hidden list.
        if(taskData.getTaskType().equals(MediaTaskType.FILE) && mode == Mode.FILES)
        {
            for(T item : dataList)
            {
                if(Files.class.isInstance(item))
                {
                    Files files = (Files) item;
                    loadView(files);
                }
            }
        }
    }

    @Override
    protected void refreshFragment(boolean processTotally)
    {

    }

    @Override
    public boolean backPressed()
    {
        // Returning true tells the caller that the press was used to leave the file list; in
        // BUCKET mode, false lets the default back handling run.
        if(mode == Mode.FILES)
        {
            loadBuckets();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int itemPosition)
    {
        // In BUCKET mode a tap opens the tapped group, so the base class only sees taps on files.
        if(mode == Mode.BUCKET)
        {
            FileBucketAdapter fileBucketAdapter = getFileBucketAdapter();
            if(fileBucketAdapter != null)
            {
                FileBucket fileBucket = fileBucketAdapter.getItem(itemPosition);
                loadFile(fileBucket);
            }
        }else
        {
            super.onItemClick(view, itemPosition);
        }
    }

    @Override
    public void onItemLongClick(View view, int itemPosition)
    {
        // Long presses on groups are ignored; only file rows get the base handling.
        if(mode == Mode.FILES)
            super.onItemLongClick(view, itemPosition);
    }

    @Override
    protected List<MediaContent> getContentList()
    {
        List<MediaContent> mediaContentList = new ArrayList<>();
        // Copies the file adapter's items into a list of the base type, or gives null if the
        // adapter has no list.
        List<Files> filesList = getFileAdapter().getItems();
        if(filesList == null) return null;
        for(Files files : filesList)
        {
            mediaContentList.add(files);
        }
        return mediaContentList;
    }

    @Override
    protected MediaContent getContent(int position, View view)
    {
        return getFileAdapter().getItem(position);
    }

    @Override
    protected MediaContent getMediaContent(String path)
    {
        // Returns the first file whose path matches ignoring case; gives null if there is no
        // adapter or no match.
        FileAdapter fileAdapter = getFileAdapter();
        if(fileAdapter == null) return null;
        for(Files files : fileAdapter.getItems())
        {
            if(files.getPath().equalsIgnoreCase(path))
            {
                return files;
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
        ViewUtil.setClickListener(getView(), R.id.text_view_all_files, this);
        RecyclerView fileBucketRecyclerView = getFileBucketRecyclerView();
        // Both lists get a fixed size, a vertical layout and this fragment as touch listener;
        // which one is visible is set only by adjustUi.
        fileBucketRecyclerView.setHasFixedSize(true);
        fileBucketRecyclerView.setLayoutManager(ViewUtil.newLinearLayoutManager(getContext()));
        fileBucketRecyclerView.setAdapter(new FileBucketAdapter(getContext(), R.layout.item_file_bucket));
        RecyclerView fileRecyclerView = getFileRecyclerView();
        fileRecyclerView.setHasFixedSize(true);
        fileRecyclerView.setLayoutManager(ViewUtil.newLinearLayoutManager(getContext()));
        fileRecyclerView.setAdapter(new FileAdapter(getContext(), R.layout.item_file, getMediaConfiguration()));
        fileBucketRecyclerView.addOnItemTouchListener(ViewUtil.getRecyclerListener(fileBucketRecyclerView, this));
        fileRecyclerView.addOnItemTouchListener(ViewUtil.getRecyclerListener(fileRecyclerView, this));
    }

    private void loadBuckets()
    {
        // Switches to BUCKET before requesting the groups. The request goes through resolveTask
        // rather than postTask, but still names this fragment as callback.
        adjustUi(Mode.BUCKET);
        MediaTask<FileBucket> mediaTask = new MediaTask<>();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.FILE_BUCKET);
        MediaManager mediaManager = MediaManager.onManager();
        mediaManager.resolveTask(mediaTask);
    }

    private synchronized void progressControl(boolean isStart)
    {
        // Synchronized so show and hide calls run one at a time; isStart picks VISIBLE or GONE.
        if (isStart)
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(),
                    R.id.progress_view), View.VISIBLE);
        else
            ViewUtil.setVisibility(ViewUtil.getViewById(getView(),
                    R.id.progress_view), View.GONE);
    }

    private void processBucketCount()
    {
        MediaTask<FileBucket> mediaTask = new MediaTask<>();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.FILE_BUCKET_COUNT);
        // Posted to run in parallel, while the group request started just before is handled
        // separately.
        mediaTask.setIsToRunParallely(true);
        MediaManager mediaManager = MediaManager.onManager();
        mediaManager.postTask(mediaTask);
    }

    private void loadFile(FileBucket fileBucket)
    {
        FileAdapter fileAdapter = getFileAdapter();
        if(fileAdapter != null)
        {
            // Drops the files of the previously opened group before the new group's files start to
            // arrive.
            fileAdapter.clear();
        }
        adjustUi(Mode.FILES);
        // Shows the group's title in text_view_sub_files until adjustUi returns to BUCKET, which
        // clears it.
        ViewUtil.setText(getView(), R.id.text_view_sub_files, fileBucket.getFileTitle());
        MediaTask<FileBucket> mediaTask = new MediaTask<>();
        mediaTask.setCallback(this);
        mediaTask.setContext(getContext());
        mediaTask.setTaskType(MediaTaskType.FILE);
        // The chosen group is the task's input.
        mediaTask.setItem(fileBucket);
        MediaManager mediaManager = MediaManager.onManager();
        mediaManager.postTask(mediaTask);
    }

    private void loadView(FileBucket fileBucket)
    {
        FileBucketAdapter fileBucketAdapter = getFileBucketAdapter();
        if(fileBucketAdapter == null) return;
        // The first group to arrive hides the spinner.
        progressControl(false);
        fileBucketAdapter.addItemLastPos(fileBucket);
    }

    /**
     * Synchronized because files come both from onTask and from onData, and each one must have its
     * selection restored before it is added.
     */
    private synchronized void loadView(Files files)
    {
        FileAdapter fileAdapter = getFileAdapter();
        if(fileAdapter == null) return;
        // Restores the selected state of a file that is already in getSelectedContents, so earlier
        // choices show as selected when a group is opened again; the toggle runs once for each
        // equal entry found.
        selectionOperation(files, fileAdapter);
        fileAdapter.addItem(files);
    }

    private void selectionOperation(Files files, FileAdapter fileAdapter)
    {
        for(MediaContent mc : getSelectedContents())
        {
            if(mc instanceof Files && files != null && mc.equals(files))
            {
                fileAdapter.toggleSelection(files);
            }
        }
    }

    private void adjustUi(Mode mode)
    {
        // Nothing to do when the mode is unchanged. Because mode starts as BUCKET, the first
        // loadBuckets call from startUi returns here, so the layout's own initial visibility is
        // what shows at first.
        if(this.mode == mode) return;
        switch (mode)
        {
            case FILES:
                // FILES hides the groups, shows the files and gives the all-files label a
                // background and the message text colour.
                ViewUtil.setVisibility(getFileBucketRecyclerView(), View.GONE);
                ViewUtil.setVisibility(getFileRecyclerView(), View.VISIBLE);
                ViewUtil.setBackground(getView(), R.id.text_view_all_files,
                        R.drawable.all_folder_bg);
                ViewUtil.setTextColor(ViewUtil.getViewById(getView(), R.id.text_view_all_files),
                        R.color.message_content_text_color);
                break;
            case BUCKET:
                ViewUtil.setVisibility(getFileBucketRecyclerView(), View.VISIBLE);
                ViewUtil.setVisibility(getFileRecyclerView(), View.GONE);
                // A value of 0 removes the label's background; the group title is cleared as well.
                ViewUtil.setBackground(getView(), R.id.text_view_all_files, 0);
                ViewUtil.setTextColor(ViewUtil.getViewById(getView(), R.id.text_view_all_files),
                        R.color.colorAccent);
                ViewUtil.setText(getView(), R.id.text_view_sub_files, null);
                break;
        }
        // Stored only after the views have been switched.
        this.mode = mode;
    }

    private FileBucketAdapter getFileBucketAdapter()
    {
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getFileBucketRecyclerView());
        // Null when no adapter has been set yet.
        if(adapter == null) return null;
        return (FileBucketAdapter) adapter;
    }

    private FileAdapter getFileAdapter()
    {
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getFileRecyclerView());
        if(adapter == null) return null;
        return (FileAdapter) adapter;
    }

    private RecyclerView getFileBucketRecyclerView()
    {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewFileBucket);
    }

    private RecyclerView getFileRecyclerView()
    {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewFile);
    }

    @Override
    protected void onContentClick(View view, int itemPosition)
    {

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_media_files;
    }

    enum Mode
    {
        BUCKET, FILES
    }
}
