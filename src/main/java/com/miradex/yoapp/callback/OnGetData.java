/*
 * Declares one callback, getData, that takes no arguments and returns no result.
 */
package com.miradex.yoapp.callback;

public interface OnGetData {
    public void getData();
}
