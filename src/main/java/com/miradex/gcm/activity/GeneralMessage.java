/*
 * Shows a web page in a WebView under a toolbar, loading the general-message URL that
 * AllPushMessageParse saved from the last general push; the notifications that push raises open
 * this activity. A progress dialog shown in onCreate is dismissed by MyBrowser.onPageFinished.
 * Back and the toolbar's up arrow both open the local navigation screen instead of finishing
 * normally.
 */
package com.miradex.gcm.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.utility.OnPrefManager;

public class GeneralMessage extends AppCompatActivity{

    WebView mywebview;
    String url;
    ProgressDialog pd;
    private Toolbar mActionToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_message);

        initActionToolbarUi();

        mywebview = (WebView)findViewById(R.id.activity_general_message);
        mywebview.setWebViewClient(new MyBrowser());
        mywebview.getSettings().setLoadsImagesAutomatically(true);
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The URL is read from preferences, not from the intent, so it reflects the latest general
        // web link saved, even one saved without a notification.
        url=OnPrefManager.init(OnContext.get(GeneralMessage.this)).gettGeneralUrl();
        mywebview.loadUrl(url);

        // The dialog is shown after loadUrl, but page callbacks arrive later on the UI thread, so
        // onPageFinished still finds it and dismisses it.
        pd = new ProgressDialog(GeneralMessage.this);
        pd.setMessage("Please wait....");
        pd.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not run and back always goes to
        // navigation.
        NavigationUtil.openNavigation(GeneralMessage.this, NavigationProvider.NavigationType.LOCAL );
    }

    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps link clicks inside this WebView instead of handing them to
            // another app.
            view.loadUrl(url);
            mywebview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished fires for every page loaded, including later link clicks, and the
            // isShowing check stops a second dismiss.
            if(pd != null){
                if(pd.isShowing()){
                    pd.dismiss();
                }
            }
        }
    }

    private void initActionToolbarUi() {

        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar, the action-bar setup is skipped and the up arrow never
        // appears.
        if (mActionToolbar != null) {

            mActionToolbar.setNavigationIcon(R.drawable.back_arrow_pink);
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }


    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // android.R.id.home is the up arrow enabled in initActionToolbarUi.
        if (i == android.R.id.home) {
            NavigationUtil.openNavigation(GeneralMessage.this, NavigationProvider.NavigationType.LOCAL);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
