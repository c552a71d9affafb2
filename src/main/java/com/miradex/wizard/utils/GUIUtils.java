package com.miradex.wizard.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.miradex.wizard.OnRevealAnimationListener;

/**
 * View animations shared by the wizard screens.
 */
public final class GUIUtils {

    private GUIUtils() {
    }

    /**
     * Grows view as a circle centred on (x, y), from startRadius to the view's diagonal, on the
     * given background color, and tells the listener when the view is fully shown.
     */
    @TargetApi(21)
    public static void animateRevealShow(final Context context, final View view, final int startRadius,
                                         final int color, int x, int y,
                                         final OnRevealAnimationListener listener) {
        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, finalRadius);
        anim.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setBackgroundColor(ContextCompat.getColor(context, color));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                listener.onRevealShow();
            }
        });
        anim.start();
    }
}
