// Stand-in for the CountAnimationTextView library's com.daasuu.cat.CountAnimationTextView (not served).
package com.daasuu.cat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that counts its number up from one value to another. */
public class CountAnimationTextView extends TextView {
	private long duration = 1000;

	public CountAnimationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountAnimationTextView setAnimationDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public void countAnimation(int from, int to) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
