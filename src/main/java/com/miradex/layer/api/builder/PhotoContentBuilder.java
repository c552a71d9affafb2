package com.miradex.layer.api.builder;

import com.miradex.yoapp.YoCommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PhotoContentBuilder class is used to build message content which is a
 * photo.
 */
public class PhotoContentBuilder extends ContentBuilder {

	@Override
	protected JSONObject toJson(JSONObject obj) throws JSONException {
		// This edits the first "m" element in place to add the photo type, then builds the rest
		// with toJson(obj, true).
		JSONObject content = obj.getJSONArray("m")
				.getJSONObject(0);
		content.put("t", YoCommon.img_indicator);
		return toJson(obj, true);
	}

}
