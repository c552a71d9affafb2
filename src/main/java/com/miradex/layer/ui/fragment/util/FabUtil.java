/*
 * Floating action button that shows and hides itself with a short scale animation, following the
 * AnimatedFab contract of the material sheet library. show first animates the translation, then
 * scales in from zero only if the button was not visible. hide scales out about the same
 * translated point and marks the view INVISIBLE. Both use one duration and an interpolator loaded
 * from resources on each call.
 */
package com.miradex.layer.ui.fragment.util;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.gordonwong.materialsheetfab.AnimatedFab;
import com.miradex.yoapp.R;

public class FabUtil extends FloatingActionButton implements AnimatedFab {
  private static final int FAB_ANIM_DURATION = 200;

  public FabUtil(Context context) {
    super(context);
  }

  public FabUtil(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FabUtil(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void show() {
    show(0, 0);
  }

  @Override
  public void show(float translationX, float translationY) {
    setTranslation(translationX, translationY);
    if (getVisibility() != VISIBLE) {
      float targetX = getPivotX() + translationX;
      float targetY = getPivotY() + translationY;
      Animation scale;
      // With pivot (28, 28) and no translation, the scale centres on (28, 28); if either target is
      // 0, the scale runs about the view's centre instead.
      if (targetX != 0 && targetY != 0) {
        scale = new ScaleAnimation(0, 1f, 0, 1f, targetX, targetY);
      } else {
        scale = new ScaleAnimation(0, 1f, 0, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      }
      scale.setDuration(FAB_ANIM_DURATION);
      scale.setInterpolator(getInterpolator());
      startAnimation(scale);
    }
    setVisibility(VISIBLE);
  }

  @Override
  public void hide() {
    if (getVisibility() == VISIBLE) {
      float targetX = getPivotX() + getTranslationX();
      float targetY = getPivotY() + getTranslationY();
      // The pivot includes the current translation, so the button shrinks toward where it is
      // drawn.
      Animation scale = new ScaleAnimation(1, 0, 1, 0, targetX, targetY);
      scale.setDuration(FAB_ANIM_DURATION);
      scale.setInterpolator(getInterpolator());
      startAnimation(scale);
    }
    setVisibility(INVISIBLE);
  }

  private void setTranslation(float translationX, float translationY) {
    animate()
        .setInterpolator(getInterpolator())
        .setDuration(FAB_ANIM_DURATION)
        .translationX(translationX)
        .translationY(translationY);
  }

  private Interpolator getInterpolator() {
    return AnimationUtils.loadInterpolator(getContext(), R.interpolator.msf_interpolator);
  }
}
