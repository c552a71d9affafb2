/*
 * Draws a round progress ring. A faint full circle is the track, and a bright arc starts at the
 * top and sweeps clockwise in proportion to the progress, with the title centred in both
 * directions. Both paints and the text size are set once in the constructor, scaled by screen
 * density. Each setter stores its value and calls invalidate, so the next onDraw paints it.
 */
package com.miradex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: an arc of progress percent (0-100) around a centred title such as
 * "45%".
 */
public class CircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private String title = "";

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(0xFFFFFFFF);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(12 * density);
        titlePaint.setColor(0xFFFFFFFF);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0-100, so 150 is stored as 100 and -5 as 0; onDraw relies on this range for
        // its sweep angle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the whole stroke inside the view, since a stroke is
        // centred on the oval's edge.
        float inset = progressPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // -90 degrees is the top of the circle; progress 45 sweeps 360 * 45 / 100 = 162 degrees
        // clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, progressPaint);
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down until the glyphs sit centred on the view's middle.
        canvas.drawText(title, getWidth() / 2f, getHeight() / 2f - (titlePaint.ascent() + titlePaint.descent()) / 2f,
                titlePaint);
    }
}
