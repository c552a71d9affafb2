/*
 * Callback pair that CountryCodeAPI calls before its lookup starts and with its outcome.
 */
package com.miradex.yoapp.country_code;

import com.miradex.yoapp.CountryCode;

public interface CountryCodeRetriever {

    void onPreAIPExecute();

    void onRetrieve(String result, int countryPosition, CountryCode countryCode);
}
