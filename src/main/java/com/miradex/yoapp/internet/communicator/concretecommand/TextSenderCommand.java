/*
 * Command that sends one text message by passing its context, Request, JSON text, message type and
 * optional MessageCallback to InternetMessage.sendMessage. InternetFilemanager ignores this type,
 * so no queue slot is held and stop and cancel are empty.
 */
package com.miradex.yoapp.internet.communicator.concretecommand;

import android.content.Context;

import com.miradex.message.callback.MessageCallback;
import com.miradex.message.callback.MessageCommand;
import com.miradex.message.data.model.Request;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;

public class TextSenderCommand implements MessageCommand {

    InternetMessage receiverObject;
    MessageCallback messageSenderListener;
    int messageType;
    String messageToSendJson;
    Request request;
    Context context;

    /**
     * Leaves messageSenderListener null, and that null is what sendMessage receives.
     */
    public TextSenderCommand(Context context, Request request, String messageJson, int messageType,
                             InternetMessage receiverObject) {
        this.receiverObject = receiverObject;
        messageToSendJson = messageJson;
        this.request = request;
        this.context = context;
        this.messageType = messageType;
    }

    /**
     * Delegates to the shorter constructor, then stores the callback.
     */
    public TextSenderCommand(Context context, Request request, String messageJson, int messageType,
                             InternetMessage receiverObject, MessageCallback messageSenderListener) {
        this(context, request, messageJson, messageType, receiverObject);
        this.messageSenderListener = messageSenderListener;
    }

    @Override
    public void executeCommand() {
        receiverObject.sendMessage(context, request, messageToSendJson, messageType,
                messageSenderListener);
    }

    @Override
    public void stopCommand() {
    }

    @Override
    public void cancelCommand() {
    }
}
