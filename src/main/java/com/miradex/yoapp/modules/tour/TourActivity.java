/*
 * Shows a five-page swipeable introduction. onCreate loads the layout and gives its ViewPager a
 * TourPagerAdapter built on the support fragment manager. It then binds the CirclePageIndicator to
 * that pager so the indicator follows the pages. The inner adapter creates one fragment per
 * position and hands each one a string resource as its text.
 */
package com.miradex.yoapp.modules.tour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.miradex.yoapp.R;

public class TourActivity extends FragmentActivity {
    private CirclePageIndicator indicator;
    
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_tour);
        
        /* ---attach a ViewPagerAdapter onto the ViewPager--- */
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new TourPagerAdapter(getSupportFragmentManager()));
        
        /* ---attach the page indicator to the ViewPager--- */
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
    }

    /**
     * Inner (non-static) class, so the constructor can reach TourActivity.this and keep it in
     * activity for reading string resources in getItem.
     */
    final class TourPagerAdapter extends FragmentPagerAdapter {

        private TourActivity activity;

        public TourPagerAdapter(final FragmentManager paramFragmentManager) {
            super(paramFragmentManager);
            activity = TourActivity.this;
        }

        @Override
        public final Fragment getItem(final int paramInt) {
            // Positions 0 to 4 map to the four tour text fragments and a final FiveFragment
            // carrying the get_connected text. Any other index falls through to a FiveFragment
            // with empty text.
            switch (paramInt) {
                case 0:
                    return FirstFragment.newInstance(activity.getResources().getString(R.string.tour_text_one));
                case 1:
                    return SecondFragment.newInstance(activity.getResources().getString(R.string.tour_text_two));
                case 2:
                    return ThirdFragment.newInstance(activity.getResources().getString(R.string.tour_text_three));
                case 3:
                    return FourFragment.newInstance(activity.getResources().getString(R.string.tour_text_four));
                case 4:
                    return FiveFragment.newInstance(activity.getResources().getString(R.string.get_connected));
            }
            return FiveFragment.newInstance("");
        }

        @Override
        public final int getCount() {
            // Fixed page count that matches the cases 0 through 4 in getItem.
            return 5;
        }
    }
}
