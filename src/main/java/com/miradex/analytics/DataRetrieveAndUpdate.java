/*
 * Reports per-transport usage counters to Google Analytics as increments since the previous
 * report. The constructor loads a map from metric-code strings to the last reported totals;
 * sendDataUsageStatisticsToAnalytics subtracts those totals from the current counters, sends each
 * difference as a custom metric hit, updates the map and finally writes it back through
 * OnPrefManager. Count metrics are sent as raw differences, while byte metrics are sent in whole
 * MiB, with the sub-MiB remainder held back by carried for a later call. Every mobile-data metric
 * is sent as zero.
 */
package com.miradex.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.utility.DataUsedClass;
import com.miradex.yoapp.utility.OnPrefManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DataRetrieveAndUpdate {

    private final Context mContext;
    private final String TAG = getClass().getSimpleName();
    /**
     * Keyed by the *_STRING metric codes from AnalyticsConstants, with values holding the totals
     * last accounted for. Entries are updated in memory as each hit is sent, so if the method
     * aborts midway, later calls on this same instance see the partial updates even though
     * preferences were not written.
     */
    private HashMap<String, Long> map;
    private Tracker tracker;

    public DataRetrieveAndUpdate(Context context) {
        // The context is cast directly to OnApplication, so it must be the application object
        // itself or the cast throws ClassCastException.
        tracker = ((OnApplication)context).getTracker();
        mContext = context;
        OnPrefManager pref = OnPrefManager.init(OnContext.get(mContext));
        // The map is read from preferences only here, so it reflects what was stored when this
        // instance was built.
        map = pref.getAnalyticsTrackedData();

    }

    /**
     * Returns the new stored total for a byte counter. For a non-negative delta it subtracts the
     * sub-MiB remainder, which leaves stored plus the whole MiB just reported: stored 1,500,000
     * and total 2,100,000 give delta 600,000 and remainder 600,000, so the result is 1,500,000,
     * and nothing is reported or consumed. For a negative delta it returns total, so the next
     * difference starts from the new lower value.
     */
    private static long carried(long total, long stored) {
        long delta = total - stored;
        return delta < 0 ? total : total - delta % 1048576;
    }

    /**
     * Sends the increase of each usage counter since the last report; index 0 holds
     * hyperlocal usage, index 1 internet (WiFi) usage. Byte counts are sent in MB.
     */
    public void sendDataUsageStatisticsToAnalytics(
            ArrayList<DataUsedClass> dataUsageSummaryList) {
        // Indices 0 and 1 are both read, so a null or shorter list sends nothing and leaves the
        // stored totals unchanged.
        if(dataUsageSummaryList != null && dataUsageSummaryList.size() >= 2){
            try {

                // The user ID is read from preferences on each call rather than once at
                // construction.
                String userid = OnPrefManager.init(OnContext.get(mContext)).getMyUserId();

                // Compared by reference against OnPrefManager.mNullString; on a match nothing is
                // sent and the map is not touched.
                if(userid == OnPrefManager.mNullString)
                    return;



                // The user ID is set as custom dimension USERNAME_UID (index 2) on this one
                // screen-view hit only; the metric hits that follow are built separately without
                // it.
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomDimension(
                                AnalyticsConstants.USERNAME_UID,
                                userid).build());

                System.out.println( "[Mirel-uid]::"+ userid);

                // Inside string concatenation a missing key prints as "null" instead of throwing.
                System.out.println("[Mirel]::"+dataUsageSummaryList.get(1).getMsg_sent_count()+" "+map.get(AnalyticsConstants.MESSAGE_SENT_INTERNET_WiFi_STRING));

                // map.get returns a Long that is unboxed here, so a missing key throws
                // NullPointerException; the catch at the end logs it, the remaining hits are
                // skipped, and nothing is persisted.
                long messagesentwifi= dataUsageSummaryList.get(1).getMsg_sent_count()-map.get(AnalyticsConstants.MESSAGE_SENT_INTERNET_WiFi_STRING);
                // A counter lower than the stored value is clamped to zero rather than sending a
                // negative metric. For example, stored 40 and current 45 sends 5; current 10 sends
                // 0 and, through the put below, stores 10 as the new base.
                if(messagesentwifi<0)
                    messagesentwifi=0;

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric( AnalyticsConstants.MESSAGE_SENT_INTERNET_WiFi, messagesentwifi)
                        .build());
                // Count metrics store the current count directly, unlike the byte metrics, which
                // go through carried.
                map.put(AnalyticsConstants.MESSAGE_SENT_INTERNET_WiFi_STRING, dataUsageSummaryList.get(1).getMsg_sent_count());

                // Mobile-data metrics are never derived from the list; a zero is sent for each of
                // them on every call.
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_SENT_INTERNET_MOBILE_DATA,
                                0.0f).build());

                System.out.println("[Mirel]::"+dataUsageSummaryList.get(0).getMsg_sent_count()+" "+map.get(AnalyticsConstants.MESSAGE_SENT_HYPERLOCAL_STRING));
                // Index 0 is the hyperlocal summary, and it follows the same subtract, clamp, send
                // and store steps.
                long hypermessage=dataUsageSummaryList.get(0).getMsg_sent_count()-map.get(AnalyticsConstants.MESSAGE_SENT_HYPERLOCAL_STRING);
                if(hypermessage<0)
                    hypermessage=0;

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_SENT_HYPERLOCAL,
                                hypermessage).build());
                map.put(AnalyticsConstants.MESSAGE_SENT_HYPERLOCAL_STRING,dataUsageSummaryList.get(0).getMsg_sent_count());

                System.out.println("[Mirel]::"+dataUsageSummaryList.get(1).getMsg_received_count()+" "+map.get(AnalyticsConstants.MESSAGE_RECEIVED_INTERNET_WiFi_STRING));
                long messagerecwifi=dataUsageSummaryList.get(1).getMsg_received_count()-map.get(AnalyticsConstants.MESSAGE_RECEIVED_INTERNET_WiFi_STRING);
                if(messagerecwifi<0)
                    messagerecwifi=0;
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_RECEIVED_INTERNET_WiFi,
                                messagerecwifi).build());
                map.put( AnalyticsConstants.MESSAGE_RECEIVED_INTERNET_WiFi_STRING,dataUsageSummaryList.get(1).getMsg_received_count());

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_RECEIVED_INTERNET_MOBILE_DATA,
                                0.0f).build());

                System.out.println("[Mirel]::"+dataUsageSummaryList.get(0).getMsg_received_count()+" "+map.get(AnalyticsConstants.MESSAGE_RECEIVED_HYPERLOCAL_STRING));

                long  hypermessagerec=dataUsageSummaryList.get(0).getMsg_received_count()-map.get(AnalyticsConstants.MESSAGE_RECEIVED_HYPERLOCAL_STRING);
                if(hypermessagerec<0)
                    hypermessagerec=0;
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_RECEIVED_HYPERLOCAL,
                                hypermessagerec).build());

                map.put( AnalyticsConstants.MESSAGE_RECEIVED_HYPERLOCAL_STRING, dataUsageSummaryList.get(0).getMsg_received_count());

                System.out.println("[Mirel]::"+dataUsageSummaryList.get(1).getMedia_byte_sent()+" "+map.get(AnalyticsConstants.MEDIA_SENT_INTERNET_WiFi_STRING));
                long mediaSentlong=dataUsageSummaryList.get(1).getMedia_byte_sent()-map.get(AnalyticsConstants.MEDIA_SENT_INTERNET_WiFi_STRING);

                if(mediaSentlong<0)
                    mediaSentlong=0;
                // Integer division by 1048576 (1 MiB) truncates. A delta of 3,000,000 bytes sends
                // 2, and because the stored total advances only by the reported MiB, the remaining
                // 902,848 bytes carry over to the next call.
                mediaSentlong=mediaSentlong/1048576;
                // A 0 is still sent when less than 1 MiB has built up, so every metric produces a
                // hit on every call.
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MEDIA_SENT_INTERNET_WiFi,
                                mediaSentlong).build());
                // The map.get argument is evaluated before put runs, so carried sees the previous
                // stored total; storing the current total here instead would drop the sub-MiB
                // remainder.
                map.put(AnalyticsConstants.MEDIA_SENT_INTERNET_WiFi_STRING,carried(dataUsageSummaryList.get(1).getMedia_byte_sent(), map.get(AnalyticsConstants.MEDIA_SENT_INTERNET_WiFi_STRING)));

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MEDIA_SENT_INTERNET_MOBILE_DATA,
                                0.0f).build());


                System.out.println("[Mirel]::"+ dataUsageSummaryList.get(0).getMedia_byte_sent()+" "+ map.get(AnalyticsConstants.MEDIA_SENT_HYPERLOCAL_STRING));


                long mediaSentHyperlong= dataUsageSummaryList.get(0).getMedia_byte_sent()-map.get(AnalyticsConstants.MEDIA_SENT_HYPERLOCAL_STRING);
                if(mediaSentHyperlong<0)
                    mediaSentHyperlong=0;
                mediaSentHyperlong=mediaSentHyperlong/1048576;

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MEDIA_SENT_HYPERLOCAL,
                                mediaSentHyperlong).build());
                map.put( AnalyticsConstants.MEDIA_SENT_HYPERLOCAL_STRING,carried(dataUsageSummaryList.get(0).getMedia_byte_sent(), map.get(AnalyticsConstants.MEDIA_SENT_HYPERLOCAL_STRING)));

                System.out.println("[Mirel]::"+dataUsageSummaryList.get(1).getMedia_byte_received()+" "+map.get(AnalyticsConstants.MEDIA_RECEIVED_INTERNET_WiFi_STRING));

                long receivedmediawifi=dataUsageSummaryList.get(1).getMedia_byte_received()-map.get(AnalyticsConstants.MEDIA_RECEIVED_INTERNET_WiFi_STRING);

                if(receivedmediawifi<0)
                    receivedmediawifi=0;
                receivedmediawifi=receivedmediawifi/1048576;
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MEDIA_RECEIVED_INTERNET_WiFi,
                                receivedmediawifi).build());
                map.put( AnalyticsConstants.MEDIA_RECEIVED_INTERNET_WiFi_STRING,carried(dataUsageSummaryList.get(1).getMedia_byte_received(), map.get(AnalyticsConstants.MEDIA_RECEIVED_INTERNET_WiFi_STRING)));

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MEDIA_RECEIVED_INTERNET_MOBILE_DATA,
                                0.0f).build());

                System.out.println("[Mirel]::"+dataUsageSummaryList.get(0).getMedia_byte_received()+" "+map.get(AnalyticsConstants.MEDIA_RECEIVED_HYPERLOCAL_STRING));

                long receivedmediahyper=dataUsageSummaryList.get(0).getMedia_byte_received()-map.get(AnalyticsConstants.MEDIA_RECEIVED_HYPERLOCAL_STRING);

                if(receivedmediahyper<0)
                    receivedmediahyper=0;
                receivedmediahyper=receivedmediahyper/1048576;
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MEDIA_RECEIVED_HYPERLOCAL,
                                receivedmediahyper).build());

                map.put( AnalyticsConstants.MEDIA_RECEIVED_HYPERLOCAL_STRING, carried(dataUsageSummaryList.get(0).getMedia_byte_received(), map.get(AnalyticsConstants.MEDIA_RECEIVED_HYPERLOCAL_STRING)));

                // Message payload bytes, as distinct from message counts, use the same MiB
                // reporting and carry-over through carried.
                System.out.println("[Mirel]::"+dataUsageSummaryList.get(1).getMessage_byte_sent()+" "+map.get(AnalyticsConstants.MESSAGE_DATA_SENT_INTERNET_WiFi_STRING));
                long messagebytesentwifi=dataUsageSummaryList.get(1).getMessage_byte_sent()-map.get(AnalyticsConstants.MESSAGE_DATA_SENT_INTERNET_WiFi_STRING);
                if(messagebytesentwifi<0)
                    messagebytesentwifi=0;
                messagebytesentwifi=messagebytesentwifi/1048576;
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_DATA_SENT_INTERNET_WiFi,
                                messagebytesentwifi).build());

                map.put(AnalyticsConstants.MESSAGE_DATA_SENT_INTERNET_WiFi_STRING,carried(dataUsageSummaryList.get(1).getMessage_byte_sent(), map.get(AnalyticsConstants.MESSAGE_DATA_SENT_INTERNET_WiFi_STRING)));

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_DATA_SENT_INTERNET_MOBILE_DATA,
                                0.0f).build());

                System.out.println("[Mirel]::"+dataUsageSummaryList.get(0).getMessage_byte_sent()+" "+map.get(AnalyticsConstants.MESSAGE_DATA_SENT_HYPERLOCAL_STRING));

                long messageHyper=dataUsageSummaryList.get(0).getMessage_byte_sent()-map.get(AnalyticsConstants.MESSAGE_DATA_SENT_HYPERLOCAL_STRING);
                if(messageHyper<0)
                    messageHyper=0;
                messageHyper=messageHyper/1048576;

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_DATA_SENT_HYPERLOCAL,
                                messageHyper).build());

                map.put( AnalyticsConstants.MESSAGE_DATA_SENT_HYPERLOCAL_STRING,carried(dataUsageSummaryList.get(0).getMessage_byte_sent(), map.get(AnalyticsConstants.MESSAGE_DATA_SENT_HYPERLOCAL_STRING)));

                // Received message bytes for WiFi come from getMessage_byte_receiveed and are
                // handled the same way.
                System.out.println("[Mirel]::"+dataUsageSummaryList.get(1).getMessage_byte_receiveed()+" "+map.get(AnalyticsConstants.MESSAGE_DATA_RECEIVED_INTERNET_WiFi_STRING));

                long messagebyteWifi=dataUsageSummaryList.get(1).getMessage_byte_receiveed()-map.get(AnalyticsConstants.MESSAGE_DATA_RECEIVED_INTERNET_WiFi_STRING);
                if(messagebyteWifi<0)
                    messagebyteWifi=0;

                messagebyteWifi=messagebyteWifi/1048576;

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_DATA_RECEIVED_INTERNET_WiFi,
                                messagebyteWifi).build());

                map.put( AnalyticsConstants.MESSAGE_DATA_RECEIVED_INTERNET_WiFi_STRING, carried(dataUsageSummaryList.get(1).getMessage_byte_receiveed(), map.get(AnalyticsConstants.MESSAGE_DATA_RECEIVED_INTERNET_WiFi_STRING)));

                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_DATA_RECEIVED_INTERNET_MOBILE_DATA,
                                0.0f).build());


                System.out.println("[Mirel]::"+dataUsageSummaryList.get(0).getMessage_byte_receiveed()+" "+map.get(AnalyticsConstants.MESSAGE_DATA_RECEIVED_HYPERLOCAL_STRING));

                long receivedhyper=dataUsageSummaryList.get(0).getMessage_byte_receiveed()-map.get(AnalyticsConstants.MESSAGE_DATA_RECEIVED_HYPERLOCAL_STRING);
                if(receivedhyper<0)
                    receivedhyper=0;
                receivedhyper=receivedhyper/1048576;
                tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomMetric(
                                AnalyticsConstants.MESSAGE_DATA_RECEIVED_HYPERLOCAL,
                                receivedhyper).build());

                map.put( AnalyticsConstants.MESSAGE_DATA_RECEIVED_HYPERLOCAL_STRING, carried(dataUsageSummaryList.get(0).getMessage_byte_receiveed(), map.get(AnalyticsConstants.MESSAGE_DATA_RECEIVED_HYPERLOCAL_STRING)));



                // The whole updated map is persisted once, only after all eighteen metric hits
                // have been sent; if an exception occurs earlier, preferences keep the old totals
                // and a new instance computes its differences from them again.
                OnPrefManager pref = OnPrefManager.init(OnContext.get(mContext));
                pref.setAnalyticsTrackedData(map);

            }catch (Exception e){
                // Failures are only logged under the class name; the caller gets no signal that
                // reporting stopped.
                Log.e(TAG,e.toString());
            }

        }

    }
}
