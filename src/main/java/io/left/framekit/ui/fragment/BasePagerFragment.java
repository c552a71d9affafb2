package io.left.framekit.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import io.left.framekit.data.adapter.FragmentAdapter;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

/**
 * Abstract fragment hosting a {@link ViewPager} bound to a {@link TabLayout}
 */
public abstract class BasePagerFragment extends BaseMenuFragment {

    /**
     * Neither default id is read here; the ids come from getViewPagerId() and getTabLayoutId().
     */
    private final int defaultViewPagerId = 0;

    private final int defaultTabLayoutId = 0;

    @Override
    protected void startUi() {
        super.startUi();
        // Tasks are set before the pager is built, so they exist when the pages are added.
        setTask();
        initPager();

    }

    public abstract void setTask();


    private void initPager() {
        ViewPager viewPager = getViewPager();
        TabLayout tabLayout = ViewUtil.getTabLayout(getView(), getTabLayoutId());
        // Without both views the pager is left unset and no page listener is added.
        if (AndroidUtil.isNull(viewPager) || AndroidUtil.isNull(tabLayout)) {
            return;
        }
        // An adapter already set on the view pager is reused; otherwise a new one is bound to
        // getChildFragmentManager(), so the pages go with this fragment.
        final FragmentAdapter<BaseFragment> pagerAdapter = resolvePagerAdapter(viewPager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        stylingTab(tabLayout);
        final String[] pageTitles = pageTitles();
        final Class[] pageClasses = pageClasses();
        // Pages are added later, after the tabs are linked to the view pager. setCurrentItem runs
        // only once the pages exist, so the index points at an added page.
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                // pageClasses must have at least as many entries as pageTitles. An entry with a
                // null title or class is skipped, which shifts later pages. For titles {"A", null,
                // "C"}, "C" ends up at position 1.
                for (int i = 0; i < pageTitles.length; i++) {
                    String title = pageTitles[i];
                    Class clazz = pageClasses[i];
                    if (clazz != null && title != null) {
                        pagerAdapter.addPage(title, clazz);
                    }
                }
                viewPager.setCurrentItem(getViewPagerSelectItem());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onViewPagerPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                onViewPagerPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onViewPagerPageScrollStateChanged(state);
            }
        });
    }

    public abstract String[] pageTitles();

    public abstract Class[] pageClasses();

    public abstract void stylingTab(TabLayout tabLayout);

    public abstract int getTabLayoutId();

    public abstract int getViewPagerId();

    /**
     * select item index after add fragment.
     * @return index start zero is first page.
     */
    protected int getViewPagerSelectItem() {
        return 0;
    }

    /**
     * Listen when page scrolling.
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    protected abstract void onViewPagerPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Listen when page select.
     * @param position
     */
    protected abstract void onViewPagerPageSelected(int position);

    /**
     * Listen when page scroll State changed. ie. stop , select etc.
     * @param state
     */
    protected abstract void onViewPagerPageScrollStateChanged(int state);

    /**
     * Returns null when the view pager has no adapter, or its adapter is not a FragmentAdapter.
     */
    private FragmentAdapter<BaseFragment> getPagerAdapter(ViewPager viewPager) {
        PagerAdapter pagerAdapter = ViewUtil.getPagerAdapter(viewPager);
        if (FragmentAdapter.class.isInstance(pagerAdapter)) {
            return (FragmentAdapter<BaseFragment>) pagerAdapter;
        }
        return null;
    }

    private FragmentAdapter<BaseFragment> resolvePagerAdapter(ViewPager viewPager) {
        FragmentAdapter<BaseFragment> pagerAdapter = getPagerAdapter(viewPager);
        if (pagerAdapter == null) {
            return (FragmentAdapter<BaseFragment>) FragmentAdapter.newAdapter(getChildFragmentManager());
        }
        return pagerAdapter;
    }

    /**
     * Get current shown fragment. If your viewpager contain more than one page, this method will return the current page
     */
    protected BaseFragment getPagerCurrentFragment() {
        // Returns null when the view pager is missing or its adapter is not a FragmentAdapter.
        ViewPager viewPager = ViewUtil.getViewPager(getView(), getViewPagerId());
        FragmentAdapter<BaseFragment> pagerAdapter = getPagerAdapter(viewPager);
        if (viewPager != null && pagerAdapter != null) {
            return pagerAdapter.getFragment(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * @return The view pager object in the layout
     */
    protected ViewPager getViewPager() {
        return ViewUtil.getViewPager(getView(), getViewPagerId());
    }

}
