/*
 * A RecyclerView whose fling keeps only 70 percent of the vertical velocity, so flings travel a
 * shorter distance; horizontal velocity passes through unchanged.
 */
package com.miradex.yoapp.modules.settings.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * SmoothRecyclerView: a RecyclerView that damps the vertical fling velocity for smoother scrolling
 */

public class SmoothRecyclerView extends RecyclerView {
    Context context;

    public SmoothRecyclerView(Context context) {
        super(context);

    }

    public SmoothRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling (int velocityX, int velocityY) {
        // The compound assignment truncates back to int, e.g. 1000 becomes 700 and 1001 becomes
        // 700.
        velocityY*= 0.70;
        return super.fling(velocityX, velocityY);
    }
}
