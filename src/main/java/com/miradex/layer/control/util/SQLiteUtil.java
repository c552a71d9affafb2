/*
 * Puts a value into ContentValues only when DataUtil finds it non-empty. Null or "" strings, zero
 * Longs and null UserModes therefore leave the key absent.
 */
package com.miradex.layer.control.util;

import android.content.ContentValues;

import com.miradex.layer.notify.enums.UserMode;

public class SQLiteUtil {

    private SQLiteUtil() {

    }

    public static void setValue( final ContentValues values, final String key, final String value ) {
        if( !DataUtil.isEmpty( value ) ) {
            values.put( key, value );
        }
    }

    public static void setValue( final ContentValues values, final String key, final Long value ) {
        if( !DataUtil.isEmpty( value ) ) {
            values.put( key, value );
        }
    }

    public static void setValue( final ContentValues values, final String key, final UserMode value ) {
        if( !DataUtil.isEmpty( value ) ) {
            // The enum is stored as its toString text.
            values.put( key, value.toString() );
        }
    }

}
