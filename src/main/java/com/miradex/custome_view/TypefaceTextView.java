package com.miradex.custome_view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of chat bubbles, conversation rows and profile descriptions. By default it keeps the
 * typeface its layout or theme gives; setUseSystemDefault(true) switches it to the system font.
 */
public class TypefaceTextView extends AppCompatTextView {

    private Typeface layoutTypeface;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutTypeface = getTypeface();
    }

    /**
     * true: the system default font; false: the typeface the view was inflated with.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        setTypeface(useSystemDefault ? Typeface.DEFAULT : layoutTypeface);
    }
}
