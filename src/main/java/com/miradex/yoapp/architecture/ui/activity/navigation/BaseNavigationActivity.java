package com.miradex.yoapp.architecture.ui.activity.navigation;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;

import io.left.framekit.ui.activity.BaseMenuActivity;

/**
 * Drawer host. The layout given by the subclass holds a DrawerLayout (R.id.drawer_layout) with the
 * toolbar (R.id.toolbar), the content frame and the drawer fragment. This class binds the
 * hamburger toggle to the toolbar, closes the drawer on request and marks the hamburger with a
 * badge while there is something unseen. The drawer fragment reports selections through
 * {@link NavigationListener}, which the subclass implements.
 */
public abstract class BaseNavigationActivity extends BaseMenuActivity {

    /**
     * Told by the drawer fragment which header, item or footer entry the user picked.
     */
    public interface NavigationListener {
        void onNavHeaderSelected(NavigationProvider.NavHeaderItem item);

        void onNavItemSelected(NavigationItem item);

        void onNavFooterSelected(NavigationProvider.NavFooterItem item);
    }

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private BadgeArrowDrawable mHamburger;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /** The MEDIA tab's selection footer (Send / Publish), in the media fragment's layout. */
    @Override
    protected int getFooterId() {
        return R.id.media_selection_view;
    }

    @Override
    protected void startUi(boolean fullscreen) {
        super.startUi(fullscreen);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = getToolbar();
        if (mDrawerLayout == null || toolbar == null)
            return;
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mHamburger = new BadgeArrowDrawable(toolbar.getContext());
        mDrawerToggle.setDrawerArrowDrawable(mHamburger);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens or closes the drawer instead of acting as back.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows (true) or removes (false) the badge on the hamburger icon.
     */
    public void hamburgerCustomizer(boolean showBadge) {
        if (mHamburger != null && mHamburger.badge != showBadge) {
            mHamburger.badge = showBadge;
            mHamburger.invalidateSelf();
        }
    }

    /**
     * The toggle's arrow with a dot in its top right corner while badge is set.
     */
    private static class BadgeArrowDrawable extends DrawerArrowDrawable {
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean badge;

        BadgeArrowDrawable(android.content.Context context) {
            super(context);
            setColor(Color.WHITE);
            badgePaint.setColor(Color.RED);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (!badge)
                return;
            Rect bounds = getBounds();
            float radius = bounds.width() / 6f;
            canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, badgePaint);
        }
    }
}
