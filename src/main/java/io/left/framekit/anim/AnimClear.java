/*
 * Restores a view's alpha, scale, translation and rotation to neutral values, centres its pivot on
 * the measured size, and clears the interpolator and start delay on its ViewCompat animator.
 */
package io.left.framekit.anim;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 清除动画规则
 */
public final class AnimClear {
    public static void clear(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // Integer division, so a measured height of 101 gives a pivot of 50.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view)
                .setInterpolator(null)
                .setStartDelay(0);
    }
}
