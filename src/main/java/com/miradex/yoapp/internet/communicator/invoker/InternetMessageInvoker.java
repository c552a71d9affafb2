/*
 * Holds one MessageCommand and forwards execute and stop calls to it; setCommand must run first,
 * or both calls throw NullPointerException.
 */
package com.miradex.yoapp.internet.communicator.invoker;

import com.miradex.message.callback.MessageCommand;

public class InternetMessageInvoker {

    MessageCommand commandInternet;

    public void setCommand(MessageCommand command) {
        this.commandInternet = command;
    }

    public void executeCommand() {
        commandInternet.executeCommand();
    }

    public void stopCommand() {
        commandInternet.stopCommand();
    }

}
