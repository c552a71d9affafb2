package com.miradex.yoapp.mediagallery.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scrolling page with a picture header that grows while the page is pulled down at its top and
 * springs back on release. The header holds the zoom view with the header view over it; the
 * content view follows below. getRootView returns the inner scroll view.
 */
public class GetPullToZoomScrollView extends FrameLayout {

    /**
     * Reports the scroll position changes of the inner scroll view.
     */
    public interface OnScrollViewChangedListener {
        void onInternalScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * The ScrollView inside; the header and the content are its content.
     */
    public class InternalScrollView extends ScrollView {

        private OnScrollViewChangedListener onScrollViewChangedListener;

        public InternalScrollView(Context context) {
            super(context);
        }

        public void setOnScrollViewChangedListener(OnScrollViewChangedListener listener) {
            this.onScrollViewChangedListener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (onScrollViewChangedListener != null) {
                onScrollViewChangedListener.onInternalScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    private static final float FRICTION = 2.0f;

    public FrameLayout mHeaderContainer;
    public int mHeaderHeight;

    private final InternalScrollView scrollView;
    private final LinearLayout rootContainer;
    private View zoomView;
    private float lastY = -1;
    private boolean zooming;

    public GetPullToZoomScrollView(Context context) {
        this(context, null);
    }

    public GetPullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new InternalScrollView(context);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        rootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(rootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
        mHeaderContainer.addView(zoomView, 0);
    }

    public void setHeaderView(View headerView) {
        mHeaderContainer.addView(headerView);
    }

    public void setScrollContentView(View contentView) {
        rootContainer.addView(contentView);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        mHeaderHeight = params.height;
        mHeaderContainer.setLayoutParams(params);
    }

    @Override
    public InternalScrollView getRootView() {
        return scrollView;
    }

    public boolean isPullToZoomEnabled() {
        return zoomView != null;
    }

    public boolean isParallax() {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            zooming = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isPullToZoomEnabled()
                && scrollView.getScrollY() == 0 && event.getY() > lastY) {
            zooming = true;
        }
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zooming) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) Math.max(0, (event.getY() - lastY) / FRICTION);
                ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
                params.height = mHeaderHeight + pulled;
                mHeaderContainer.setLayoutParams(params);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewGroup.LayoutParams reset = mHeaderContainer.getLayoutParams();
                reset.height = mHeaderHeight;
                mHeaderContainer.setLayoutParams(reset);
                zooming = false;
                return true;
        }
        return true;
    }
}
