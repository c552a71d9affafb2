/*
 * No-argument listener that is invoked when mobile data is reported enabled.
 */
package com.miradex.message.callback;

public interface MobileDataActiveListener {

    void onMobileDataEnable();
}
