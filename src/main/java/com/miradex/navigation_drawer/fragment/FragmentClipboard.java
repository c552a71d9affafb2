/*
 * Shows the static layout for the right drawer's clipboard panel and adds no behaviour of its own;
 * the empty public constructor lets the framework re-create it.
 */
package com.miradex.navigation_drawer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;

public class FragmentClipboard extends Fragment {

    public FragmentClipboard() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.drawer_right_clipboard_fragment, container, false);
    }

}
