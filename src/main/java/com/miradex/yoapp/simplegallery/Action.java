/*
 * Intent action strings that request a gallery pick of one image or of several.
 */
package com.miradex.yoapp.simplegallery;

public class Action {
    public final static String ACTION_PICK = "com.miradex.yoapp.simplegallery.ACTION_PICK";
    public final static String ACTION_MULTIPLE_PICK = "com.miradex.yoapp.simplegallery.ACTION_MULTIPLE_PICK";
}
