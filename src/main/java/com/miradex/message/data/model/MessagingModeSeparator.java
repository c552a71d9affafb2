/*
 * Marks a messaging-mode section in a message list with a label and text color; isValid is false
 * and toJsonJSON returns null.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingModeSeparator extends Message {


    public String separatedNewMessages = "MessagingMode";
    /**
     * Defaults to 0 until a caller sets it.
     */
    public int textColor;

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isServerMessage, JSONObject busRowJson) throws JSONException {
        return null;
    }
}
