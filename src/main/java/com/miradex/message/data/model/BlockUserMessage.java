/*
 * Block-user message: toJsonJSON sets "m" to "b" and "t" to "bu", then lets Message add the rest;
 * it reports itself invalid.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserMessage extends Message {

    public String text;

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isComment, JSONObject jsonObject) throws JSONException {
        jsonObject.put("m", "b"); /* blocked */
        jsonObject.put("t", "bu"); /* block user */

        return super.toJsonJSON(isComment, jsonObject);
    }
}
