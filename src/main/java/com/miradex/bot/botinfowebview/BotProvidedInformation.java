/*
 * Shows a bundled HTML help page about the HyperNet in a WebView, with a toolbar and a feedback
 * footer. onCreate reads the html extra to choose the asset page and analytics event, wires up the
 * views and a WebViewClient, starts loading and shows a progress dialog. The client's
 * onPageFinished then dismisses the dialog, drops history once, and shows or hides the footer
 * based on a stored preference. Footer taps come back through onClick. The back key and the
 * toolbar's home button both end in onBackPressed, which returns to the tour screen when this
 * screen was launched from it.
 */
package com.miradex.bot.botinfowebview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.mediagallery.tour.TourWelcomeActivity;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoFont;

public class BotProvidedInformation extends AppCompatActivity implements View.OnClickListener {
    WebView botWebView;
    private String url;
    /**
     * Page selector taken from the html extra, defaulting to 1 when the extra is absent.
     */
    private int mHoldWebView;
    private Tracker tracker;
    private OnPrefManager onPrefManager;
    private TextView feedBackYes, feedBackNo, feedbackSomeWhat;
    private Toolbar mActionToolbar;
    private LinearLayout footerFeedbackOption;
    private String fromWhere = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yo_tutorial_webview);

        Intent getIntent = getIntent();
        mHoldWebView = getIntent.getIntExtra("html", 1);
        if(getIntent.hasExtra("from_tour"))
        {
            // fromWhere stays empty unless the launcher passed from_tour, so the check in
            // onBackPressed works without that extra.
            fromWhere = getIntent.getStringExtra("from_tour");
        }
        OnView.init().setStatusBarColor(getWindow(), this, Color.parseColor("#BF34d9df"), true);
        // The toolbar must be set up before initActionToolbarData runs, because that method does
        // nothing without it.
        initActionToolbarUi();
        initActionToolbarData();


        botWebView = (WebView) findViewById(R.id.activity_general_message);
        footerFeedbackOption = (LinearLayout) findViewById(R.id.footer);
        feedBackNo = (TextView) findViewById(R.id.no);
        feedbackSomeWhat = (TextView) findViewById(R.id.someWhat);
        feedBackYes = (TextView) findViewById(R.id.yes);

        onPrefManager = OnPrefManager.init(this);
        BotWebClient botWebClient = new BotWebClient();
        botWebView.setWebViewClient(botWebClient);

        botWebView.getSettings().setLoadsImagesAutomatically(true);
        botWebView.getSettings().setJavaScriptEnabled(true);

        botWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        tracker = ((OnApplication) OnContext.get(this)).getTracker();
        // Only 1 and 6 choose a page: 1 loads the English asset and 6 loads the -es one, each with
        // its own analytics event; other values pick no page.
        if (mHoldWebView == 1) {

            url = "file:///android_asset/bothtml/whats_hypernet.html";

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Reads HyperNet tutorial")
                    .setAction("Onboarding")
                    .setLabel(" ")
                    .build());
        } else if (mHoldWebView == 6) {
            url = "file:///android_asset/bothtml/whats_hypernet-es.html";

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("YOBOT About HyperNet Help")
                    .setAction("YOBOT Conversion For HyperNet Help")
                    .setLabel("YES")
                    .build());
        }

        // Arms a one-shot flag so that the WebView's history is wiped after this first page
        // finishes loading.
        botWebClient.clearHistory();
        botWebView.loadUrl(url);
        // The dialog is created after loadUrl, but onPageFinished runs later on the UI thread,
        // after onCreate returns, so pd is set by then.
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.please_wait));
        pd.show();
    }

    ProgressDialog pd;

    private class BotWebClient extends WebViewClient {
        private boolean clearHistory = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside this same WebView; returning true stops the system from
            // opening another app.
            view.loadUrl(url);
            return true;
        }

        public void clearHistory() {
            clearHistory = true;
        }

        public void onPageFinished(WebView view, String url) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (clearHistory) {
                clearHistory = false;
                botWebView.clearHistory();
            }

            // The footer keeps showing until the user answers Yes, which stores the preference;
            // the listeners are reattached each time a page finishes.
            if (onPrefManager.getHyperNetFeedBackAction()) {
                footerFeedbackOption.setVisibility(View.GONE);
            } else {
                footerFeedbackOption.setVisibility(View.VISIBLE);
                feedBackYes.setOnClickListener(BotProvidedInformation.this);

                feedbackSomeWhat.setOnClickListener(BotProvidedInformation.this);
                feedBackNo.setOnClickListener(BotProvidedInformation.this);

            }

            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        // When launched from the tour, back opens TourWelcomeActivity with NEW_TASK and CLEAR_TOP
        // and closes this screen; otherwise back only closes it.
        if(fromWhere.equals("yes"))
        {
            Intent myIntent = new Intent(BotProvidedInformation.this, TourWelcomeActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
            startActivity(myIntent);
            finish();
            return;
        }
        else
            finish();
    }

    private void initActionToolbarUi() {


        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow);
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    private void initActionToolbarData() {
        if (mActionToolbar != null) {
            String mTitle = null;
            Typeface mFont = Typeface.DEFAULT;
            // Values 11 and 12 also set the HyperNet title, even though onCreate loads no page for
            // them.
            if (mHoldWebView == 1 || mHoldWebView == 6|| mHoldWebView == 11|| mHoldWebView == 12) {
                mTitle = getResources().getString(R.string.whats_the_hypernet);
                setTitle(mActionToolbar, mTitle, mFont);
            }

        }

    }

    private void setTitle(Toolbar toolbar, String mTitle, Typeface mFont) {
        getSupportActionBar().setTitle(mTitle);

        // Looks up the toolbar's title view by the name mTitleTextView; if none is found, the
        // title keeps its default style.
        TextView textView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");


        if (textView != null) {


            textView.setTextColor(getResources().getColor(R.color.white_text_color));
            textView.setTypeface(YoFont.init(this).getCaviarDreamsFont());
            // In landscape the text size comes from the title_text_size dimension in sp; in
            // portrait the existing size is kept.
            if (OnView.init().getIsLandscapMode(this)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, OnView.init().getDimenInSp(this, R.dimen.title_text_size));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so the return to the tour applies
            // to it too.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                // Only Yes stores the answer, so the footer stays hidden on later pages and
                // visits.
                onPrefManager.setHyperNetFeedBackAction(true);
                footerFeedbackOption.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.sending_response_thanks), Toast.LENGTH_LONG).show();

                break;
            // No and Somewhat hide the footer for now but store nothing, so onPageFinished shows
            // it again on the next page load.
            case R.id.no:
                showUserVoiceFeedbackAlert();
                footerFeedbackOption.setVisibility(View.GONE);
                break;
            case R.id.someWhat:
                showUserVoiceFeedbackAlert();
                footerFeedbackOption.setVisibility(View.GONE);
                break;
        }

    }

    private void showUserVoiceFeedbackAlert() {
    }
}
