/*
 * Sends a file as content. Both serializers take the extension of contentName and keep it only if
 * it is an allowed document format. They put the extension under "t" in a one-element array under
 * "m", then hand the row to ContentMessage.
 */
package com.miradex.message.data.model;

import com.miradex.yoapp.utility.YoCommonUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscFileMessage extends ContentMessage {

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected String toJson(boolean isServerMessage, JSONObject chatRowJson) throws JSONException {
        final YoCommonUtility utils = YoCommonUtility.getInstance();
        String fileExt = utils.getFileExtension(contentName);
        if (!utils.isAllowedDocumentFormat(fileExt)) {
            // With org.json, putting null removes the key, so a disallowed extension leaves the
            // inner object empty, as {}.
            fileExt = null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonArray.put(jsonObject);
        jsonObject.put(MessageBase.MESSAGE_TYPE_JSON_KEY, fileExt);
        chatRowJson.put(MESSAGE_ARRAY_JSON_KEY, jsonArray);
        return super.toJson(isServerMessage, chatRowJson);
    }

    @Override
    protected JSONObject toJsonJSON(boolean isServerMessage, JSONObject busRowJson) throws JSONException {
        final YoCommonUtility utils = YoCommonUtility.getInstance();
        String fileExt = utils.getFileExtension(contentName);
        if (!utils.isAllowedDocumentFormat(fileExt)) {
            fileExt = null;
        }
        // This is the same steps as toJson, applied to the bus-row object.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonArray.put(jsonObject);
        jsonObject.put(MessageBase.MESSAGE_TYPE_JSON_KEY, fileExt);
        busRowJson.put(MESSAGE_ARRAY_JSON_KEY, jsonArray);
        return super.toJsonJSON(isServerMessage, busRowJson);
    }

    /**
     * Files of this kind default to "/YO/Apps" rather than ContentMessage's directory.
     */
    @Override
    protected String getDefaultDirectory() {
        return "/YO/Apps";
    }
}
