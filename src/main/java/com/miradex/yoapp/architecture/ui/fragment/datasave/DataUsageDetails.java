/*
 * Shows per-channel usage figures (message counts, message bytes, media bytes and totals) in a
 * local column and an internet column. The numbers come from DataUsesChart: its background task
 * stores them in the static dataUsedArray, then broadcasts YoCommon.DATA_LOADED. The receiver here
 * copies that list and calls setValues, which fills the text views. The receiver is registered in
 * startUi and removed in stopUi, so a broadcast sent while this fragment is stopped is not seen.
 * Entry 0 of the list feeds the local views and entry 1 the internet views.
 */
package com.miradex.yoapp.architecture.ui.fragment.datasave;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.View;

import com.miradex.yoapp.DataUsageRoot;
import com.miradex.yoapp.LocalStorages.DBGetValueMediam;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.DataUsedClass;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DataUsageDetails extends BaseFragment implements DataUsageRoot.OnDataUpdate {
    private DBGetValueMediam getValueMediamObj;
    /**
     * Holds the last list taken from DataUsesChart.dataUsedArray and stays null until the first
     * DATA_LOADED broadcast. It is kept across stop and start, so after a restart setValues shows
     * the figures from the last broadcast received.
     */
    private ArrayList<DataUsedClass> appDataUsedLocal;

    /**
     * Runs on the main thread after DataUsesChart finishes loading. Any exception while filling
     * the views is printed and dropped, so views already written keep their new text and the rest
     * keep their old text.
     */
    private final BroadcastReceiver DataLoadingFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                appDataUsedLocal = DataUsesChart.dataUsedArray;
                setValues();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The context argument is not used; each call returns a new fragment with no arguments.
     */
    public static Fragment newInstance(Context context) {
        return new DataUsageDetails();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_used_new;
    }

    @Override
    protected void startUi() {
        super.startUi();
        // The filter matches only the DATA_LOADED action, which DataUsesChart sends from its
        // onPostExecute.
        IntentFilter intentFiltersetMenuCounter = new IntentFilter();
        intentFiltersetMenuCounter.addAction(YoCommon.DATA_LOADED);
        // Every registration here must be matched by the unregister in stopUi. Unregistering a
        // receiver that is not registered throws IllegalArgumentException, so the two calls must
        // stay paired.
        getActivity().registerReceiver(DataLoadingFinished, intentFiltersetMenuCounter);
        initViewComponent();
    }

    @Override
    protected void stopUi() {
        super.stopUi();
        getActivity().unregisterReceiver(DataLoadingFinished);
    }

    /**
     * Applies the medium Roboto face to one set of view ids, then calls setValues for the value
     * views. At the first start appDataUsedLocal is still null, so this fill writes no text.
     */
    private void initViewComponent() {
        Typeface typeface = YoFont.init(getActivity()).getRobotoMediumFont();
        ViewUtil.setFont(getView(), R.id.local, typeface);
        ViewUtil.setFont(getView(), R.id.internet, typeface);
        ViewUtil.setFont(getView(), R.id.message_sent, typeface);
        ViewUtil.setFont(getView(), R.id.internet_message_sent, typeface);
        ViewUtil.setFont(getView(), R.id.message_received, typeface);
        ViewUtil.setFont(getView(), R.id.internet_received, typeface);
        ViewUtil.setFont(getView(), R.id.media_sent, typeface);
        ViewUtil.setFont(getView(), R.id.internet_media_byte_sent, typeface);
        ViewUtil.setFont(getView(), R.id.media_received, typeface);
        ViewUtil.setFont(getView(), R.id.internet_media_received, typeface);
        ViewUtil.setFont(getView(), R.id.message_byte_sent, typeface);
        ViewUtil.setFont(getView(), R.id.internet_media_sent, typeface);
        ViewUtil.setFont(getView(), R.id.message_byte_received, typeface);
        ViewUtil.setFont(getView(), R.id.internet_message_byte_received, typeface);
        ViewUtil.setFont(getView(), R.id.total_local_used, typeface);
        ViewUtil.setFont(getView(), R.id.total_internet_used, typeface);

        setValues();
    }

    /**
     * Each getter below looks its view up again in the current fragment view on every call.
     * setValues writes entry 0 into ids ending in an underscore and entry 1 into ids ending in i.
     */
    private View getLocalMessageSendTv() {
        return ViewUtil.getViewById(this.getView(), R.id.message_sent_);
    }

    private View getInternetMessageSendTv() {
        return ViewUtil.getViewById(this.getView(), R.id.message_sent_i);
    }

    private View getLocalMsgReceiveTv() {
        return ViewUtil.getViewById(this.getView(), R.id.message_received_);
    }

    private View getInternetMsgReceiveTv() {
        return ViewUtil.getViewById(this.getView(), R.id.message_received_i);
    }

    private View getLocalMediaSendTv() {
        return ViewUtil.getViewById(this.getView(), R.id.media_sent_);
    }

    private View getInternetMediaSendTv() {
        return ViewUtil.getViewById(this.getView(), R.id.media_sent_i);
    }

    private View getInternetMediaReceiveTv() {
        return ViewUtil.getViewById(this.getView(), R.id.media_received_i);
    }

    private View getLocalMediaReceiveTv() {
        return ViewUtil.getViewById(this.getView(), R.id.media_received_);
    }

    private View getLocalMsgByteSendTv() {
        return ViewUtil.getViewById(this.getView(), R.id.message_byte_sent_);
    }

    private View getInternetMsgByteSendTv() {
        return ViewUtil.getViewById(this.getView(), R.id.message_byte_sent_i);
    }

    private View getLocalMsgByteReceive() {
        return ViewUtil.getViewById(this.getView(), R.id.message_byte_received_);
    }

    private View getInternetMsgByteReceive() {
        return ViewUtil.getViewById(this.getView(), R.id.message_byte_received_i);
    }

    private View getTotalLocalMsgTv() {
        return ViewUtil.getViewById(this.getView(), R.id.total_local);
    }

    private View getTotalInternetMsgTv() {
        return ViewUtil.getViewById(this.getView(), R.id.total_internet);
    }

    /**
     * Fills the fourteen value views from appDataUsedLocal: six from entry 0, six from entry 1 and
     * two totals. The font is reapplied to these views on every call, including calls from the
     * receiver.
     */
    private void setValues() {
        Typeface typeface = YoFont.init(getActivity()).getRobotoMediumFont();
        ViewUtil.setFont(getLocalMessageSendTv(), typeface);
        ViewUtil.setFont(getInternetMessageSendTv(), typeface);
        ViewUtil.setFont(getLocalMsgReceiveTv(), typeface);
        ViewUtil.setFont(getInternetMsgReceiveTv(), typeface);
        ViewUtil.setFont(getLocalMediaSendTv(), typeface);
        ViewUtil.setFont(getInternetMediaSendTv(), typeface);
        ViewUtil.setFont(getLocalMediaReceiveTv(), typeface);
        ViewUtil.setFont(getInternetMediaReceiveTv(), typeface);
        ViewUtil.setFont(getLocalMsgByteSendTv(), typeface);
        ViewUtil.setFont(getInternetMsgByteSendTv(), typeface);
        ViewUtil.setFont(getLocalMsgByteReceive(), typeface);
        ViewUtil.setFont(getInternetMsgByteReceive(), typeface);
        ViewUtil.setFont(getTotalLocalMsgTv(), typeface);
        ViewUtil.setFont(getTotalInternetMsgTv(), typeface);

        // With a null or empty list nothing is written, and the views keep whatever text they had.
        if (appDataUsedLocal == null || appDataUsedLocal.size() <= 0) {

        } else {
            // Entry 0 counts go through formatMessage, which already maps a zero in the handled
            // digit scripts to "0". For a zero count, both branches therefore write the same text.
            if ((formatMessage(appDataUsedLocal.get(0).getMsg_sent_count()).equals("0"))) {
                ViewUtil.setText(getLocalMessageSendTv(), "0");
            } else {
                ViewUtil.setText(getLocalMessageSendTv(), formatMessage(appDataUsedLocal.get(0).getMsg_sent_count()));
            }
            if ((formatMessage(appDataUsedLocal.get(0).getMsg_received_count()).equals("0"))) {
                ViewUtil.setText(getLocalMsgReceiveTv(), "0");
            } else {
                ViewUtil.setText(getLocalMsgReceiveTv(), formatMessage(appDataUsedLocal.get(0).getMsg_received_count()));
            }
            // Byte values go through the shared formatFileSize. When it returns exactly "0,00 B",
            // the view shows "0 B" instead; any other output is shown as returned.
            if ((YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMedia_byte_sent()).equals("0,00 B"))) {
                ViewUtil.setText(getLocalMediaSendTv(), "0 B");
            } else {
                ViewUtil.setText(getLocalMediaSendTv(), YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMedia_byte_sent()));
            }
            if ((YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMedia_byte_received()).equals("0,00 B"))) {
                ViewUtil.setText(getLocalMediaReceiveTv(), "0 B");
            } else {
                ViewUtil.setText(getLocalMediaReceiveTv(), YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMedia_byte_received()));
            }
            if ((YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMessage_byte_sent()).equals("0,00 B"))) {
                ViewUtil.setText(getLocalMsgByteSendTv(), "0 B");
            } else {
                ViewUtil.setText(getLocalMsgByteSendTv(), YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMessage_byte_sent()));
            }
            if ((YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMessage_byte_receiveed()).equals("0,00 B"))) {
                ViewUtil.setText(getLocalMsgByteReceive(), "0 B");
            } else {
                ViewUtil.setText(getLocalMsgByteReceive(), YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(0).getMessage_byte_receiveed()));
            }

            // Entry 1 counts use the shared YoCommonUtility.formatmessage rather than the local
            // formatMessage. The internet column's count text therefore follows that helper's
            // formatting.
            if ((YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(1).getMsg_sent_count()).equals("0"))) {
                ViewUtil.setText(getInternetMessageSendTv(), "0");
            } else {
                ViewUtil.setText(getInternetMessageSendTv(), YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(1).getMsg_sent_count()));
            }
            if ((YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(1).getMsg_received_count()).equals("0"))) {
                ViewUtil.setText(getInternetMsgReceiveTv(), "0");
            } else {
                ViewUtil.setText(getInternetMsgReceiveTv(), YoCommonUtility.getInstance().formatmessage(appDataUsedLocal.get(1).getMsg_received_count()));
            }
            if ((YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMedia_byte_sent()).equals("0,00 B"))) {
                ViewUtil.setText(getInternetMediaSendTv(), "0 B");
            } else {
                ViewUtil.setText(getInternetMediaSendTv(), YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMedia_byte_sent()));
            }
            if ((YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMedia_byte_received()).equals("0,00 B"))) {
                ViewUtil.setText(getInternetMediaReceiveTv(), "0 B");
            } else {
                ViewUtil.setText(getInternetMediaReceiveTv(), YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMedia_byte_received()));
            }
            if ((YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMessage_byte_sent()).equals("0,00 B"))) {
                ViewUtil.setText(getInternetMsgByteSendTv(), "0 B");
            } else {
                ViewUtil.setText(getInternetMsgByteSendTv(), YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMessage_byte_sent()));
            }
            if ((YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMessage_byte_receiveed()).equals("0,00 B"))) {
                ViewUtil.setText(getInternetMsgByteReceive(), "0 B");
            } else {
                ViewUtil.setText(getInternetMsgByteReceive(), YoCommonUtility.getInstance().formatFileSize(appDataUsedLocal.get(1).getMessage_byte_receiveed()));
            }

            // The local total adds entry 0's four byte fields as a float and truncates the sum to
            // long for formatting. For example, 1000 + 2000 + 300 + 400 gives 3700 bytes. Message
            // counts are not part of the total.
            float local_internet = appDataUsedLocal.get(0).getMedia_byte_sent() + appDataUsedLocal.get(0).getMedia_byte_received() + appDataUsedLocal.get(0).getMessage_byte_sent() + appDataUsedLocal.get(0).getMessage_byte_receiveed();
            if ((YoCommonUtility.getInstance().formatFileSize((long) local_internet).equals("0,00 B"))) {
                ViewUtil.setText(getTotalLocalMsgTv(), "0 B");
            } else {
                ViewUtil.setText(getTotalLocalMsgTv(), YoCommonUtility.getInstance().formatFileSize((long) local_internet));
            }
            // The internet total is built the same way from entry 1. DataUsesChart uses this same
            // sum for its internet slice.
            float g_internet = appDataUsedLocal.get(1).getMedia_byte_sent() + appDataUsedLocal.get(1).getMedia_byte_received() + appDataUsedLocal.get(1).getMessage_byte_sent() + appDataUsedLocal.get(1).getMessage_byte_receiveed();
            if ((YoCommonUtility.getInstance().formatFileSize((long) g_internet).equals("0,00 B"))) {
                ViewUtil.setText(getTotalInternetMsgTv(), "0 B");
            } else {
                ViewUtil.setText(getTotalInternetMsgTv(), YoCommonUtility.getInstance().formatFileSize((long) g_internet));
            }
        }
    }

    /**
     * Formats a count with no fraction digits using the default locale's symbols. If the result is
     * a lone Bengali or Arabic-Indic zero digit, it is replaced with ASCII "0", so a zero count
     * reads "0" in those locales. Any other result is returned unchanged.
     */
    private String formatMessage(long count) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        String bn = decimalFormat.format((double) count);
        if (bn.equalsIgnoreCase("০")) {
            return "0";
        } else if (bn.equalsIgnoreCase("٠")) {
            return "0";
        } else {
            return bn;
        }
    }

    @Override
    public void onDataUpdated(ArrayList<DataUsedClass> arr) {

    }

}
