package com.miradex.layer.misc.discover.callback;

/**
 * CallBack class for UI animation
 */
public interface AnimationCallBack {
	
	/**
	 * @param animateUi: animate ui
	 */
	void animationType(boolean animateUi);

}
