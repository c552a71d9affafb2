package io.left.framekit.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Check {@link BaseFragment} for documentation
 *
 * This class provide additional support for the options menu of {@link BaseFragment}: the menu
 * resource returned by {@link #getMenuId()} is added to the host's options menu.
 */
public abstract class BaseMenuFragment extends BaseFragment {

    private final int defaultMenuId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int id = getMenuId();
        if (id <= 0) {
            // With no menu id, any items already in the menu are removed.
            menu.clear();
        } else {
            inflater.inflate(id, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public int getMenuId() {
        return defaultMenuId;
    }

    /**
     * Makes the host activity build its options menu again, so onCreateOptionsMenu runs anew.
     * Does nothing while the fragment is detached.
     */
    public void invalidateOptionsMenu() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
