/*
 * Writes the recipient id under "to" and the message id under "c" into a chat-row or bus-row JSON
 * object that the caller has already started. Both branches of isServerMessage write the same two
 * keys.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message extends MessageBase {

    public int messagingMode;
    /**
     * isDisplayable defaults to true; the other two flags default to false.
     */
    public boolean isArchived, isIncomingMessage, isDisplayable = true;

    @Override
    protected String toJson(boolean isServerMessage, JSONObject chatRowJson) throws JSONException {
        String jsonString = null;
        if (isServerMessage) {
            chatRowJson.put(FRIENDS_NAME_JSON_KEY, this.toUserId);
            chatRowJson.put(COID_JSON_KEY, this.id);

        }
        else {
            chatRowJson.put(FRIENDS_NAME_JSON_KEY, this.toUserId);
            chatRowJson.put(COID_JSON_KEY, this.id);
        }
        jsonString = chatRowJson.toString();
        return jsonString;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isServerMessage, JSONObject busRowJson) throws JSONException {

        if (isServerMessage) {
            busRowJson.put(FRIENDS_NAME_JSON_KEY, this.toUserId);
            busRowJson.put(COID_JSON_KEY, this.id);

        }
        else {
            busRowJson.put(FRIENDS_NAME_JSON_KEY, this.toUserId);
            busRowJson.put(COID_JSON_KEY, this.id);
        }
        return busRowJson;
    }


    /**
     * Copies only the shared fields listed here into the given message and returns it. Fields that
     * belong to subclasses, and fromUserId, are left for the caller to copy.
     */
    protected Message copy(Message message) {
        message.id = this.id;
        message.isIncomingMessage = this.isIncomingMessage;
        message.isArchived = this.isArchived;
        message.messagingMode = this.messagingMode;
        message.toUserId = this.toUserId;
        message.status = this.status;
        message.time = this.time;
        return message;
    }

}
