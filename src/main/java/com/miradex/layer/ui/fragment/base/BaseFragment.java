package com.miradex.layer.ui.fragment.base;

import android.support.v4.app.Fragment;

/**
 * Base of the layer's fragments. A fragment that hosts another one (committed with
 * FragmentUtil.commitChildFragment) records it here.
 */
public class BaseFragment extends Fragment {

    private BaseFragment childFragment;

    public void setChildFragment(BaseFragment childFragment) {
        this.childFragment = childFragment;
    }
}
