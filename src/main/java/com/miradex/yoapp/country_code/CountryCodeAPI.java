/*
 * Looks up a country code off the UI thread and hands it to a CountryCodeRetriever. The
 * retriever's onPreAIPExecute runs before the background work, and onRetrieve runs after it with
 * the result. The background step tries the primary URL first and keeps that whole response only
 * if CountryCode accepts it. Otherwise it asks the secondary URL about the given IP and trims the
 * reply to two characters.
 */
package com.miradex.yoapp.country_code;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.yoapp.CountryCode;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.OnHttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CountryCodeAPI extends AsyncTask<String, String, String> {

    private String TAG = CountryCodeAPI.class.getSimpleName();
    private Context mContext;

    /**
     * Used both to check the primary response and as the CountryCode object handed to onRetrieve.
     */
    private CountryCode mCountryCode;
    private String ip;
    /**
     * Stays -1 in this class and is passed unchanged to onRetrieve.
     */
    private int countryPosition = -1;

    private CountryCodeRetriever countryCodeRetriever;

    public CountryCodeAPI(String ip, CountryCodeRetriever countryCodeRetriever) {

        this.ip = ip;
        this.countryCodeRetriever = countryCodeRetriever;

        mCountryCode = new CountryCode();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.countryCodeRetriever != null) {
            this.countryCodeRetriever.onPreAIPExecute();
        }
    }

    @Override
    protected String doInBackground(String... urlParams) {

        String result = null;
        String urlPrimary = YoCommon.CountryCodeUrl_Primary;
        String urlSecondary = YoCommon.CountryCodeUrl_Secondary;

        try {
            // Any failure here leaves result null, which sends control to the secondary service
            // below.
            result = OnHttp.onHttp(urlPrimary, null);
        } catch (IllegalArgumentException | NullPointerException | IOException e) {
            e.printStackTrace();
        }

        // The primary response counts as usable only when isCountryCodeValid returns something
        // other than -1.
        if (result != null && mCountryCode.isCountryCodeValid(result) != -1) {
            return result;
        }

        // fall back to the secondary service
        try {
            Map<String, String> param = new HashMap<>();
            param.put("purpose", "get_country_code");
            param.put("api_key", YoCommon.api);
            param.put("ip_address", ip);
            result = OnHttp.onHttp(urlSecondary, param);
            // For a 10-character response this takes substring(6, 8), the characters at indices 6
            // and 7. Responses of three characters or fewer pass through whole. A null response
            // throws here and is caught, so null is returned.
            if (result.length() > 3) {
                // the code sits two characters before the end of the response
                result = result.substring(result.length() - 4, result.length() - 2);
            }
            System.out.println(TAG + "_log : " + result + " :: " + ip);
        } catch (IllegalArgumentException | NullPointerException | IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        if (this.countryCodeRetriever != null) {
            // Runs on the UI thread, and result can be null when neither service produced a value.
            this.countryCodeRetriever.onRetrieve(result, countryPosition, mCountryCode);
        }
    }
}
