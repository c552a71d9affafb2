/*
 * Gives a view pinch zoom; the owning view must pass its touch events to the returned detector, as
 * TouchImageView and TouchGifImageView do.
 */
package com.miradex.yoapp.simplegallery;

import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The pinch zoom of the gallery images: scales the view about the pinch centre.
 */
final class PinchZoom {

    private PinchZoom() {
    }

    static ScaleGestureDetector attach(final View view) {
        return new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies the current scale, then is clamped: scale 3 times factor
                // 1.5 is capped at 4, and scale 1 times 0.8 stays at 1.
                float scale = Math.max(1f, Math.min(TouchImageView.MAX_SCALE, view.getScaleX() * detector.getScaleFactor()));
                view.setPivotX(detector.getFocusX());
                view.setPivotY(detector.getFocusY());
                view.setScaleX(scale);
                view.setScaleY(scale);
                return true;
            }
        });
    }
}
