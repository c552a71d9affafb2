/*
 * Callback receiving the clicked row view and its position.
 */
package com.miradex.yoapp.third_parties.swiperecyclerview;

import android.view.View;

public interface OnItemClickListener {
	
	public void onItemClick(View item, int position);

}
