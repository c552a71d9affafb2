package com.miradex.yoapp;

import com.facebook.soloader.SoLoader;

/**
 * The app's own Application class as it runs on the JVM host (Robolectric): Fresco's native
 * loader has no APK to load its libraries from here, so it is switched to its test mode before
 * the app's start-up initialises Fresco. Named in src/test/resources/robolectric.properties, so
 * the start runner and every test start the app through it.
 */
public class JvmHostApplication extends OnApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
