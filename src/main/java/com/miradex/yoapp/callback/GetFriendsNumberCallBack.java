/*
 * Declares one callback that returns an int and takes an isReRead flag from the caller.
 */
package com.miradex.yoapp.callback;

public interface GetFriendsNumberCallBack {
	
	public int getFriendsNumber(boolean isReRead);
}
