package com.miradex.yoapp;

import android.content.Context;
import android.os.Build;

import com.evernote.android.job.JobManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.architecture.application.Application;
import com.miradex.yoapp.architecture.data.provider.scheduler.ScheduledJobCreator;
import com.miradex.yoapp.utility.OnPrefManager;

/**
 * The app's Application, named in the manifest. It is the
 * {@link com.miradex.yoapp.architecture.application.Application} the framework screens use, and
 * the object {@link OnContext#get(Context)} returns, which the older code casts to reach the
 * analytics tracker.
 */
public class OnApplication extends Application {

    private static OnApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OnContext.get(this);
        // SimpleDraweeView needs Fresco set up before the first one is inflated.
        Fresco.initialize(this);
        // NavigationActivity schedules NewContentSyncJob through JobManager.instance(), which
        // needs the manager created, with the creator that maps the job's tag.
        JobManager.create(this).addJobCreator(new ScheduledJobCreator());
        // The registration and version reports send the device description stored here.
        OnPrefManager.init(this).setDeviceModelName(Build.MODEL);
        OnPrefManager.init(this).setDeviceOsVersion(String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * The analytics tracker built when the application started.
     */
    public Tracker getTracker() {
        return mTracker;
    }

    /**
     * The application context; null before the application has started.
     */
    public static Context appContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    /**
     * Stores now as the time the user last left the app.
     */
    public static void setAppDestroyTime() {
        OnPrefManager.init(appContext()).setAppDestroyTimeStamp(System.currentTimeMillis());
    }

    /**
     * Called when the main screen is destroyed: the app is closed, so the time is stored as
     * the time the user last left it.
     */
    public static void onDestroy() {
        setAppDestroyTime();
    }
}
