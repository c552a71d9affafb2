/*
 * Status message with "t" = "sd" in the outbox form and a flat "m" status word. The inbound form
 * is a one-entry "m" array with "t" = "ack". The JSON-object form returns null, and type and
 * typeValueMessage are never written.
 */
package com.miradex.message.data.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusMessageNewDelivered extends MessageBase {

    public String typeValueMessage;
    public String type;


    public void setStatus(String string) {

        // The argument must be non-null, because equals is called on it. Other unknown words leave
        // status unchanged.
        if (string.equals("delivered"))
            this.status = STATUS_DELIVERED_NOT_SEEN_BY_ME;
        else if (string.equals("seen"))
            this.status = STATUS_SEEN;
        else if (string.equals("failed"))
            this.status = STATUS_FAILED;


    }

    private String getStatus() {

        // Any status other than these four returns null, which leaves "m" (outbox) or "v"
        // (inbound) out of the JSON.
        if (status == STATUS_SENT)
            return ("sent");
        else if (status == STATUS_DELIVERED_NOT_SEEN_BY_ME)
            return ("delivered");
        else if (status == STATUS_SEEN)
            return ("seen");
        else if (status == STATUS_FAILED)
            return ("failed");


        return null;

    }


    @Override
    protected String toJson(boolean isOutbox, JSONObject dataObj) {
        // A JSONException is printed, and the object is returned as filled so far.
        try {

            if (isOutbox) {
                dataObj.put("t", "sd");
                dataObj.put("c", id);
                dataObj.put("m", getStatus());
                dataObj.put("to", toUserId);


            } else {
                JSONArray j = new JSONArray();
                JSONObject j2 = new JSONObject();
                j.put(j2);
                j2.put("v", getStatus());
                dataObj.put("c", id);
                dataObj.put("m", j);
                dataObj.put("t", "ack");
                dataObj.put("to", toUserId);

            }
        } catch (JSONException e) {

            e.printStackTrace();

        }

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
