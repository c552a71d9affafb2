package com.miradex.message.callback;

/**
 * An abstraction for commands to group execution to be notified about.
 */
public interface ContentCommand extends MessageCommand {

}
