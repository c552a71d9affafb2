/*
 * Pair of no-argument callbacks, one for each connectivity state: internet available and internet
 * not available.
 */
package com.miradex.message.callback;

public interface InternetConnectionCallback {

    void internetAvaiable();

    void internetNotAvaiable();

}
