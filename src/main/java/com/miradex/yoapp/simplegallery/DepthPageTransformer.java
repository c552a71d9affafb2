/*
 * Depth animation for the pager. Pages at or left of centre stay full size; the page entering from
 * the right fades in and grows back from 75 percent.
 */
package com.miradex.yoapp.simplegallery;

import android.view.View;

public class DepthPageTransformer extends ABaseTransformer {

	private static final float MIN_SCALE = 0.75f;
	@Override
	protected boolean isPagingEnabled() {
		
		return true;
	}

	@Override
	protected void onTransform(View view, float position) {
		 if (position <= 0f) {
			 view.setTranslationX(0f);
	            view.setScaleX(1f);
	            view.setScaleY(1f);

	        } else if (position <= 1f) {
	        	 // At position 0.5, the scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha is 0.5.
	        	 // Translating by -width × position cancels the slide, so the page stays in place
	        	 // while it scales.
	        	 float scaleFactor = MIN_SCALE
	                     + (1 - MIN_SCALE) * (1 - Math.abs(position));
	             view.setAlpha(1 - position);
	            view.setPivotY(view.getHeight() * 0.5f);
	            view.setTranslationX(view.getWidth() * -position);

	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	        }
	}

}
