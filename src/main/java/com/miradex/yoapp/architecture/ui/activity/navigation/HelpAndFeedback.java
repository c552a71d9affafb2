package com.miradex.yoapp.architecture.ui.activity.navigation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.miradex.yoapp.R;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.help_and_feedback.CustomTabsHelper;

/**
 * Drawer HELP: opens the help and feedback site (R.string.help_and_feedback_url) in a Custom Tab,
 * as the settings help row does. Without a network a toast says so. The screen then closes, so
 * back returns to the drawer host.
 */
public class HelpAndFeedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConnectionUtility.isConnectivityEnabled(this)) {
            CustomTabsHelper.openPartnerSite(this, getString(R.string.help_and_feedback_url));
        } else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
