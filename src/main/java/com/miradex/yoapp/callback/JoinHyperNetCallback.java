/*
 * Declares one callback, joinUser, that takes no arguments and returns nothing.
 */
package com.miradex.yoapp.callback;

public interface JoinHyperNetCallback {
	public void joinUser();
}
