/*
 * Mutable holder pairing a file path with a selection flag.
 */
package com.miradex.yoapp.simplegallery;

public class GalleryData {
    public String sdcardPath;
    public boolean isSeleted = false;
}
