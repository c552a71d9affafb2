/*
 * Three callbacks that let an implementer update, add or remove a HyperNetBuddy; only the update
 * also carries a file name.
 */
package com.miradex.yoapp.callback;

import com.miradex.message.data.model.HyperNetBuddy;

public interface MyContactCallBack {
	public void updateBuddy(HyperNetBuddy buddy, String file_name);
	public void addBuddy(HyperNetBuddy buddy);
	public void removeBuddy(HyperNetBuddy buddy);
}
