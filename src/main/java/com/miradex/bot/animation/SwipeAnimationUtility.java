/*
 * Plays a two-part swipe hint: an image runs the anim_down animation while a suggestion text runs
 * anim_up, both at the caller's duration. When the image's animation ends, the image is hidden.
 * When the text's animation ends, the text is hidden, an overlay is shown and the stored
 * first-time swipe flag is set to false, so callers can check that flag to skip the hint later.
 * One shared instance is reached through getInstance.
 */
package com.miradex.bot.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnPrefManager;

public class SwipeAnimationUtility {

    public static SwipeAnimationUtility uiAnimationUtility;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SwipeAnimationUtility getInstance() {

        if (uiAnimationUtility == null) {
            uiAnimationUtility = new SwipeAnimationUtility();
        }

        return uiAnimationUtility;
    }

    public void onSwipeBottom(final Context context, final ImageView swipe_image, final TextView suggestionTextview, final RelativeLayout behindOverlay, long duration) {

        Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.anim_down);
        // setDuration replaces whatever duration the animation resource declares.
        anim1.setDuration(duration);
        swipe_image.startAnimation(anim1);
        Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.anim_up);
        anim2.setDuration(duration);
        suggestionTextview.startAnimation(anim2);

        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                swipe_image.setVisibility(View.GONE);
            }
        });

        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                suggestionTextview.setVisibility(View.GONE);
                behindOverlay.setVisibility(View.VISIBLE);

                // The flag is cleared only when the text animation completes, not when the image's
                // animation does.
                OnPrefManager.init(context).setSwipeAnimationFirstTime(false);
            }
        });

    }
}
