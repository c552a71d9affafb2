/*
 * Emptiness checks, string comparison and case helpers, and small integer wrappers, mostly
 * tolerant of null; SQLiteUtil relies on the isEmpty overloads to decide which values to store.
 * What counts as empty depends on the type: strings when null or zero-length, lists and
 * ContentValues when null or of size zero, a byte array only when null, and an Integer or Long
 * when it equals zero.
 */
package io.left.framekit.util;

import android.content.ContentValues;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class DataUtil {
    private DataUtil() {}

    public static boolean isEmpty(CharSequence string) {
        return TextUtils.isEmpty(string);
    }

    public static boolean equals(String s1, String s2) {
        // Null and "" count as the same, so equals(null, "") is true and equals("", "a") is false.
        if (DataUtil.isEmpty(s1) && DataUtil.isEmpty(s2)) { // both empty
            return true;
        } else if (DataUtil.isEmpty(s1) || DataUtil.isEmpty(s2)) { // one is empty; the other is not
            return false;
        } else { // neither is empty
            return s1.equals(s2);
        }
    }

    // only a null array counts as empty
    public static boolean isEmpty(byte[] bytes) {
        return Arrays.equals(bytes, null);
    }

    public static boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }

    public static boolean isEmpty(Integer integer) {
        // Zero is empty; the value is unboxed, so the argument must not be null.
        return integer == 0;
    }

    /**
     * True as soon as any value is zero; an empty argument list gives false here, while allEmpty
     * gives true for it.
     */
    public static boolean isEmpty(Integer... integer) {
        for (Integer value : integer) {
            if (isEmpty(value)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEmpty(ContentValues contentValues) {
        return contentValues == null || contentValues.size() == 0;
    }

    public static boolean allEmpty(Integer... integer) {
        for (Integer value : integer) {
            if (!isEmpty(value)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isEmpty(Long aLong) {
        return aLong == 0;
    }

    public static boolean isEmpty(List<?> array) {
        return array == null || array.isEmpty();
    }

    public static String getSmaller(String s1, String s2) {
        // Ties return s1, and s1 must not be null; compareTo orders by UTF-16 code unit, so "B"
        // counts as smaller than "a".
        return s1.compareTo(s2) <= 0 ? s1 : s2;
    }

    public static String getGreater(String s1, String s2) {
        return s1.compareTo(s2) <= 0 ? s2 : s1;
    }

    public static int absolute(int integer) {
        // Math.abs leaves Integer.MIN_VALUE negative.
        return Math.abs(integer);
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    // ===================================  STRINGS  =================================== //
    public static String toUpper(CharSequence string) {
        // Trims before converting, unlike the String overload, so "  ab " gives "AB"; the default
        // locale can change letters, as in Turkish, where i becomes a dotted capital I.
        return toUpper(trim(string.toString()));
    }

    public static String toUpper(String string) {
        return string.toUpperCase(Locale.getDefault());
    }

    public static String toLower(CharSequence string) {
        return toLower(trim(string.toString()));
    }

    public static String toLower(String string) {
        return string.toLowerCase(Locale.getDefault());
    }

    public static String toTitleCase(String str) {
        if (isEmpty(str)) {
            return str;
        }

        final StringBuilder builder = new StringBuilder(str.length());
        final char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        for (char c : arr) {
            // Only the first character after a space is changed and the rest keep their case, so
            // "hello  wORLD" becomes "Hello  WORLD".
            if (Character.isSpaceChar(c)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                c = Character.toTitleCase(c);
                capitalizeNext = false;

            }
            builder.append(c);
        }
        return builder.toString();
    }

    public static String removeFirstLast(@Nullable String str) {
        // Strings shorter than two characters come back as they are; "[ab]" gives "ab" and "ab"
        // gives an empty string.
        if (isEmpty(str) || str.length() < 2) {
            return str;
        } else {
            return str.substring(1, str.length() - 1);
        }
    }

    private static String trim(String string) {
        return string.trim();
    }

    public static int alter(final int integer) {
        // Negation overflows for Integer.MIN_VALUE, which maps to itself.
        return -integer;
    }
}
