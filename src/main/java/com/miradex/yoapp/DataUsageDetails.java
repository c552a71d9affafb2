/*
 * Shows message counts and byte amounts for the hyperlocal and internet entries of the usage list
 * that DataUsageChart loads. The list arrives in three ways: read from the static
 * DataUsageChart.dataUsedArray when the view is created, read again from it when a DATA_LOADED
 * broadcast comes in while the fragment is resumed, or passed in through onDataUpdated. Each path
 * stores the list in appDataUsedLocal and, once the root view exists, calls SetValues to fill the
 * value labels, entry 0 for hyperlocal and entry 1 for internet.
 */
package com.miradex.yoapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miradex.yoapp.utility.DataUsedClass;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import java.util.ArrayList;

public class DataUsageDetails extends Fragment implements DataUsageRoot.OnDataUpdate {
    /**
     * These fields are found and given the regular font in onCreateView, but SetValues writes to a
     * separate set of views with ids ending in "_" or "_i", held in local variables of the same
     * names.
     */
    private TextView messageSentHyper, messageReceiveHyper, messageSentInter,
            messageReceiveInter, mediaReceiveHyper, mediaSentHyper, messageByteSentHyper,
            messageByteReceiveInter, messageByteSentInter, mediaSentInter, messageByteReceiveHyper,
            mediaReceiveInter, totalHyper, totalInter;
    private TextView localHeaderText, internetHeaderText;
    /**
     * Root view kept so later updates can refill it; while it is null, updates only store the
     * list.
     */
    private View V;
    /**
     * The last list received; it is null when no load has finished.
     */
    private ArrayList<DataUsedClass> appDataUsedLocal;

    /**
     * The broadcast carries no data, so the receiver rereads the static list from DataUsageChart.
     * Exceptions from SetValues are printed and otherwise ignored, so a failed refresh leaves the
     * old texts in place.
     */
    private final BroadcastReceiver DataLoadingFinished = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                appDataUsedLocal = DataUsageChart.dataUsedArray;
                if (V != null)
                    SetValues(V);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    /**
     * The context argument is not used; the fragment is created with no arguments.
     */
    public static Fragment newInstance(Context context) {
        DataUsageDetails f = new DataUsageDetails();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        V = inflater.inflate(
                R.layout.activity_data_used_new, container, false);

        // Both section headers get the medium font; the labels below them get the regular font.
        localHeaderText = (TextView) V.findViewById(R.id.local);
        localHeaderText.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        internetHeaderText = (TextView) V.findViewById(R.id.internet);
        internetHeaderText.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        // Hyperlocal labels use plain ids; their internet counterparts use ids that begin with
        // internet_.
        messageSentHyper = (TextView) V.findViewById(R.id.message_sent);

        messageSentHyper.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        messageSentInter = (TextView) V.findViewById(R.id.internet_message_sent);

        messageSentInter.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        messageReceiveHyper = (TextView) V.findViewById(R.id.message_received);
        messageReceiveHyper.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        messageReceiveInter = (TextView) V.findViewById(R.id.internet_received);

        messageReceiveInter.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        mediaSentHyper = (TextView) V.findViewById(R.id.media_sent);
        mediaSentHyper.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        mediaSentInter = (TextView) V.findViewById(R.id.internet_media_byte_sent);

        mediaSentInter.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        mediaReceiveHyper = (TextView) V.findViewById(R.id.media_received);
        mediaReceiveHyper.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        mediaReceiveInter = (TextView) V.findViewById(R.id.internet_media_received);

        mediaReceiveInter.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        messageByteSentHyper = (TextView) V.findViewById(R.id.message_byte_sent);
        messageByteSentHyper.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        messageByteSentInter = (TextView) V.findViewById(R.id.internet_media_sent);

        messageByteSentInter.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        messageByteReceiveHyper = (TextView) V.findViewById(R.id.message_byte_received);
        messageByteReceiveHyper.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        messageByteReceiveInter = (TextView) V.findViewById(R.id.internet_message_byte_received);

        messageByteReceiveInter.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        totalHyper = (TextView) V.findViewById(R.id.total_local_used);
        totalHyper.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());

