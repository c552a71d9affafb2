package com.miradex.yoapp.permission;

import android.content.Context;

import com.miradex.yoapp.CustomToast;

/**
 * Static helpers around permission requests: building the array to ask for, and telling the
 * user about a refusal.
 */
public class YoAppPermissions {

    private YoAppPermissions() {
    }

    public static String[] GetPermissionsArray(String... permissions) {
        return permissions;
    }

    public static void ShowingToastMessageForPermission(Context context, String message) {
        new CustomToast(context, message);
    }
}
