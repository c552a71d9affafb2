/*
 * Turns an incoming share intent into file paths, content URIs and type indicators, stores them in
 * YoCommon's static sharing lists, and then starts ActivityFriendsExternalShare. The caller
 * chooses initializeForSend for one item or initializeForMultipleSend for several. Each dispatches
 * on the MIME type, then on the file extension, to a handler. Handlers resolve a content-scheme
 * URI by querying its MediaStore DATA column and any other URI by its path. sharedFilePath then
 * drops any path that lies inside the app's own data directory, leaving null.
 */
package com.miradex.yoapp.architecture.util.sharing;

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
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SharingHelper {
    Context context;
    Intent intent;
    YoCommonUtility yoCommonUtility;
    /**
     * The MIME type of the incoming share. fileExtension is set only by the four-argument
     * constructor and is null otherwise.
     */
    String type;
    String fileExtension;
    public static final String IS_EXTERNAL_SHARE = "SharingHelper";
    /**
     * Numeric IDs from Downloads documents are appended to this base URI before querying.
     */
    private final String downloadURIString = "content://downloads/public_downloads";
    private final String contentString = "content";

    public SharingHelper(Context context, Intent intent, String type) {
        yoCommonUtility = YoCommonUtility.getInstance();
        this.context = context;
        this.intent = intent;
        this.type = type;
    }

    public SharingHelper(Context context, Intent intent, String type, String fileExtension) {
        yoCommonUtility = YoCommonUtility.getInstance();
        this.context = context;
        this.intent = intent;
        this.type = type;
        this.fileExtension = fileExtension;
    }

    /**
     * sending single files from external apps
     */
    public void initializeForSend() {
        // The MIME checks run in order, and the extension is consulted only when none matches. For
        // example, "application/pdf" with extension "pdf" reaches handleSendFiles. An empty type
        // with a null extension falls through to the unsupported-format toast.
        if (!TextUtils.isEmpty(type) && type.contains("audio/")) handleSendAudio(intent);
        else if (!TextUtils.isEmpty(type) && type.contains("video/")) handleSendVedio(intent);
        else if (!TextUtils.isEmpty(type) && type.contains("image/")) handleSendImage(intent);
        else if (!TextUtils.isEmpty(type) && type.contains("images/")) handleSendImage(intent);
        else if (!TextUtils.isEmpty(type) && type.contains("text/plain")) handleSendPlainText(intent);
        else if (isAllowedFileExtension(fileExtension)) handleSendFiles(intent);
        else
            new CustomToast(context, context.getResources().getString(R.string.unsupportedFileFormat) + type);
        // The external-share flag is set even when the format was unsupported and nothing was
        // stored.
        YoCommon.external_share = true;
    }


    private void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A missing stream extra does nothing, not even launching the sharing screen.
        if (imageUri != null) {
            String path = getImagePath(imageUri);
            if (path == null) {
                if (yoCommonUtility.isFileProvider(imageUri)) {
                    // An unresolvable file-provider image is passed on as a URI, with the backup
                    // flag set, instead of as a path.
                    sharingContentUri(imageUri);
                    YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE = true;
                }
            } else {
                sharingContentPath(path);
            }
            // The type indicator is stored and the screen launched even when neither a path nor a
            // URI was stored.
            sharingContentType(YoCommon.img_indicator);
            goToSharingActivity();
        }
    }


    private void handleSendVedio(Intent intent) {
        Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (videoUri != null) {
            String videoPath = "";
            // Only the URI scheme decides whether the content resolver is queried.
            if (contentString.equals(videoUri.getScheme())) {
                videoPath = getRealPathFromURI(videoUri);
            } else {
                videoPath = sharedFilePath(videoUri.getPath());
            }

            // videoPath may be null, either from a failed query or from a path inside the app's
            // data directory, and it is stored as is.
            sharingContentPath(videoPath);
            sharingContentType(YoCommon.video_indicator);
            goToSharingActivity();
        }
    }

    private void handleSendAudio(Intent intent) {
        Uri audioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (audioUri != null) {
            String audioPath = "";
            if (contentString.equals(audioUri.getScheme())) {
                audioPath = getRealPathFromURI(audioUri);
            } else {
                audioPath = sharedFilePath(audioUri.getPath());
            }

            sharingContentPath(audioPath);
            sharingContentType(YoCommon.audio_indicator);
            goToSharingActivity();
        }
    }

    private void handleSendPlainText(Intent intent) {
        try {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            // The shared text travels in the path list, paired with the message indicator. Missing
            // text is stored as null.
            sharingContentPath(text);
            sharingContentType(YoCommon.message_indicator);
            goToSharingActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSendFiles(Intent intent) {
        Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            String filePath = "";
            if (contentString.equals(fileUri.getScheme())) {
                filePath = getRealPathFromURI(fileUri);
            } else {
                filePath = sharedFilePath(fileUri.getPath());
            }

            sharingContentPath(filePath);
            sharingContentType(YoCommon.file_type_indicator);
            goToSharingActivity();
        }
    }

    /**
     * sending multiple files from external apps
     */
    public void initializeForMultipleSend() {
        if (type.contains("image/")) handleSendMultipleImage();
        else if (type.contains("video/")) handleSendMultipleVideo();
        else if (type.contains("audio/")) handleSendMultipleAudio();
        else if (isAllowedFileExtension(fileExtension)) handleSendMultipleFiles();
        else if (type.contains("*/*")) handleMultipleSendMultipleTypes();
        else
            new CustomToast(context, context.getResources().getString(R.string.unsupportedFileFormat) + type);
        YoCommon.external_share = true;
    }

    public void handleSendMultipleImage() {
        ArrayList<String> pathList = new ArrayList<>();
        ArrayList<Uri> urisList = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            for (Uri imageUri : imageUris) {
                String path = getImagePath(imageUri);
                if (path == null) {
                    if (yoCommonUtility.isFileProvider(imageUri)) {
                        urisList.add(imageUri);
                        YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE = true;
                    }
                } else {
                    pathList.add(path);
                }
                // A type is added for every URI, including skipped ones. For example, three images
                // where one is an unresolvable non-provider URI give 2 paths, 0 URIs and 3 types.
                types.add(YoCommon.img_indicator);
            }
            multipleSharingContentOperation(pathList, types, urisList);
            goToSharingActivity();
        }
    }

    public void handleSendMultipleVideo() {
        ArrayList<String> pathList = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Uri> urisList = new ArrayList<>();

        ArrayList<Uri> videos = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Unlike the image handler, a missing extra is not null-checked. An empty list stores
        // nothing and launches nothing.
        if (videos.size() > 0) {
            for (Uri imageUri : videos) {
                String videoPath = "";
                if (contentString.equals(imageUri.getScheme())) {
                    videoPath = getRealPathFromURI(imageUri);
                } else {
                    videoPath = sharedFilePath(imageUri.getPath());
                }
                // Null paths are kept in the list, so paths and types stay the same length.
                pathList.add(videoPath);
                types.add(YoCommon.video_indicator);
            }
            multipleSharingContentOperation(pathList, types, urisList);
            goToSharingActivity();
        }
    }

    public void handleSendMultipleAudio() {
        ArrayList<String> pathList = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Uri> urisList = new ArrayList<>();
        ArrayList<Uri> audios = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (audios.size() > 0) {
            for (Uri imageUri : audios) {
                String path = "";
                if (contentString.equals(imageUri.getScheme())) {
                    path = getRealPathFromURI(imageUri);
                } else {
                    path = sharedFilePath(imageUri.getPath());
                }
                pathList.add(path);
                types.add(YoCommon.audio_indicator);
            }
            multipleSharingContentOperation(pathList, types, urisList);
            goToSharingActivity();
        }
    }

    public void handleSendMultipleFiles() {
        ArrayList<String> pathList = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Uri> urisList = new ArrayList<>();
        ArrayList<Uri> files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (files.size() > 0) {
            for (Uri imageUri : files) {
                String path = "";
                if (contentString.equals(imageUri.getScheme())) {
                    path = getRealPathFromURI(imageUri);
                } else {
                    path = sharedFilePath(imageUri.getPath());
                }
                pathList.add(path);
                types.add(YoCommon.file_type_indicator);
            }
            multipleSharingContentOperation(pathList, types, urisList);
            goToSharingActivity();
        }
    }

    public void handleMultipleSendMultipleTypes() {
        ArrayList<String> pathList = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Uri> urisList = new ArrayList<>();
        ArrayList<Uri> files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        String path;
        // There is no size check here, so an empty list still launches the sharing screen with
        // nothing stored.
        for (Uri imageUri : files) {
            if (contentString.equals(imageUri.getScheme())) {
                path = getRealPathFromURI(imageUri);
            } else {
                path = sharedFilePath(imageUri.getPath());
            }
            // Each item's type is derived from its resolved path, which may be null.
            types.add(YoCommonUtility.getFileType(path));
            pathList.add(path);
        }
        multipleSharingContentOperation(pathList, types, urisList);
        goToSharingActivity();
    }

    /**
     * Queries the MediaStore DATA column through the context cast to Activity. It returns null
     * when there is no cursor, no DATA column or no first row, and otherwise passes the value
     * through sharedFilePath.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) return null;
        return sharedFilePath(cursor.getString(column_index));
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. With a data dir of
     * /data/data/x, "/data/data/x/files/a.jpg" is rejected, while "/data/data/x2/a.jpg" is kept
     * because a separator must follow the prefix. The original path, not the canonical one, is
     * returned, and an IOException also yields null.
     */
    private String sharedFilePath(String path) {
        if (path == null) return null;
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            if (canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)) return null;
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    public boolean isAllowedFileExtension(String fileExtension) {
        boolean docFile = false;
        try {
            // The checks are substring matches, so "docx" is already caught by "doc" and "pptx" by
            // "ppt". A null extension throws inside the try, is logged, and yields false.
            if (fileExtension.contains("pdf") || fileExtension.contains("doc") || fileExtension.contains("docx")
                    || fileExtension.contains("ppt") || fileExtension.contains("pptx") || fileExtension.contains("apk")
                    || fileExtension.contains("zip") || fileExtension.contains("rar")) {
                docFile = true;
            }
        } catch (Exception e) {
            Log.e("isAllowedDocumentFile", e.toString());
        }
        return docFile;
    }

    /**
     * Each single-item setter replaces the YoCommon list with a new one-element list.
     */
    private void sharingContentPath(String path) {
        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(path);
        YoCommon.setSharingContentPath(filePathList);
    }

    private void sharingContentType(String type) {
        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(type);
        YoCommon.setSharingContentTypes(filePathList);
    }

    private void sharingContentUri(Uri uri) {
        ArrayList<Uri> filePathList = new ArrayList<>();
        filePathList.add(uri);
        YoCommon.setSharingContentUri(filePathList);
    }

    private void multipleSharingContentOperation(ArrayList<String> pathList, ArrayList<String> types, ArrayList<Uri> urisList) {
        // A list is written to YoCommon only when it is non-empty.
        if (pathList.size() > 0) YoCommon.setSharingContentPath(pathList);
        if (types.size() > 0) YoCommon.setSharingContentTypes(types);
        if (urisList.size() > 0) YoCommon.setSharingContentUri(urisList);
    }

    /**
     * Resolves an image URI to a file path in one of three ways: a Downloads document through its
     * numeric ID, a content URI through a MediaStore query, or any other URI through its own path.
     * Each result passes through the data-directory filter.
     */
    private String getImagePath(Uri imageUri) {
        String path;
        if (yoCommonUtility.isDownloadsDocument(imageUri)) {
            String docId = yoCommonUtility.getDocumentId(imageUri);
            // A non-numeric document id leaves the path unresolved.
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse(downloadURIString), Long.valueOf(docId));
                path = getRealPathFromURI(contentUri);
            } catch (NumberFormatException e) {
                path = null;
            }
        } else if (contentString.equals(imageUri.getScheme())) {
            path = getRealPathFromURI(imageUri);
        } else {
            path = sharedFilePath(imageUri.getPath());
        }
        return path;
    }

    private void goToSharingActivity() {
        Intent intent = new Intent(context, ActivityFriendsExternalShare.class);
        // NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP reuses an
        // existing sharing screen in the task and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("navPosition", 1);
        intent.putExtra(IS_EXTERNAL_SHARE, true);
        context.startActivity(intent);
    }
}
