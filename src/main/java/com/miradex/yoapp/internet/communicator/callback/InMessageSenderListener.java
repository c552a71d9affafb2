/*
 * Callback reporting whether a message send succeeded, as one boolean.
 */
package com.miradex.yoapp.internet.communicator.callback;

public interface InMessageSenderListener {

    void messageSent(boolean result);
}
