/*
 * Inflates the offline-connection layout, tints the status bar, and sets up a toolbar whose back
 * arrow triggers the normal Back handling. The toolbar is looked up first, and the title is
 * applied only if that lookup found one, so the two toolbar steps in onCreate depend on their
 * order.
 */
package com.miradex.wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.miradex.analytics.EventTracking;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.view.YOActivity;

public class ConnectOfflineActivity extends YOActivity {

    private Toolbar mActionToolbar;
    private EventTracking eventTracking;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_offline_layout);
        OnView.init().setStatusBarColor(getWindow(), this,
                getResources().getColor(R.color.connect_offline_statusbar),true);
        initActionToolbarUi();
        // Must run after initActionToolbarUi, because it tests mActionToolbar, which is only
        // assigned there; run earlier, it would always see null and skip the title.
        initActionToolbarData();
        eventTracking=new EventTracking(ConnectOfflineActivity.this);
    }



    private void initActionToolbarUi() {
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow_white);
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            mActionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initActionToolbarData() {
        if (mActionToolbar != null) {
            setTitle(getResources().getString(R.string.what_hypernet));
        }
    }
}
