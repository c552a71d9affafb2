/*
 * Permission groups requested together: contacts plus external storage for the splash step, and
 * SMS receipt alone.
 */
package com.miradex.yoapp.permission;

import android.Manifest;

public interface YoPermissions {
    String[] YO_SPLASH_PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] YO_PERMISSION_RECEIVE_SMS = new String[]{Manifest.permission.RECEIVE_SMS};
}
