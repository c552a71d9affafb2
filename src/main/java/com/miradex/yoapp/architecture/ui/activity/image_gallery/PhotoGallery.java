/*
 * Lets the user pick photos from device storage, first by folder and then inside one folder. Two
 * recycler views share the screen, one for folders and one for photos. The mode field decides
 * which one is visible and how item taps are handled. Loading is asynchronous: folder and photo
 * tasks are posted to MediaManager, and each item found comes back through onTask, which appends
 * it to the matching adapter. The result leaves either as the list of selected photos from the
 * send button or, in single selection mode, as whatever the crop screen returns.
 */
package com.miradex.yoapp.architecture.ui.activity.image_gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.miradex.photoCrop.CropImage;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.image_gallery.PhotoGalleryAdapter;
import com.miradex.yoapp.architecture.data.adapter.image_gallery.PhotoGalleryBucketAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.base.ActivityTask;
import com.miradex.yoapp.architecture.data.model.image_gallery.ImageGallerySettingsItem;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.Photo;
import com.miradex.yoapp.architecture.data.model.media.PhotoBucket;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.message.client.ItemSelectionAnimation;
import com.miradex.yoapp.utility.OnView;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGallery extends BaseActivity {

    // PRIVATE INSTANCE VARIABLES...
    private Toolbar mActionToolbar;
    /**
     * Request code for the crop screen; onActivityResult forwards only results that carry this
     * code.
     */
    final int REQUEST_CODE_CROP_IMAGE = 3;

    // PRIVATE TYPE...
    enum Mode {
        /**
         * BUCKET shows the folder list and PHOTO shows the photos of one folder. The mode field
         * starts at BUCKET, so the first adjustUi(BUCKET) call returns early and the layout's
         * initial visibility is kept.
         */
        BUCKET,
        PHOTO
    }


    // INITIALIZE MEMBER...
    Mode mode = Mode.BUCKET;

    /**
     * Called to do initial creation of a UI!.
     * We also fetch the reference of widgets and setup the Recycler etc...
     */
    @Override
    protected void startUi(boolean isLoadedOnce) {
        // initView has to run before loadBuckets, because loadBuckets reads the bucket adapter
        // that initView attaches to the recycler.
        super.startUi(isLoadedOnce);

        // style the status bar colour

        OnView.init().setStatusBarColor(getWindow(), this,getResources()
                .getColor(R.color.colorPrimaryDark),true);



        // SETUP TITLE...
        setTitle(AndroidUtil.getString(this, R.string.choose_a_photo));

        // initialize view and other requirement...
        initView();

        // LOAD BUCKETS...
        loadBuckets();

        // Style the toolbar
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        // findViewById returns null when the layout has no view with this id, and the toolbar
        // styling is then skipped.
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);

            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();

        switch (id) {
            case R.id.cross:
                unSelectOperation();
                break;
            case R.id.button_send:
                send();
                break;

            // The folder label also works as a back control: tapping it in PHOTO mode returns to
            // the folder list.
            case R.id.viewFolder:
                loadBuckets();
                break;
        }
    }

    private void send() {
        PhotoGalleryAdapter adapter = getPhotoGalleryAdapter();
        if (adapter == null)
            return;

        List<Photo> items = adapter.getSelectedItems();
        // If nothing is selected, a toast is shown and the screen stays open. Otherwise the
        // selection goes back to the caller under the key all_path.
        if (items.size() > 0) {
            Intent intent = new Intent();
            // putParcelableArrayListExtra needs an ArrayList, so this cast holds only when
            // getSelectedItems returns one.
            intent.putParcelableArrayListExtra("all_path", (ArrayList<? extends Parcelable>) items);
            setResult(Activity.RESULT_OK, intent);

            // finish the page and got to previous page..

            finish();
            // Called after finish so that the closing screen uses the back animations.
            overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
        }else{
            Util.toast(AndroidUtil.getString(this,R.string.pcalopts));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // In BUCKET mode a tap opens that folder's photos. In PHOTO mode both a tap and a long
        // press select.
        if (mode == Mode.BUCKET) {
            PhotoGalleryBucketAdapter adapter = getPhotoBucketAdapter();
            if (adapter != null) {
                PhotoBucket bucket = adapter.getItem(position);
                loadPhotos(bucket);
            }
        } else if (mode == Mode.PHOTO) {
            selectionOperation(view, position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (mode == Mode.PHOTO) {
            selectionOperation(view, position);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the photo grid returns to the folders instead of closing the screen.
        if (mode == Mode.PHOTO) {
            loadBuckets();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {
        super.onTask(task);

        // Each completed media result carries one item. Buckets without a path are dropped, and
        // other buckets and photos are appended one by one to their adapters.
        T item = task.getItem();

        if (PhotoBucket.class.isInstance(item)) {
            PhotoBucket photoBucket = (PhotoBucket) item;
            if (photoBucket.getPath() == null)
                return;
            else
                loadView(photoBucket);
        } else if (Photo.class.isInstance(item)) {
            Photo photo = (Photo) item;
            loadView(photo);
        }
    }

    /**
     * Returns the cropped image result to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results stop here and never reach the base class.
        if (resultCode != RESULT_OK)
            return;

        // A finished crop closes the picker and passes the crop screen's data straight on to this
        // screen's caller.
        if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            setResult(RESULT_OK, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Initiates the selection of the item..
     *
     * @param view     : current clicked view object..
     * @param position : at which position is clicked..
     */
    private void selectionOperation(View view, int position) {
        PhotoGalleryAdapter adapter = getPhotoGalleryAdapter();
        if (adapter == null)
            return;

        Photo photo = adapter.getItem(position);

        // if it's single photo selection...
        ImageGallerySettingsItem imageGallerySettingsItem = getImageGallerySettings();
        // Single selection mode skips toggling. The photo goes straight to cropping if its file
        // still exists on disk; otherwise a toast is shown and nothing is selected.
        if (imageGallerySettingsItem != null && imageGallerySettingsItem.getEnableSingleSelectionMode()){
            String path = photo.getPath();

            File imgFile = new File(path);

            if (imgFile.exists()) {
                startCrop(photo.getPath());
            } else {
                Util.toast(AndroidUtil.getString(this, R.string.photo_not_accessible));
            }
            return;
        }


        // Scales the tapped cell from 0.9 to full size as touch feedback.
        ItemSelectionAnimation.animatedScaleView(view,0.9f,1.0f,true);


        // add selection to recycler and toggle the background...
        adapter.toggleSelection(photo);
        // Keeps the count on the send button in step with the new selection.
        updateSendInfo();
    }

    /**
     * Updates the count of selected items..
     */
    private void updateSendInfo() {
        PhotoGalleryAdapter adapter = getPhotoGalleryAdapter();
        if (adapter == null)
            return;

        // For example, three selected photos give the label send_photo text followed by " (3)".
        int count = adapter.getSelectedItems().size();
        ((Button) ViewUtil.getViewById(this, R.id.button_send))
                .setText(AndroidUtil.getString(this, R.string.send_photo) + " (" + count + ")");
    }

    private void unSelectOperation() {
        PhotoGalleryAdapter adapter = getPhotoGalleryAdapter();
        if (adapter == null)
            return;

        // Clearing also resets the button count, to zero through updateSendInfo.
        adapter.clearSelection();
        updateSendInfo();
    }


    private ImageGallerySettingsItem getImageGallerySettings(){
        // GET DATA FROM INTENT BUNDLE...
        Bundle bundle = getIntent().getExtras();
        // The settings arrive as an ActivityTask parcelable stored under the ActivityTask class
        // name. Null is returned when the extras, the key or a settings item is missing, and
        // callers then treat footer and single selection as off.
        final String key = ActivityTask.class.getName();
        if (bundle != null && bundle.containsKey(key)) {
            // FETCH OBJECT FROM BUNDLE...
            ActivityTask task = bundle.getParcelable(key);
            if (task != null && ImageGallerySettingsItem.class.isInstance(task.getItem())) {
                return (ImageGallerySettingsItem) task.getItem();
            }else {
                return null;
            }
        }
        return null;
    }


    /**
     * Load Buckets from local storage and display it.
     */
    private void loadBuckets() {
        adjustUi(Mode.BUCKET);

        PhotoGalleryBucketAdapter adapter = getPhotoBucketAdapter();
        // Buckets are fetched only while the folder list is empty. Going back from a folder
        // therefore reuses the list already loaded instead of scanning storage again.
        if (adapter.getItemCount() < 1) {
            MediaTask<PhotoBucket> task = new MediaTask<>();
            task.setCallback(this);
            task.setContext(this);
            task.setIsToRunParallely(true);
            task.setTaskType(MediaTaskType.PHOTO_BUCKET);
            MediaManager.onManager().postTask(task);
        }
    }

    /**
     * Load Photos from local storage and display it.
     *
     * @param bucket : need to know whose photo to load
     */
    private void loadPhotos(PhotoBucket bucket) {
        // The previous folder's photos are cleared first, because onTask only appends and would
        // otherwise mix two folders.
        PhotoGalleryAdapter adapter = getPhotoGalleryAdapter();
        if (adapter != null)
            adapter.clear();

        adjustUi(Mode.PHOTO);

        // Add the folder path label text...
        ViewUtil.setText(this, R.id.viewSubFolder, bucket.getPath());

        // GET ALL PHOTO...
        MediaTask task = new MediaTask<>();
        task.setCallback(this);
        task.setContext(this);
        task.setIsToRunParallely(true);
        task.setTaskType(MediaTaskType.PHOTO);
        // The bucket travels as the task's item and tells the media manager which folder to scan.
        task.setItem(bucket);
        MediaManager.onManager().postTask(task);
    }

    private void loadView(PhotoBucket bucket) {
        PhotoGalleryBucketAdapter adapter = getPhotoBucketAdapter();
        if (adapter != null)
            adapter.addItem(bucket);
    }

    private void loadView(Photo photo) {
        PhotoGalleryAdapter adapter = getPhotoGalleryAdapter();
        if (adapter != null)
            adapter.addItem(photo);
    }

    /**
     * Adjust UI according to Bucket and Photos....
     *
     * @param mode : GALLERY_MODE::Mode
     */
    private void adjustUi(Mode mode) {
        // Returns at once when the requested mode is already active, so view changes and the mode
        // update happen only on a real switch.
        if (this.mode == mode)
            return;

        switch (mode) {
            case PHOTO:
                ViewUtil.setVisibility(getPhotoBucketRecyclerView(), View.GONE);
                ViewUtil.setVisibility(getPhotoRecyclerView(), View.VISIBLE);
                ViewUtil.setBackground(this, R.id.viewFolder, R.drawable.all_folder_bg);
                ViewUtil.setTextColor(ViewUtil.getViewById(this, R.id.viewFolder), R.color.message_content_text_color);
                break;
            case BUCKET:
                ViewUtil.setVisibility(getPhotoBucketRecyclerView(), View.VISIBLE);
                ViewUtil.setVisibility(getPhotoRecyclerView(), View.GONE);
                ViewUtil.setBackground(this, R.id.viewFolder, 0);
                ViewUtil.setTextColor(ViewUtil.getViewById(this, R.id.viewFolder), R.color.colorAccent);
                // Clears the folder path that loadPhotos wrote into the sub-folder label.
                ViewUtil.setText(this, R.id.viewSubFolder, null);
                break;
        }

        this.mode = mode;
    }

    private void initView() {
        // for folder click
        ViewUtil.setClickListener(this, R.id.viewFolder, this);

        // setup the bucket recycler...
        ViewUtil.initRecyclerView(ViewUtil.newLinearLayoutManager(this),
                new PhotoGalleryBucketAdapter(this, R.layout.item_photo_bucket), this, getPhotoBucketRecyclerView());


        // Photos are laid out four to a row in a grid, while folders use a single-column linear
        // list.
        int columnCount = 4;

        // setup the photo recycler for photos with column size..
        ViewUtil.initRecyclerView(ViewUtil.newGridLayoutManager(this, columnCount),
                new PhotoGalleryAdapter(this, R.layout.item_photo), this, getPhotoRecyclerView());

        // get the information what kind of content we are required. to handle..
        ImageGallerySettingsItem imageGallerySettingsItem = getImageGallerySettings();

        // show the footer if it's enabled..
        if (imageGallerySettingsItem != null
                && imageGallerySettingsItem.getEnableFooterOption()){
            // The bottom bar with the cross and send buttons is made visible only when the
            // settings enable the footer.
            ViewUtil.setVisibility(this,R.id.bottom,View.VISIBLE);
        }


        ViewUtil.setClickListener(this, R.id.cross, this);
        ViewUtil.setClickListener(this, R.id.button_send, this);
    }

    private PhotoGalleryBucketAdapter getPhotoBucketAdapter() {
        PhotoGalleryBucketAdapter adapter = null;
        // Returns null when no adapter is attached. The cast relies on initView having attached a
        // PhotoGalleryBucketAdapter to this recycler.
        RecyclerView.Adapter tmpAdapter = ViewUtil.getAdapter(getPhotoBucketRecyclerView());
        if (tmpAdapter != null) {
            adapter = (PhotoGalleryBucketAdapter) tmpAdapter;
        }

        return adapter;
    }

    private PhotoGalleryAdapter getPhotoGalleryAdapter() {
        PhotoGalleryAdapter adapter = null;
        // Returns null when no adapter is attached. The cast relies on initView having attached a
        // PhotoGalleryAdapter to this recycler.
        RecyclerView.Adapter tmpAdapter = ViewUtil.getAdapter(getPhotoRecyclerView());
        if (tmpAdapter != null) {
            adapter = (PhotoGalleryAdapter) tmpAdapter;
        }

        return adapter;
    }

    private RecyclerView getPhotoBucketRecyclerView() {
        return ViewUtil.getRecyclerView(this, R.id.recyclerViewPhotoBucket);
    }

    private RecyclerView getPhotoRecyclerView() {
        return ViewUtil.getRecyclerView(this, R.id.recyclerViewPhoto);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_gallery;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void startCrop(String photo) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", photo);
        intent.putExtra("scale", true);
        intent.putExtra("orientation_in_degrees", 180);
        // aspectX and aspectY of 2 and 2 give a 1:1 crop ratio, that is, a square crop.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }
}
