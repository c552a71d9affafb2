package io.left.framekit.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the ViewPager page transformers. A subclass sets the page's properties for its position
 * in {@link #onTransform(View, float)}: 0 is the page in front, -1 one page to the left, 1 one
 * page to the right.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    protected abstract void onTransform(View view, float position);
}
