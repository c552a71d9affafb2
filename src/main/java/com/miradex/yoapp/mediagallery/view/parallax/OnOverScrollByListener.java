package com.miradex.yoapp.mediagallery.view.parallax;

/**
 * A interface to notify a class about over-scrolls passed on by a view.
 */
public interface OnOverScrollByListener {

    /**
     * Triggered on an over-scroll, with the arguments of View.overScrollBy.
     *
     * @return true when the over-scroll was handled and the view should not handle it
     */
    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                         int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
