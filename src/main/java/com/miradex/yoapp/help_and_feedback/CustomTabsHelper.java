package com.miradex.yoapp.help_and_feedback;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;

import com.miradex.yoapp.R;

/**
 * Opens web pages of the app's site (help and feedback) in a Chrome Custom Tab, or in the
 * browser when no Custom Tab provider is installed.
 */
public class CustomTabsHelper {

    public static void openPartnerSite(Activity activity, String url) {
        if (activity == null || url == null)
            return;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .setShowTitle(true)
                .build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }
}
