/*
 * Message addressed to one user. Its outbox form has "t" = "os", the recipient and the sender's
 * address from Self. The inbound form is the data object unchanged, and the JSON-object form
 * returns null.
 */
package com.miradex.message.data.model;

import com.miradex.yoapp.OnContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusMessage  extends MessageBase{

	/**
	 * This field hides the inherited status field and is never written by toJson.
	 */
	public String status;
	
	public UserStatusMessage(String userId) {
		super();
		this.toUserId = userId;

	}
	
	
	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj){
		
		if (isOutbox) {
			try {
				dataObj.put("t", "os");
				dataObj.put("to",toUserId);
				dataObj.put("fr",Self.getInstance(OnContext.get(null)).address);
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return dataObj.toString();
	}


	@Override
	protected boolean isValid() {
		return false;
	}


	@Override
	protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj) throws JSONException {

		return null;
	}

	
}
