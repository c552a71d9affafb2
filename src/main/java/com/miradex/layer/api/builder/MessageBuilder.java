/*
 * A concrete BaseBuilder that adds incoming, archived and messaging-mode flags; it is the parent
 * of the new-user and friend-data builders.
 */
package com.miradex.layer.api.builder;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBuilder extends BaseBuilder {

    public boolean isIncomingMessage, isArchived;

    public int messagingMode;

    public MessageBuilder() {
    }

    public void setIsIncomingMessage(boolean isIncomingMessage) {
        this.isIncomingMessage = isIncomingMessage;
    }

    public void setMessagingMode(int messagingMode) {
        this.messagingMode = messagingMode;
    }

    public void setIsArchived(boolean isArchived) {
        this.isArchived = isArchived;
    }

    public boolean getIsIncomingMessage() {
        return isIncomingMessage;
    }

    public int getMessagingMode() {
        return messagingMode;
    }

    public boolean getIsArchived() {
        return isArchived;
    }

    /**
     * Returns null rather than a JSON object, so a plain MessageBuilder produces no payload
     * through this hook.
     */
    @Override
    protected JSONObject toJson(JSONObject mainObject) throws JSONException {
        return null;
    }
}
