/*
 * Wraps a text message and a target IP in a command; executing it queues both, with the optional
 * callback, on the hyperlocal sender handler from YoHandler as one message tagged
 * R.id.hyperLocalSendMessage. Cancelling and stopping do nothing.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;

import com.miradex.message.callback.MessageCallback;
import com.miradex.message.callback.MessageCommand;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoHandler;

public class MessageSenderCommand implements MessageCommand  {
	
	private Context mContext;
	private String message;
	private String ip;
	private MessageCallback messageSenderListener;
	
	public MessageSenderCommand(Context mContext, String message, String ip) {
		this.mContext = mContext;
		this.message=message;
		this.ip=ip;
	}

	/**
	 * The three-argument form leaves messageSenderListener null, and that null is passed on in the
	 * queued data.
	 */
	public MessageSenderCommand(Context mContext, String message,String ip, MessageCallback messageSenderListener) {
		this(mContext, message, ip);
		this.messageSenderListener = messageSenderListener;
	}

	@Override
	public void executeCommand() {
		HypernetData data=new HypernetData(); 
		data.ip=ip;
		data.message=message;
		data.messageSenderListener=messageSenderListener;
		// Only the message is queued here, and the send runs wherever that handler processes
		// R.id.hyperLocalSendMessage.
		YoHandler.getInstance(mContext).getHyperlocalMessageSenderHandler().obtainMessage(R.id.hyperLocalSendMessage, data).sendToTarget();
	}
	
	@Override
	public void cancelCommand() {

	}

	@Override
	public void stopCommand() {

	}

}
