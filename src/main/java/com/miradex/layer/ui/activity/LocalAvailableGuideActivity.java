/*
 * Shows a static guide screen from the fragment_local_guide layout, tints the status bar, and
 * closes itself when its back image is tapped; it holds no state and is opened from
 * LocalStatusActivity's guide icon.
 */
package com.miradex.layer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.miradex.layer.control.util.ViewUtil;
import com.miradex.yoapp.R;

import io.left.framekit.util.BarUtil;

public class LocalAvailableGuideActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_local_guide);
        initView();
    }

    private void initView() {
        BarUtil.setStatusBarColor(this, R.color.colorPrimaryDark);
        // The activity is its own listener, so onClick below receives this tap.
        ViewUtil.setViewClickListener(findViewById(R.id.imageLocalGuideBack), LocalAvailableGuideActivity.this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageLocalGuideBack) {
            finish();
        }
    }
}
