/*
 * Sends every touch event to one GestureDetector, whose listener only looks at flings. A fling
 * that passes the distance, speed and direction tests calls one of the two swipe hooks. The hooks
 * return false unless a subclass overrides them, and their result becomes the result of the fling.
 */
package com.miradex.yoapp.mediagallery.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns horizontal flings into onSwipeLeft and onSwipeRight calls. A swipe
 * must travel at least SWIPE_THRESHOLD px, faster than SWIPE_VELOCITY_THRESHOLD px/s, and more
 * sideways than up or down.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event keeps the detector getting the rest of the
            // gesture; without it onFling would never run.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling can arrive without a recorded start event, and it is then ignored.
            if (e1 == null || e2 == null) return false;
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: a drag of 150 px right and 40 px down at 500 px/s passes all three tests
            // and calls onSwipeRight. An 80 px drag fails the distance test.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                return diffX > 0 ? onSwipeRight() : onSwipeLeft();
            }
            return false;
        }
    });

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }
}
