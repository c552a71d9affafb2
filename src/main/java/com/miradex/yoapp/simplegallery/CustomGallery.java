/*
 * Holds one gallery image's file path and whether it is selected.
 */
package com.miradex.yoapp.simplegallery;

public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;
}
