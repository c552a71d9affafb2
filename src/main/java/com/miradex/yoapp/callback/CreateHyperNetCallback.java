/*
 * Declares one callback, createHyperNetCall, that takes no arguments and returns nothing.
 */
package com.miradex.yoapp.callback;

public interface CreateHyperNetCallback {
	public void createHyperNetCall();
}
