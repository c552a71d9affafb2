/*
 * Loads usage statistics in the background and draws them as a two-slice pie chart of local versus
 * internet bytes, with the combined size as centre text. startUi builds the chart, shows a
 * progress dialog and starts DataRetrieveTaskExecutor. Its background step reads the statistics
 * into an instance list and the static dataUsedArray. Its main-thread step redraws the chart,
 * closes the dialog and broadcasts YoCommon.DATA_LOADED so DataUsageDetails can read the static
 * list. stopUi cancels the task and closes the dialog; orientation changes rebuild the chart with
 * landscape or portrait settings.
 */
package com.miradex.yoapp.architecture.ui.fragment.datasave;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.miradex.yoapp.LocalStorages.DBGetValueMediam;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.DataUsedClass;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DataUsesChart extends BaseFragment {

    private DBGetValueMediam getValueMediamObj;
    private ArrayList<DataUsedClass> appDataUsedLocal;
    /**
     * Static so DataUsageDetails can read it after the DATA_LOADED broadcast. It holds the list
     * from the last completed load and is not cleared when this fragment stops.
     */
    public static ArrayList<DataUsedClass> dataUsedArray;
    private ProgressDialog mProgress;
    private DataRetrieveTaskExecutor dataTaskExecutor;
    /**
     * Text size for the centre text, the legend and the portrait slice labels; it is set to 14
     * before each chart build.
     */
    private float fontSize;

    public static Fragment newInstance(Context context) {
        return new DataUsesChart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_usage;
    }

    @Override
    protected void startUi() {
        super.startUi();
        initViewComponent();
    }

    @Override
    protected void stopUi() {
        // cancel(false) does not interrupt a database read already running. A cancelled AsyncTask
        // skips onPostExecute, so no redraw or broadcast follows a stop.
        if (dataTaskExecutor != null) {
            dataTaskExecutor.cancel(false);
        }
        super.stopUi();
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both chart builders end in setData, so data already held in appDataUsedLocal is redrawn
        // for the new orientation without a new query.
        int orientation = getResources().getConfiguration().orientation;
        fontSize = 14;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initChartLandScape();
        } else {
            initChart();
        }
    }

    private void initViewComponent() {
        // The database helper must exist before the task calls getValues. At the first start the
        // chart is then drawn with appDataUsedLocal still null, showing two zero slices and a zero
        // total until the task completes.
        getValueMediamObj = new DBGetValueMediam(getActivity());
        int orientation = getResources().getConfiguration().orientation;
        fontSize = 14;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fontSize = 14;
            initChartLandScape();
        } else {
            initChart();
        }
        // The dialog is cancelable, so the user may close it early. stopUi checks isShowing before
        // dismissing it.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setCancelable(true);
        mProgress.setMessage("Processing Data, Please Wait...");
        mProgress.show();

        dataTaskExecutor = new DataRetrieveTaskExecutor();
        // THREAD_POOL_EXECUTOR runs this load in parallel with other AsyncTasks instead of queuing
        // it on the serial executor.
        dataTaskExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private PieChart getPieChart() {
        return (PieChart) ViewUtil.getViewById(this.getView(), R.id.pie_chart);
    }

    /**
     * Landscape setup uses a transparent ring at alpha 160, a 45% hole and wider legend spacing.
     * Rotation is disabled, so slices stay at the angle they are drawn.
     */
    private void initChartLandScape() {
        PieChart mChart = getPieChart();
        if (mChart == null) {
            return;
        }
        mChart.setUsePercentValues(true);
        Description description = new Description();
        int color = ColorTemplate.VORDIPLOM_COLORS[2];
        description.setTextColor(color);
        description.setText("");
        mChart.setDescription(description);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(160);
        mChart.setHoleRadius(45f);
        mChart.setTransparentCircleRadius(45f);
        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);
        mChart.setCenterTextSize(fontSize);

        setData();

        mChart.animateY(1500, Easing.EaseInOutQuad);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(fontSize);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(10f);
        l.setYOffset(7f);
    }

    /**
     * Portrait setup differs from landscape in ring alpha (110), a 42% hole, tight legend spacing
     * and a large legend Y offset. The offset is 320 when the isTablet resource is true and 170
     * otherwise.
     */
    private void initChart() {
        Boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        PieChart mChart = getPieChart();
        if (mChart == null) {
            return;
        }
        mChart.setUsePercentValues(true);
        Description description = new Description();
        int color = ColorTemplate.VORDIPLOM_COLORS[2];
        description.setTextColor(color);
        description.setText("");
        mChart.setDescription(description);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(42);
        mChart.setTransparentCircleRadius(42);
        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);
        mChart.setCenterTextSize(fontSize);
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
     * Builds two slices: local from entry 0's four byte fields and internet from entry 1's, each
     * left at 0 when the list is null or too short. With setUsePercentValues and PercentFormatter,
     * labels show each slice's share of the sum; for example, 3000 and 1000 bytes give 75% and
     * 25%.
     */
    private void setData() {
        float firstCho = 0f, secondCho = 0f;
        if (appDataUsedLocal == null) {
            firstCho = 0;
            secondCho = 0;
        } else {
            if (appDataUsedLocal.size() >= 1) {
                firstCho = appDataUsedLocal.get(0).getMedia_byte_sent() + appDataUsedLocal.get(0).getMedia_byte_received() + appDataUsedLocal.get(0).getMessage_byte_sent() + appDataUsedLocal.get(0).getMessage_byte_receiveed();
            }
            if (appDataUsedLocal.size() >= 2) {
                secondCho = appDataUsedLocal.get(1).getMedia_byte_sent() + appDataUsedLocal.get(1).getMedia_byte_received() + appDataUsedLocal.get(1).getMessage_byte_sent() + appDataUsedLocal.get(1).getMessage_byte_receiveed();
            }
        }

        // The total is taken before the offset below, so the centre text shows the plain byte sum.
        long total = (long) (firstCho + secondCho);
        // mult lies between 1e-9 and 2e-9. It is added only to non-zero slices, so an unused
        // channel stays exactly zero.
        float mult = (float) ((Math.random() + 1) / 1e9);
        if (firstCho != 0) {
            firstCho += mult;
        }
        if (secondCho != 0) {
            secondCho += mult;
        }

        List<PieEntry> values = new ArrayList<>();
        List<String> name = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        values.add(new PieEntry(firstCho, getString(R.string.hyperlocal).toUpperCase(), 0));
        name.add(getString(R.string.hyperlocal).toUpperCase());
        colors.add(getResources().getColor(R.color.discover_bacground));

        values.add(new PieEntry(secondCho, getString(R.string.internet).toUpperCase(), 1));
        name.add(getString(R.string.internet).toUpperCase());
        colors.add(getResources().getColor(R.color.friends_bacground));

        PieDataSet pds = new PieDataSet(values, "");
        pds.setSelectionShift(0f);
        pds.setColors(colors);
        PieData data = new PieData();
        data.setDataSet(pds);
        data.setValueFormatter(new PercentFormatter());
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            data.setValueTextSize(14);
        } else {
            data.setValueTextSize(fontSize);
        }
        data.setValueTextColor(Color.WHITE);
        // When the fragment has no chart view, the data built above is dropped and nothing is
        // drawn.
        PieChart mChart = getPieChart();
        if (mChart == null) {
            return;
        }
        mChart.setData(data);

        mChart.setCenterText(YoCommonUtility.getInstance().formatFileSize(total) + " " + getResources().getString(R.string.total_capital));

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }

    private void getValues() {
        // Runs on the background thread and writes one result to both fields: the instance list
        // read by setData and the static list read by DataUsageDetails. Both are set before
        // onPostExecute runs on the main thread.
        appDataUsedLocal = getValueMediamObj.GetDataStatisticFormMessagingTable("", "", "");
        dataUsedArray = appDataUsedLocal;
    }

    private class DataRetrieveTaskExecutor extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            getValues();
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            // The redraw comes before the broadcast, so DataUsageDetails is told only after
            // dataUsedArray is set. Any exception is logged, and the finally block still closes
            // the dialog.
            try {
                setData();
                mProgress.dismiss();
                Intent local = new Intent();
                local.setAction(YoCommon.DATA_LOADED);
                getActivity().sendBroadcast(local);
            } catch (Exception e) {
                Log.e("DataUsageRoot", e.toString());
            } finally {
                mProgress.dismiss();
            }
        }
    }
}
