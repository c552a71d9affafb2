/*
 * Marks a point in a message list with a fixed label; isValid is false and toJsonJSON returns
 * null.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadMessageSeparator extends Message {

    /**
     * The label is a plain field, so any caller can overwrite it.
     */
    public String separatedLoadMessages = "Load Messages";

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isServerMessage, JSONObject busRowJson) throws JSONException {
        return null;
    }
}
