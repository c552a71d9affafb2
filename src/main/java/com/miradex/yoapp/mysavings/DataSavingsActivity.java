/*
 * Activity whose creation only calls the base class, so it sets no layout or toolbar of its own.
 */
package com.miradex.yoapp.mysavings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class DataSavingsActivity extends AppCompatActivity {

    private Toolbar mActionToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
