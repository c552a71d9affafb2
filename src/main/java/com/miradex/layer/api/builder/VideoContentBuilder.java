package com.miradex.layer.api.builder;

import com.miradex.yoapp.YoCommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VideoContentBuilder class is used to build message content which is a
 * video.
 */
public class VideoContentBuilder extends ContentBuilder {

	/**
	 * The duration is sent as the given string, with no parsing or check.
	 */
	public String videoDuration = null;

	/**
	 * This method is used to set video duration
	 * 
	 * @param duration
	 */
	public void setVideoDuration(String duration) {
		videoDuration = duration;
	}

	@Override
	protected JSONObject toJson(JSONObject obj) throws JSONException {
		JSONObject content = obj.getJSONArray("m")
				.getJSONObject(0);
		content.put("t", YoCommon.video_indicator);
		// If the duration was never set it is null, and org.json's put then removes "d" instead of
		// storing it.
		content.put("d", videoDuration);
		return toJson(obj, true);
	}
}
