package com.miradex.yoapp.architecture.application;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.splash.SplashActivity;

import io.left.framekit.application.BaseApplication;
import io.left.framekit.ui.activity.BaseActivity;

public class Application extends BaseApplication {

    private static Application mYoApplicationInstance;
    private GoogleAnalytics mGoogleAnalyticsInstance;
    private Tracker mTracker;


    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());

        mGoogleAnalyticsInstance = GoogleAnalytics.getInstance(this);
        mTracker = mGoogleAnalyticsInstance.newTracker(R.xml.analytics);
        mTracker.enableAdvertisingIdCollection(true);

        // Set last, after the tracker exists. getApplication() returns null before onCreate has
        // run.
        mYoApplicationInstance = this;
    }

    @Override
    public void pushScreen(String value) {
        mTracker.setScreenName(value);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void pushAnalytics(String where, String operation, String content) {
        // Long.MIN_VALUE means "no value", so an event with an actual value of Long.MIN_VALUE is
        // sent without one.
        pushAnalytics(where, operation, content, Long.MIN_VALUE);
    }

    @Override
    public void pushAnalytics(String where, String operation, String content,
                              long time) {
        HitBuilders.EventBuilder eventbuilder = new HitBuilders.EventBuilder()
                .setCategory(where).setAction(operation).setLabel(content);
        // Only attach a value when the caller gave one. Otherwise the event carries just category,
        // action and label.
        if (time != Long.MIN_VALUE)
            eventbuilder.setValue(time);
        mTracker.send(eventbuilder.build());
    }

    @Override
    public void jumpIfNeeded(Activity activity) {
        if (needForceJump()) {
            startActivity(new Intent(activity, getJumpingClass()));
            // Finishing the caller keeps Back from returning to a screen an unregistered user
            // should not reach.
            activity.finish();
        }
    }

    private boolean needForceJump() {
        // Redirect whenever the saved registration flag is false.
        return !(RegPrefManager.onPref(this).getIsRegistered());
    }

    private Class<? extends BaseActivity> getJumpingClass() {
        return SplashActivity.class;
    }





    public static Application getApplication(){
        return mYoApplicationInstance;
    }
}
