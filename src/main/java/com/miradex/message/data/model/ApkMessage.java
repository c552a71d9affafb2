/*
 * Content message for an application package: it tags its media entry with ".apk", stores files
 * under its own default directory, and reports itself invalid. The applicationInfo and packageInfo
 * fields are not written by these serializers.
 */
package com.miradex.message.data.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkMessage extends ContentMessage {

    public ApplicationInfo applicationInfo;
    public PackageInfo packageInfo;

    @Override
    protected boolean isValid() {
        return false;
    }


    @Override
    protected String toJson(boolean isComment, JSONObject jsonObject) throws JSONException {
        // The "m" array with one object must exist before super.toJson runs, because
        // ContentMessage reads element 0 of "m" and adds the file fields to it.
        JSONArray mJSONArrayForSuperNode = new JSONArray();

        JSONObject mJSONObject = new JSONObject();
        mJSONArrayForSuperNode.put(mJSONObject);

        mJSONObject.put("t", ".apk");

        jsonObject.put("m", mJSONArrayForSuperNode);

        return super.toJson(isComment, jsonObject);
    }

    @Override
    protected JSONObject toJsonJSON(boolean isComment, JSONObject jsonObject) throws JSONException {
        JSONArray mJSONArrayForSuperNode = new JSONArray();

        JSONObject mJSONObject = new JSONObject();
        mJSONArrayForSuperNode.put(mJSONObject);

        mJSONObject.put("t", ".apk");

        jsonObject.put("m", mJSONArrayForSuperNode);

        return super.toJsonJSON(isComment, jsonObject);
    }

    @Override
    protected String getDefaultDirectory() {
        return "/YO/Apps";
    }
}
