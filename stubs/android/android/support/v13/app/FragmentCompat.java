/*
 * Stand-in for android.support.v13.app.FragmentCompat (support-v13 is not served): the two
 * permission helpers for framework fragments, forwarding to the framework calls (API 23+).
 */
package android.support.v13.app;

import android.app.Fragment;

public class FragmentCompat {

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
