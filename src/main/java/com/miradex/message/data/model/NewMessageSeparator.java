/*
 * Marks where new messages begin in a list; isValid is false and toJsonJSON returns null.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageSeparator extends Message {

    /**
     * A plain field that callers can overwrite.
     */
    public String separatedNewMessages = "New Messages";

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isServerMessage, JSONObject busRowJson) throws JSONException {
        return null;
    }
}
