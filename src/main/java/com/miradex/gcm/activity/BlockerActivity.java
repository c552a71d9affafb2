package com.miradex.gcm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.popup.PopupApkDownload;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

/**
 * Shown instead of the app while the remote blocker (a "block" push for this app version) is set:
 * the page stored with the push, the offer of the newer APK when one is known, and no services.
 * SplashActivity opens it on every start until the flag is cleared.
 */
public class BlockerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String blockUrl = OnPrefManager.init(OnContext.get(this)).getBlockUrl();
        WebView blockView = (WebView) findViewById(R.id.emergencyView);
        if (blockUrl != null) {
            blockView.loadUrl(blockUrl);
        }
        // the update is offered, and "Update now" downloads it, while the phone is connected
        OnPrefManager.init(OnContext.get(this)).setInternetAvailablity(ConnectionUtility.isConnectivityEnabled(this));
        try {
            if (OnPrefManager.init(OnContext.get(this)).isInternetAvailable()
                    && YoCommonUtility.IsVersionUpdated(this)) {
                new PopupApkDownload(this).ShowingAlertIncaseOfMobileDataUnchecked();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            YoCommonUtility.getInstance().stopAllServices(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing behind this screen may be reached while blocked.
        finishAffinity();
    }
}
