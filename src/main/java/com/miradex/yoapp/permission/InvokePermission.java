package com.miradex.yoapp.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.miradex.yoapp.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and asks for runtime permissions. A request goes to the activity behind the given
 * context under request code 1, and the answer arrives in that activity's
 * onRequestPermissionsResult.
 */
public class InvokePermission {

    /** The request code every caller's onRequestPermissionsResult expects. */
    private static final int REQUEST_CODE = 1;

    private static InvokePermission invokePermission;

    private InvokePermission() {
    }

    public static synchronized InvokePermission getInstance() {
        if (invokePermission == null) {
            invokePermission = new InvokePermission();
        }
        return invokePermission;
    }

    /**
     * True when the permission is held (always before Android 6, where it is granted at install).
     */
    public boolean isAllowed(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when all the permissions are held. Otherwise the missing ones are requested from the
     * activity behind the context (if there is one) and false is returned.
     */
    public boolean requestPermission(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isAllowed(context, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) return true;
        Activity activity = findActivity(context);
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
        return false;
    }

    /**
     * The same as {@link #requestPermission(Context, String...)} for a prepared array.
     */
    public boolean isPermitted(Context context, String[] permissions) {
        return requestPermission(context, permissions);
    }

    /**
     * Tells the user that a feature needs a permission that was refused.
     */
    public void buildToast(Context context, String message) {
        new CustomToast(context, message);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
