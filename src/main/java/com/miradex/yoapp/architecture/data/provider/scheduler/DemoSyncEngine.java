package com.miradex.yoapp.architecture.data.provider.scheduler;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Readiness check of the daily new-content job: the media store can only be counted with the
 * storage permission.
 */
public class DemoSyncEngine {

    private final Context context;

    public DemoSyncEngine(Context context) {
        this.context = context;
    }

    /**
     * True when the app may read the shared storage, so the counts of new media are real.
     */
    public boolean sync() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
