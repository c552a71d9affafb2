/*
 * Turns an incoming share intent into the static sharing state in YoCommon and then opens the
 * friend-picking share screen. initializeForSend handles one streamed item or plain text, and
 * initializeForMultipleSend handles a list; both pick a handler by the MIME type in type or,
 * failing that, by fileExtension. Each handler resolves URIs to file paths through the media store
 * or the URI's own path, or keeps FileProvider image URIs for a later backup. It then writes the
 * path, type and URI lists to YoCommon and starts ActivityFriendsExternalShare. Both entry points
 * also set YoCommon.external_share.
 */
package com.miradex.yoapp.utility;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.ui.activity.sharing.ActivityFriendsExternalShare;

import java.util.ArrayList;

public class SharingHelper {
    /**
     * MIME type of the shared content; handlers are chosen by substring matches on it.
     */
    String type;
    /**
     * Checked only when no MIME branch matches; it stays null with the three-argument constructor,
     * which makes isAllowedFileExtension return false.
     */
    String fileExtension;

    final YoCommonUtility yoCommonUtility = YoCommonUtility.getInstance();
    Intent intent;
    Context context;

    /**
     * Intent extra key equal to the class's simple name "SharingHelper", marking the share screen
     * launch as external.
     */
    public static final String IS_EXTERNAL_SHARE = SharingHelper.class.getSimpleName();
    /**
     * Base URI for downloads; getImagePath appends the numeric document id to it.
     */
    private final String downloadURIString = "content://downloads/public_downloads";
    private final String contentString = "content";

    public SharingHelper(Context context, Intent intent, String type) {

        this.context = context;
        this.intent = intent;
        this.type = type;


    }

    public SharingHelper(Context context, Intent intent, String type, String extension) {

        this.context = context;
        this.intent = intent;
        this.type = type;
        this.fileExtension = extension;


    }

    /**
     * Checks run in order and the first match wins: audio, video, "image/", "images/",
     * "text/plain", then an allowed extension. So "image/png" goes to handleSendImage even when
     * fileExtension is "pdf", and an empty or null type falls straight through to the extension
     * check.
     */
    public void initializeForSend() {


        if (!TextUtils.isEmpty(type) && type.contains("audio/")) {

            handleSendAudio(intent); // Handle single audio."audio/"

        } else if (!TextUtils.isEmpty(type) && type.contains("video/")) {

            handleSendVedio(intent); // Handle single video."video/"

        } else if (!TextUtils.isEmpty(type) && type.contains("image/")) {

            handleSendImage(intent); // Handle single image."image/"

        } else if (!TextUtils.isEmpty(type) && type.contains("images/")) {


            handleSendImage(intent); // Handle single image. "images/" for pdf images and video's thumbnail and other thumbnails

        }else if (!TextUtils.isEmpty(type) && type.contains("text/plain")) {


            handleSendPlainText(intent); // Handle single plain text. "text/plain"

        } else if (isAllowedFileExtension(fileExtension)) {

            handleSendFiles(intent);

        } else {

            // The raw type string is appended to the message; a null type shows as "null".
            new CustomToast(context, context.getResources().getString(R.string.unsupportedFileFormat) + type);


        }


        // Set after every branch, including the unsupported one.
        YoCommon.external_share = true;


    }

