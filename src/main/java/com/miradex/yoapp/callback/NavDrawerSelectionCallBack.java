/*
 * Declares one callback that passes a selected menu's integer id to the implementer.
 */
package com.miradex.yoapp.callback;

public interface NavDrawerSelectionCallBack {
	public void selectMenu(int menuId);
}
