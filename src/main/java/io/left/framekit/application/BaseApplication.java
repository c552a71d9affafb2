package io.left.framekit.application;

import android.app.Activity;
import android.app.Application;

/**
 * Application base the framework screens talk to. {@link io.left.framekit.ui.activity.BaseActivity}
 * and {@link io.left.framekit.ui.fragment.BaseFragment} reach it through getApplication() to track
 * screens and events, and every BaseActivity asks it on resume whether the user has to be sent
 * elsewhere first.
 */
public abstract class BaseApplication extends Application {

    /**
     * Tracks a screen view.
     *
     * @param value Screen name
     */
    public abstract void pushScreen(String value);

    /**
     * Tracks an event without a value.
     *
     * @param where Category
     * @param operation Action
     * @param content Label
     */
    public abstract void pushAnalytics(String where, String operation, String content);

    /**
     * Tracks an event with a value.
     *
     * @param where Category
     * @param operation Action
     * @param content Label
     * @param time Value
     */
    public abstract void pushAnalytics(String where, String operation, String content, long time);

    /**
     * Called from BaseActivity.onResume with the resumed activity. An application that has a
     * screen every user must pass through first starts it here and finishes the caller.
     */
    public abstract void jumpIfNeeded(Activity activity);
}
