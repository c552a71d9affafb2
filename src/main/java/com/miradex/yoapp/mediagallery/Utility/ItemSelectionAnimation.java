package com.miradex.yoapp.mediagallery.Utility;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * The press animation of selectable grid items: the item shrinks when selected and grows back
 * when unselected.
 */
public class ItemSelectionAnimation {

    private static final long DURATION = 150;

    /**
     * Scales the view from one size to another around its centre.
     *
     * @param keepInitial false keeps the view at the final size after the animation (selected),
     *                    true lets it return to its own size (unselected)
     */
    public static void animatedScaleView(View view, float from, float to, boolean keepInitial) {
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        animation.setFillAfter(!keepInitial);
        view.startAnimation(animation);
    }
}
