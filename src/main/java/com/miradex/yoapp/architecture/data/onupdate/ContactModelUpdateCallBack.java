/*
 * Callback reporting whether the stored contact list conversion succeeded.
 */
package com.miradex.yoapp.architecture.data.onupdate;

public interface ContactModelUpdateCallBack {

    void contactModelUpdateDone(boolean isSuccess);
}
