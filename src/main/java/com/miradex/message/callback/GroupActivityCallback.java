/*
 * Single layout callback whose bringInFront flag is passed through to the implementor.
 */
package com.miradex.message.callback;

public interface GroupActivityCallback {

    void adjustLayout(boolean bringInFront);
}
