/*
 * Common state of a chat message builder: local and server message ids, sender, recipient, status
 * and times, exposed through plain setters and getters. Subclasses implement the one-argument
 * toJson hook and may call the two-argument toJson to stamp the recipient and message id onto the
 * top-level object.
 */
package com.miradex.layer.api.builder;

import com.miradex.layer.api.ApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBuilder {
    protected String messageId, serverMessageId, fromUserId, toUserId;
    protected long time;
    protected int status;
    /**
     * This backs get/setMessageBodyTime here; ContentBuilder overrides both methods to use its own
     * field.
     */
    protected long serverTime;

    public BaseBuilder() {
    }

    public long getMessageBodyTime() {
        return serverTime;
    }

    public void setMessageBodyTime(long time) {
        this.serverTime = time;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setServerMessageId(String serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getServerMessageId() {
        return serverMessageId;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only a parent message gets "to" and "c"; the object is changed in place and returned. With
     * org.json, putting a null value removes the key, so an unset id is simply absent.
     */
    protected JSONObject toJson(JSONObject mainObject, boolean isParentMessage)
            throws JSONException {
        if (isParentMessage) {
            mainObject.put(ApiConstant.KEY_TO_USER_ID, toUserId);
            mainObject.put(ApiConstant.KEY_MESSAGE_ID, messageId);
        }
        return mainObject;
    }

    protected abstract JSONObject toJson(JSONObject mainObject)
            throws JSONException;

}
