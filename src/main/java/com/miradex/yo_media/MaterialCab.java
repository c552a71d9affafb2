package com.miradex.yo_media;

import android.view.View;

/**
 * A contextual action bar shown over the toolbar while items are selected. It is active while its
 * bar is shown; finishing it hides the bar.
 */
public class MaterialCab {

    private final View bar;

    public MaterialCab(View bar) {
        this.bar = bar;
    }

    public boolean isActive() {
        return bar.getVisibility() == View.VISIBLE;
    }

    public void finish() {
        bar.setVisibility(View.GONE);
    }
}
