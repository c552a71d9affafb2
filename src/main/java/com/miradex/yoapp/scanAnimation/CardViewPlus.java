/*
 * A LinearLayout that records the last color given to setBackgroundColor so that
 * getCardBackgroundColor can return it later.
 */
package com.miradex.yoapp.scanAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CardViewPlus extends LinearLayout {

    private int mColor;

    public CardViewPlus(Context context) {
        this(context, null);
    }

    public CardViewPlus(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public CardViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Only this override updates mColor, so a background set any other way, for example from
        // XML, leaves it at 0 or at the last color passed here.
        this.mColor = color;
    }

    public int getCardBackgroundColor() {
        return mColor;
    }

}
