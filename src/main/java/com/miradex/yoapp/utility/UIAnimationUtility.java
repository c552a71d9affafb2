package com.miradex.yoapp.utility;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.miradex.yoapp.R;

/**
 * Stateless helper; getInstance lazily creates one shared instance.
 */
public class UIAnimationUtility {
	public static UIAnimationUtility uiAnimationUtility;

	public UIAnimationUtility() {
	}

	public static UIAnimationUtility getInstance() {
		if (uiAnimationUtility == null) {
			uiAnimationUtility = new UIAnimationUtility();
		}
		return uiAnimationUtility;
	}

	/**
	 * 
	 * @param oneview
	 *            this is the one dot view on screen to show
	 * @param twoview
	 *            this is the two dot view on screen to show
	 * @param threeview
	 *            this is the three dot view on screen to show
	 */
	public void startTypingStatusAnimation(View oneview, View twoview, View threeview) {

		// Each background must be set before it is read back and cast, because getBackground
		// returns the drawable just inflated from that animation resource.
		try {
			oneview.setBackgroundResource(R.anim.typing_anim_one);
			AnimationDrawable frameAnimation = (AnimationDrawable) oneview.getBackground();
			frameAnimation.start();

			twoview.setBackgroundResource(R.anim.typing_anim_two);
			AnimationDrawable frameAnimationTwo = (AnimationDrawable) twoview.getBackground();
			frameAnimationTwo.start();

			threeview.setBackgroundResource(R.anim.typing_anim_three);
			AnimationDrawable frameAnimationThree = (AnimationDrawable) threeview.getBackground();
			frameAnimationThree.start();
		} catch (Exception ex) {
			// Any failure, such as a null view or a resource that is not an AnimationDrawable,
			// stops the remaining views from starting and is only logged.
			ex.printStackTrace();
		}
	}

	public void startHypeAnimation(final Context context, ImageView imageView, final ImageButton imageButton) {
		// Load the animation like this
		Animation imageAnimation = AnimationUtils.loadAnimation(context, R.anim.hyperspace_jump);

		// Start the animation on the image view
		imageView.startAnimation(imageAnimation);
		// Once the first animation ends, the move animation follows on the image button
		imageAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			// The move animation is loaded fresh on each run, and the button is shown only after
			// the image animation has finished.
			@Override
			public void onAnimationEnd(Animation arg0) {
				// load move animation
				Animation moveAnimation = AnimationUtils.loadAnimation(context, R.anim.move_element);
				imageButton.startAnimation(moveAnimation);
				imageButton.setVisibility(View.VISIBLE);
			}
		});
	}
}
