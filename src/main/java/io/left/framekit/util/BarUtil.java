/*
 * Window and bar helpers for an activity: hiding the status bar, coloring the status bar and the
 * support action bar, reading the theme's toolbar height, and sliding a Toolbar in or out with
 * view animations. Every method is static and keeps no state. The Activity overloads of
 * showToolbar and hideToolbar look the view up by ID and pass it on to the Toolbar overloads.
 * Colors are resolved through AndroidUtil.getColor.
 */
package io.left.framekit.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import io.left.framekit.R;

public final class BarUtil {
    private BarUtil() {}

    public static void hide(Activity activity) {
        // Before API 16 there is no system UI visibility flag for this, so a window flag is set
        // instead; from API 16 on, the decor view's fullscreen flag hides the status bar.
        if (Build.VERSION.SDK_INT < 16) {
            activity.getWindow().setFlags(1024, 1024);
        } else {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int colorID) {
        if (activity != null && Build.VERSION.SDK_INT > 19) { // KITKAT
            // From API 21 the translucent flag is cleared and the window is told to draw the
            // system bar background, which setStatusBarColor needs before it takes effect; only
            // API 20 reaches the else branch, where the status bar is made translucent and colorID
            // is not used.
            if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(AndroidUtil.getColor(activity, colorID));
            } else {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * The activity must be an AppCompatActivity, since any other type fails this cast with
     * ClassCastException.
     */
    public static void setActionBarColor(Activity activity, @ColorRes int colorID) {
        setActionBarColor((AppCompatActivity) activity, colorID);
    }

    public static void setActionBarColor(AppCompatActivity activity, @ColorRes int colorID) {
        // A colorID of zero or below leaves the bar unchanged, and so does an activity that has no
        // support action bar.
        if (activity != null && colorID > 0) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(AndroidUtil.getColor(activity, colorID)));
            }
        }
    }

    public static int getToolbarHeight(@NonNull Context context) {
        final int[] sizeAttr = new int[] { R.attr.actionBarSize };
        // Reads actionBarSize from the current theme and falls back to 0 if it is unset; the float
        // pixel size is truncated, so 56.7 becomes 56. The recycle call must follow the read
        // because TypedArray instances are pooled.
        TypedArray ta = context.getTheme().obtainStyledAttributes(sizeAttr);
        int toolbarHeight = (int) ta.getDimension(0, 0);
        ta.recycle();

        return toolbarHeight;
    }

    public static void showToolbar(Activity activity, int toolbarResID) {
        View view = ViewUtil.getViewById(activity, toolbarResID);
        // isInstance is false for null, so a missing view or a view that is not a Toolbar is
        // ignored.
        if (Toolbar.class.isInstance(view)) {
            showToolbar((Toolbar) view);
        }
    }

    public static void showToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        }
    }

    public static void hideToolbar(Activity activity, int toolbarResID) {
        View view = ViewUtil.getViewById(activity, toolbarResID);
        if (Toolbar.class.isInstance(view)) {
            hideToolbar((Toolbar) view);
        }
    }

    public static void hideToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            // Slides the toolbar up by its own measured height; before layout that height is 0 and
            // the toolbar does not move. showToolbar reverses this by animating back to 0.
            toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        }
    }
}
