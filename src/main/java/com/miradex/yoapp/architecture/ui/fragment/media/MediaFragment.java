/*
 * Hosts the media screens and lets the floating action button capture a photo or a video with an
 * outside camera app. It chooses photo or video by the type of the child fragment that
 * `getFragment()` returns. Before launching, it picks an output file, derives a URI from it and
 * records the time. These three fields are saved with the instance state so a successful result
 * can still be handled if the fragment is recreated while the camera app is open. On success the
 * file is scanned into the media store; after the scan, any duplicate image is removed and
 * `addNewContent` receives the scanned path.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.constant.MediaConstants;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.provider.media.ContentProvider;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.permission.InvokePermission;

import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;

import java.io.File;

public class MediaFragment extends BaseMediaFragment {

    /**
     * Output URI given to the camera app; it is always derived from `captureFile`, so the two
     * change together.
     */
    private Uri captureUri;
    private File captureFile;
    /**
     * Milliseconds recorded just before the camera app is launched; `deleteExtraImage` only looks
     * at images whose `datetaken` is later than this value.
     */
    private long lastCapturedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first creation; on a restore, any key that was never stored
        // reads back as null or 0.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("capture_file");
            if (path != null)
                captureFile = new File(path);
            captureUri = savedInstanceState.getParcelable("capture_uri");
            lastCapturedTime = savedInstanceState.getLong("last_captured_time");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is only stored when a file exists, matching the null check in `onCreate`.
        if (captureFile != null)
            outState.putString("capture_file", captureFile.getPath());
        outState.putParcelable("capture_uri", captureUri);
        outState.putLong("last_captured_time", lastCapturedTime);
    }

    @Override
    public void startUi() {
        super.startUi();
        MediaConfig mediaConfig = getMediaConfiguration();
        // A configured title wins; without one, the default title is set and the host is asked for
        // a subtitle.
        if (mediaConfig != null && mediaConfig.getMediaTitle() != null)
            setTitle(mediaConfig.getMediaTitle());
        else {
            setTitle(AndroidUtil.getString(getContext(), R.string.media_capital));
            setSubTitleTask();
        }
    }

    private void setSubTitleTask() {
        // With no host callback there is nowhere to send the subtitle task, so it is skipped.
        if (activityCallback == null)
            return;
        NavigationTask task = new NavigationTask();
        task.setContext(getContext());
        task.setTaskType(NavigationTaskType.SET_SUB_TITLE);
        activityCallback.onTask(task);
    }

    @Override
    public void onStart() {
        super.onStart();
        showToolbar();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The media in the store now have been seen; later additions count as new.
        ContentProvider.setLastYoUsingTime(getContext(), System.currentTimeMillis());
    }

    @Override
    public void fabActionSendListener() {
        takeAPhoto();
    }

    private void takeAPhoto() {
        // Capture starts here only when `requestPermission` returns true; otherwise it can start
        // later from `onRequestPermissionsResult`.
        if (InvokePermission.getInstance().requestPermission(getContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            photoCapture();
    }

    public void photoCapture() {
        try {
            if (!MediaUtil.hasCameraFeature(getContext())) {
                Util.toast("Sorry, Your device does not support camera");
                return;
            }
            BaseFragment fragment = getFragment();
            // The file must exist before the URI, because the URI is built from it. The time is
            // taken before launch, so every image the camera app saves afterwards has a later
            // `datetaken`.
            captureFile = getFile(fragment);
            captureUri = MediaUtil.getOutputMediaFileUri(captureFile, getContext());
            lastCapturedTime = System.currentTimeMillis();

            Intent intent = getCaptureIntent(fragment);
            // From Android N on, the camera app needs explicit read and write grants on the
            // content URI it writes to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // The camera request code is used for video as well; `onActivityResult` handles both
            // codes in the same branch.
            startActivityForResult(intent, MediaConstants.REQUEST_FOR_MEDIA_FAB_CAMERA);
        } catch (ActivityNotFoundException e) {
            Util.toast(getString(R.string.no_default_application_found));
        } catch (Exception e) {
            Util.toast(e.getMessage() + "Unkonwn error occurred while opening camera");
        }
    }

    private File getFile(BaseFragment fragment) {
        // A `VideoFragment` gets a video output file; every other fragment gets a camera image
        // file.
        if (fragment instanceof VideoFragment)
            return MediaUtil.getVideoOutputFile();
        return MediaUtil.getCameraOutputFile();
    }

    private Intent getCaptureIntent(BaseFragment fragment) {
       if (fragment instanceof VideoFragment)
            return MediaUtil.buildVideoIntent(getContext(), captureUri);
        return MediaUtil.buildCameraIntent(captureUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MediaConstants.REQUEST_FOR_MEDIA_FAB_CAMERA:
            case MediaConstants.REQUEST_FOR_MEDIA_FAB_VIDEO:
                // A cancelled or failed capture leaves the file unscanned and removes nothing.
                if (resultCode != Activity.RESULT_OK)
                    break;
                com.miradex.yoapp.mediagallery.Utility.Util.getPathFromUri(captureUri);
                // `captureFile` here may be the one restored in `onCreate`, if the fragment was
                // recreated during capture.
                scanGallery(getContext(), captureFile.getPath());
                break;
            case MediaConstants.REQUEST_FOR_MEDIA_DELETE:
                // The thumb path extra is optional; when it is absent, `refreshFragment` receives
                // null.
                if (data != null) {
                    String thumbPath = null;
                    if (data.hasExtra("delete_thumb_path"))
                        thumbPath = data.getStringExtra("delete_thumb_path");
                    refreshFragment(thumbPath);
                }
                break;
        }
    }

    private void scanGallery(Context cntx, String path) {
        try {
            // Adds to gallery
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String scannedPath, Uri uri) {
                    // The follow-up work is posted rather than run inside the scan listener. The
                    // duplicate is deleted before the new path is handed to `addNewContent`.
                    AndroidUtil.postDelayedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            deleteExtraImage();
                            addNewContent(scannedPath);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteExtraImage() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only images taken after the capture started, other than the captured photo itself, are
        // matched. When exactly one matches, it is the camera app's own copy of the photo and is
        // deleted from disk. With none or several, or after a video, nothing is touched.
        if (getActivity() == null || !"PHOTO".equals(MediaUtil.getMediaType(captureFile.getPath())))
            return;
        // The path is bound as a selection argument, while the time is concatenated into the
        // clause. Example: capture starts at 1000, and the camera app saves its own copy with
        // `datetaken` 1500 as well as the requested file; only the copy matches, so it is deleted.
        Cursor cur = getActivity().getContentResolver().query(uri, projection, "datetaken>" + lastCapturedTime
                + " AND " + MediaStore.Images.Media.DATA + "!=?", new String[]{captureFile.getPath()}, null);
        if (cur != null) {
            // Exactly one match is required; with zero or several, no file is deleted.
            if (cur.getCount() == 1) {
                if (cur.moveToFirst()) {
                    String imagePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                    File fImage = new File(imagePath);
                    if (fImage.exists()) {
                        fImage.delete();
                    }
                }
            }
            // The cursor is closed whether or not anything was deleted.
            cur.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 1 is the only one handled. `cnt` walks `grantResults` in step with
            // `permissions`, and only the CAMERA entry is acted on. When CAMERA is granted,
            // capture starts; otherwise a permission toast is shown.
            case 1: {
                int cnt = 0;
                for (String str : permissions) {
                    switch (str) {
                        case Manifest.permission.CAMERA:
                            if (grantResults[cnt] == PackageManager.PERMISSION_GRANTED)
                                photoCapture();
                            else
                                Util.toast(getString(R.string.marshmallow_common_permission));
                            break;
                    }
                    cnt++;
                }
                break;
            }
        }
    }
}
