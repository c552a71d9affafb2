/*
 * Group-creation message: toJson writes "t" as "gc", the group name as "n", and a "ul" array
 * holding two fixed address strings.
 */
package com.miradex.message.data.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreationMessage extends MessageBase {

    public String groupId;
    public String groupName;

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected String toJson(boolean isComment, JSONObject jsonObject) {

        // Any exception is swallowed, so the returned string reflects only the keys written before
        // a failure; a null groupName leaves "n" out.
        try {
            jsonObject.put("t", "gc");
            jsonObject.put("n", groupName);

            JSONArray userAddressJSONArray = new JSONArray();

            userAddressJSONArray.put("member_one@0000000000000000000000000000000000000000000000001");
            userAddressJSONArray.put("member_two@0000000000000000000000000000000000000000000000002");

            jsonObject.put("ul", userAddressJSONArray);

        } catch (Exception e) {
        }

        return jsonObject.toString();
    }

    @Override
    protected JSONObject toJsonJSON(boolean isComment, JSONObject jsonObject) throws JSONException {
        return null;
    }
}
