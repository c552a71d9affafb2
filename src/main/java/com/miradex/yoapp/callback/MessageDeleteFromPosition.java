/*
 * Callback that reports a clicked View together with its list position to the implementer.
 */
package com.miradex.yoapp.callback;

import android.view.View;

public interface MessageDeleteFromPosition {
	public void recyclerViewListClicked(View v, int position);
}
