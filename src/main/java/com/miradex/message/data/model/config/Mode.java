/*
 * Holds view settings: one of three view sizes, starting at the smallest, and whether the keyboard
 * is open.
 */
package com.miradex.message.data.model.config;

public class Mode {
    public static final int VIEW_MIN = 1;
    public static final int VIEW_MID = 2;
    public static final int VIEW_FULL = 3;

    /*
     * Config
     */
    public int viewType;
    public boolean isKeyboardOpen;

    public Mode() {
        this.viewType = VIEW_MIN;
    }
}
