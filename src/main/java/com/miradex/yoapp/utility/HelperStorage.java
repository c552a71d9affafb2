package com.miradex.yoapp.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Builds the paths of log files on external or internal storage; the folder is created when
 * it does not exist yet.
 */
public class HelperStorage {

    /**
     * True when external storage is mounted for reading and writing.
     */
    public boolean isExternalStorageAvailableAndWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Path of fileName in folderLocation (e.g. "/YO/.Error_Log/") under external storage.
     */
    public String generateExternalStorageLink(String folderLocation, String fileName) {
        return link(Environment.getExternalStorageDirectory(), folderLocation, fileName);
    }

    /**
     * Path of fileName in folderLocation under the app's internal files folder.
     */
    public String generateInternalStorageLink(Context context, String folderLocation, String fileName) {
        return link(context.getFilesDir(), folderLocation, fileName);
    }

    private String link(File root, String folderLocation, String fileName) {
        File folder = new File(root, folderLocation);
        if (!folder.exists()) folder.mkdirs();
        return new File(folder, fileName).getAbsolutePath();
    }

}
