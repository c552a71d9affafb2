/*
 * Shows the new-group screen by inflating its layout and installing that layout's toolbar as a
 * titled action bar; the landscape layout callback does nothing here.
 */
package com.miradex.message.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.miradex.message.callback.GroupActivityCallback;
import com.miradex.yoapp.R;

public class NewGroupActivity extends AppCompatActivity implements GroupActivityCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        // getToolbar must run after setContentView, because the toolbar is looked up in that
        // layout.
        setSupportActionBar(getToolbar());
        getSupportActionBar().setTitle("New Group");
    }

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void adjustLayout(boolean isLandscape) {

    }
}
