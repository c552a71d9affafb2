/*
 * Carries a friend's details as plain strings, including the update times. Both serializers return
 * null and isValid is false, so this object is only passed around in memory.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsData extends MessageBase {

    /**
     * Kept as text, unlike HyperNetBuddy, which stores these times as longs.
     */
    public String avaterUpdateTime;
    public String profileInfoUpdateTime;
    public String friendID;
    public String friendRegId, friendRegType, friendOsType;
    public String avaterUrl;
    public String friendName;
    public String countryCode;


    @Override
    protected String toJson(boolean isServerMessage, JSONObject chatRowJson) throws JSONException {
        return null;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isServerMessage, JSONObject busRowJson) throws JSONException {
        return null;
    }

    @Override
    protected boolean isValid() {
        return false;
    }
}
