/*
 * Carries one outbound message text, its target IP and an optional send-result callback, read from
 * Handler messages by MessageSender.
 */
package com.miradex.yoapp.local.communicator;

import com.miradex.message.callback.MessageCallback;

public class HypernetData {

	public String message;
	public String ip;
	public MessageCallback messageSenderListener;
}
