/*
 * Delivery-status message built from an existing message, an id or nothing, mapping between status
 * words and MessageBase status constants. Its serialisers write the id under "c" and the status
 * word either flat under "m" with "t" = "sa" (outbox) or as a one-entry "m" array with "t" =
 * "ack". Equality and hashing use the trimmed id only.
 */
package com.miradex.message.data.model;

import com.miradex.message.control.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusMessage extends MessageBase {

    public int contentStatus;
    public boolean isLocalMode;


    /**
     * Sender and recipient are swapped, so the status goes back to whoever sent the original
     * message.
     */
    public StatusMessage(MessageBase mInstance) {
        super();
        this.id = mInstance.id;
        this.toUserId = mInstance.fromUserId;
        this.fromUserId = mInstance.toUserId;
        this.status = mInstance.status;
    }

    public StatusMessage(String id2) {
        this.id = id2;
    }

    public StatusMessage() {
    }

    public StatusMessage(ContentMessage instance) {
        // The cast selects the MessageBase constructor rather than calling this one again.
        this((MessageBase) instance);
        this.contentStatus = instance.contentStatus;
    }

    public void setStatus(String string) {

        // The literal is the receiver of equals, so null or an unrecognised word leaves status
        // unchanged.
        if ("delivered".equals(string))
            this.status = STATUS_DELIVERED_NOT_SEEN_BY_ME;
        else if ("seen".equals(string))
            this.status = STATUS_SEEN;
        else if ("failed".equals(string))
            this.status = STATUS_FAILED;


    }

    private String getStatus() {

        // Any other status yields null, and org.json's put with a null value leaves the "m" or "v"
        // key out.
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
        // A JSONException is printed, and the object is still returned as filled so far.
        try {

            if (isOutbox) {
                Util.onUtil();
                Util.log("Status for Building Message >>> " + getStatus());
                dataObj.put("t", "sa");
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatusMessage that = (StatusMessage) o;

        // Ids are compared after trimming, and two null ids count as equal. For example, " a1"
        // equals "a1 ", while null never equals "a1".
        return !(id != null ? that.id == null || !id.trim().equals(that.id.trim()) : that.id != null);

    }

    @Override
    public int hashCode() {
        // Trimming here keeps hashCode consistent with equals.
        return id != null ? id.trim().hashCode() : 0;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj) throws JSONException {

        JSONArray j = new JSONArray();
        JSONObject j2 = new JSONObject();
        j.put(j2);
        j2.put("v", getStatus());
        dataObj.put("c", id);
        dataObj.put("m", j);
        dataObj.put("t", "ack");
        dataObj.put("to", toUserId);
        return dataObj;

    }


    @Override
    protected boolean isValid() {
        return false;
    }

}
