/*
 * Each tour page subclass builds itself through withText, which stores the page text in the
 * argument bundle. onCreateView later builds a padded, centred TextView from that bundle. Because
 * the text is kept in the arguments, it is still there when the system recreates the fragment.
 */
package com.miradex.yoapp.modules.tour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page of the tour: shows the text it was made with, centred.
 */
abstract class TourPageFragment extends Fragment {

    static final String ARG_TEXT = "text";

    /**
     * Returns the same instance typed as the subclass, so each newInstance needs no cast.
     */
    static <T extends TourPageFragment> T withText(T fragment, String text) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        // 24 dp of padding on every side, which is 72 px at a density of 3.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // If the arguments or the key are missing, the page shows empty text.
        text.setText(getArguments() == null ? "" : getArguments().getString(ARG_TEXT, ""));
        return text;
    }
}
