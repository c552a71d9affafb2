/*
 * Shows a pie chart that splits the total bytes used between a hyperlocal slice and an internet
 * slice. onCreateView builds the chart with zero values, shows a progress dialog and starts a
 * background task that loads the usage list through DBGetValueMediam. When the task finishes on
 * the UI thread, setData redraws the chart, the dialog is dismissed and a DATA_LOADED broadcast is
 * sent. The loaded list is also stored in the static dataUsedArray, which DataUsageDetails reads
 * when that broadcast arrives. Entry 0 of the list feeds the hyperlocal slice and entry 1 the
 * internet slice.
 */
package com.miradex.yoapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.miradex.analytics.TrackerFragment;
import com.miradex.yoapp.LocalStorages.DBGetValueMediam;
import com.miradex.yoapp.utility.DataUsedClass;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.ArrayList;
import java.util.List;

public class DataUsageChart extends TrackerFragment {
    /**
     * Text size for the centre text, the legend and the slice values; it is set to 14 before every
     * chart setup.
     */
    private float fontSize;
    private PieChart mChart;
    private ProgressDialog mProgress;
    private float[] dataUsed;
    private String[] dataUsedType = null;
    /**
     * List filled by the background task; it is null until GetValues has run, and setData counts a
     * null list as zero usage.
     */
    private ArrayList<DataUsedClass> appDataUsedLocal;
    private DBGetValueMediam getValueMediamObj;
    /**
     * Shared copy of the last loaded list, written on the background thread in GetValues and read
     * by DataUsageDetails; it stays null until the first load ends.
     */
    public static ArrayList<DataUsedClass> dataUsedArray;

    public DataUsageChart() {
        TAG = "Data Usage";
    }

