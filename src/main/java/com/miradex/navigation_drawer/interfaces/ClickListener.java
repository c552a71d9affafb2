package com.miradex.navigation_drawer.interfaces;

import android.view.View;

/**
 * Receives taps and long presses on a drawer row, with the row's adapter position.
 */
public interface ClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
