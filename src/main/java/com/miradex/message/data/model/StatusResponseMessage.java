/*
 * Status reply whose string form is the caller's data object, unchanged. setStatus maps only
 * "delivered" and "seen"; anything else, including null, leaves status as it was. The JSON-object
 * form returns null.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponseMessage extends MessageBase {


    public void setStatus(String string) {

        if ("delivered".equals(string))
            this.status = STATUS_DELIVERED_NOT_SEEN_BY_ME;
        else if ("seen".equals(string))
            this.status = STATUS_SEEN;


    }

    public StatusResponseMessage() {
        super();

    }

    @Override
    public String toJson(boolean isOutbox, JSONObject dataObj)
            throws JSONException {

        return dataObj.toString();
    }



    @Override
    protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj) throws JSONException {

        return null;
    }

    @Override
    protected boolean isValid() {
        return false;
    }

}
