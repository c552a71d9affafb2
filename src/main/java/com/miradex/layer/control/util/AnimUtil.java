/*
 * Plays a pop-out view animation and, when it ends, bursts pink and white star particles from the
 * view. A static flag shared by every call decides at animation end whether the burst still
 * happens. Calling noParticleAnim after applyParticleAnim, but before the animation finishes,
 * therefore suppresses the particles.
 */
package com.miradex.layer.control.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.miradex.yoapp.R;
import com.plattysoft.leonids.ParticleSystem;

public final class AnimUtil {

    /**
     * Set on each applyParticleAnim call and read in the end listener, so one flag serves all
     * running animations at once.
     */
    private static boolean needParticleAnim = false;

    private AnimUtil() {

    }

    public static void noParticleAnim() {

        needParticleAnim = false;

    }

    public static void applyParticleAnim( final Activity activity, final View view ) {

        if( activity == null || view == null ) {
            return;
        }

        needParticleAnim = true;
        final Animation animation = AnimationUtils.loadAnimation( activity, R.anim.pop_out );
        view.setAnimation( animation );
        animation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation ) {

            }

            @Override
            public void onAnimationEnd( Animation animation ) {

                if( needParticleAnim ) {
                    // Each system holds up to 100 particles that live 1000 ms, fades them over the
                    // last 200 ms and fires 70 at once from the view; the two systems differ only
                    // in drawable.
                    ParticleSystem ps = new ParticleSystem( activity, 100, R.drawable.star_pink, 1000 );
                    ps.setScaleRange( 0.7f, 1.3f );
                    ps.setSpeedRange( 0.1f, 0.25f );
                    ps.setRotationSpeedRange( 90, 180 );
                    ps.setFadeOut( 200, new AccelerateInterpolator() );
                    ps.oneShot( view, 70 );
                    ParticleSystem ps2 = new ParticleSystem( activity, 100, R.drawable.star_white, 1000 );
                    ps2.setScaleRange( 0.7f, 1.3f );
                    ps2.setSpeedRange( 0.1f, 0.25f );
                    ps2.setRotationSpeedRange( 90, 180 );
                    ps2.setFadeOut( 200, new AccelerateInterpolator() );
                    ps2.oneShot( view, 70 );
                }

            }

            @Override
            public void onAnimationRepeat( Animation animation ) {

            }
        } );
        animation.start();
    }


}
