/*
 * Base for file-carrying messages; it fills the shared file fields into the first media entry
 * after a subclass has created that entry.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentMessage extends Message {

    /**
     * Set while the ContentMessage constructor runs, before subclass fields are initialized, so
     * getDefaultDirectory overrides must return a constant rather than read instance state.
     */
    public final String defaultFileLocation = getDefaultDirectory();
    public String thumbString;
    public String thumbLink;
    public String thumbFileName;
    public String contentURI;
    public String contentName;
    public String contentAwsName;
    public String contentDiscoveryId;
    public long contentSize;
    public int contentStatus;
    public String oldMessageId;

    protected ContentMessage() {
        super();
    }

    protected abstract String getDefaultDirectory();

    public boolean isToDownloadThumb() {
        // True only for a non-null name other than "no_thumb"; null gives false.
        if (thumbFileName != null && !thumbFileName.equals("no_thumb"))
            return true;
        else return false;
    }

    @Override
    protected String toJson(boolean isComment, JSONObject jsonObject) throws JSONException {

        jsonObject.put("t", "sf");
        jsonObject.put("oc", oldMessageId);

        // Throws JSONException unless the subclass has already put an "m" array with at least one
        // object; that object receives the fields below.
        JSONObject mJSONObject = jsonObject.getJSONArray("m").getJSONObject(0);

        // Comments send the uploaded name as "fu" and the thumbnail name as "tn". Other messages
        // send the inline thumbString as "th" and the discovery id as "cmi" instead.
        if (isComment) {
            mJSONObject.put("fn", contentName);
            mJSONObject.put("fu", contentAwsName);
            mJSONObject.put("fs", contentSize);
            mJSONObject.put("tn", thumbFileName);
            mJSONObject.put("ts", time);
        } else {
            mJSONObject.put("fn", contentName);
            mJSONObject.put("fs", contentSize);
            mJSONObject.put("th", thumbString);
            mJSONObject.put("ts", time);
            mJSONObject.put("cmi", contentDiscoveryId);
        }
        return super.toJson(isComment, jsonObject);
    }
}