    /**
     * The context argument is not used; each call returns a new fragment with no arguments.
     */
    public static Fragment newInstance(Context context) {
        return new DataUsageChart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the resources rather than from newConfig. Either setup method
        // runs setData again on the existing view, so the rebuilt chart shows whatever list has
        // loaded so far.
        int orientation = getResources().getConfiguration().orientation;
        fontSize = 14;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.v("TAG", "Landscape !!!");

            initChartLandScape(getView());
        } else {

            initChart(getView());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View V = inflater.inflate(
                R.layout.data_usage, container, false);
        // Created before the chart setup and before the task, because GetValues runs its query
        // through this object.
        getValueMediamObj = new DBGetValueMediam(getActivity());
        fontSize = 14;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fontSize = 14;
            // The chart is built before any data has loaded, so setData here draws both slices at
            // zero until the background task ends.
            initChartLandScape(V);
        } else {

            initChart(V);
        }
        mProgress = new ProgressDialog(getActivity());
        // The dialog can be cancelled with back while the task keeps running; onPostExecute checks
        // isShowing before it dismisses the dialog.
        mProgress.setCancelable(true);
        mProgress.setMessage("Processing Data, Please Wait...");
        mProgress.show();
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it
        // behind them on the serial default executor.
        new DataRetrieveTaskExecutor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return V;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog that is still showing when the view is torn down, so it does not
        // outlive the fragment's view.
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
        super.onDestroyView();
    }

    /**
     * Sums the four byte counters of entry 0 into localSpace and those of entry 1 into
     * internetSpace; a missing entry or a null list counts as zero. With percent values on and
     * PercentFormatter, 3000 local and 1000 internet bytes show as 75 % and 25 %, and the centre
     * shows formatFileSize(4000) above the total label.
     */
    private void setData() {

        float localSpace = 0, internetSpace = 0;
        if (appDataUsedLocal == null) {
            localSpace = 0;
            internetSpace = 0;
        } else {
            if (appDataUsedLocal.size() >= 1) {
                localSpace = appDataUsedLocal.get(0).getMedia_byte_sent() +
                        appDataUsedLocal.get(0).getMedia_byte_received() +
                        appDataUsedLocal.get(0).getMessage_byte_sent() +
                        appDataUsedLocal.get(0).getMessage_byte_receiveed();

            }
            if (appDataUsedLocal.size() >= 2) {
                internetSpace = appDataUsedLocal.get(1).getMedia_byte_sent() +
                        appDataUsedLocal.get(1).getMedia_byte_received() +
                        appDataUsedLocal.get(1).getMessage_byte_sent() +
                        appDataUsedLocal.get(1).getMessage_byte_receiveed();
            }
        }
        // The float sum is truncated to whole bytes for the centre text; the random offset is
        // added only to the slice values, so it never reaches this total.
        long TotalSpace = (long) (localSpace + internetSpace);

        // tiny random offset added to non-zero slice values
        float rd = (float) ((1 + Math.random()) / 1000000000);

        float chartVal1 = localSpace;
        // A zero value stays exactly zero, so an unused category keeps an empty slice.
        if (localSpace != 0)
            chartVal1 += rd;
        else
            chartVal1 = 0;

        float chartVal2 = internetSpace;
        if (internetSpace != 0)
            chartVal2 += rd;
        else
            chartVal2 = 0;

        List<PieEntry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // The last argument is the entry's data object. Index 0 must stay with the hyperlocal
        // label and colour, and index 1 with internet.
        entries.add(new PieEntry(chartVal1, getString(R.string.hyperlocal).toUpperCase(), 0));
        labels.add(getString(R.string.hyperlocal).toUpperCase());
        colors.add(getResources().getColor(R.color.discover_bacground));
        entries.add(new PieEntry(chartVal2, getString(R.string.internet).toUpperCase(), 1));
        labels.add(getString(R.string.internet).toUpperCase());
        colors.add(getResources().getColor(R.color.friends_bacground));

        PieDataSet dataSet = new PieDataSet(entries, "");
        // A highlighted slice is pushed 5 units outward from the centre.
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);


        PieData data = new PieData();
        data.setDataSet(dataSet);
        data.setValueFormatter(new PercentFormatter());


        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE.
        if (getResources().getConfiguration().orientation == 2) {
            data.setValueTextSize(14f);
        } else {
            data.setValueTextSize(fontSize);
        }
        data.setValueTextColor(Color.WHITE);


        mChart.setData(data);

        mChart.setCenterText(YoCommonUtility.getInstance().formatFileSize(TotalSpace)
                + "\n\n" + getResources().getString(R.string.total_capital));
        // Clears any selected slice before invalidate redraws with the new data.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    private void initChart(View V) {
        // Boolean resource used only to pick the legend offset below: 320 on tablets, 170
        // otherwise.
        boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
        mChart = (PieChart) V.findViewById(R.id.pie_chart);
        mChart.setUsePercentValues(true);
        Description desc = new Description();
        desc.setTextColor(ColorTemplate.VORDIPLOM_COLORS[2]);
        desc.setText("");
        mChart.setDescription(desc);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(42f);
        mChart.setTransparentCircleRadius(42f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        mChart.setRotationEnabled(false);

        mChart.setCenterTextSize(fontSize);

        // setData runs before animateY, so the animation plays over the values just set.
        setData();
        mChart.animateY(1500, Easing.EaseInOutQuad);


        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(fontSize);
        l.setXEntrySpace(1f);
        l.setYEntrySpace(1f);
        if (isTablet) {
            l.setYOffset(320f);
        } else {
            l.setYOffset(170f);
        }

    }

    /**
     * Landscape setup; it differs from initChart in hole radius 45, circle alpha 160, EaseOutQuad
     * easing, wider legend spacing and a fixed legend offset of 7 with no tablet check.
     */
    private void initChartLandScape(View V) {
        mChart = (PieChart) V.findViewById(R.id.pie_chart);
        mChart.setUsePercentValues(true);
        Description desc = new Description();
        desc.setTextColor(ColorTemplate.VORDIPLOM_COLORS[2]);
        desc.setText("");
        mChart.setDescription(desc);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(160);

        mChart.setHoleRadius(45f);
        mChart.setTransparentCircleRadius(45f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        mChart.setRotationEnabled(false);

        mChart.setCenterTextSize(fontSize);

        setData();
        mChart.animateY(1500, Easing.EaseOutQuad);


        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setTextSize(fontSize);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(10f);
        l.setYOffset(7f);
    }

    /**
     * Returns the list from the last finished load, or null before the first one.
     */
    public ArrayList<DataUsedClass> getDataUsage() {
        return appDataUsedLocal;
    }


    /**
     * doInBackground runs the database query off the UI thread; onPostExecute runs on the UI
     * thread, where touching the chart and the dialog is allowed.
     */
    private class DataRetrieveTaskExecutor extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voidParams) {
            GetValues();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Redraw, dismiss, then broadcast: the list is already stored in the static field,
                // so receivers that read dataUsedArray see the new list. If the fragment has been
                // detached, getActivity() is null and the exception is caught and logged, and
                // finally still dismisses the dialog.
                setData();
                if (mProgress instanceof ProgressDialog && mProgress.isShowing())
                    mProgress.dismiss();
                Intent intent = new Intent(YoCommon.DATA_LOADED);
                getActivity().sendBroadcast(intent);
            } catch (Exception e) {

                Log.e("DataUsageRoot", e.toString());
            } finally {
                if (mProgress instanceof ProgressDialog && mProgress.isShowing())
                    mProgress.dismiss();
            }
        }
    }

    private void GetValues() {
        // The result replaces both the instance list and the shared static list in one step.
        appDataUsedLocal = getValueMediamObj.GetDataStatisticFormMessagingTable("", "", "");
        dataUsedArray = appDataUsedLocal;
    }


}
