/*
 * Holds a peer's ids, registration data and update times for a broadcast.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPeerBroadcastMessage extends Message {

    public String oldUserId;
    public String profileInfoUpdateTime;
    public String profileImageUpdateTime;
    public String regID;
    public String regType;


    /**
     * Does not call Message.toJson, so the "to" and "c" keys are not added; the row is returned as
     * the caller filled it.
     */
    @Override
    protected String toJson(boolean isServerMessage, JSONObject chatRowJson) throws JSONException {

        String jsonString = null;
        jsonString = chatRowJson.toString();
        return jsonString;
    }

    /**
     * The only class here whose isValid returns true.
     */
    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isServerMessage, JSONObject busRowJson) throws JSONException {
        return null;
    }
}
