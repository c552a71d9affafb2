package com.miradex.navigation_drawer.interfaces;

import android.view.View;

/**
 * Implemented by the activity hosting the drawer fragment: an item was selected, or a view of the
 * drawer (header, footer button) was tapped.
 */
public interface FragmentDrawerListener {

    void onDrawerItemSelected(View view, int position);

    void onDrawerContentClick(View view);
}
