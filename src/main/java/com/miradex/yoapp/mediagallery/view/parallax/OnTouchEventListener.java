package com.miradex.yoapp.mediagallery.view.parallax;

import android.view.MotionEvent;

/**
 * A interface to notify a class about touch events passed on by a view.
 */
public interface OnTouchEventListener {

    /**
     * Triggered when a touch event is received
     *
     * @param event the event
     */
    void onTouchEvent(MotionEvent event);
}
