/*
 * Pager adapter whose fragment for each position comes from newFragment, created only through the
 * newAdapter factory because the constructor is private.
 */
package io.left.framekit.data.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import io.left.framekit.ui.fragment.BaseFragment;

public class FragmentAdapter<T extends BaseFragment>
        extends BaseFragmentAdapter<T> {
    public static FragmentAdapter<?> newAdapter(FragmentManager fm) {
        return new FragmentAdapter<>(fm);
    }

    private FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return newFragment(position);
    }
}