    /**
     * If the path is null and the URI is not from a FileProvider, neither the path nor the URI
     * list is updated, but the type is still set and the share screen still opens.
     */
    private void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (imageUri != null) {

            String path = getImagePath(imageUri);

            if (path == null) {

                // Only FileProvider URIs are kept as URIs, to be backed up later because no file
                // path is available for them.
                if (yoCommonUtility.isFileProvider(imageUri)) {

                    sharingContentUri(imageUri); // Update the Uri bucket, to save the images to internal storage for sharing

                    YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE = true; // Flag to initiate the backup process of Uri

                }
            } else {

                sharingContentPath(path); // Update the Path bucket, update the path for sharing
            }

            // Runs in both branches and replaces the type list with a single image entry.
            sharingContentType(YoCommon.img_indicator); //Update the type bucket, to indicate the type for further process

            // Update UI to reflect image being shared
            goToSharingActivity();

        }


    }

    /**
     * The video, audio and file handlers follow one pattern: content URIs go through
     * getRealPathFromURI, which can store a null path, and any other URI uses its path component.
     */
    private void handleSendVedio(Intent intent) {
        Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);


        if (videoUri != null) {


            if (videoUri.toString().contains(contentString)) {

                sharingContentPath(getRealPathFromURI(videoUri)); // Update the Path bucket, update the path for sharing

            } else {

                sharingContentPath(videoUri.getPath()); // Update the Path bucket, update the path for sharing

            }
            sharingContentType(YoCommon.video_indicator); //Update the type bucket, to indicate the type for further process

            goToSharingActivity();


        }

    }

    private void handleSendAudio(Intent intent) {
        Uri audioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (audioUri != null) {

            if (audioUri.toString().contains(contentString)) {

                sharingContentPath(getRealPathFromURI(audioUri)); // Update the Path bucket, update the path for sharing

            } else {

                sharingContentPath(audioUri.getPath()); // Update the Path bucket, update the path for sharing

            }

            sharingContentType(YoCommon.audio_indicator); //Update the type bucket, to indicate the type for further process

            goToSharingActivity();
        }


    }

    /**
     * The shared text is stored in the path list and typed as a message; a missing EXTRA_TEXT
     * stores a null entry.
     */
    private void handleSendPlainText(Intent intent) {

        try {

            sharingContentPath(intent.getStringExtra(Intent.EXTRA_TEXT));
            sharingContentType(YoCommon.message_indicator); //Update the type bucket, to indicate the type for further process

            goToSharingActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void handleSendFiles(Intent intent) {

        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (uri != null) {

            if (uri.toString().contains(contentString)) {

                sharingContentPath(getRealPathFromURI(uri)); // Update the Path bucket, update the path for sharing

            } else {

                sharingContentPath(uri.getPath()); // Update the Path bucket, update the path for sharing

            }
            sharingContentType(YoCommon.file_type_indicator);

            goToSharingActivity();
        }
    }

    public void initializeForMultipleSend() {

        if (type.contains("image/")) {

            handleSendMultipleImage();

        } else if (type.contains("video/")) {

            handleSendMultipleVideo();

        } else if (type.contains("audio/")) {

            handleSendMultipleAudio();

        } else if (isAllowedFileExtension(fileExtension)) {

            handleSendMultipleFiles();

        } else if (type.contains("*/*")) {

            handleMultipleSendMultipleTypes();

        } else {

            new CustomToast(context, context.getResources().getString(R.string.unsupportedFileFormat) + type);

        }


        YoCommon.external_share = true;
    }

    /**
     * Paths and URIs go to separate lists, but every item adds one type entry: three images giving
     * two paths and one FileProvider URI leave 2 paths, 1 URI and 3 types. A missing stream list
     * does nothing.
     */
    public void handleSendMultipleImage() {

        ArrayList<String> path = new ArrayList<>();
        ArrayList<Uri> uri = new ArrayList<>();
        ArrayList<String> typeBucket = new ArrayList<>();


        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (imageUris != null) {


            for (Uri uriImage : imageUris) {

                String pathString = getImagePath(uriImage);

                if (pathString == null) {

                    if (yoCommonUtility.isFileProvider(uriImage)) {

                        uri.add(uriImage); //Update the Uri bucket, to save the images to internal storage for sharing

                        YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE = true; // Flag to initiate the backup process of Uri

                    }
                } else {

                    path.add(pathString); // Update the Path bucket, update the path for sharing
                }

                typeBucket.add(YoCommon.img_indicator); //Update the type bucket, to indicate the type for further process

            }


            // Only non-empty lists replace YoCommon's values.
            multipleSharingContentOperation(path, typeBucket, uri);

            // Update UI to reflect image being shared


            goToSharingActivity();
        }

    }

    public void handleSendMultipleVideo() {

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> typeBucket = new ArrayList<>();
        ArrayList<Uri> uri = new ArrayList<>();


        ArrayList<Uri> videoUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        // The stream list must be present because size() is called on it directly; an empty list
        // opens nothing.
        if (videoUris.size() > 0) {

            for (Uri video : videoUris) {

                if (video.toString().contains(contentString)) {

                    paths.add(getRealPathFromURI(video));
                } else {
                    paths.add(video.getPath());
                }

                typeBucket.add(YoCommon.video_indicator);


            }

            // The URI list is always empty here, so YoCommon's URI list is left as it was.
            multipleSharingContentOperation(paths, typeBucket, uri);

            // Update UI to reflect video being shared


            goToSharingActivity();

        }

    }

    public void handleSendMultipleAudio() {


        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> typeBucket = new ArrayList<>();
        ArrayList<Uri> uri = new ArrayList<>();


        ArrayList<Uri> audioUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (audioUris.size() > 0) {

            for (Uri audio : audioUris) {

                if (audio.toString().contains(contentString)) {

                    paths.add(getRealPathFromURI(audio));
                } else {
                    paths.add(audio.getPath());
                }

                typeBucket.add(YoCommon.audio_indicator);

            }

            multipleSharingContentOperation(paths, typeBucket, uri);

            // Update UI to reflect audio being shared


            goToSharingActivity();
        }


    }

    public void handleSendMultipleFiles() {

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> typeBucket = new ArrayList<>();
        ArrayList<Uri> uri = new ArrayList<>();


        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (uris.size() > 0) {

            for (Uri file : uris) {

                if (file.toString().contains(contentString)) {

                    paths.add(getRealPathFromURI(file));
                } else {
                    paths.add(file.getPath());
                }

                typeBucket.add(YoCommon.file_type_indicator);


            }

            multipleSharingContentOperation(paths, typeBucket, uri);

            // Update UI to reflect files being shared


            goToSharingActivity();
        }

    }

    public void handleMultipleSendMultipleTypes() {

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> typeBucket = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();


        ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);


        // There is no size or null check: an empty list still opens the share screen. The type of
        // each item comes from getFileType on its resolved path, which is null for a content URI
        // the media store cannot resolve.
        for (Uri file : fileUris) {

            String pathString;


            if (file.toString().contains(contentString)) {

                pathString = getRealPathFromURI(file);
            } else {

                pathString = file.getPath();
            }

            String fileType = YoCommonUtility.getFileType(pathString);

            typeBucket.add(fileType);

            paths.add(pathString);

        }

        multipleSharingContentOperation(paths, typeBucket, uris);

        goToSharingActivity();


    }


    /**
     * context must be an Activity because of the cast, and managedQuery leaves the cursor to that
     * Activity, so it is not closed here. Returns the _data column of the first row, or null when
     * there is no cursor, no such column or no row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null,
                null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index == -1 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    public boolean isAllowedFileExtension(String fileExtension) {

        boolean isAllowedExtension = false;

        try {


            // These are substring checks, so "docx" and "pptx" already match "doc" and "ppt", and
            // "xlsx" returns false.
            if (fileExtension.contains("pdf") || fileExtension.contains("doc") ||
                    fileExtension.contains("docx") || fileExtension.contains("ppt") ||
                    fileExtension.contains("pptx") || fileExtension.contains("apk") ||
                    fileExtension.contains("zip")||fileExtension.contains("rar")) {
                isAllowedExtension = true;
            }

        } catch (Exception e) {
            // A null extension throws in the checks above and is logged here, leaving the result
            // false.
            Log.e("isAllowedDocumentFile", e.toString());
        }

        return isAllowedExtension;
    }

    /**
     * Each single-item setter always replaces the YoCommon list with a one-element list.
     */
    private void sharingContentPath(String path) {

        ArrayList<String> pathBucket = new ArrayList();
        pathBucket.add(path);
        YoCommon.setSharingContentPath(pathBucket);
    }

    private void sharingContentType(String type) {


        ArrayList<String> typeBucket = new ArrayList();
        typeBucket.add(type);

        YoCommon.setSharingContentTypes(typeBucket);
    }

    private void sharingContentUri(Uri uri) {

        ArrayList<Uri> uriBucket = new ArrayList();
        uriBucket.add(uri);

        YoCommon.setSharingContentUri(uriBucket);

    }

    /**
     * An empty list leaves whatever YoCommon already held for that bucket instead of clearing it.
     */
    private void multipleSharingContentOperation(ArrayList<String> pathBucket, ArrayList<String> typeBucket, ArrayList<Uri> uriBucket) {

        if (pathBucket.size() > 0) {
            YoCommon.setSharingContentPath(pathBucket);

        }

        if (typeBucket.size() > 0) {
            YoCommon.setSharingContentTypes(typeBucket);
        }

        if (uriBucket.size() > 0) {
            YoCommon.setSharingContentUri(uriBucket);
        }


    }

    private String getImagePath(Uri uri) {
        String path;

        if (yoCommonUtility.isDownloadsDocument(uri)) {
            String id = yoCommonUtility.getDocumentId(uri);

            path = null;
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse(downloadURIString), Long.valueOf(id));

                path = getRealPathFromURI(contentUri);
            } catch (NumberFormatException e) {
                // A non-numeric document id ends here and leaves the path null.
                Log.e("getImagePath", e.toString());
            }

        } else {

            if (uri.toString().contains(contentString)) {

                path = getRealPathFromURI(uri);
            } else {
                path = uri.getPath();
            }

        }

        return path;

    }

    private void goToSharingActivity() {
        Intent sharingIntent = new Intent(context, ActivityFriendsExternalShare.class);
        // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP closes any screens above
        // an existing share screen in the task.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //adding extra bundle to notify that the intent is from external sources
        sharingIntent.putExtra("navPosition", 1);
        sharingIntent.putExtra(IS_EXTERNAL_SHARE, true);

        //Navigating to Sharing Activity
        context.startActivity(sharingIntent);
    }

}
