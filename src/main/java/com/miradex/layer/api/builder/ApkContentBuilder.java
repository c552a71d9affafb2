/*
 * Content builder for app packages: its hook marks the first "m" entry with the type ".apk", which
 * parseFileChildJson maps back to an ApkContentBuilder stored under /YO/Apps.
 */
package com.miradex.layer.api.builder;

import android.content.pm.PackageInfo;

import com.miradex.layer.api.ApiConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkContentBuilder extends ContentBuilder {

    /**
     * This is held in memory only; toJson writes none of its data.
     */
    protected PackageInfo packageInfo;

    public ApkContentBuilder() {

    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    @Override
    protected JSONObject toJson(JSONObject content) throws JSONException {
        JSONArray mArray = content.getJSONArray(ApiConstant.KEY_MESSAGE);
        JSONObject mObject = mArray.getJSONObject(0);
        mObject.put(ApiConstant.MESSAGE_TYPE_JSON_KEY, ".apk");
        return super.toJson(content, true);
    }
}
