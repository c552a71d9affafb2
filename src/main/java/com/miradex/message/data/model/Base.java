/*
 * Contract for message models: a validity check plus two serializers that fill a caller-supplied
 * JSONObject, returning either its string or the object itself.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Base {

    protected abstract boolean isValid();

    protected abstract String toJson(boolean isComment, JSONObject jsonObject) throws JSONException;

    protected abstract JSONObject toJsonJSON(boolean isComment, JSONObject jsonObject) throws JSONException;
}
