/*
 * Lets the user review a batch of content items handed in through the intent, page through them in
 * a ViewPager, remove items, replace an item's thumbnail and publish the batch. startUi reads the
 * AddCollectionInfo parcelable, sets the toolbar mode from the item count, creates the
 * AddCollectionAdapter, fills it and sets the progress bar. That order matters because every later
 * step fetches the adapter back from the pager. A new thumbnail comes from the camera (then
 * CropImage) or from the PhotoGallery picker and is applied in onActivityResult to the item at
 * selectPosition. Publishing hands the items to SharingDataManager, starts the MD5 service, logs
 * analytics and opens the publish animation screen.
 */
package com.miradex.yoapp.architecture.ui.activity.on_boarding;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.miradex.analytics.EventTracking;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.photoCrop.CropImage;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.constant.Share;
import com.miradex.yoapp.architecture.data.adapter.share.AddCollectionAdapter;
import com.miradex.yoapp.architecture.data.enums.sharing.SharingTaskType;
import com.miradex.yoapp.architecture.data.manager.sharing.SharingDataManager;
import com.miradex.yoapp.architecture.data.model.base.ActivityTask;
import com.miradex.yoapp.architecture.data.model.image_gallery.ImageGallerySettingsItem;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.model.sharing.AddCollectionInfo;
import com.miradex.yoapp.architecture.data.model.sharing.PostedAnimationItem;
import com.miradex.yoapp.architecture.data.model.sharing.SharingTask;
import com.miradex.yoapp.architecture.ui.activity.image_gallery.PhotoGallery;
import com.miradex.yoapp.architecture.ui.activity.sharing.PublishAnimationActivity;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.service.Md5HashUpdaterService;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.ui.dialog.AlertDialogManager;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddCollectionActivity extends BaseActivity implements AlertDialogManager.DialogClickListener {
    /**
     * Request codes for the crop screen and the gallery picker; onActivityResult handles both in
     * one branch because each returns the image path under the same "image-path" extra.
     */
    private static final int PIC_CROP = 72;
    private static final int PHOTO_IMPORT = 73;
    // Captured Picture's Uri.
    private Uri captureUri;

    /**
     * Adapter position of the item whose thumbnail is being replaced; -1 means none is chosen, and
     * onActivityResult then ignores crop and import results.
     */
    private int selectPosition = -1;
    private Toolbar mActionToolbar;

    /**
     * SINGLE_CONTENT shows the plain toolbar with a title; MULTIPLE_CONTENT shows the progress
     * view instead.
     */
    private enum ToolbarType {
        SINGLE_CONTENT, MULTIPLE_CONTENT
    }

    private enum  ArrowType {
        BACK, NEXT
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_collection;
    }

    @Override
    protected void startUi(boolean isRestored) {
        // The calls below must keep this order: toolBarControl only reads the intent, initView
        // attaches the adapter, loadData fills it through the pager, and setProgress needs the
        // filled adapter to get a count.
        super.startUi(isRestored);

        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.messages_status_bar_color), true);
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
        }
        toolBarControl();
        initView();
        loadData();
        setProgress();
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_remove:
                showRemoveAlert(v);
                break;
            case R.id.linear_layout_back:
                arrowAction(ArrowType.BACK);
                break;
            case R.id.linear_layout_next:
                arrowAction(ArrowType.NEXT);
                break;
            case R.id.changePic:
                changeThumb(v);
                break;
            case R.id.button_cross:
                onBackPressed();
                break;
            case R.id.button_publish:
                publishContents();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracking tracking=new EventTracking(AddCollectionActivity.this);
        // Logged again on every resume, including returns from the camera, crop and gallery
        // screens.
        tracking.ScreenTrack("Media - Publish items");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values survive recreation; without them a camera or crop result arriving after a
        // restart would have no file Uri or no target item.
        outState.putParcelable("capture_uri", captureUri);
        outState.putInt("select_position", selectPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        captureUri = savedInstanceState.getParcelable("capture_uri");
        // Falls back to -1, the "no item chosen" value, if the key is absent.
        selectPosition = savedInstanceState.getInt("select_position", -1);
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onPositiveClick(DialogInterface dialog, Object... objects) {

        // The objects are the extras passed to setPositiveClick in showRemoveAlert, that is the
        // clicked remove button, whose Integer tag is the position to delete.
        for (Object listItem : objects) {
            if (View.class.isInstance(listItem) && Integer.class.isInstance(((View) listItem).getTag())) {

                int position = (Integer)((View) listItem).getTag();

                AddCollectionAdapter addCollectionAdapter = getAddCollectionAdapter();
                if (addCollectionAdapter == null) {
                    return;
                }
                ContentModel contentModel = addCollectionAdapter.getContentModel(position);
                if (contentModel == null) {
                    return;
                }
                // The published copy of the file is deleted before the item leaves the adapter,
                // and the file path is read from the model while it is still there.
                Util.deleteFromPublished(contentModel.getFilePath(), AddCollectionActivity.this);
                addCollectionAdapter.removeItem(position);

                // Removing the last item closes the screen; otherwise the progress is recomputed,
                // which also switches to the single-item toolbar once only one item remains.
                if (addCollectionAdapter.getCount() == 0) {
                    onBackPressed();
                } else {
                    setProgress();
                }
            }
        }

    }

    @Override
    public void onNegativeClick(DialogInterface dialog, Object... objects) {

    }

    @Override
    public void onNeutralClick(DialogInterface dialog) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera capture finished.
            case Share.REQUEST_FOR_OPEN_CAMERA: {
                if (resultCode != RESULT_OK) {
                    break;
                }
                startCropImage(Util.getPathFromUri(captureUri));
                break;
            }
            case PIC_CROP:
            case PHOTO_IMPORT: {

                if (data == null) {
                    return;
                }

                String filePath = null;
                if (data.hasExtra("image-path")) {
                    filePath = data.getStringExtra("image-path");
                }

                // A result is applied only when it has a path and a target item was chosen in
                // changeThumb.
                if (filePath == null || selectPosition == -1) {
                    return;
                }

                AddCollectionAdapter addCollectionAdapter = getAddCollectionAdapter();
                if (addCollectionAdapter == null) {
                    return;
                }
                ContentModel contentModel = addCollectionAdapter.getContentModel(selectPosition);
                if (contentModel == null) {
                    return;
                }

                contentModel.setThumbnailPath(filePath);
                // The model is flagged as having a changed thumbnail and then written back at the
                // same position so the page shows the new image.
                contentModel.setThumbChanged(true);
                addCollectionAdapter.updateContent(contentModel, selectPosition);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; index walks grantResults in step with permissions,
        // because the two arrays are parallel.
        if (requestCode == 1) {
            int index = 0;
            for (String permission : permissions) {
                switch (permission) {
                    // Only the CAMERA entry is acted on: if granted the capture is retried,
                    // otherwise a toast explains the permission is needed; other permissions in
                    // the result are skipped.
                    case Manifest.permission.CAMERA: {
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            photoCapture();
                        } else {
                            com.miradex.yoapp.architecture.util.Util.toast(getString(R.string.marshmallow_common_permission));
                        }
                        break;
                    }
                }
                index++;
            }
        }
    }

    private void toolBarControl() {
        AddCollectionInfo addCollectionInfo = getAddCollectionInfo();
        if (addCollectionInfo == null) {
            return;
        }
        List<ContentModel> contentModels = addCollectionInfo.getContentModels();
        // More than one item selects the paged progress toolbar; one item (or none) selects the
        // titled toolbar.
        if (contentModels.size() > 1) {
            toolbarManager(ToolbarType.MULTIPLE_CONTENT);
        } else {
            toolbarManager(ToolbarType.SINGLE_CONTENT);
        }
    }

    private void toolbarManager(ToolbarType toolbarType) {
        switch (toolbarType) {
            case SINGLE_CONTENT: {
                ViewUtil.setVisibility(ViewUtil.getViewById(this, R.id.toolbar_general_view),
                        View.VISIBLE);
                ViewUtil.setVisibility(ViewUtil.getViewById(this, R.id.toolbar_progress_view),
                        View.INVISIBLE);
                AddCollectionInfo addCollectionInfo = getAddCollectionInfo();
                if (addCollectionInfo == null) {
                    return;
                }
                // Uses the title from the intent when present, otherwise a default "publish 1
                // item" string.
                String title = addCollectionInfo.getTitle();
                if (title != null) {
                    setTitle(addCollectionInfo.getTitle());
                } else {
                    setTitle(getString(R.string.publish_1_item));
                }

                break;
            }
            case MULTIPLE_CONTENT: {
                ViewUtil.setVisibility(ViewUtil.getViewById(this, R.id.toolbar_general_view),
                        View.INVISIBLE);
                ViewUtil.setVisibility(ViewUtil.getViewById(this, R.id.toolbar_progress_view),
                        View.VISIBLE);
                break;
            }
        }
    }

    private void changeThumb(View v) {
        // A view without an Integer tag keeps the previous selectPosition; a tag of -1 stops the
        // popup from opening.
        if (Integer.class.isInstance(v.getTag())) {
            selectPosition = (Integer) v.getTag();
            if (selectPosition == -1) {
                return;
            }
        }
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.camera_fab_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.take_picture: {
                        photoCapture();
                        break;
                    }
                    case R.id.choose_photo: {
                        openGalleryForImg();
                        break;
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    private void photoCapture() {
        // Capture starts only when requestPermission returns true; otherwise a later permission
        // result with request code 1 that grants CAMERA calls this method again.
        if (InvokePermission.getInstance().requestPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The output file Uri is created and stored before the camera starts, since the camera
            // writes to it and onActivityResult reads it back.
            captureUri = MediaUtil.getOutputMediaFileUri(MediaUtil.getCameraOutputFile(), this);
            Intent intent = MediaUtil.buildCameraIntent(captureUri);
            startActivityForResult(intent, Share.REQUEST_FOR_OPEN_CAMERA);
        }
    }

    /**
     * Method which opens another activity which denotes all images in device.
     */
    private void openGalleryForImg() {
        Intent intent = new Intent(AddCollectionActivity.this, PhotoGallery.class);
        intent.putExtra(ActivityTask.class.getName(), buildPhotoGalleryTask());
        startActivityForResult(intent, PHOTO_IMPORT);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    /**
     * The gallery is opened in single-selection mode, so one image path comes back for the one
     * item being edited.
     */
    private ActivityTask buildPhotoGalleryTask() {
        ImageGallerySettingsItem model = new ImageGallerySettingsItem()
                .setEnableSingleSelectionMode(true);
        ActivityTask<ImageGallerySettingsItem> activityTask = new ActivityTask<>();
        activityTask.setContext(this);
        activityTask.setItem(model);
        return activityTask;
    }

    private void startCropImage(String path) {
        Intent intent = new Intent(AddCollectionActivity.this, CropImage.class);
        // The cropper is told the source path and the publishing mode; aspectX and aspectY get
        // equal values, and its output path returns as "image-path".
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("for_publishing", true);
        intent.putExtra("orientation_in_degrees", 180);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        startActivityForResult(intent, PIC_CROP);
    }

    private void showRemoveAlert(View v) {
        String title = AndroidUtil.getString(this, R.string.remove_content);
        String message = AndroidUtil.getString(this, R.string.publish_content_popup);
        String positiveText = AndroidUtil.getString(this, R.string.remove);
        String negativeText = AndroidUtil.getString(this, R.string.cancel);

        AlertDialogManager manager = new AlertDialogManager(this, R.style.DefaultAlertDialogStyle);
        manager.setTitle(title);
        manager.setMessage(message);
        // The clicked view is passed as an extra so onPositiveClick can read its position tag;
        // cancel does nothing.
        manager.setPositiveClick(positiveText, this, v);
        manager.setNegativeClick(negativeText, this);
        manager.show();
    }


    private void customToolbar() {
    }

    private void publishContents() {
        AddCollectionAdapter addCollectionAdapter = getAddCollectionAdapter();
        if (addCollectionAdapter == null) {
            return;
        }
        ArrayList<ContentModel> collections = addCollectionAdapter.getCollections();
        // Nothing is published when the adapter is missing or empty.
        if (collections == null || collections.size() == 0) {
            return;
        }
        publishMechanism(collections);
        // Exactly one item also sends a reaction to the buddy from the intent; with two or more
        // only the collection task runs.
        if (collections.size() == 1) {
            sendReShareAction(collections.get(0));
        }
    }

    private void publishMechanism(ArrayList<ContentModel> collections) {
        AddCollectionInfo info = new AddCollectionInfo().setContentModels(collections);

        SharingTask<AddCollectionInfo> task = new SharingTask<>();
        // This activity is the task callback; the item list is wrapped in a fresh
        // AddCollectionInfo rather than the one from the intent.
        task.setCallback(this).setContext(this).setTaskType(SharingTaskType.ADD_COLLECTION).setItem(info);
        SharingDataManager.onManager().resolveTask(task);
        Intent intent = new Intent(this, Md5HashUpdaterService.class);
        startService(intent);

        AddCollectionInfo addCollectionInfo = getAddCollectionInfo();
        // On-boarding publishes log one event per item by media type; other publishes log a single
        // event split by one item versus more than one.
        if (addCollectionInfo != null && addCollectionInfo.isOnBoarding()) {
            setAnalyticsEvent(collections);
        } else {
            EventTracking tracking=new EventTracking(this);
            if (collections.size() ==1){
                tracking.Analytics("HyperNet - Publish Action","1 item"," ");
            } else {
                tracking.Analytics("HyperNet - Publish Action", "More than 1 item", " ");
            }
        }



        // The animation screen opens only when the intent carried AddCollectionInfo, and it gets
        // the on-boarding flag and the Facebook registration builder from it.
        if (addCollectionInfo != null) {
            PostedAnimationItem postedAnimationItem = new PostedAnimationItem().setIsOnBoarding(addCollectionInfo.isOnBoarding()).setPublishMessage(AndroidUtil.getString(this, R.string.added)).setFBRegisterParamBuilder(addCollectionInfo.getFbRegisterParamBuilder());
            openActivity(PublishAnimationActivity.class, postedAnimationItem);
        }
    }

    private void sendReShareAction(ContentModel contentModel) {
        // A reaction needs both the item's hash id and a buddy from the intent; if either is
        // missing nothing is sent and the collection is not updated.
        if (contentModel == null || contentModel.getHashId() == null) {
            return;
        }
        AddCollectionInfo addCollectionInfo = getAddCollectionInfo();
        if (addCollectionInfo != null && addCollectionInfo.getHyperNetBuddy() != null) {
            HyperNetBuddy hyperNetBuddy = addCollectionInfo.getHyperNetBuddy();
            if (hyperNetBuddy == null) {
                return;
            }
            String hashId = contentModel.getHashId();
            // The reaction is sent, the item is resolved as an UPDATE_COLLECTION task, and the
            // same reaction code is then stored locally as the status for this hash and buddy id.
            DiscoverControl.sendReaction(hashId, hyperNetBuddy, "2");
            SharingTask<ContentModel> task = new SharingTask<>();
            task.setCallback(this).setContext(this).setTaskType(SharingTaskType.UPDATE_COLLECTION).setItem(contentModel);
            SharingDataManager.onManager().resolveTask(task);
            DiscoverControl.setContentReactionStatus(hashId, hyperNetBuddy.getId(), "2", 0L);
        }
    }

    private void arrowAction(ArrowType arrowType) {
        ViewPager viewPager = getViewPager();
        AddCollectionAdapter addCollectionAdapter = getAddCollectionAdapter();
        if (viewPager == null || addCollectionAdapter == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        switch (arrowType) {
            case BACK: {
                // BACK on the first page leaves the screen; NEXT on the last page stays put.
                // Example with 3 items: NEXT from index 2 is ignored because 2 is not below 3 - 1.
                if (position > 0) {
                    viewPager.setCurrentItem(position - 1, true);
                } else {
                    onBackPressed();
                }
                break;
            }
            case NEXT: {
                if (position < (addCollectionAdapter.getCount() - 1)) {
                    viewPager.setCurrentItem(position + 1, true);
                }
                break;
            }
        }
        // Progress is refreshed after each arrow press; a page change also triggers it through the
        // listener in initView.
        setProgress();
    }

    private void setProgress() {
        ProgressBar mProgress = (ProgressBar) ViewUtil.getViewById(this, R.id.content_item_progress);

        if (mProgress == null) {
            return;
        }

        // Set Progress Bar's Scale From Zero.
        mProgress.setIndeterminate(false);

        ViewPager viewPager = getViewPager();
        AddCollectionAdapter addCollectionAdapter = getAddCollectionAdapter();
        if (viewPager == null || addCollectionAdapter == null) {
            return;
        }

        // A single item switches back to the titled toolbar, which covers removals that leave one
        // item.
        if (addCollectionAdapter.getCount() == 1) {
            toolbarManager(ToolbarType.SINGLE_CONTENT);
        } else {
            // The value here is the current index plus one, since 1d / 1d is evaluated first.
            // Example: index 1 of 4 items gives 2 / 4 = 0.5, then ceil(50) = 50 percent; the last
            // page always gives 100.
            double progress = (viewPager.getCurrentItem() + 1d / 1d);
            double percentage = (progress / addCollectionAdapter.getCount());
            mProgress.setProgress((int) Math.ceil(percentage * 100));
        }
    }

    private void initView() {
        ViewPager viewPager = getViewPager();
        if (viewPager == null) {
            return;
        }
        // The adapter is created here and kept only in the pager, which is where
        // getAddCollectionAdapter reads it back.
        viewPager.setAdapter(new AddCollectionAdapter(this, R.layout.collection_item, this));
        ViewUtil.getViewById(this, R.id.linear_layout_back).setOnClickListener(this);
        ViewUtil.getViewById(this, R.id.linear_layout_next).setOnClickListener(this);
        ViewUtil.getViewById(this, R.id.button_cross).setOnClickListener(this);
        ViewUtil.getViewById(this, R.id.button_publish).setOnClickListener(this);

        // Swipes change pages without the arrow buttons, so the progress is also recomputed on
        // each page selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setProgress();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void loadData() {
        AddCollectionAdapter addCollectionAdapter = getAddCollectionAdapter();
        AddCollectionInfo addCollectionInfo = getAddCollectionInfo();
        if (addCollectionInfo == null || addCollectionAdapter == null) {
            return;
        }

        // Each content model from the intent is added in order, so pager positions match the list
        // order.
        for (ContentModel contentModel : addCollectionInfo.getContentModels()) {
            addCollectionAdapter.addContent(contentModel);
        }
    }

    /**
     * Reads the intent afresh on every call; returns null if the intent, its extras or the entry
     * keyed by this class's simple name is missing.
     */
    private AddCollectionInfo getAddCollectionInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }

        if (!bundle.containsKey(AddCollectionActivity.class.getSimpleName())) {
            return null;
        }

        AddCollectionInfo addCollectionInfo = bundle
                .getParcelable(AddCollectionActivity.class.getSimpleName());
        return addCollectionInfo;
    }

    private ViewPager getViewPager() {
        ViewPager viewPager = ViewUtil.getViewPager(this, R.id.collection_viewpager);
        return viewPager;
    }

    /**
     * The cast assumes the pager's adapter is the AddCollectionAdapter set in initView; null when
     * the pager or its adapter is missing.
     */
    private AddCollectionAdapter getAddCollectionAdapter() {
        PagerAdapter adapter = ViewUtil.getAdapter(getViewPager());
        if (adapter == null) {
            return null;
        }
        return (AddCollectionAdapter) adapter;
    }

    private void setAnalyticsEvent(List<ContentModel> contentModels){
        AddCollectionInfo addCollectionInfo = getAddCollectionInfo();
        if (addCollectionInfo != null) {
            // Per-item content events are logged only when the intent gave no title.
            if (addCollectionInfo.getTitle()==null) {
                EventTracking tracking = new EventTracking(this);
                for (int i = 0; i < contentModels.size(); i++) {
                    ContentModel contentModel=contentModels.get(i);
                    File file = new File(contentModel.getFilePath());
                    String absolutePath = file.getAbsolutePath();
                    // Each item is mapped by media type to Music, Image, Video, APK or Other;
                    // types not listed here log no event.
                    if (Util.getMediaType(absolutePath).equalsIgnoreCase("MUSIC")) {
                        tracking.Analytics("HyperNet - Publish Content", "Music", " ");
                    } else if (Util.getMediaType(absolutePath).equalsIgnoreCase("PHOTO")) {
                        tracking.Analytics("HyperNet - Publish Content", "Image", " ");
                    } else if (Util.getMediaType(absolutePath).equalsIgnoreCase("VIDEO")) {
                        tracking.Analytics("HyperNet - Publish Content", "Video", " ");
                    } else if (Util.getMediaType(absolutePath).equalsIgnoreCase("APP")) {
                        tracking.Analytics("HyperNet - Publish Content", "APK", " ");
                    } else if (Util.getMediaType(absolutePath).equalsIgnoreCase("RAR")
                            || Util.getMediaType(absolutePath).equalsIgnoreCase("PDF")
                            || Util.getMediaType(absolutePath).equalsIgnoreCase("DOC")
                            || Util.getMediaType(absolutePath).equalsIgnoreCase("PDF")
                            || Util.getMediaType(absolutePath).equalsIgnoreCase("ZIP")
                            || Util.getMediaType(absolutePath).equalsIgnoreCase("DOCX")
                            || Util.getMediaType(absolutePath).equalsIgnoreCase("PPT")
                            || Util.getMediaType(absolutePath).equalsIgnoreCase("PPTX")
                            || Util.getMediaType(absolutePath).equalsIgnoreCase("XLS"))
                        tracking.Analytics("HyperNet - Publish Content", "Other", " ");
                }
            }
        }
    }
}
