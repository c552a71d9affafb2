/*
 * Hosts the activity_local_guide layout with a toolbar acting as the support action bar. onCreate
 * inflates the layout before calling initToolbar, which needs the toolbar view to exist. The
 * toolbar's up button is handled in onOptionsItemSelected, which goes back and plays a reverse
 * slide animation.
 */
package com.miradex.layer.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miradex.yoapp.R;

import io.left.framekit.util.BarUtil;

public class LocalGuideActivity extends AppCompatActivity {
    ////////////////////////////////////////////////////////////////////////////////////////
    //  Variables
    ///////////////////////////////////////////////////////////////////////////////////////

    private Toolbar mActionToolbar;

    ////////////////////////////////////////////////////////////////////////////////////////
    //  Override methods
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_guide);
        initToolbar();
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //  Navigation Methods
    ///////////////////////////////////////////////////////////////////////////////////////
    public void initToolbar() {
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar view, the whole setup is skipped and no action bar or up
        // button appears.
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow);
            mActionToolbar.setTitle(getString(R.string.no_hypernet_title));
            setSupportActionBar(mActionToolbar);
            BarUtil.setStatusBarColor(this, R.color.hotspot_bar_dark);

            // setSupportActionBar has just run, so the action bar is non-null here; enabling
            // home-as-up makes the navigation icon report android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            // Called after onBackPressed so the enter_back/exit_back pair replaces the default
            // closing transition.
            overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
