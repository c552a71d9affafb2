/*
 * Gives the pager two fixed pages. FragmentPagerAdapter calls getItem only when it holds no
 * fragment for a position yet.
 */
package com.miradex.yoapp.mysavings;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miradex.yoapp.DataUsageChart;
import com.miradex.yoapp.DataUsageDetails;

/**
 * The two pages of YoMySavings: the savings chart and the table of counters.
 */
public class ViewPagerMySavingAdapter extends FragmentPagerAdapter {
    private final Context mContext;

    public ViewPagerMySavingAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the details table; because getCount returns 2, only
        // positions 0 and 1 are ever asked for.
        return position == 0 ? DataUsageChart.newInstance(mContext) : DataUsageDetails.newInstance(mContext);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
