/*
 * Plays a 200 ms scale animation around the view's centre and keeps the final scale after it ends.
 */
package com.miradex.message.client;

import android.view.View;
import android.view.animation.ScaleAnimation;

public class ItemSelectionAnimation {

    public static void animatedScaleView (View view, float fromScale, float toScale, boolean selected) {
        // For a selected view, the scale properties are reset to 1 so the animation's scale is not
        // multiplied by an earlier property scale.
        if (selected) {
            view.setScaleX(1);
            view.setScaleY(1);
        }

        ScaleAnimation scale = new ScaleAnimation(fromScale, toScale, fromScale, toScale, ScaleAnimation.RELATIVE_TO_SELF , 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        scale.setDuration(200);
        view.setAnimation(scale);
        view.startAnimation(scale);
    }
}
