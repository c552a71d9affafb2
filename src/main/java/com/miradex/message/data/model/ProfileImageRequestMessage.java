/*
 * Request for a buddy's profile image. It serialises as a flat object with "to", "jt" = "req_res",
 * the sender's name from the Self singleton under "nn", and "t" = "lpirm".
 */
package com.miradex.message.data.model;

import com.miradex.yoapp.OnContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageRequestMessage extends MessageBase {

	public ProfileImageRequestMessage() {
		super();
		
	}
	
	
	
	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj)
			throws JSONException {
		dataObj.put("to", toUserId);
		dataObj.put("jt", "req_res");
		// Self caches the name read from preferences, so this is the last profile name its
		// listener picked up.
		dataObj.put("nn", Self.getInstance(OnContext.get(null)).name);
		dataObj.put("t", "lpirm");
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
