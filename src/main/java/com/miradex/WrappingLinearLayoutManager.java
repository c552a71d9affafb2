/*
 * Sizes a RecyclerView to wrap all of its items and turns off vertical scrolling, on top of a
 * staggered grid layout manager. onMeasure measures every adapter item in turn through
 * measureScrapChild. It adds up their sizes along the orientation axis and takes the cross-axis
 * size from the first item. measureScrapChild writes each result into the shared
 * mMeasuredDimension array, and onMeasure reads that array right after each call.
 */
package com.miradex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WrappingLinearLayoutManager extends StaggeredGridLayoutManager
{

    /**
     * Reused output pair: index 0 holds width and index 1 holds height, including decoration
     * insets and margins of the last measured item.
     */
    private int[] mMeasuredDimension = new int[2];

    public WrappingLinearLayoutManager(int spanCount, int orientation)
    {
        super(spanCount, orientation);
    }

    public WrappingLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically()
    {
        // With this false, the layout manager reports it cannot scroll vertically, matching a list
        // sized to show every item.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
    {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Example: vertical orientation with three visible items 40, 60 and 50 tall gives height
        // 150, and width comes from item 0 alone.
        for (int i = 0; i < getItemCount(); i++)
        {
            if (getOrientation() == HORIZONTAL)
            {
                // Width is passed as UNSPECIFIED so each item reports its natural width, which is
                // then summed along the horizontal axis.
                measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec, mMeasuredDimension);
                width = width + mMeasuredDimension[0];
                if (i == 0) height = mMeasuredDimension[1];
            }
            else
            {
                measureScrapChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
                height = height + mMeasuredDimension[1];
                if (i == 0) width = mMeasuredDimension[0];
            }
        }
        // Only EXACTLY replaces the summed size; AT_MOST and UNSPECIFIED keep the summed value
        // even when it exceeds widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);

    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension)
    {

        // Every position is fetched from the recycler, so measuring a long adapter binds and
        // measures every item once per pass.
        View view = recycler.getViewForPosition(position);

        // GONE items add nothing to either axis.
        if (view.getVisibility() == View.GONE)
        {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        }
        // For adding Item Decor Insets to view
        super.measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Padding and the view's decorated edges are passed as space already used, so the child
        // spec is narrowed by them together with p.width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view),
                p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                getPaddingTop() + getPaddingBottom() + getDecoratedTop(view) + getDecoratedBottom(view),
                p.height);
        view.measure(childWidthSpec, childHeightSpec);
        // The decorated size includes item decoration insets, and the layout margins are added on
        // top.
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
        // The measured view goes back to the recycler so this pass keeps no extra views.
        recycler.recycleView(view);
    }
}
