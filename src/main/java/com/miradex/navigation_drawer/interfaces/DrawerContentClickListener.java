package com.miradex.navigation_drawer.interfaces;

import android.view.View;

/**
 * Told by the drawer adapter when a row or a header view is tapped.
 */
public interface DrawerContentClickListener {

    void onContentClick(View view, int position);
}
