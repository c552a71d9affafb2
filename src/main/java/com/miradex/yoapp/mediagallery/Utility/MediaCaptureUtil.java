package com.miradex.yoapp.mediagallery.Utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miradex.yoapp.architecture.util.media.MediaUtil;

import java.io.File;

/**
 * Camera and video capture helpers: the output files under the YO capture folders, their uris
 * (FileProvider on API 24+) and the capture intents. Same behaviour as MediaUtil.
 */
public class MediaCaptureUtil {

    private static MediaCaptureUtil instance;

    public static synchronized MediaCaptureUtil getInstance() {
        if (instance == null) {
            instance = new MediaCaptureUtil();
        }
        return instance;
    }

    public Uri getOutputMediaFileUri(File file, Context context) {
        return MediaUtil.getOutputMediaFileUri(file, context);
    }

    public static File getCameraOutputFile() {
        return MediaUtil.getCameraOutputFile();
    }

    public static File getVideoOutputFile() {
        return MediaUtil.getVideoOutputFile();
    }

    public static boolean hasCameraFeature(Context context) {
        return MediaUtil.hasCameraFeature(context);
    }

    public static Intent buildCameraIntent(Uri output) {
        return MediaUtil.buildCameraIntent(output);
    }

    public static Intent buildVideoIntent(Context context, Uri output) {
        return MediaUtil.buildVideoIntent(context, output);
    }
}
