/*
 * Profile-image content message stored under "/YO/.icons/". Its two serialisers differ only in
 * return type: each fixes the id, adds an "m" array whose single entry has "t" = "pii", then
 * defers to ContentMessage.
 */
package com.miradex.message.data.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageMessage extends ContentMessage {



	@Override
	protected String getDefaultDirectory() {
		return "/YO/.icons/";
	}
	
	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj)
			throws JSONException {
		
		// The id is overwritten on every serialisation, so any id set earlier is replaced once
		// toJson or toJsonJSON runs.
		this.id = "dummy_value";
		JSONArray j = new JSONArray();
		JSONObject j2 = new JSONObject();
		j.put(j2);
		
		j2.put("t", "pii");
		dataObj.put("m", j);
		
		return super.toJson(isOutbox, dataObj);
	}


	@Override
	protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj) throws JSONException {

		this.id = "dummy_value";
		JSONArray j = new JSONArray();
		JSONObject j2 = new JSONObject();
		j.put(j2);

		j2.put("t", "pii");
		dataObj.put("m", j);

		return super.toJsonJSON(isOutbox, dataObj);
	}

	@Override
	protected boolean isValid() {
		return false;
	}


}
