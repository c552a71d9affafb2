package com.miradex.message.callback;

/**
 * A generic callback which is used to track the result of a send operation. Implementors are
 * responsible for how that operation is performed.
 */
public interface MessageCallback {
    /**
     * Invoked when a command with data is finished and the response is considered OK.
     *
     * @param isSequential boolean
     */
    void onMessageSent(boolean isSequential);
}
