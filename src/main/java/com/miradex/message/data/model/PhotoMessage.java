/*
 * Builds photo content messages: each serialiser adds an "m" array whose only entry has "t" set to
 * the image indicator, then hands the object to ContentMessage for the remaining fields. Media
 * defaults to the "/YO/Images" directory.
 */
package com.miradex.message.data.model;

import com.miradex.yoapp.YoCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoMessage extends ContentMessage {




	@Override
	protected String getDefaultDirectory() {
		return "/YO/Images";
	}

	public String tinyThumbPath;
	public boolean isHighResolutionImage;
	public String orgImagePath;

	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj)
			throws JSONException {

		// The array holds a reference to the entry object, so setting "t" after the entry is added
		// still puts "t" in the output.
		JSONArray j = new JSONArray();
		JSONObject j2 = new JSONObject();
		j.put(j2);

		j2.put("t", YoCommon.img_indicator);
		dataObj.put("m", j);

		return super.toJson(isOutbox, dataObj);
	}
	@Override
	protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj)
			throws JSONException {
		JSONArray j = new JSONArray();
		JSONObject j2 = new JSONObject();
		j.put(j2);

		j2.put("t", YoCommon.img_indicator);
		dataObj.put("m", j);

		return super.toJsonJSON(isOutbox, dataObj);
	}

	@Override
	protected boolean isValid() {
		return false;
	}
}
