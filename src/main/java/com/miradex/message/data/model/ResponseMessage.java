/*
 * Response message whose string form is the given data object, unchanged. The responseType and
 * message fields are not written, and the JSON-object form returns null.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMessage extends MessageBase {

	public String responseType;
	public String message;

	public ResponseMessage() {
		super();
		
	}
	
	@Override
	public String toJson(boolean isOutbox, JSONObject dataObj) throws JSONException {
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
