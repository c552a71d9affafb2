package com.miradex.message.callback;

/**
 * Shared interface to the command executor and all groups which implement the execution.
 */
public interface MessageCommand {

    /**
     * Stop and cancel are separate operations that implementors handle differently.
     */
    void executeCommand();

    void stopCommand();

    void cancelCommand();
}
