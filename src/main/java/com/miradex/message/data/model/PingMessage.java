/*
 * Ping message that serialises to a flat object holding the recipient under "to" and "jt" set to
 * "pm", with no superclass fields. The JSON-object form returns null.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PingMessage extends MessageBase {

	public PingMessage() {
		super();
		
	}
	
	
	
	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj)
			throws JSONException {
		
		dataObj.put("to",toUserId);
		dataObj.put("jt","pm");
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
