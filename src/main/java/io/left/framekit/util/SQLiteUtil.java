/*
 * Cursor checks and ContentValues writers that skip any value DataUtil.isEmpty counts as empty, so
 * such a column stays unset instead of being stored with an empty value.
 */
package io.left.framekit.util;

import android.content.ContentValues;
import android.database.Cursor;

public final class SQLiteUtil {
    private SQLiteUtil() {}

    public static boolean hasCursor(Cursor cursor) {
        return cursor != null && cursor.getCount() > 0;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static String getString(Cursor cursor, String index) {
        // Reads the named column of the current row, so the cursor must already be positioned on a
        // row.
        return cursor.getString(cursor.getColumnIndex(index));
    }

    public static void setValue(ContentValues contentValues, String key, String value) {
        if (!DataUtil.isEmpty(value)) {
            contentValues.put(key, value);
        }
    }

    public static void setValue(ContentValues contentValues, String key, byte[] value) {
        if (!DataUtil.isEmpty(value)) {
            contentValues.put(key, value);
        }
    }

    public static void setValue(ContentValues contentValues, String key, Integer value) {
        // Zero counts as empty, so an Integer of 0 is never put; the Long overload below skips 0
        // in the same way.
        if (!DataUtil.isEmpty(value)) {
            contentValues.put(key, value);
        }
    }

    public static void setValue(ContentValues contentValues, String key, Long value) {
        if (!DataUtil.isEmpty(value)) {
            contentValues.put(key, value);
        }
    }
}
