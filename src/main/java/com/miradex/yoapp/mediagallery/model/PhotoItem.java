package com.miradex.yoapp.mediagallery.model;

/**
 * A photo folder (MediaStore bucket) of the photo gallery: its name, how many photos it holds and
 * the path of the cover picture.
 */
public class PhotoItem {

    private String caption;
    private int count;
    private String path;

    public PhotoItem(String caption, int count, String path) {
        this.caption = caption;
        this.count = count;
        this.path = path;
    }

    public String getCaption() {
        return caption;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }
}
