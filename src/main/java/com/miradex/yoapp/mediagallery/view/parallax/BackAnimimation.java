package com.miradex.yoapp.mediagallery.view.parallax;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a stretched view's height back to its original height.
 */
public class BackAnimimation extends Animation {

    private final View view;
    private final int originalHeight;
    private final int extraHeight;

    /**
     * @param down true to grow the view by targetHeight, false to shrink it back to targetHeight
     */
    public BackAnimimation(View view, int targetHeight, boolean down) {
        this.view = view;
        this.originalHeight = view.getHeight();
        this.extraHeight = down ? targetHeight : targetHeight - originalHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (originalHeight + extraHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
