/*
 * Resets a view's animatable properties to neutral values: full opacity, unit scale, zero
 * translation and rotation, and a pivot at the centre of the measured size, which is 0,0 before
 * the view is measured; it then clears its animator's interpolator and start delay.
 */
package com.miradex.layer.misc.discover.animation;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewHelper {

	public static void clear(View view) {
		ViewCompat.setAlpha(view, 1);
		ViewCompat.setScaleY(view, 1);
		ViewCompat.setScaleX(view, 1);
		ViewCompat.setTranslationY(view, 0);
		ViewCompat.setTranslationX(view, 0);
		ViewCompat.setRotation(view, 0);
		ViewCompat.setRotationY(view, 0);
		ViewCompat.setRotationX(view, 0);
		ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
		ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
		ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
	}

}
