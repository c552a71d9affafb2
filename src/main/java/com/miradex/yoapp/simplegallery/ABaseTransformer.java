package com.miradex.yoapp.simplegallery;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the gallery's page transformers. Before a subclass transforms a page, the page is reset
 * to its plain state (no rotation, scale 1, visible when on screen); when paging is not enabled
 * the page is also pinned in place against the pager's scroll.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    /**
     * False pins each page at its place, for transformers that move pages themselves.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        float width = page.getWidth();
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(page, position);
    }
}
