/*
 * Command that sends one status message by forwarding the stored context, Request, JSON text and
 * message type to InternetMessage.sendStatusMessage. InternetFilemanager does not queue this type,
 * so stopCommand and cancelCommand do nothing.
 */
package com.miradex.yoapp.internet.communicator.concretecommand;

import android.content.Context;

import com.miradex.message.callback.MessageCommand;
import com.miradex.message.data.model.Request;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;

public class StatusSenderCommand implements MessageCommand {

    InternetMessage message;
    int messageType;
    Request request;
    String messageJson;
    Context mContext;

    public StatusSenderCommand(Context mContext, Request request, String messageJSON,
                               int messageType, InternetMessage message) {
        this.message = message;
        this.mContext = mContext;
        this.request = request;
        this.messageJson = messageJSON;
        this.messageType = messageType;
    }

    @Override
    public void executeCommand() {
        message.sendStatusMessage(mContext, request, messageJson, messageType);
    }

    @Override
    public void stopCommand() {
    }

    @Override
    public void cancelCommand() {
    }
}
