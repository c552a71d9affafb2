/*
 * Animates RecyclerView items by scale. Removed items shrink to zero size. Added items are first
 * set to zero scale and zero alpha in preAnimateAddImpl, then grow and fade in to full size in
 * animateAddImpl. Each animation uses mInterpolator and a default listener from the base class for
 * the holder.
 */
package com.miradex.yoapp.architecture.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

import io.left.framekit.anim.BaseItemAnimator;

/**
 * ViewHolder animation class for scale in animation for RecyclerViews.
 *
 */
public class ScaleInAnimator extends BaseItemAnimator {

    /**
     * Leaves mInterpolator as the base class sets it.
     */
    public ScaleInAnimator() {
    }

    public ScaleInAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        // Only the scale changes on removal; alpha stays at its current value.
        ViewCompat.animate(holder.itemView)
                .scaleX(0)
                .scaleY(0)
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    /**
     * Runs before animateAddImpl; without it, new items would appear at full size with nothing to
     * animate.
     */
    @Override protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.setScaleX(holder.itemView, 0);
        ViewCompat.setScaleY(holder.itemView, 0);
        ViewCompat.setAlpha(holder.itemView, 0f);
    }

    @Override protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        // The add duration is a fixed 350 ms, while removal takes getRemoveDuration().
        ViewCompat.animate(holder.itemView)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setDuration(350)
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }
}
