/*
 * Draws one circle per page of the ViewPager it is bound to and listens to that pager for page
 * changes. setViewPager must run before anything is drawn. After that, onPageSelected keeps
 * currentPage in step and asks for a redraw. onDraw reads the page count from the adapter each
 * time it draws, so a changed count shows on the next redraw.
 */
package com.miradex.yoapp.modules.tour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius of 4 dp in pixels, so it is 8 px at a density of 2.
        radius = 4 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is a quarter of the radius wide, so 2 px when the radius is 8 px.
        strokePaint.setStrokeWidth(radius / 4);
        strokePaint.setColor(Color.GRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager pager) {
        // Unregisters from the old pager, so a pager that is replaced no longer moves this
        // indicator.
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        // The pager must not be null, because a listener is added to it here.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float step = radius * 3;
        // Centres the row. Example: width 300, radius 8 and 5 pages give a step of 24 and a start
        // of 102, so the circles sit at 102, 126, 150, 174 and 198.
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection moves the filled circle; scroll progress is ignored, so the
        // fill jumps from one circle to the next.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
