/*
 * Extracts the package name, title and numeric price from a JSON string into three public fields,
 * which are filled only when getJSONFromat is called.
 */
package com.miradex.message.data.builder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static final String APP_TITLE = "title";
    public static final String APP_PRICE = "price_numeric";
    public static final String APP_ID = "package_name";

    public String  pac_name = null;
    public String title = null;
    public String price = null;
    private String json;
    public JsonParser(String json){
        this.json = json;
    }

    public void getJSONFromat(){
        try {
            JSONObject jsonObject = new JSONObject(json);
            pac_name = (new String(jsonObject.getString(APP_ID)));
            title = (new String(jsonObject.getString(APP_TITLE)));
            price = (new String(jsonObject.getString(APP_PRICE)));

        } catch (JSONException e) {
        // Clears all three, since earlier keys may already be set when a later one, such as
        // price_numeric, is missing.
        pac_name = null;
        title = null;
        price = null;
        e.printStackTrace();
        }
    }
}
