/*
 * Acknowledgement message whose two serialisers write the same keys: "jt" = "pi", the recipient
 * under "to" and "t" = "uidcack". One returns the object and the other its string form.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UIDChangedAck extends MessageBase {
	public UIDChangedAck() {
		super();
	}

	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj) throws JSONException {
		dataObj.put("jt", "pi");
		dataObj.put("to", toUserId);
		dataObj.put("t", "uidcack");
		return dataObj.toString();
	}


	@Override
	protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj) throws JSONException {
		dataObj.put("jt", "pi");
		dataObj.put("to", toUserId);
		dataObj.put("t", "uidcack");
		return dataObj;
	}



	@Override
	protected boolean isValid() {
		return false;
	}


}
