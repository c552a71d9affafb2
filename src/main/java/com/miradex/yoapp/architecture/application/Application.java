/*
 * Sets up the Facebook SDK and a Google Analytics tracker when the process starts, then sends
 * screen views and events through that single tracker. jumpIfNeeded sends an activity to
 * SplashActivity and finishes it whenever the user has neither registered nor skipped
 * registration, unless that activity is one of the first-run screens. The static instance is
 * assigned at the end of onCreate, so getApplication returns null before then.
 */
package com.miradex.yoapp.architecture.application;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.image_gallery.PhotoGallery;
import com.miradex.yoapp.architecture.ui.activity.media_picker.MediaPickerActivity;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.AddCollectionActivity;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.OnBoardingAddContent;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.StartYourCollectionActivity;
import com.miradex.yoapp.architecture.ui.activity.sharing.PublishAnimationActivity;
import com.miradex.yoapp.architecture.ui.activity.splash.SplashActivity;

import io.left.framekit.application.BaseApplication;
import io.left.framekit.ui.activity.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class Application extends BaseApplication {

    /**
     * Assigned only at the end of onCreate; getApplication hands out this value.
     */
    private static Application mYoApplicationInstance;
    private GoogleAnalytics mGoogleAnalyticsInstance;
    /**
     * Built from R.xml.analytics in onCreate; pushScreen and pushAnalytics dereference it, so
     * calling them before onCreate throws NullPointerException.
     */
    protected Tracker mTracker;


    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());

        mGoogleAnalyticsInstance = GoogleAnalytics.getInstance(this);
        mTracker = mGoogleAnalyticsInstance.newTracker(R.xml.analytics);
        mTracker.enableAdvertisingIdCollection(true);

        mYoApplicationInstance = this;
    }

    @Override
    public void pushScreen(String value) {
        // The screen name is stored on the tracker, so later event hits from pushAnalytics also
        // carry it.
        mTracker.setScreenName(value);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void pushAnalytics(String where, String operation, String content) {
        // Long.MIN_VALUE is the sentinel for no value, which makes the four-argument overload skip
        // setValue.
        pushAnalytics(where, operation, content, Long.MIN_VALUE);
    }

    @Override
    public void pushAnalytics(String where, String operation, String content,
                              long time) {
        HitBuilders.EventBuilder eventbuilder = new HitBuilders.EventBuilder()
                .setCategory(where).setAction(operation).setLabel(content);
        // For example, time 1200 sends an event valued 1200, while Long.MIN_VALUE sends only
        // category, action and label, so a caller can never send Long.MIN_VALUE itself as a value.
        if (time != Long.MIN_VALUE)
            eventbuilder.setValue(time);
        mTracker.send(eventbuilder.build());
    }

    @Override
    public void jumpIfNeeded(Activity activity) {
        // The exemption matches the exact runtime class, so a subclass of a listed screen is not
        // exempt and gets redirected.
        if (needForceJump() && !FIRST_RUN_SCREENS.contains(activity.getClass())) {
            activity.startActivity(new Intent(activity, getJumpingClass()));
            // Finishing after starting the splash keeps the redirected screen off the back stack.
            activity.finish();
        }
    }

    private boolean needForceJump() {
        // Redirect users neither registered nor skipped; SplashActivity sends both of those on to
        // NavigationActivity.
        RegPrefManager regPrefManager = RegPrefManager.onPref(this);
        // True only when both flags are false; registered=false with skipped=true gives false, so
        // there is no jump.
        return !(regPrefManager.getIsRegistered() || regPrefManager.getIsSkipped());
    }

    /**
     * The splash and the first-run screens run before registration is stored; sending them to
     * the splash would loop.
     */
    private static final List<Class<?>> FIRST_RUN_SCREENS = Arrays.<Class<?>>asList(SplashActivity.class,
            StartYourCollectionActivity.class, OnBoardingAddContent.class, AddCollectionActivity.class,
            MediaPickerActivity.class, PhotoGallery.class, PublishAnimationActivity.class);

    private Class<? extends BaseActivity> getJumpingClass() {
        return SplashActivity.class;
    }





    /**
     * Static access to the running instance, null until onCreate has run.
     */
    public static Application getApplication(){
        return mYoApplicationInstance;
    }
}
