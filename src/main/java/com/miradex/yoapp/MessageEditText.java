/*
 * EditText that tells a registered BackPressedListener when the Back key is released, before the
 * input method processes it, while still dispatching the key to the view.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MessageEditText extends EditText {

	private final int color = Color.parseColor("#a0a1e5");
	
	private BackPressedListener mOnImeBack;
	
	public MessageEditText(Context context) {
		super(context);
	}

	public MessageEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MessageEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, final KeyEvent event) {
        // Only the key-up of Back notifies, so one press calls onImeBack once rather than for both
        // down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) mOnImeBack.onImeBack();
        } 
        // Returns the view's normal dispatch result instead of consuming the key.
        return super.dispatchKeyEvent(event);
    }

	/**
	 * Holds one listener; a later call replaces it and null turns notification off.
	 */
	public void setBackPressedListener (BackPressedListener listener) {
        mOnImeBack = listener;
    }
		
	public interface BackPressedListener {
		public void onImeBack();
	}
	
	
	public interface OnGetTextWatcher{
		public void onGetTextWatcher();
	}		
}
