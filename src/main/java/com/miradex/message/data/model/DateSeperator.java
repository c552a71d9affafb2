/*
 * Message subtype whose only data is SeperatedDate, preset to a fixed marker; it reports itself
 * invalid and toJsonJSON returns null.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DateSeperator extends Message {

    public String SeperatedDate = "date_seperator";

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected JSONObject toJsonJSON(boolean isComment, JSONObject jsonObject) throws JSONException {
        //no implementation is needed here for now
        return null;
    }
}
