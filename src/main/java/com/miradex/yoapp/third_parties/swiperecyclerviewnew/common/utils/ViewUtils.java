/*
 * Checks whether a point lies inside a view's frame after shifting it by the view's translation,
 * with the edges counted as inside.
 */
package com.miradex.yoapp.third_parties.swiperecyclerviewnew.common.utils;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewUtils {

    public static boolean hitTest(View v, int x, int y) {
        // Adding 0.5 and then casting rounds 1.6 up to 2. A negative value such as -1.7 becomes
        // -1, because the cast truncates toward zero.
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
