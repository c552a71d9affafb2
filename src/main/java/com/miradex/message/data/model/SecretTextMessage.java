/*
 * Secret text message that adds its body to the data object and then defers to Message. The outbox
 * form wraps the plain text in an "m" array entry tagged "s" = "secret". Inbound, a null type
 * gives the encrypted text in the same array shape, while a set type writes text and type at top
 * level.
 */
package com.miradex.message.data.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecretTextMessage extends Message {
	public String type;
	public String encryptedText;
	public String text;



	// Constants for Field : TranslationState
	public static final String TRANSLATE_DEFAULT_STATE = "ds";
	public static final String TRANSLATING_STATE = "ts";
	public static final String TRANSLATED_STATE = "trs";
	public static final String NO_TRANSLATION_STATE = "nts";

	public String translationState;

	@Override
	protected String toJson(boolean isOutbox, JSONObject dataObj)
			throws JSONException {

		// The outbox path writes text, not encryptedText, and ignores type.
		if (isOutbox) {

			dataObj.put("t", "m");
			JSONArray j = new JSONArray();
			JSONObject j2 = new JSONObject();
			j2.put("v", text);
			j2.put("s", "secret");
			j2.put("ts", time);
			j.put(j2);
			dataObj.put("m", j);
		} else {

			// With a null type the body goes in the array form. Any other value becomes the
			// top-level "t" as given, alongside the text under "v".
			if (type == null) {
				dataObj.put("t", "m");
				JSONArray j = new JSONArray();
				JSONObject j2 = new JSONObject();
				j2.put("v", encryptedText);
				j2.put("ts", time);

				j.put(j2);
				dataObj.put("m", j);
			} else {
				dataObj.put("v", text);
				dataObj.put("t", type);
			}

		}

		return super.toJson(isOutbox, dataObj);
	}
	@Override
	protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj)
			throws JSONException {

		if (type == null) {
			dataObj.put("t", "m");
			JSONArray j = new JSONArray();
			JSONObject j2 = new JSONObject();
			j2.put("v", encryptedText);
			j2.put("ts", time);

			j.put(j2);
			dataObj.put("m", j);
		} else {
			dataObj.put("v", text);
			dataObj.put("t", type);
		}

		return super.toJsonJSON(isOutbox, dataObj);
	}

	@Override
	protected boolean isValid() {
		return false;
	}

}
