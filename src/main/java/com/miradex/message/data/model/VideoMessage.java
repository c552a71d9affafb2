/*
 * Video content message stored under "/YO/Videos". Its serialisers put one "m" entry with the
 * video indicator as "t" and videoDuration as "d", then leave the remaining fields to
 * ContentMessage.
 */
package com.miradex.message.data.model;

import com.miradex.yoapp.YoCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMessage extends ContentMessage {


	/**
	 * Kept as text and written as given; a null duration leaves "d" out of the entry.
	 */
	public String videoDuration;

	@Override
	protected String getDefaultDirectory() {
		return "/YO/Videos";
	}

    
	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj)
			throws JSONException {

		JSONArray j = new JSONArray();
		JSONObject j2 = new JSONObject();
		j.put(j2);

		j2.put("t", YoCommon.video_indicator);
		j2.put("d",videoDuration);
		dataObj.put("m", j);

		return super.toJson(isOutbox, dataObj);
	}


	@Override
	protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj)
            throws JSONException {
		JSONArray j = new JSONArray();
		JSONObject j2 = new JSONObject();
		j.put(j2);

		j2.put("t", YoCommon.video_indicator);
		j2.put("d",videoDuration);
		dataObj.put("m", j);

		return super.toJsonJSON(isOutbox, dataObj);
	}

	@Override
	protected boolean isValid() {
		return false;
	}


}
