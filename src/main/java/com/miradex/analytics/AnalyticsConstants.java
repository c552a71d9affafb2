package com.miradex.analytics;

/**
 * The int codes are the custom metric indices given to setCustomMetric, and each *_STRING twin is
 * the key of that metric's stored total in DataRetrieveAndUpdate. The mobile data codes have no
 * string key because those metrics are always sent as 0 and no total is kept for them.
 */
public class AnalyticsConstants {

    public static final String NUMBER_OF_SIDE_LOADING= "side_loading";
    public static final int SIDE_LOADING_ANDROID= 19;

    /**
     * GA Custom metrics codes
     */

    /**
     * Msg sent through internet for WiFi
     */
    public static final int MESSAGE_SENT_INTERNET_WiFi = 1;
    /**
     * Each string must spell the same number as its int twin, e.g. "1" for 1. A mismatch would
     * measure one metric's delta against another metric's stored total.
     */
    public static final String MESSAGE_SENT_INTERNET_WiFi_STRING = "1";

    /**
     * msg sent through hyperlocal
     */
    public static final int MESSAGE_SENT_HYPERLOCAL = 2;
    public static final String MESSAGE_SENT_HYPERLOCAL_STRING = "2";

    /**
     * msg sent through internet for mobile data
     */
    public static final int MESSAGE_SENT_INTERNET_MOBILE_DATA = 3;

    /**
     * MEDIA SENT INTERNET -WIFI
     */
    public static final int MEDIA_SENT_INTERNET_WiFi = 4;
    public static final String MEDIA_SENT_INTERNET_WiFi_STRING = "4";
    /**
     * media sent through hyperlocal
     */
    public static final int MEDIA_SENT_HYPERLOCAL = 5;
    public static final String MEDIA_SENT_HYPERLOCAL_STRING = "5";
    /**
     * media sent through internet for mobile data
     */
    public static final int MEDIA_SENT_INTERNET_MOBILE_DATA = 6;

    /**
     * msg received through internet for WiFi
     */
    public static final int MESSAGE_RECEIVED_INTERNET_WiFi = 7;
    public static final String MESSAGE_RECEIVED_INTERNET_WiFi_STRING = "7";

    /**
     * msg received through internet for mobile data
     */
    public static final int MESSAGE_RECEIVED_INTERNET_MOBILE_DATA = 8;

    /**
     * msg received through hyperlocal
     */
    public static final int MESSAGE_RECEIVED_HYPERLOCAL = 9;
    public static final String MESSAGE_RECEIVED_HYPERLOCAL_STRING = "9";

    /**
     * MEDIA received WiFi
     */
    public static final int MEDIA_RECEIVED_INTERNET_WiFi = 10;
    public static final String MEDIA_RECEIVED_INTERNET_WiFi_STRING = "10";
    /**
     * MEDIA received mobile data
     */
    public static final int MEDIA_RECEIVED_INTERNET_MOBILE_DATA = 11;

    /**
     * MEDIA received hyperlocal
     */
    public static final int MEDIA_RECEIVED_HYPERLOCAL = 12;
    public static final String MEDIA_RECEIVED_HYPERLOCAL_STRING = "12";

    /**
     * MSG data sent Wifi
     */
    public static final int MESSAGE_DATA_SENT_INTERNET_WiFi = 13;
    public static final String MESSAGE_DATA_SENT_INTERNET_WiFi_STRING = "13";
    /**
     * MSG data hyperlocal
     */
    public static final int MESSAGE_DATA_SENT_HYPERLOCAL = 14;
    public static final String MESSAGE_DATA_SENT_HYPERLOCAL_STRING = "14";
    /**
     * MSG data sent mobile data
     */
    public static final int MESSAGE_DATA_SENT_INTERNET_MOBILE_DATA = 15;

    /**
     * MSG data RECEIVED Wifi
     */
    public static final int MESSAGE_DATA_RECEIVED_INTERNET_WiFi = 16;
    public static final String MESSAGE_DATA_RECEIVED_INTERNET_WiFi_STRING  ="16";
    /**
     * MSG data mobile data
     */
    public static final int MESSAGE_DATA_RECEIVED_INTERNET_MOBILE_DATA = 17;
    /**
     * MSG data RECEIVED Hyperlocal
     */
    public static final int MESSAGE_DATA_RECEIVED_HYPERLOCAL = 18;
    public static final String MESSAGE_DATA_RECEIVED_HYPERLOCAL_STRING  ="18";


    /**
     * GA custom dimension indices
     */
    public static final int USERNAME_UID = 2;

    /**
     * Custom dimension indices are a separate range from the metric codes, so dimensions 1 and 2
     * do not clash with metrics 1 and 2.
     */
    public static final int COUNTRY = 1;

    public static final String	NUMBER_OF_TEXT_MESSAGE_INVITE = "text_message_invite";
    public static final String	NUMBER_OF_WHATS_APP_INVITE = "whats_app_invite";
}
