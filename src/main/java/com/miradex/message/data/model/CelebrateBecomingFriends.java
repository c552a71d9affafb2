/*
 * Message subtype holding text, encrypted text, a type and a translation state, with four state
 * codes declared as constants. Its toJson adds nothing to what Message produces, and it reports
 * itself invalid.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebrateBecomingFriends extends Message{

    public String text;
    public String encryptedText;
    public String type;
    public String translationState;
    public static final String NO_TRANSLATION_STATE = "nts";
    public static final String TRANSLATING_STATE = "ts";
    public static final String TRANSLATED_STATE = "trs";
    public static final String TRANSLATE_DEFAULT_STATE = "ds";

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected String toJson(boolean isComment, JSONObject jsonObject) throws JSONException {
        return super.toJson(isComment, jsonObject);
    }
}
