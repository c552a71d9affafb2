/*
 * Friend-data model addressed to one buddy; toJson writes its type, "l" and recipient keys only in
 * comment mode, and toJsonJSON returns null.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendData extends MessageBase {

    public String friendName;
    public String friendID;
    public String friendOsType;
    public String friendRegId;
    public String friendRegType;

    /**
     * The buddy must be non-null; only its id is kept, as toUserId.
     */
    public FriendData(Buddy buddy) {
        toUserId = buddy.getId();
    }

    @Override
    protected boolean isValid() {
        return false;
    }


    @Override
    protected String toJson(boolean isComment, JSONObject jsonObject) throws JSONException {
        try {

            // With isComment false nothing is added, and the caller's object is returned as a
            // string unchanged.
            if (isComment) {
                jsonObject.put("t", "fd");
                jsonObject.put("l", "c");
                jsonObject.put("to", toUserId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected JSONObject toJsonJSON(boolean isComment, JSONObject jsonObject) throws JSONException {
        return null;
    }
}
