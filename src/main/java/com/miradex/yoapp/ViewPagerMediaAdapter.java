/*
 * Supplies three media fragments to a pager: positions 0, 1 and 2 map to the videos, photos and
 * audio screens through their newInstance factories, and getCount fixes the pager at three pages.
 * Any other position gets a plain empty Fragment.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerMediaAdapter extends FragmentPagerAdapter {
    private Context context;

    public ViewPagerMediaAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Return fragment by given position
        Fragment fragment = new Fragment();

        switch (position) {
            case 0:
                fragment = YoVideos.newInstance();
                break;
            case 1:
                fragment = YoPhotos.newInstance();
                break;
            case 2:
                fragment = YoAudio.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
