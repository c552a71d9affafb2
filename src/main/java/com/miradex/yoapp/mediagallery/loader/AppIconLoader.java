/*
 * Shows app icons in image views, either for installed apps given their ApplicationInfo or for
 * package files given their path. Each request tags the view with its key and sets the ic_android
 * placeholder. One shared background thread then asks PackageManager for the icon and posts it to
 * the main thread. The icon is applied only while the view still carries the same key, so a row
 * rebound in the meantime keeps its newer content; a failed or missing icon leaves the
 * placeholder.
 */
package com.miradex.yoapp.mediagallery.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.util.media.MediaUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads app icons into ImageViews off the main thread: of an installed app, or of an APK file
 * that need not be installed. Without an icon the Android placeholder is shown.
 */
public class AppIconLoader {

    /**
     * Static and single-threaded, so all instances queue their icon loads and run them one at a
     * time, in order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public AppIconLoader(Context context) {
        // Keeps the application context, so a loader held by an adapter keeps no reference to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public void loadBitmap(final ApplicationInfo applicationInfo, final ImageView imageView) {
        // The ApplicationInfo itself is the key; load compares it with equals against the view's
        // tag.
        imageView.setTag(applicationInfo);
        load(imageView, applicationInfo, new IconSource() {
            @Override
            public Drawable icon(PackageManager packageManager) {
                return applicationInfo.loadIcon(packageManager);
            }
        });
    }

    public void loadBitmapFromPath(final String apkPath, final ImageView imageView) {
        imageView.setTag(apkPath);
        load(imageView, apkPath, new IconSource() {
            @Override
            public Drawable icon(PackageManager packageManager) {
                PackageInfo packageInfo = MediaUtil.getPackageInfo(apkPath, context);
                // A file that can't be parsed gives no package info, and so no icon.
                return packageInfo == null ? null : packageInfo.applicationInfo.loadIcon(packageManager);
            }
        });
    }

    public void loadAppIcon(String apkPath, ImageView imageView) {
        loadBitmapFromPath(apkPath, imageView);
    }

    private interface IconSource {
        Drawable icon(PackageManager packageManager);
    }

    private void load(final ImageView imageView, final Object tag, final IconSource source) {
        // The placeholder is set first so a recycled view doesn't keep showing the previous row's
        // icon while loading. A null key stops right after it.
        imageView.setImageResource(R.drawable.ic_android);
        if (tag == null) return;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    drawable = source.icon(context.getPackageManager());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Drawable icon = drawable;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, where tags are set, so this compares against
                        // the latest request for the view.
                        if (icon != null && tag.equals(imageView.getTag())) {
                            imageView.setImageDrawable(icon);
                        }
                    }
                });
            }
        });
    }
}
