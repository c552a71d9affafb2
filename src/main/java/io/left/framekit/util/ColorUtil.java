/*
 * Resolves a color resource ID to a packed ARGB color int through ContextCompat, for callers on
 * any API level.
 */
package io.left.framekit.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

public class ColorUtil {
    private ColorUtil() {}

    public static int getColor(Context context, @ColorRes int colorID) {
        return ContextCompat.getColor(context, colorID);
    }
}
