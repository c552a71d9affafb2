package com.miradex.yoapp.mediagallery.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The description text of the file details pages (layouts name it by this class).
 */
public class LayoutedTextView extends AppCompatTextView {

    public LayoutedTextView(Context context) {
        super(context);
    }

    public LayoutedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
