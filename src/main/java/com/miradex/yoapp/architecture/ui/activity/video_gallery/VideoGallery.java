/*
 * Shows the device's videos in a list, lets the user select some and returns their file paths to
 * the calling activity. It can also record a new video with the camera and return that one path.
 * startUi builds the list and posts a VIDEO MediaTask. Its results come back through onTask, and
 * loadView adds them to the adapter. Item clicks toggle selection, and send packs the selected
 * paths into the "all_path" extra. The camera path runs openVideoChooser, photoCapture,
 * onActivityResult, scanGallery and then deleteExtraImage before returning the path. captureUri
 * and lastCapturedTime carry state between these steps.
 */
package com.miradex.yoapp.architecture.ui.activity.video_gallery;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.video_gallery.VideoGalleryAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.Video;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoGallery extends BaseActivity {

    private static final int VIDEO_CHOOSER = 7;
    private static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Has the same value, -1, as the platform's success code. It is used both to accept the
     * camera's result and to report success to the caller.
     */
    private static final int RESULT_OK = -1;

    /**
     * The output location given to the camera app and read back in onActivityResult. It is saved
     * in the instance state so it survives the activity being recreated while the camera runs.
     */
    private Uri captureUri;
    private Uri CamUri = null;

    /**
     * Wall-clock millis taken just before the camera launches. deleteExtraImage uses it as the
     * lower bound on DATE_TAKEN.
     */
    private long lastCapturedTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_gallery;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void startUi(boolean isUiDeployingFirstTime) {
        super.startUi(isUiDeployingFirstTime);
        OnView.init().setStatusBarColor(getWindow(), VideoGallery.this, getResources().getColor(R.color.colorPrimaryDark), true);
        setTitle(AndroidUtil.getString(VideoGallery.this, R.string.choose_a_video));
        // initView must run first: it installs the adapter that loadView needs. Without it, the
        // results posted by loadVideo are dropped at the null-adapter check.
        initView();
        loadVideo();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // These ids are the ones wired to this listener in initView.
        switch (view.getId()) {
            case R.id.cross:
                unSelectOperation();
                break;
            case R.id.button_send:
                send();
                break;
            case R.id.fab_icon:
                openVideoChooser();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        VideoGalleryAdapter videoGalleyAdapter = getVideoGalleyAdapter();
        if (videoGalleyAdapter == null) return;

        // Toggling the item at the tapped position flips it into or out of the selection.
        // updateSendInfo then refreshes the count on the send button.
        videoGalleyAdapter.toggleSelection(videoGalleyAdapter.getItem(position));
        updateSendInfo();

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    public void openVideoChooser() {
        // Capture starts here only when the call returns true. Otherwise
        // onRequestPermissionsResult starts it for request code 1 once CAMERA is granted.
        boolean flag = InvokePermission.getInstance().requestPermission(VideoGallery.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (flag) {
            photoCapture();
        }
    }

    public void photoCapture() {

        try {
            if (!MediaUtil.hasCameraFeature(VideoGallery.this)) {
                Util.toast("Sorry, Your device does not support camera");
                return;
            }

            // The target URI is fixed before launch because the result is read from this field,
            // not from the returned intent.
            captureUri = MediaUtil.getOutputMediaFileUri(MediaUtil.getVideoOutputFile(), VideoGallery.this);
            lastCapturedTime = System.currentTimeMillis();
            Intent intent = MediaUtil.buildVideoIntent(this, captureUri);
            // Request code 60 must match the check in onActivityResult.
            startActivityForResult(intent, 60);
        } catch (ActivityNotFoundException e) {
            Util.toast(getString(R.string.no_default_application_found));
        } catch (Exception e) {
            Util.toast(e.getMessage() + "Unkonwn error occurred while opening camera");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 60 matches the request code passed in photoCapture(). Only a RESULT_OK capture is used, and
        // the path comes from the captureUri set before launch.
        if (requestCode == 60 && resultCode == RESULT_OK) {
            String videoPath = com.miradex.yoapp.mediagallery.Utility.Util.getPathFromUri(captureUri);
            // Scanning registers the new file with the media store before the path is returned.
            scanGallery(VideoGallery.this, videoPath);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here must match those read in onRestoreInstanceState.
        outState.putParcelable("captureUri", captureUri);
        outState.putLong("lastCapturedTime", lastCapturedTime);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        captureUri = savedInstanceState.getParcelable("captureUri");
        lastCapturedTime = savedInstanceState.getLong("lastCapturedTime");
    }

    private void scanGallery(Context context, final String path) {

        try {
            // A null MIME type lets the scanner infer the type from the file's extension. The
            // follow-up work is not done inside the scan callback but handed to
            // AndroidUtil.postDelayedRunnable.
            MediaScannerConnection.scanFile(context, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, Uri uri) {

                            final Runnable rAfterAddedToGallery = new Runnable() {
                                @Override
                                public void run() {

                                    // Clean-up runs first, then the single recorded path is
                                    // returned in the same list shape that send uses, so the
                                    // caller reads both the same way.
                                    deleteExtraImage();
                                    ArrayList<String> all_path = new ArrayList<>();
                                    all_path.add(path);
                                    listSendMechanism(all_path);

                                }
                            };
                            AndroidUtil.postDelayedRunnable(rAfterAddedToGallery);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteExtraImage() {

        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.ImageColumns.DATA
        };

        // Selects every image whose DATE_TAKEN is later than the moment the camera was launched.
        Cursor cursor = getContentResolver().query(
                queryUri,
                projection,
                MediaStore.Images.ImageColumns.DATE_TAKEN + ">" + lastCapturedTime,
                null,
                null
        );

        if (cursor != null) {
            // A file is removed only when at least two such images exist. For example, if images
            // stamped lastCapturedTime+1 and lastCapturedTime+2 are found, the file of the first
            // row the provider returns is deleted; with zero or one row nothing is touched. No
            // sort order is passed, so "first" is the provider's default order. Only the file is
            // deleted; the media store row is left alone.
            if (cursor.getCount() >= 2) {
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            }

            // The cursor is closed whether or not a file was deleted.
            cursor.close();
        }
    }


    private void send() {

        VideoGalleryAdapter videoGalleyAdapter = getVideoGalleyAdapter();
        if (videoGalleyAdapter == null) return;

        List<Video> selectVideo = videoGalleyAdapter.getSelectedItems();
        // With nothing selected the user gets a toast and the activity stays open with no result
        // set.
        if (selectVideo.size() > 0) {
            ArrayList<String> all_path = videoListParser(selectVideo);
            listSendMechanism(all_path);
        } else
            Util.toast(AndroidUtil.getString(this, R.string.no_video_selected));
    }

    private ArrayList<String> videoListParser(List<Video> allVideo) {
        // Returns null for a null or empty list. send only calls this with a non-empty selection,
        // so it always receives a list there.
        if (allVideo == null || allVideo.size() == 0)
            return null;

        ArrayList<String> all_path = new ArrayList<>();

        for (Video v : allVideo) {
            all_path.add(v.getPath());
        }

        return all_path;
    }

    private void listSendMechanism(ArrayList<String> all_path) {

        Intent data = new Intent();
        // The caller reads the paths under the key "all_path", whether they came from the
        // selection or from a fresh capture.
        data.putStringArrayListExtra("all_path", all_path);
        setResult(RESULT_OK, data);
        finish();
        // Called right after finish so the given enter and exit animations apply to this
        // activity's closing transition.
        overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
    }

    private void updateSendInfo() {
        VideoGalleryAdapter photoAdapter = getVideoGalleyAdapter();
        if (photoAdapter == null) return;

        Button button = (Button) ViewUtil.getViewById(VideoGallery.this, R.id.button_send);
        // Label is the send_photo string plus the selection count in brackets; with three videos
        // selected it ends in " (3)".
        button.setText(AndroidUtil.getString(this, R.string.send_photo) + " (" + photoAdapter.getSelectedItems().size() + ")");
    }

    private void unSelectOperation() {
        VideoGalleryAdapter photoAdapter = getVideoGalleyAdapter();
        if (photoAdapter == null) return;

        photoAdapter.clearSelection();
        updateSendInfo();
    }

    /**
     * Toggles the progress view between VISIBLE and GONE, so when hidden it takes no layout space.
     */
    private synchronized void progressControl(boolean isShow) {
        if (isShow) {
            ViewUtil.setVisibility(ViewUtil.getViewById(VideoGallery.this, R.id.progress_view), View.VISIBLE);
        } else {
            ViewUtil.setVisibility(ViewUtil.getViewById(VideoGallery.this, R.id.progress_view), View.GONE);
        }
    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {

        // Only MediaTask results are handled, and only those are passed on to the base class.
        if (task instanceof MediaTask) {
            super.onTask(task);


            if (Video.class.isInstance(task.getItem())) {
                Video media = (Video) task.getItem();

                // An item with a null path adds nothing to the list and only hides the progress
                // view.
                if (media.getPath() != null) {
                    loadView(media, ((MediaTask) task).isTaskOnNewAddedMedia());
                } else {
                    progressControl(false);
                }
            }
        }

    }

    private void initView() {
        RecyclerView recyclerViewVideo = getVideoRecyclerView();
        recyclerViewVideo.setHasFixedSize(true);
        recyclerViewVideo.setLayoutManager(ViewUtil.newLinearLayoutManager(VideoGallery.this));
        // The adapter set here is what getVideoGalleyAdapter later casts to VideoGalleryAdapter.
        recyclerViewVideo.setAdapter(new VideoGalleryAdapter(VideoGallery.this, R.layout.item_videogallery));
        recyclerViewVideo.addOnItemTouchListener(ViewUtil.getRecyclerListener(recyclerViewVideo, this));

        ViewUtil.setVisibility(this, R.id.bottom, View.VISIBLE);
        ViewUtil.setClickListener(VideoGallery.this, R.id.cross, VideoGallery.this);
        ViewUtil.setClickListener(VideoGallery.this, R.id.button_send, VideoGallery.this);
        ViewUtil.setClickListener(VideoGallery.this, R.id.fab_icon, VideoGallery.this);
    }

    private void loadVideo() {
        MediaTask<Video> videoVideoMediaTask = new MediaTask<>();
        videoVideoMediaTask.setCallback(this);
        videoVideoMediaTask.setContext(VideoGallery.this);
        videoVideoMediaTask.setTaskType(MediaTaskType.VIDEO);
        // Results come back through onTask because this activity is set as the callback above.
        videoVideoMediaTask.setIsToRunParallely(true);
        MediaManager.onManager().postTask(videoVideoMediaTask);
    }

    private void loadView(Video video, boolean isTaskOnNewAddedMedia) {
        VideoGalleryAdapter videoGalleyAdapter = getVideoGalleyAdapter();
        if (videoGalleyAdapter == null) return;

        progressControl(false); // We have got atleast a video, so it is safe to stop progress.

        // Media reported as newly added is inserted at the top and scrolled into view. Videos from
        // the initial load are appended in arrival order.
        if (isTaskOnNewAddedMedia) {
            videoGalleyAdapter.addItem(0, video);
            getVideoRecyclerView().smoothScrollToPosition(0);
        } else
            videoGalleyAdapter.addItem(video);
    }

    private VideoGalleryAdapter getVideoGalleyAdapter() {
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getVideoRecyclerView());
        // Returns null before an adapter is attached; each caller checks for null and returns
        // early.
        return adapter != null ? (VideoGalleryAdapter) adapter : null;
    }

    private RecyclerView getVideoRecyclerView() {
        return ViewUtil.getRecyclerView(this, R.id.recyclerViewVideo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:

                // i walks grantResults in step with permissions, since both arrays share indexes.
                int i = 0;
                for (String permission : permissions) {
                    switch (permission) {
                        // Only the CAMERA entry acts; the storage result is not checked. For
                        // example, permissions [CAMERA, WRITE_EXTERNAL_STORAGE] with results
                        // [GRANTED, DENIED] still starts capture.
                        case Manifest.permission.CAMERA:

                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                photoCapture();
                            } else
                                Util.toast(getString(R.string.marshmallow_common_permission));
                            break;
                    }
                    i++;
                }

                break;
        }
    }
}