        totalInter = (TextView) V.findViewById(R.id.total_internet_used);

        totalInter.setTypeface(YoFont.init(getActivity()).getRobotoRegularFont());
        // Takes whatever list the chart screen loaded last; if none has loaded, SetValues leaves
        // the layout's own text.
        appDataUsedLocal = DataUsageChart.dataUsedArray;
        // Runs right after inflation, so the labels are filled before the view is returned.
        SetValues(V);
        return V;
    }

    /**
     * Looks up the value labels by ids ending in "_" (hyperlocal, entry 0) or "_i" (internet,
     * entry 1) and gives them the medium font. It then writes counts through formatmessage and
     * byte amounts through formatFileSize. It runs on every update, so the lookups and font
     * setting repeat each time.
     */
    private void SetValues(View V) {
        TextView messageSentHyper = (TextView) V.findViewById(R.id.message_sent_);
        messageSentHyper.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView messageSentInter = (TextView) V.findViewById(R.id.message_sent_i);

        messageSentInter.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView messageReceiveHyper = (TextView) V.findViewById(R.id.message_received_);
        messageReceiveHyper.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView messageReceiveInter = (TextView) V.findViewById(R.id.message_received_i);

        messageReceiveInter.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView mediaSentHyper = (TextView) V.findViewById(R.id.media_sent_);
        mediaSentHyper.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView mediaSentInter = (TextView) V.findViewById(R.id.media_sent_i);

        mediaSentInter.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView mediaReceiveHyper = (TextView) V.findViewById(R.id.media_received_);
        mediaReceiveHyper.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView mediaReceiveInter = (TextView) V.findViewById(R.id.media_received_i);

        mediaReceiveInter.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView messageByteSentHyper = (TextView) V.findViewById(R.id.message_byte_sent_);
        messageByteSentHyper.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView messageByteSentInter = (TextView) V.findViewById(R.id.message_byte_sent_i);

        messageByteSentInter.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView messageByteReceiveHyper = (TextView) V.findViewById(R.id.message_byte_received_);
        messageByteReceiveHyper.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView messageByteReceiveInter = (TextView) V.findViewById(R.id.message_byte_received_i);

        messageByteReceiveInter.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());

        TextView totalInter = (TextView) V.findViewById(R.id.total_internet);

        totalInter.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());
        TextView totalHyper = (TextView) V.findViewById(R.id.total_local);

        totalHyper.setTypeface(YoFont.init(getActivity()).getRobotoMediumFont());
        // Reused for both totals: first the hyperlocal sum, then the internet sum.
        float TotalByte = 0;

        // The check only requires a non-empty list, but the internet rows below read entry 1 as
        // well.
        if (appDataUsedLocal != null && appDataUsedLocal.size() > 0) {

            // A formatted count equal to "0" is written as the literal "0"; any other result is
            // shown as formatted, with + "" giving a String.
            if (YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(0).getMsg_sent_count()).equals("0")) {
                messageSentHyper.setText("0");
            } else {
                messageSentHyper.setText(YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(0).getMsg_sent_count()) + "");
            }
            if (YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(0).getMsg_received_count()).equals("0")) {
                messageReceiveHyper.setText("0");
            } else {
                messageReceiveHyper.setText(YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(0).getMsg_received_count()) + "");
            }
            // A formatted size equal to exactly "0,00 B" is shown as "0 B"; any other formatted
            // size is shown unchanged.
            if (YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMedia_byte_sent()).equals("0,00 B")) {
                mediaSentHyper.setText("0 B");
            } else {
                mediaSentHyper.setText(YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMedia_byte_sent()) + "");
            }
            if (YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMedia_byte_received()).equals("0,00 B")) {
                mediaReceiveHyper.setText("0 B");
            } else {
                mediaReceiveHyper.setText(YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMedia_byte_received()) + "");
            }
            // Message bytes follow the same rule as media bytes, for entry 0.
            if (YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMessage_byte_sent()).equals("0,00 B")) {
                messageByteSentHyper.setText("0 B");
            } else {
                messageByteSentHyper.setText(YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMessage_byte_sent()) + "");
            }
            if (YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMessage_byte_receiveed()).equals("0,00 B")) {
                messageByteReceiveHyper.setText("0 B");
            } else {
                messageByteReceiveHyper.setText(YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMessage_byte_receiveed()) + "");
            }

            // The internet rows mirror the hyperlocal rows above, reading entry 1 instead of entry
            // 0.
            if (YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(1).getMsg_sent_count()).equals("0")) {
                messageSentInter.setText("0");
            } else {
                messageSentInter.setText(YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(1).getMsg_sent_count()) + "");
            }
            if (YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(1).getMsg_received_count()).equals("0")) {
                messageReceiveInter.setText("0");
            } else {
                messageReceiveInter.setText(YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(1).getMsg_received_count()) + "");
            }
            // The internet byte labels use the same "0,00 B" to "0 B" rule as the hyperlocal ones.
            if (YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMedia_byte_sent()).equals("0,00 B")) {
                mediaSentInter.setText("0 B");
            } else {
                mediaSentInter.setText(YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMedia_byte_sent()) + "");
            }
            if (YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMedia_byte_received()).equals("0,00 B")) {
                mediaReceiveInter.setText("0 B");
            } else {
                mediaReceiveInter.setText(YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMedia_byte_received()) + "");
            }
            if (YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMessage_byte_sent()).equals("0,00 B")) {
                messageByteSentInter.setText("0 B");
            } else {
                messageByteSentInter.setText(YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMessage_byte_sent()) + "");
            }
            if (YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMessage_byte_receiveed()).equals("0,00 B")) {
                messageByteReceiveInter.setText("0 B");
            } else {
                messageByteReceiveInter.setText(YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMessage_byte_receiveed()) + "");
            }
            // The same four counters as the chart's hyperlocal slice: media sent 1000, media
            // received 500, message sent 20 and message received 30 give 1550, cast to long and
            // passed to formatFileSize.
            TotalByte = (appDataUsedLocal.get(0).getMedia_byte_sent()
                    + appDataUsedLocal.get(0).getMedia_byte_received()
                    + appDataUsedLocal.get(0).getMessage_byte_sent()
                    + appDataUsedLocal.get(0).getMessage_byte_receiveed());
            // The "0,00 B" check applies to the total too, so a zero total reads "0 B".
            if (YoCommonUtility.getInstance().formatFileSize((long) TotalByte).equals("0,00 B")) {
                totalHyper.setText("0 B");
            } else {
                totalHyper.setText(YoCommonUtility.getInstance().formatFileSize((long) TotalByte) + "");
            }
            // The same sum for entry 1, which overwrites the hyperlocal total already written to
            // its label.
            TotalByte = (appDataUsedLocal.get(1).getMedia_byte_sent()
                    + appDataUsedLocal.get(1).getMedia_byte_received()
                    + appDataUsedLocal.get(1).getMessage_byte_sent()
                    + appDataUsedLocal.get(1).getMessage_byte_receiveed());
            if (YoCommonUtility.getInstance().formatFileSize((long) TotalByte).equals("0,00 B")) {
                totalInter.setText("0 B");
            } else {
                totalInter.setText(YoCommonUtility.getInstance().formatFileSize((long) TotalByte) + "");
            }

        }
    }

    /**
     * Called with a new list through DataUsageRoot.OnDataUpdate. A list stored before the view
     * exists is replaced in onCreateView by the static list from DataUsageChart.
     */
    @Override
    public void onDataUpdated(ArrayList<DataUsedClass> arrayList) {
        appDataUsedLocal = arrayList;
        if (V != null)
            SetValues(V);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume pairs with the unregister in onPause, so the receiver is
        // never registered twice and gets broadcasts only while the fragment is resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(YoCommon.DATA_LOADED);
        getActivity().registerReceiver(DataLoadingFinished, intentFilter);
        Log.e("onResume","on resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the register in onResume: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(DataLoadingFinished);
        Log.e("onPause","on pause");
    }
}
