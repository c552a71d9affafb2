/*
 * Lazily created singleton whose checks report whether the device runs at least Lollipop, Lollipop
 * MR1 or Marshmallow, by comparing Build.VERSION.SDK_INT with the matching version code.
 */
package com.miradex.yoapp.utility;

import android.os.Build;

public class OnControl {
	private static OnControl mOnControl = null;
	
	private OnControl() {}
	
	public static OnControl init() {
		if (null == mOnControl) {
			mOnControl = new OnControl();
		}
		return mOnControl;
	}
	
	public boolean getIsLollipopMR1(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}
	public boolean getIsLollipop(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	public boolean isM(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
