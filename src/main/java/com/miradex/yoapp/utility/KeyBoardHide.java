/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager, using the window
 * token of the focused view, a given text view or a given view. Most of them catch and log any
 * failure, so a missing focus or a null argument leaves the keyboard as it was instead of
 * crashing.
 */
package com.miradex.yoapp.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyBoardHide {
	public static void hideKeyboardNew (Activity activity) {
		try {
			final InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			final View currentView =  activity.getCurrentFocus(); 
			// Hides the keyboard directly only when the focused view is an EditText attached to a
			// window. Any other case falls back to setting the window's soft input mode to always
			// hidden.
			if (currentView != null && currentView.getWindowToken() != null
							&& (EditText.class).isAssignableFrom(currentView.getClass())) {
				imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
			} else {
				activity.getWindow().setSoftInputMode(
								LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("LongLogTag")
	public  static void hideKeyboard(Activity act){
		if((act != null)){
			try{
				InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
				// With no focused view, getCurrentFocus returns null, and the exception that
				// follows is only logged.
				imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception ex){
				Log.e("KeyBoardUtil ERROR MESSAGE", ex.toString(), ex);
			}
		}
	}
	public  static void hideKeyboard(Context context, TextView editText){
		if(context != null) {
			try {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch(Exception ex) {
				Log.e("KeyBoardUtil ERROR MESSAGE", ex.toString(), ex);
			}
		}
	}
	public static void HideShowKeyboard(InputMethodManager imm, Activity act, View mAttachMenu, boolean hide) {
		if(act!=null) {
			try {
				if(hide) {
					imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}else {
					// Showing toggles the keyboard with SHOW_FORCED on the given view's
					// application window token, so mAttachMenu must be attached. Hiding ignores
					// that view and uses the current focus.
					imm.toggleSoftInputFromWindow(mAttachMenu.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				}
			} catch (Exception ex) {
				Log.e("KeyBoardUtil ERROR MESSAGE", ex.toString(), ex);
			}
		}
	}
	/**
	 * Nothing here catches errors, so both arguments must be non-null and the text view must be
	 * attached to a window.
	 */
	public static void showKeyboard(Activity act, EditText mSmsInputText) {
		InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(mSmsInputText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}
}
