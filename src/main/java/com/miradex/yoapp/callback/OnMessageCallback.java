/*
 * Declares one callback that delivers a message string to its implementer.
 */
package com.miradex.yoapp.callback;

public interface OnMessageCallback {
	public void onGetMessage(String message);

}
