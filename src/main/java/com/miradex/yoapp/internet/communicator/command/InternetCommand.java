/*
 * Command with a single no-argument execute step and no result.
 */
package com.miradex.yoapp.internet.communicator.command;

public interface InternetCommand {
    void execute();
}
