/*
 * Runs a one-shot scan animation as a chain of view animations, where each step starts from the
 * end callback of the step before. startComplexAnimationOnCard1 stores the views and context in
 * the shared instance and zooms the fab in. Next the second card zooms in, then the bot zooms in
 * and fades in with the scanning text, and a frame animation plays while a seven-second timer
 * runs. When the timer ends, the card zooms out and fabReverseAnimation restores the screen and
 * toolbar, then clears every stored view, so each run must pass its views in again.
 */
package com.miradex.yoapp.scanAnimation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.scanAnimation.widget.RevealFrameLayout;
import com.miradex.yoapp.view.YOActivity;

public class ScanAnimation {

    private CardViewPlus mCard1;
    private LinearLayout mCard2;
    private CardViewPlus mCard3;
    private TextView mTextViewScanning;
    private Context mContext;
    private View fab;
    private RelativeLayout behindOverlay;
    private RevealFrameLayout animLayout;
    private FloatingActionButton mainFab;
    private View scanAnim;
    private ImageView imageViewBotDance;
    /**
     * Created when the card's zoom-in ends but started only when the bot's zoom-in ends, so the
     * seven seconds count from when the frame animation begins.
     */
    private CountDownTimer time;
    /**
     * The one shared instance; its fields carry the current run's views between the listener
     * callbacks below.
     */
    public static ScanAnimation mScanAnimation;

    /**
     * Instantiate the Scan Animation Singleton Instance
     *
     * @return {@link ScanAnimation}
     */
    public static ScanAnimation getInstance() {
        if (mScanAnimation == null) {
            mScanAnimation = new ScanAnimation();
        }
        return mScanAnimation;
    }

    private int disScroll = 0;


    /* First animation on start */
    private void startAnimationOnFirstCard() {
        Animation anim = AnimationUtils.loadAnimation(
                mContext, R.anim.view_zoom_in);
        fab.startAnimation(anim);
        anim.start();
        // The rest of the chain runs only through this listener: the second card appears when this
        // zoom-in ends.
        anim.setAnimationListener(firstZoomIn);
        disScroll = 0;
    }


    /* Brings the second card to front and zooms it in */
    Animation.AnimationListener firstZoomIn = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            mCard2.setVisibility(View.VISIBLE);
            mCard3.setVisibility(View.INVISIBLE);
            // Each bringToFront moves a view to the top of its parent's drawing order, so calling
            // it for mCard2 after scanAnim leaves the card on top if both share a parent.
            scanAnim.bringToFront();
            mCard2.bringToFront();
            Animation anim2 = AnimationUtils.loadAnimation(mContext, R.anim.scan_zoom_in);
            mCard2.startAnimation(anim2);
            // When this zoom-in ends, dancingAnimationListener brings in the bot.
            anim2.setAnimationListener(dancingAnimationListener);

            anim2.start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /* Zooms in the bot and prepares the timer that ends the scan */
    Animation.AnimationListener dancingAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            imageViewBotDance.bringToFront();
            Animation anim2 = AnimationUtils.loadAnimation(mContext, R.anim.scan_bot_zoom_in);
            imageViewBotDance.startAnimation(anim2);
            anim2.startNow();
            anim2.setAnimationListener(yobotZoomIn);

