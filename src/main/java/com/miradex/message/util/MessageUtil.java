package com.miradex.message.util;

import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.Self;
import com.miradex.message.data.model.TextMessage;
import com.miradex.yoapp.OnContext;

/**
 * Builds the outgoing messages that code outside the chat screen sends on its own.
 */
public class MessageUtil {

    private MessageUtil() {
    }

    /**
     * An outgoing text to the buddy, in the sending state (8) and stamped now; mode 1 for HyperNet
     * and bot buddies, 2 for internet ones. The id is given when the message is stored.
     */
    public static TextMessage buildTextMessage(String text, Buddy buddy) {
        String self = Self.getInstance(OnContext.get(null)).address;
        TextMessage textMessage = new TextMessage();
        textMessage.text = text;
        textMessage.toUserId = buddy.getId();
        textMessage.fromUserId = self;
        textMessage.isArchived = false;
        textMessage.isIncomingMessage = false;
        textMessage.messagingMode = buddy instanceof HyperNetBuddy || buddy instanceof BotBuddy ? 1 : 2;
        textMessage.status = MessageBase.STATUS_SENDING;
        textMessage.time = TimeUtil.toCurrentTime();
        return textMessage;
    }
}
