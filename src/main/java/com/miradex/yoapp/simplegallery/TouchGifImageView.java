package com.miradex.yoapp.simplegallery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import pl.droidsonroids.gif.GifImageView;

/**
 * Animated GIF of the gallery pager that zooms with a pinch, like TouchImageView.
 */
public class TouchGifImageView extends GifImageView {

    private final ScaleGestureDetector scaleDetector;

    public TouchGifImageView(Context context) {
        super(context);
        scaleDetector = PinchZoom.attach(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
