/*
 * Hosts the media gallery tabs in a layout built in code: a scrollable TabLayout above a ViewPager
 * that fills the rest. The adapter shifts every position by the first-tab argument, so page count,
 * titles and newTab all use the same offset into TITLES. When the host is a BaseMediaActivity the
 * fragment registers itself with it. That lets the activity read the current tab and tab count and
 * call initializeView to rebuild the pages.
 */
package com.miradex.yoapp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miradex.yoapp.mediagallery.activity.BaseMediaActivity;
import com.miradex.yoapp.mediagallery.fragment.AppsFragment;
import com.miradex.yoapp.mediagallery.fragment.CameraFragment;
import com.miradex.yoapp.mediagallery.fragment.FilesFragment;
import com.miradex.yoapp.mediagallery.fragment.MusicFragment;
import com.miradex.yoapp.mediagallery.fragment.PhotoFragment;
import com.miradex.yoapp.mediagallery.fragment.RecentFragment;
import com.miradex.yoapp.mediagallery.fragment.VideosFragment;

/**
 * The tabs of the media gallery (in a BaseMediaActivity): recent, apps, videos, camera, photos,
 * music and files, in a pager under a tab strip. Built with a first tab, the tabs before it are
 * left out (SignUpAddMedia starts at the apps).
 */
public class YoMedia extends Fragment {

    /**
     * Key in the fragment arguments, so the offset survives re-creation through the no-argument
     * constructor.
     */
    private static final String FIRST_TAB = "first_tab";

    private static final int[] TITLES = {R.string.recent_yo_media, R.string.apps_yo_media, R.string.videos_yo_media,
            R.string.camera_yo_media, R.string.photos_yo_media, R.string.music_yo_media, R.string.file_yo_media};

    private ViewPager pager;

    /**
     * Used when the framework re-creates the fragment; without arguments the first tab is 0 and
     * all tabs show.
     */
    public YoMedia() {
    }

    public YoMedia(int firstTab) {
        Bundle arguments = new Bundle();
        arguments.putInt(FIRST_TAB, firstTab);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int firstTab = getArguments() == null ? 0 : getArguments().getInt(FIRST_TAB, 0);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(getContext());
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        pager = new ViewPager(getContext());
        // FragmentStatePagerAdapter adds its pages to a container found by id, so the code-built
        // pager needs a generated one.
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the pager all the space left below the tabs.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With firstTab 1, position 0 builds newTab(1), the apps tab, and its title comes
                // from TITLES[1].
                return newTab(firstTab + position);
            }

            @Override
            public int getCount() {
                // With firstTab 1 the count is 7 - 1 = 6 pages.
                return TITLES.length - firstTab;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[firstTab + position]);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and re-create every page rather
                // than keep existing ones.
                return PagerAdapter.POSITION_NONE;
            }
        });
        tabs.setupWithViewPager(pager);
        if (getActivity() instanceof BaseMediaActivity) {
            ((BaseMediaActivity) getActivity()).setMedia(this);
        }
        return root;
    }

    private static Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new RecentFragment();
            case 1:
                return new AppsFragment();
            case 2:
                return new VideosFragment();
            case 3:
                return new CameraFragment();
            case 4:
                return new PhotoFragment();
            case 5:
                return MusicFragment.newInstance();
            // Index 6, and any other value, gets the files tab.
            default:
                return new FilesFragment();
        }
    }

    public int getCurrentItem() {
        // Before onCreateView has run, both getters report 0.
        return pager == null ? 0 : pager.getCurrentItem();
    }

    public int getItemCount() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * Rebuilds every tab.
     */
    public void initializeView() {
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }
}
