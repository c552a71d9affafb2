package com.miradex.layer.api.builder;

import com.miradex.yoapp.utility.YoCommonUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MiscContentBuilder class is used to build message content which is a
 * document file.
 */
public class MiscContentBuilder extends ContentBuilder {

	/**
	 * This method is used to get content type of misc file
	 * 
	 * @return file extension if it is an allowed document format, otherwise null
	 */
	public String getContentType() {
		// The extension is taken from fileName; null is returned when it is not an allowed
		// document format.
		YoCommonUtility common = YoCommonUtility.getInstance();
		String ext = common.getFileExtension(fileName);
		if (!common.isAllowedDocumentFormat(ext)) {
			return null;
		}
		return ext;
	}

	@Override
	protected JSONObject toJson(JSONObject obj) throws JSONException {
		// obj must already hold an "m" array with at least one element, or JSONException is
		// thrown.
		JSONObject content = obj.getJSONArray("m")
				.getJSONObject(0);
		// With a null type, org.json's put removes "t" rather than storing null.
		String type = getContentType();
		content.put("t", type);
		return toJson(obj, true);
	}

}
