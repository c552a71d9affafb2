/*
 * Optionally downscales a chosen image in the background and hands the resulting path onward.
 * doInBackground reads the sharing resolution setting. For settings above 1 on non-GIF images it
 * sets a target size through getRealImageResolution and asks OnScaler for a scaled copy. Inside a
 * conversation it may first delete the newest camera photo, then reports through ActivityCallback
 * on the worker thread. Otherwise it posts to the UI thread and starts PrepareSelectedFileMessage
 * with the buddy and origin string. With a scaled copy, the scaled path goes first and the
 * original second; without one, the original goes first and null second.
 */
package com.miradex.aync_task;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.miradex.message.callback.ActivityCallback;
import com.miradex.message.data.model.Buddy;
import com.miradex.yoapp.mediagallery.asynctask.PrepareSelectedFileMessage;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;

public class ImageCompression extends AsyncTask<Void, Void, Void> {
    Context activity;
    ActivityCallback activityCallback;
    /**
     * Only set by the first constructor; true makes the conversation path delete the newest
     * MediaStore photo before reporting.
     */
    boolean isCameraImage;
    boolean userInConversation;
    String imagePath;
    int resolutionType;
    /**
     * Target size handed to OnScaler, filled just before scaling.
     */
    int requestedImageWidth, requestedImageHeight;
    private String fromWhere;
    Buddy buddy;

    /**
     * Conversation variant: carries the callback used when userInConversation is true; buddy and
     * fromWhere stay null.
     */
    public ImageCompression(Context context, String imagePath, ActivityCallback activityCallback, boolean isCameraImage, boolean userInConversation) {
        this.activity = context;
        this.activityCallback = activityCallback;
        this.imagePath = imagePath;
        this.isCameraImage = isCameraImage;
        this.userInConversation = userInConversation;
    }

    /**
     * Non-conversation variant: carries buddy and fromWhere for PrepareSelectedFileMessage;
     * activityCallback stays null, so the callback path needs the other constructor.
     */
    public ImageCompression(Context context, String imagePath, Buddy buddy, boolean userInConversation, String fromWhere) {
        this.activity = context;
        this.imagePath = imagePath;
        this.buddy = buddy;
        this.userInConversation = userInConversation;
        this.fromWhere = fromWhere;
    }

    protected Void doInBackground(Void... params) {
        resolutionType = OnPrefManager.init(activity).getImageResolutionForSharing();
        String tempFilePath = null;
        // Scaling is skipped when the setting is 1 or less or the MIME type is gif, leaving
        // tempFilePath null so the original path is passed on unchanged.
        if (resolutionType > 1 && !YoCommonUtilityNew.getMimeType(imagePath).equalsIgnoreCase("gif")) {
            getRealImageResolution();
            tempFilePath = OnScaler.init(activity).getScaledImageUri(imagePath, requestedImageWidth, requestedImageHeight);
        }
        if (userInConversation) {
            if (isCameraImage) {       /*Deleting last image captured by camera as the user is in conversation*/
                deleteLastPhotoTaken();
            }
            if (tempFilePath != null) {
                activityCallback.onCompressFileUrl(tempFilePath, imagePath);
            } else {
                activityCallback.onCompressFileUrl(imagePath, null);
            }
        } else {
            // runOnUiThread needs an Activity; with any other Context this branch hands nothing
            // on.
            if (activity instanceof Activity) {
                // Copied into a final local so the anonymous Runnable can capture it.
                final String path = tempFilePath;
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            PrepareSelectedFileMessage fileMessage =
                                    new PrepareSelectedFileMessage(activity, path,
                                            buddy, imagePath, fromWhere);
                            fileMessage.executeOnExecutor(com.miradex.yoapp.onimage.AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            PrepareSelectedFileMessage fileMessage =
                                    new PrepareSelectedFileMessage(activity, imagePath,
                                            buddy, null, fromWhere);
                            fileMessage.executeOnExecutor(com.miradex.yoapp.onimage.AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });
            }
        }
        return null;
    }

    /**
     * Example: type 3 gives 750 wide by 950 high; 2 or any other value above 1 gives 1260 by 1060.
     */
    private synchronized void getRealImageResolution() {
        if (resolutionType == 3) {
            requestedImageHeight = 950;
            requestedImageWidth = 750;
        } else {
            requestedImageWidth = 1260;
            requestedImageHeight = 1060;
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
     * pixels, so the image's own size becomes the requested size.
     */
    private void getOriginalResolution(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(file).getAbsolutePath(), options);
        requestedImageHeight = options.outHeight;
        requestedImageWidth = options.outWidth;
    }

    /**
     * Deletes whichever external MediaStore image has the latest DATE_TAKEN, found independently
     * of imagePath; a null or empty cursor deletes nothing.
     */
    private void deleteLastPhotoTaken() {
        final String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.MIME_TYPE};
        final String imageOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
        final Cursor imageCursor = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, imageOrder);
        if (imageCursor != null && imageCursor.moveToFirst()) {
            final String filePathofImage = imageCursor
                    .getString(imageCursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            File file = new File(filePathofImage);
            if (file.exists()) {
                file.delete();
                // Asks the media scanner to look at the removed path; the completion listener does
                // nothing.
                MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }

                        });
            }
        }
        // Closed outside the branch above so a cursor with no rows is also released.
        if (imageCursor != null) {
            imageCursor.close();
        }
    }
}
