package com.miradex.yoapp.mediagallery.model;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

/**
 * A photo of the photo gallery: its file and its thumbnail (the photo itself when it has none).
 */
public class Image extends ContentModel {

    public Image(String thumbnailPath, String path) {
        setThumbnailPath(thumbnailPath);
        setFilePath(path);
        setFileType("PHOTO");
    }

    public String getPath() {
        return getFilePath();
    }

    public String getThumbPath() {
        return getThumbnailPath();
    }
}
