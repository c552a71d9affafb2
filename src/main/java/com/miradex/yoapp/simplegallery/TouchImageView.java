package com.miradex.yoapp.simplegallery;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image of the gallery pager that zooms with a pinch, between 1x and MAX_SCALE.
 */
public class TouchImageView extends AppCompatImageView {

    static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = PinchZoom.attach(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
