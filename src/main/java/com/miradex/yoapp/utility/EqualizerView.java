/*
 * Draws three bars sized as fractions of the view height. animateBars starts a Runnable that
 * reposts itself every 80 ms and recomputes the heights. stopBars, or detaching from the window,
 * stops the loop; stopBars also returns the bars to their 0.2 rest height. The animating flag
 * keeps a second start from posting a second loop.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars that rise and fall while audio plays (animateBars) and rest low when it stops
 * (stopBars).
 */
public class EqualizerView extends View {

    private static final int BARS = 3;
    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] heights = new float[BARS];
    private boolean animating;
    private long startTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!animating) return;
            long t = System.currentTimeMillis() - startTime;
            for (int i = 0; i < BARS; i++) {
                // Each bar follows its own, slower sine, so the bars drift apart, and heights stay
                // between 0.2 and 1.0. For bar 1 at t = 340 ms, sin(340/340 + 1) = sin 2 ≈ 0.91,
                // giving a height of about 0.93.
                heights[i] = 0.2f + 0.8f * (float) Math.abs(Math.sin(t / (250.0 + 90 * i) + i));
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF888888);
        rest();
    }

    public void animateBars() {
        if (animating) return;
        animating = true;
        startTime = System.currentTimeMillis();
        post(frame);
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(frame);
        rest();
        invalidate();
    }

    private void rest() {
        for (int i = 0; i < BARS; i++) heights[i] = 0.2f;
    }

    @Override
    protected void onDetachedFromWindow() {
        animating = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars and gaps take five equal slots: on a 100-pixel-wide view each bar is 20 pixels wide
        // and starts at 0, 40 or 80.
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - heights[i]), left + barWidth, getHeight(), paint);
        }
    }
}