            // The timer must be assigned here because yobotZoomIn's end callback calls
            // time.start(). With a 7000 ms total and a 1000 ms interval it ticks about seven
            // times, and onTick does nothing, so only onFinish matters.
            time = new CountDownTimer(7000, 1000) {
                @Override
                public void onTick(long checkMillis) {

                }

                @Override
                public void onFinish() {
                    // The bot and the text fade out together over 200 ms while the card zooms out.
                    ObjectAnimator.ofFloat(imageViewBotDance, View.ALPHA, 1, 0).setDuration(200).start();
                    ObjectAnimator.ofFloat(mTextViewScanning, View.ALPHA, 1, 0).setDuration(200).start();
                    /* Create a scale down animation reveal */
                    final Animation anim2 = AnimationUtils.loadAnimation(mContext, R.anim.scan_zoom_out);
                    mCard2.startAnimation(anim2);
                    anim2.start();
                    anim2.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Once the card is hidden, the fab becomes visible again so that its
                            // reverse animation can be seen.
                            mCard2.setVisibility(View.INVISIBLE);
                            fab.setVisibility(View.VISIBLE);
                            fabReverseAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }
                    });
                }
            };
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener yobotZoomIn = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The bot fades in over 500 ms and the text over 200 ms, both starting when the bot's
            // zoom-in starts. The text was set to alpha 0 when the run began.
            ObjectAnimator.ofFloat(imageViewBotDance, View.ALPHA, 0, 1).setDuration(500).start();
            ObjectAnimator.ofFloat(mTextViewScanning, View.ALPHA, 0, 1).setDuration(200).start();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The cast needs discover_scan_yobot to be an animation-list drawable, or it throws
            // ClassCastException.
            imageViewBotDance.setBackgroundResource(R.drawable.discover_scan_yobot);
            AnimationDrawable frameAnimation = (AnimationDrawable) imageViewBotDance.getBackground();
            frameAnimation.start();
            // Starting the timer here ties the scan's length to the moment the bot starts dancing,
            // not to any earlier step.
            time.start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * All three callbacks are empty, so attaching this listener to an animation would add no
     * behaviour.
     */
    Animation.AnimationListener lastAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void showToolbar() {
        // mContext must be a YOActivity, or the cast throws ClassCastException. If the layout has
        // no toolbar, nothing happens.
        final Toolbar toolbar = (Toolbar) ((YOActivity) mContext).findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        // The toolbar slides back to its resting position over 300 ms with a decelerating curve of
        // factor 2, and it is made visible when the slide ends. The toolbar is held in a local
        // final variable, so the listener still works after mContext is cleared.
        toolbar.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toolbar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * * Initializer of the scan animation
     *
     * @param card3          the {@link CardViewPlus} object
     * @param animLayout     the {@link RevealFrameLayout} object
     * @param mContext       the {@link android.content.Context} object
     * @param fab            the {@link View} object
     * @param imageViewBotDance
     * @param scanAnim
     */
    public void startComplexAnimationOnCard1(CardViewPlus card1, LinearLayout card2, CardViewPlus card3
            , RevealFrameLayout animLayout, RelativeLayout behindOverlay, Context mContext
            , View fab, FloatingActionButton mainFab, ImageView imageViewBotDance,
                                             View scanAnim, TextView mTextViewScanning) {

        this.mCard1 = card1;
        this.mCard2 = card2;
        this.mCard3 = card3;
        this.animLayout = animLayout;
        this.mainFab = mainFab;
        this.behindOverlay = behindOverlay;
        this.scanAnim = scanAnim;
        this.mContext = mContext;
        this.imageViewBotDance = imageViewBotDance;
        this.fab = fab;
        this.mTextViewScanning = mTextViewScanning;
        // The text stays hidden through the card animations until yobotZoomIn fades it in.
        this.mTextViewScanning.setAlpha(0f);
        // The fields must all be set before this call, because every later callback reads them.
        startAnimationOnFirstCard();
    }

    /**
     * Fab animation
     */

    public void fabReverseAnimation() {

        Animation anim2 = AnimationUtils.loadAnimation(
                mContext, R.anim.scan_animation_up);

        // Runs the fab's upward animation; the end callback below then puts the screen back into
        // its resting state.
        fab.startAnimation(anim2);
        anim2.start();
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            // When the animation ends, the fab's top margin is reset from fab_margin_top and its
            // size from fab_width.
            @Override
            public void onAnimationEnd(Animation animation) {

                ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).topMargin = (int) mContext.getResources().getDimension(R.dimen.fab_margin_top);
                // Width and height both read fab_width, so the fab comes back square. getDimension
                // returns pixels as a float, and the int cast drops the fraction, so 112.7 becomes
                // 112.
                fab.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.fab_width);
                fab.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.fab_width);
                // The layout params were changed in place, so a new layout pass is needed before
                // the new margin and size take effect.
                fab.requestLayout();
                // The animation layers are hidden and the normal screen, with the overlay and the
                // main fab, is shown.
                mCard1.setVisibility(View.INVISIBLE);
                animLayout.setVisibility(View.GONE);
                behindOverlay.setVisibility(View.VISIBLE);
                mainFab.setVisibility(View.VISIBLE);
                // Called before the fields below are cleared, because showToolbar reads mContext.
                showToolbar();
                // The scan is over, so the shared instance lets go of the views and the context.
                mCard1 = null;
                mCard2 = null;
                mCard3 = null;
                mTextViewScanning = null;
                mContext = null;
                fab = null;
                behindOverlay = null;
                animLayout = null;
                mainFab = null;
                scanAnim = null;
                imageViewBotDance = null;
                time = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
