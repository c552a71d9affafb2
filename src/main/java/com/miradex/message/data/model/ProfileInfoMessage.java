/*
 * Profile info sent to one buddy as a flat object. It holds "jt" = "pi", "t" = "ui", the
 * recipient, and the sender's name, registration id and registration type, all read from the Self
 * singleton.
 */
package com.miradex.message.data.model;

import com.miradex.yoapp.OnContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoMessage extends MessageBase {

	public ProfileInfoMessage() {
		super();
		
	}
	
	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj)
			throws JSONException {
		dataObj.put("jt", "pi");
		dataObj.put("to", toUserId);
		// Each getInstance call returns the same cached Self, whose fields are kept current by its
		// preference listener.
		dataObj.put("nn", Self.getInstance(OnContext.get(null)).name);
		dataObj.put("i", Self.getInstance(OnContext.get(null)).registrationId);
		dataObj.put("rt", Self.getInstance(OnContext.get(null)).registrationType);
		dataObj.put("t", "ui");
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
