/*
 * Receives discovery events about HyperNetBuddy peers: subclasses must handle thumbnail UI,
 * updates, joins and leaves, while the plain discovery UI hook is optional and empty by default.
 */
package com.miradex.layer.misc.discover.callback;

import com.miradex.message.data.model.HyperNetBuddy;

/**
 * call back for Discovery class
 */

public abstract class DiscoverCallback {

	public void toDiscoverUI(HyperNetBuddy hyperNetBuddy){
		
	}

	public abstract void toThumbDiscoverUI(HyperNetBuddy hyperNetBuddy);

	public abstract void updateBuddy(HyperNetBuddy hyperNetBuddy);

	public abstract void joinBuddy(HyperNetBuddy hyperNetBuddy);

	public abstract void leaveBuddy(HyperNetBuddy hyperNetBuddy);
}
