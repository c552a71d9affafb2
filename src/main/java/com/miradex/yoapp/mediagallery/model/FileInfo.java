/*
 * Builds a ContentModel from a path by reading the file's name and length once, when it is
 * constructed; the three getters only read back those stored fields.
 */
package com.miradex.yoapp.mediagallery.model;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import java.io.File;

/**
 * A file of the Files tab: its path, name and size.
 */
public class FileInfo extends ContentModel {

    public FileInfo(String path) {
        File file = new File(path);
        setFilePath(path);
        setFileCaption(file.getName());
        // File.length() returns 0 for a missing file, so a bad path gives size 0 rather than an
        // error.
        setFileSize(file.length());
    }

    public String getPath() {
        return getFilePath();
    }

    public String getCaption() {
        return getFileCaption();
    }

    public long getSize() {
        return getFileSize();
    }
}
