package com.miradex.yoapp.architecture.anim;

import android.view.View;

import io.left.framekit.anim.BaseTransformer;

/**
 * ViewPager page transformer with a depth slide effect.
 *
 */
public class DepthPageTransformer extends BaseTransformer {
    /**
     * The smallest scale a page reaches, at position 1. At position 0.5 the scale is 0.75 + 0.25 *
     * 0.5 = 0.875.
     */
    private static final float MIN_SCALE = 0.75f;

    @Override protected void onTransform(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // this page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // use the default slide transition when moving to the left page
            view.setAlpha(1);
            // Resets the values set in the (0,1] branch, since the same view passes through both
            // ranges while swiping.
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            // fade the page out.
            view.setAlpha(1 - position);

            // counteract the default slide transition
            view.setTranslationX(pageWidth * -position);

            // scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // Both axes get the same factor, so the page keeps its aspect ratio while it shrinks.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // this page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
