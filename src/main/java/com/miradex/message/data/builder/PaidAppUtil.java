package com.miradex.message.data.builder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Paid apps are not passed on as files; their receivers are sent to the app's store page instead.
 */
public class PaidAppUtil {

    /**
     * Told whether an app is paid.
     */
    public interface PaidAppChecker {
        void checkPaid(boolean result, String packageName, String appName, int position);
    }

    private final Context context;

    public PaidAppUtil(Context context) {
        this.context = context;
    }

    /**
     * Opens the app's page in the store app, or on the store's web site without one.
     */
    public void openPlayStore(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
