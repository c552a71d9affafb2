package com.miradex.navigation_drawer;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

/**
 * The drawer toggle of the left drawer (FragmentDrawerLeft): the support library's toggle bound to
 * the toolbar's hamburger icon; FragmentDrawerLeft overrides its open, close and slide callbacks.
 */
public class ActionBarDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
