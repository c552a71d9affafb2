/*
 * Static helpers for media files: classifying a path by its extension, picking a placeholder
 * drawable, formatting sizes and durations, and reading APK labels and package names. It also
 * builds timestamped output files for camera and video capture, turns them into shareable URIs,
 * and assembles capture and pick intents. The usual capture order is to get an output file, then
 * its URI, then pass that URI to buildCameraIntent or buildVideoIntent.
 */
package com.miradex.yoapp.architecture.util.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtil {

    public static String getMediaType(String contentPath) {

        // Null or empty input returns "UNKNOWN" before any string work.
        if (contentPath == null || contentPath.equals("")) {
            return "UNKNOWN";
        }

        String mediaType = "UNKNOWN";
        // Lowercasing and trimming make the match case- and whitespace-insensitive; for example "
        // /sdcard/Song.MP3 " becomes "/sdcard/song.mp3" and is classed MUSIC.
        contentPath = contentPath.toLowerCase(Locale.US).trim();

        try {
            // ".3gpp" is checked here as audio before the video branch, while plain ".3gp" falls
            // through to VIDEO.
            if (contentPath.endsWith(".m4p") || contentPath.endsWith(".3gpp") || contentPath.endsWith(".mp3")
                    || contentPath.endsWith(".wma") || contentPath.endsWith(".wav") || contentPath.endsWith(".ogg")
                    || contentPath.endsWith(".m4a") || contentPath.endsWith(".aac") || contentPath.endsWith(".ota")
                    || contentPath.endsWith(".imy") || contentPath.endsWith(".rtx") || contentPath.endsWith(".rtttl")
                    || contentPath.endsWith(".xmf") || contentPath.endsWith(".mid") || contentPath.endsWith(".mxmf")
                    || contentPath.endsWith(".3ga") || contentPath.endsWith(".amr") || contentPath.endsWith(".flac")) {
                mediaType = "MUSIC";
            } else if (contentPath.endsWith(".jpg") || contentPath.endsWith(".jpeg") || contentPath.endsWith(".png")
                    || contentPath.endsWith(".gif") || contentPath.endsWith(".bmp")) {
                mediaType = "PHOTO";
            } else if (contentPath.endsWith(".3gp") || contentPath.endsWith(".mpg") || contentPath.endsWith(".mpeg")
                    || contentPath.endsWith(".mpe") || contentPath.endsWith(".mp4") || contentPath.endsWith(".avi")
                    || contentPath.endsWith(".mov")) {
                mediaType = "VIDEO";
            } else if (contentPath.endsWith(".zip") || contentPath.endsWith(".rar")) {
                mediaType = "ZIP";
            } else if (contentPath.endsWith(".apk")) {
                mediaType = "APP";
            } else if (contentPath.contains(".")) {

                // Unlisted extensions are returned uppercased as their own type, for example
                // "report.docx" gives "DOCX"; a trailing dot as in "file." leaves an empty suffix
                // and gives "UNKNOWN".
                mediaType = contentPath.substring(contentPath.lastIndexOf(".") + 1);
                if (mediaType != null && !mediaType.trim().equals("")) {
                    mediaType = mediaType.toUpperCase();
                } else {
                    mediaType = "UNKNOWN";
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return mediaType;
    }

    /**
     * mediatype must not be null because equals is called on it; DOC and every unmatched type
     * share the document icon.
     */
    public static int getDefaultDrwable(String mediatype) {
        int image;
        Log.e("Print_ty","Type = "+mediatype);

        if (mediatype.equals("PHOTO")) {
            image = R.drawable.default_image;
        } else if (mediatype.equals("MUSIC")) {
            image = R.drawable.default_music;
        } else if (mediatype.equals("APP")) {
            image = R.drawable.ic_android;
        } else if (mediatype.equals("ZIP")) {
            image = R.drawable.ic_compressed;
        } else if (mediatype.equals("VIDEO")) {
            image = R.drawable.default_video;
        } else if (mediatype.equals("DOC")) {
            image = R.drawable.ic_document;
        } else {
            image = R.drawable.ic_document;
        }
        return image;
    }

    public static String getFileSize(long size) {
        if (size <= 0) return "0B";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The digit group is the whole part of the base-1024 logarithm; for 1536 bytes that is
        // 1.05, so 1, and 1536 / 1024 = 1.5 is cut to 1, giving "1kB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return (long) (size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    public static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest; for example 10 dp at density 1.5 gives
        // 15.5, which becomes 15.
        return (int) ((dp * density) + 0.5);
    }

    /**
     * For 3725000 ms: 3725 s, so 5 s, 2 min and 1 h, giving "01:02:05"; under one hour the result
     * is "mm:ss". Hours wrap at 24 because of the modulo.
     */
    public static String getFormattedDuration(long millis) {

        long seconds = millis / 1000;
        long sec = seconds % 60;
        long mins = (seconds / 60) % 60;
        long hours = (seconds / 3600) % 24;

        if (hours > 0) {

            return String.format("%02d:%02d:%02d", hours, mins, sec);
        } else {
            return String.format("%02d:%02d", mins, sec);
        }
    }


    public static PackageInfo getPackageInfo(String contentPath, Context context) {
        if (contentPath == null) return null;

        PackageManager pm = context.getPackageManager();
        // Flags 0 read only basic package data from the archive file; null means the file could
        // not be parsed as an APK.
        android.content.pm.PackageInfo packageInfo = pm.getPackageArchiveInfo(contentPath, 0);
        if (packageInfo == null) {
            Log.w("Uti", "_log : getPackageInfo");
            return null;
        }
        // Pointing both source directories at the archive lets loadLabel resolve the label from
        // the APK file itself.
        packageInfo.applicationInfo.sourceDir = contentPath;
        packageInfo.applicationInfo.publicSourceDir = contentPath;

        return packageInfo;
    }

    /**
     * Returns null when the archive cannot be read, so callers must handle a null label.
     */
    public static String getAppNameFromPath(Context context, String path) {
        android.content.pm.PackageInfo packageInfo = getPackageInfo(path, context);

        if (packageInfo == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        return packageInfo.applicationInfo.loadLabel(pm).toString();
    }

    public static String getPackagNameFromPath(Context context, String path) {
        android.content.pm.PackageInfo packageInfo = getPackageInfo(path, context);

        if (packageInfo == null) {
            return null;
        }

        return packageInfo.packageName;
    }



    /**
     * Null or unparseable text gives 0, which callers such as ContentModelBuilder treat as no
     * value.
     */
    public static long getParsedLong(String contentDate) {
        if (contentDate == null) return 0;
        try {
            return Long.parseLong(contentDate);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Nullable
    public static File getCameraOutputFile() {
        File file;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The camera directory comes from YoCommon under the external storage root; file names
        // look like YO_IMG plus a yyyyMMdd_HHmmss stamp plus ".jpg".
        String mediaStorageDir = root + File.separator + YoCommon.cam_directory;
        String prefix = "YO_IMG";
        String postfix = ".jpg";

        file = getOutputFile(mediaStorageDir, prefix, postfix);

        return file;
    }

    public static File getVideoOutputFile() {
        File file;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String mediaStorageDir = root + File.separator + YoCommon.vid_directory;
        String prefix = "VID_";
        String postfix = ".mp4";

        file = getOutputFile(mediaStorageDir, prefix, postfix);

        return file;
    }


    /**
     * Returns null when the directory is missing and mkdirs cannot create it; callers pass that
     * null on to getOutputMediaFileUri, which also returns null.
     */
    private static File getOutputFile(String parentDirectory, String prefix, String postfix) {
        File file = new File(parentDirectory);

        if (!file.exists()) {
            new File(parentDirectory).mkdirs();
            file = new File(parentDirectory);

            if (!file.exists()) {
                return null;
            }
        }

        String tImeStamp = getTImeStamp();
        // The stamp has one-second resolution, so two calls in the same second give the same path.
        return new File(file.getPath() + File.separator + prefix + tImeStamp + postfix);
    }

    private static String getTImeStamp() {
        String tImeStamp;
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        tImeStamp = df.format(new Date());
        return tImeStamp;
    }


    public static boolean hasCameraFeature(Context mContext) {
        PackageManager packageManager = mContext.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static Uri getOutputMediaFileUri(File file, Context context) {
        if (file == null) return null;
        Uri uri = null;
        // From API 24, file URIs cannot be handed to other apps, so a FileProvider URI is built;
        // its authority must equal the package name plus ".provider" as declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24)
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        else
            uri = Uri.fromFile(file);
        return uri;
    }

    //region Intent Builder

    @NonNull
    public static Intent buildVideoIntent(Context context, Uri tempLocationUri) {
        //Create an Intent with action as ACTION_PICK
        String chooserTitle = context.getString(R.string.photo_choose_action_title);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);

        // Sets the type as video/*. This ensures only components of type video are selected
        galleryIntent.setType("video/*");
        //We pass an extra array with the Video Capture intent
        Intent intent = Intent.createChooser(galleryIntent, chooserTitle);

        // The capture intent writes its recording to the given URI and is listed in the chooser
        // beside the gallery pick targets.
        Intent videoPickIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Set the video file location
        videoPickIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempLocationUri);

        Intent[] extraIntents = new Intent[1];
        extraIntents[0] = videoPickIntent;

        // EXTRA_INITIAL_INTENTS takes an array, so the single capture intent is wrapped in a
        // one-element array.
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        return intent;
    }


    public static Intent buildCameraIntent(Uri tempLocationUri) {
        Intent cameraPickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Set the Image file location
        cameraPickIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempLocationUri);
        cameraPickIntent.putExtra("return-data", true);
        return cameraPickIntent;
    }


    //endregion


    public static String getThumbUrl(String contentHashId) {
        // "no_thumb" is returned as a sentinel whenever no thumbnail file exists at the built
        // path.
        String thumburl = "no_thumb";

        // The thumbnail file name is the content hash id plus ".jpg" inside the hidden content
        // thumbs folder.
        String outUrl = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.content thumbs/", contentHashId + ".jpg");
        if (new File(outUrl).exists()) {
            thumburl = outUrl;
        }
        return thumburl;
    }
}
