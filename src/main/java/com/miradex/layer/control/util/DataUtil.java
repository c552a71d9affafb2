/*
 * Emptiness checks by type: strings go through TextUtil, numeric wrappers count as empty at zero
 * and other objects at null. A string equality check treats null and "" alike.
 */
package com.miradex.layer.control.util;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miradex.layer.notify.enums.UserMode;

public class DataUtil {

    private DataUtil() {

    }

    public static boolean isEmpty( final String str ) {

        return TextUtil.isEmpty( str );

    }

    public static boolean isEmpty( final Integer num ) {

        return num == 0;

    }

    /**
     * Zero counts as empty, which is why SQLiteUtil never stores a zero Long.
     */
    public static boolean isEmpty( final Long num ) {

        return num == 0;
    }

    public static boolean equal( final String str1, final String str2 ) {

        // Example: equal(null, "") is true and equal("", "a") is false; two non-empty strings fall
        // through to equals.
        if( isEmpty( str1 ) && isEmpty( str2 ) ) {
            return true;
        } else if( isEmpty( str1 ) || isEmpty( str2 ) ) {
            return false;
        } else {
            return str1.equals( str2 );
        }

    }

    public static boolean isEmpty( final PendingIntent pi ) {

        return pi == null;

    }

    public static boolean isEmpty( final Bitmap bitmap ) {

        return bitmap == null;

    }

    public static boolean isEmpty( final Uri uri ) {

        return uri == null;

    }

    public static boolean isEmpty( final UserMode userMode ) {

        return userMode == null;

    }

}
