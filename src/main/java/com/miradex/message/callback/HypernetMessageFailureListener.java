/*
 * No-argument listener that signals a message failure and carries no detail about which message
 * failed.
 */
package com.miradex.message.callback;

public interface HypernetMessageFailureListener {

    void onMessageFailed();
}
