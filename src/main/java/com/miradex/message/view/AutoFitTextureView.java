/*
 * A TextureView that, once given an aspect ratio through setAspectRatio, measures itself to the
 * largest size of that ratio fitting inside its measure spec. setAspectRatio stores the ratio and
 * asks for layout, and onMeasure reads it on the next pass.
 */
package com.miradex.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView{

    /**
     * Zero in either ratio field means no constraint, so the view takes its measure spec.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero is accepted and clears the constraint; negative values throw.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        // Without a new layout pass the stored ratio would not take effect until something else
        // causes the view to be measured.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Integer math, e.g. 1000x2000 at 4:3: 1000 < 2666, so measured 1000x750.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            } else {
                // Otherwise the height is the limit: 2000x1000 at 4:3 gives 2000 >= 1000 * 4 / 3 =
                // 1333, so the measured size is 1333x1000.
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            }
        }
    }
}
