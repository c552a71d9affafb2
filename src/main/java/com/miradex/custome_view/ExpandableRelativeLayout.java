package com.miradex.custome_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows its content cut to the height its layout gives it (collapsed) or in
 * full (expanded). A view handed to {@link #getInVisibleView(View)}, such as a fading overlay over
 * the cut text, is hidden while the layout is expanded.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private boolean expanded;
    private int collapsedHeight = Integer.MIN_VALUE;
    private View inVisibleView;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Hands over the view to hide while expanded; null releases the one held before, which is
     * shown again.
     */
    public void getInVisibleView(View view) {
        if (view == null && inVisibleView != null) {
            inVisibleView.setVisibility(View.VISIBLE);
        }
        inVisibleView = view;
    }

    public void expand() {
        rememberCollapsedHeight();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (inVisibleView != null) {
            inVisibleView.setVisibility(View.INVISIBLE);
        }
        expanded = true;
    }

    public void collapse() {
        rememberCollapsedHeight();
        setHeight(collapsedHeight);
        if (inVisibleView != null) {
            inVisibleView.setVisibility(View.VISIBLE);
        }
        expanded = false;
    }

    private void rememberCollapsedHeight() {
        if (collapsedHeight == Integer.MIN_VALUE && getLayoutParams() != null) {
            collapsedHeight = getLayoutParams().height;
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
