package com.miradex.yoapp.architecture.util.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.miradex.yoapp.R;

import java.io.File;
import java.util.List;

/**
 * Plays local videos in the device's video player.
 */
public class VideoPlayerUtil {

    public static void openVideoPlayer(Context context, String path) {
        Uri uri = MediaUtil.getOutputMediaFileUri(new File(path), context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_default_application_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The device player takes no playlist, so it starts at (and plays) the chosen video only.
     */
    public static void openVideoPlayer(Context context, List<String> videos, String path) {
        openVideoPlayer(context, path);
    }
}
