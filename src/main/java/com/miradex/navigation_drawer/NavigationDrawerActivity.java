package com.miradex.navigation_drawer;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Host of the older left drawer (FragmentDrawerLeft). DiscoverFragment asks it to bring its
 * toolbar back before opening the media picker.
 */
public abstract class NavigationDrawerActivity extends AppCompatActivity {

    public void showToolBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null && !bar.isShowing())
            bar.show();
    }
}
