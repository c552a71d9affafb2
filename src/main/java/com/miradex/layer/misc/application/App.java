package com.miradex.layer.misc.application;

import android.content.Context;

import com.miradex.yoapp.OnContext;

/**
 * The layer's view of the running application.
 */
public final class App {

    private App() {
    }

    /**
     * The application context the app stored in {@link OnContext} when it started; null before.
     */
    public static Context appContext() {
        return OnContext.get(null);
    }
}
