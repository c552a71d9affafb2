/*
 * Supplies the pages of a content pager by mapping each position to one kind of content fragment,
 * and any position past 6 to an empty Fragment. Position 0 keeps its fragment in a weak-reference
 * cache and reuses it while it is still alive and added. Every other position gets a new instance
 * on each call. The page count comes from the PagerConfig passed in at construction rather than
 * from the number of cases, so it decides which of these positions are ever asked for.
 */
package com.miradex.message.adapter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.miradex.message.fragment.content.ApkContentFragment;
import com.miradex.message.fragment.content.AudioContentFragment;
import com.miradex.message.fragment.content.CameraContentFragment;
import com.miradex.message.fragment.content.FileContentFragment;
import com.miradex.message.fragment.content.PhotoContentFragment;
import com.miradex.message.fragment.content.VideoContentFragment;
import com.miradex.message.fragment.content.VoiceRecordContentFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ContentFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Its fields are public and mutable, and getCount reads pagerCount on every call.
     */
    public static final class PagerConfig {
        public int pagerCount;
        public int[] pagerSelectors;
    }

    private final PagerConfig pagerConfig;
    /**
     * Weak references let the cached fragment be garbage collected once nothing else holds it;
     * only position 0 is ever stored here.
     */
    private final Map<Integer, WeakReference<Fragment>> maps = new HashMap<>();

    public ContentFragmentAdapter(FragmentManager fm, PagerConfig pagerConfig) {
        super(fm);
        this.pagerConfig = pagerConfig;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                final WeakReference<Fragment> reference = maps.get(position);
                Fragment fragment = reference == null ? null : reference.get();
                // A reference that was never set or has been cleared, or a fragment that is no
                // longer added, leads to a new instance, which then replaces the cache entry.
                if (fragment == null || !fragment.isAdded()) {
                    fragment = CameraContentFragment.newInstance();
                    final WeakReference<Fragment> weakFragment = new WeakReference<>(fragment);
                    maps.put(position, weakFragment);
                }
                return fragment;
            }
            case 1: {
                return PhotoContentFragment.newInstance();
            }
            case 2: {
                return VideoContentFragment.newInstance();
            }
            case 3: {
                return AudioContentFragment.newInstance();
            }
            case 4: {
                return ApkContentFragment.newInstance();
            }
            case 5: {
                return FileContentFragment.newInstance();
            }
            case 6: {
                return VoiceRecordContentFragment.newInstance();
            }
            // Positions above 6 appear only when pagerCount is larger than 7, and those pages get
            // an empty Fragment.
            default: {
                return new Fragment();
            }
        }
    }

    @Override
    public int getCount() {
        return pagerConfig.pagerCount;
    }
}
