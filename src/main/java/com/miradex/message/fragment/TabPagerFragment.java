/*
 * Builds a seven-page ViewPager with a TabLayout once the host activity, which must implement
 * ActivityCallback, has been created. A single PagerConfig holds the page count and one icon
 * selector per tab, choosing the "min" icon set when the callback's view type is 1 and the regular
 * set otherwise. Tab callbacks may call adjustLayout(2) and refresh the icons by rewriting that
 * same config in place. They then switch the page and start or stop the camera page at position 0,
 * depending on which page is current.
 */
package com.miradex.message.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.message.adapter.fragment.ContentFragmentAdapter;
import com.miradex.message.callback.ActivityCallback;
import com.miradex.message.control.Util;
import com.miradex.message.fragment.content.CameraContentFragment;
import com.miradex.yoapp.R;

public class TabPagerFragment extends Fragment {

    private ActivityCallback activityCallback;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_tabpager, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            activityCallback = (ActivityCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ActivityCallback");
        }
        // Runs before buildView, which can use getView() here because onCreateView has already
        // returned the layout.
        activityCallback.adjustLayout();
        buildView();

    }

    private void current() {
        int tabPosition = getViewPager().getCurrentItem();
        Util.log("Current Item >> " + ((ContentFragmentAdapter) getViewPager().getAdapter()).getItem(tabPosition));
    }

    /**
     * Takes adapter page 0 as the camera page, starting it when the pager shows position 0 and
     * stopping it otherwise; a null page makes this a no-op. It reads the pager position at the
     * moment of the call, so each tab callback acts on whichever page is current then.
     */
    private void processCamera() {
        int tabPosition = getViewPager().getCurrentItem();
        CameraContentFragment cameraContentFragment = (CameraContentFragment) ((ContentFragmentAdapter) getViewPager().getAdapter()).getItem(0);
        if (cameraContentFragment == null) return;
        if (tabPosition == 0)
            cameraContentFragment.startCamera();

        else
            cameraContentFragment.stopCamera();
    }

    /**
     * Order matters: the selectors are filled before the adapter receives the config, and
     * setupWithViewPager creates the tabs from the adapter. Only after that can buildTabs give
     * those tabs icons.
     */
    private void buildView() {
        ContentFragmentAdapter.PagerConfig pagerConfig = buildTabConfig();
        buildPagerSelectors(pagerConfig);
        getViewPager().setAdapter(new ContentFragmentAdapter(getActivity().getFragmentManager(), pagerConfig));
        getTabLayout().setupWithViewPager(getViewPager());
        // With 7 pages the limit is 6, so no page is destroyed when it scrolls off screen.
        getViewPager().setOffscreenPageLimit(getViewPager().getAdapter().getCount() - 1);
        buildTabs(pagerConfig.pagerSelectors);
        getTabLayout().setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                                    @Override
                                                    public void onTabSelected(TabLayout.Tab tab) {
                                                        Util.onUtil().log("Tab Selected " + tab);
                                                        int toViewType = activityCallback.getToViewType();
                                                        // Types 1 and 2 both trigger the resize and icon
                                                        // rebuild, but buildPagerSelectors picks the min
                                                        // icons only for type 1.
                                                        if (toViewType == 1 || toViewType == 2) {
                                                            activityCallback.adjustLayout(2);
                                                            buildPagerSelectors(pagerConfig);
                                                            buildTabs(pagerConfig.pagerSelectors);
                                                        }

                                                        // The listener moves the pager to the tapped tab
                                                        // itself before the camera is updated.
                                                        getViewPager().setCurrentItem(tab.getPosition());

                                                        processCamera();
                                                    }

                                                    @Override
                                                    public void onTabUnselected(TabLayout.Tab tab) {
                                                        // Drives the camera from the pager's current item,
                                                        // not from the tab passed in.
                                                        processCamera();


                                                    }

                                                    @Override
                                                    public void onTabReselected(TabLayout.Tab tab) {
                                                        Util.onUtil().log("Tab Reselected " + tab);
                                                        int toViewType = activityCallback.getToViewType();
                                                        if (toViewType == 1 || toViewType == 2) {
                                                            activityCallback.adjustLayout(2);
                                                            buildPagerSelectors(pagerConfig);
                                                            buildTabs(pagerConfig.pagerSelectors);

                                                        }


                                                        processCamera();

                                                    }
                                                }

        );

    }

    /**
     * Sets icon i of each existing tab from tabSelector[i], so the array needs at least as many
     * entries as the layout has tabs. A zero indicator height hides the selection underline.
     */
    private void buildTabs(int[] tabSelector) {
        for (int i = 0; i < getTabLayout().getTabCount(); i++)
            getTabLayout().getTabAt(i).setIcon(tabSelector[i]);
        getTabLayout().setSelectedTabIndicatorHeight(0);
    }

    private TabLayout getTabLayout() {
        return (TabLayout) getView().findViewById(R.id.tabLayout);
    }

    private ViewPager getViewPager() {
        return (ViewPager) getView().findViewById(R.id.viewPager);
    }

    /**
     * Creates a config with 7 pages and an empty 7-slot selector array, which buildPagerSelectors
     * must fill before the tabs use it.
     */
    private ContentFragmentAdapter.PagerConfig buildTabConfig() {
        ContentFragmentAdapter.PagerConfig pagerConfig = new ContentFragmentAdapter.PagerConfig();
        pagerConfig.pagerCount = 7;
        pagerConfig.pagerSelectors = new int[7];
        return pagerConfig;
    }

    /**
     * Overwrites all seven slots in place, so a rebuild reaches the same config object the tab
     * listener holds. Type 1 chooses the min set; any other type chooses the regular set.
     */
    private void buildPagerSelectors(ContentFragmentAdapter.PagerConfig pagerConfig) {

        if (activityCallback.getToViewType() == 1) {
            pagerConfig.pagerSelectors[0] = R.drawable.tabpager_camera_min_selector;
            pagerConfig.pagerSelectors[1] = R.drawable.tabpager_photo_min_selector;
            pagerConfig.pagerSelectors[2] = R.drawable.tabpager_video_min_selector;
            pagerConfig.pagerSelectors[3] = R.drawable.tabpager_audio_min_selector;
            pagerConfig.pagerSelectors[4] = R.drawable.tabpager_apk_min_selector;
            pagerConfig.pagerSelectors[5] = R.drawable.tabpager_file_bucket_min_selector;
            pagerConfig.pagerSelectors[6] = R.drawable.tabpager_voice_min_selector;
        } else {
            pagerConfig.pagerSelectors[0] = R.drawable.tabpager_camera_selector;
            pagerConfig.pagerSelectors[1] = R.drawable.tabpager_photo_selector;
            pagerConfig.pagerSelectors[2] = R.drawable.tabpager_video_selector;
            pagerConfig.pagerSelectors[3] = R.drawable.tabpager_audio_selector;
            pagerConfig.pagerSelectors[4] = R.drawable.tabpager_apk_selector;
            pagerConfig.pagerSelectors[5] = R.drawable.tabpager_file_bucket_selector;
            pagerConfig.pagerSelectors[6] = R.drawable.tabpager_voice_selector;
        }


    }
}
