/*
 * Shows a two-page savings screen: a ViewPager with a summary chart page and a details page, under
 * two tab buttons. The tab indicators and label styles follow the selected page. startUi sets the
 * title, asks the host for a subtitle, wires the tab clicks, and then creates the pager. Every
 * page change, whether from a swipe through the page listener or from a tab click, ends in
 * tabStyle. tabStyle resets both tabs, highlights one, and sends an analytics event. eventTracking
 * is created in initViewComponent, so that call must come before setUpView's first tabStyle call.
 */
package com.miradex.yoapp.architecture.ui.fragment.datasave;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miradex.analytics.EventTracking;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;

import io.left.framekit.ui.fragment.BaseMenuFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

public class DataSaveFragment extends BaseMenuFragment implements View.OnClickListener {

    /**
     * Null until initViewComponent runs; tabStyle calls it for page 0 and page 1.
     */
    private EventTracking eventTracking;

    // ----- Base Fragment Begin

    @Override
    public int getMenuId() {
        return super.getMenuId();
    }

    @Override
    protected void startUi() {
        super.startUi();
        setTitle(AndroidUtil.getString(getContext(), R.string.my_savings));
        setSubTitleTask();
        // Order matters: setUpView calls tabStyle(0), which needs eventTracking and the tab click
        // wiring from initViewComponent.
        initViewComponent();
        setUpView();
    }

    private void setSubTitleTask() {
        if (activityCallback == null)
            return;
        NavigationTask task = new NavigationTask();
        task.setContext(getContext());
        task.setTaskType(NavigationTaskType.SET_SUB_TITLE);
        activityCallback.onTask(task);
    }

    @Override
    protected void stopUi() {
        super.stopUi();
    }

    // ----- Base Fragment end

    /**
     * Initialize Component
     */
    private void initViewComponent() {
        eventTracking = new EventTracking(getActivity());
        ViewUtil.setClickListener(getView(), R.id.first_tab, this);
        ViewUtil.setClickListener(getView(), R.id.second_tab, this);
    }

    /**
     * MySaving Fragment Initializing View
     */
    private void setUpView() {
        ViewPager viewPager = getViewPager();
        // If the layout has no pager, no adapter is set and no tab is styled.
        if (viewPager == null)
            return;
        // Child fragment manager because the pages are nested in this fragment; the adapter
        // receives the application context rather than the activity.
        viewPager.setAdapter(new ViewPagerMySavingAdapter(
                getActivity().getApplicationContext(),
                getChildFragmentManager())
        );
        viewPager.setCurrentItem(0);
        // The page listener is added after this point, so selecting page 0 here raises no
        // callback; tabStyle(0) is called directly to style the first tab and log the "Summary"
        // visit.
        tabStyle(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, since getCount returns 2.
                switch (position) {
                    case 0:
                        tabStyle(0);
                        break;
                    case 1:
                        tabStyle(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private ViewPager getViewPager() {
        return ViewUtil.getViewPager(getView(), R.id.viewPager);
    }

    private View getFirstIndicator() {
        return ViewUtil.getViewById(getView(), R.id.first_indicator);
    }

    private View getSecondIndicator() {
        return ViewUtil.getViewById(getView(), R.id.second_indicator);
    }

    private View getSummaryTextView() {
        return ViewUtil.getViewById(getView(), R.id.summary_tv);
    }

    private View getDetailsTextView() {
        return ViewUtil.getViewById(getView(), R.id.details_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_tab:
                // ViewPager does not report a selection when the item is already current, so
                // tabStyle is called directly; this logs the analytics event again on a repeated
                // tap.
                if (getViewPager().getCurrentItem() != 0)
                    getViewPager().setCurrentItem(0);
                else
                    tabStyle(0);
                break;
            case R.id.second_tab:
                if (getViewPager().getCurrentItem() != 1)
                    getViewPager().setCurrentItem(1);
                else
                    tabStyle(1);
                break;
        }
    }

    /**
     * Tab Indicator Style
     *
     * @param grid
     */
    private void tabStyle(int grid) {
        // Resets both tabs to the unselected look: indicators invisible (their space is kept),
        // gray text, normal font, and alpha 0.7. A grid value other than 0 or 1 leaves both tabs
        // in this state and sends no event.
        getFirstIndicator().setVisibility(View.INVISIBLE);
        getSecondIndicator().setVisibility(View.INVISIBLE);
        ViewUtil.setTextColor(getSummaryTextView(), R.color.gray_color);
        ViewUtil.setTextColor(getDetailsTextView(), R.color.gray_color);
        ViewUtil.setFont(getSummaryTextView(), Typeface.defaultFromStyle(Typeface.NORMAL));
        ViewUtil.setFont(getDetailsTextView(), Typeface.defaultFromStyle(Typeface.NORMAL));
        getSummaryTextView().setAlpha(0.7f);
        getDetailsTextView().setAlpha(0.7f);

        switch (grid) {
            case 0:
                // Analytics
                eventTracking.Analytics("Visit My Savings", "Summary", " ");
                // End
                getFirstIndicator().setVisibility(View.VISIBLE);
                ViewUtil.setTextColor(getSummaryTextView(), R.color.mysavings_bacground);
                getSummaryTextView().setAlpha(1f);
                break;
            case 1:
                // Analytics
                eventTracking.Analytics("Visit My Savings", "Detail", " ");
                // End
                getSecondIndicator().setVisibility(View.VISIBLE);
                ViewUtil.setTextColor(getDetailsTextView(), R.color.mysavings_bacground);
                getDetailsTextView().setAlpha(1f);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mysavings_fragment;
    }

    /**
     * My Saving ViewPager Adapter Class
     */
    private class ViewPagerMySavingAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public ViewPagerMySavingAdapter(Context mContext, FragmentManager fm) {
            super(fm);
            this.mContext = mContext;
        }

        @Override
        public Fragment getItem(int position) {
            // The plain Fragment is returned only for positions other than 0 and 1, which the
            // pager never requests while getCount is 2.
            Fragment fragment = new Fragment();
            switch (position) {
                case 0:
                    fragment = DataUsesChart.newInstance(mContext);
                    break;
                case 1:
                    fragment = DataUsageDetails.newInstance(mContext);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs and the two cases handled in tabStyle.
            return 2;
        }
    }
}
