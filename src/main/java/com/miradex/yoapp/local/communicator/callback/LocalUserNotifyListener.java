/*
 * Callback that receives the list of HyperNetBuddy users once found.
 */
package com.miradex.yoapp.local.communicator.callback;

import com.miradex.message.data.model.HyperNetBuddy;

import java.util.List;

public interface LocalUserNotifyListener {
	public void onUserFound(List<HyperNetBuddy> user);
}
