package com.miradex.navigation_drawer.interfaces;

/**
 * Moves the highlighted drawer row to the given position.
 */
public interface ItemSelectPosition {

    void setSelectPosition(int position);
}
