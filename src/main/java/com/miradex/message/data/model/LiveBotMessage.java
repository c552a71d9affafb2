/*
 * Builds a bus-row JSON for a bot message by setting "b" under the message-array key and "bu"
 * under the type key, then passes it to Message, which adds the recipient and id.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBotMessage extends Message {
    public String text, botName;

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isServerMessage, JSONObject busRowJson) throws JSONException {
        busRowJson.put(MESSAGE_ARRAY_JSON_KEY, "b");
        busRowJson.put(MESSAGE_TYPE_JSON_KEY, "bu");
        return super.toJsonJSON(isServerMessage, busRowJson);
    }
}
