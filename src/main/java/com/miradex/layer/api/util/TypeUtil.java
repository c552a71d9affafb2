/*
 * Classifies MIME strings as miscellaneous files and maps message type constants to short wire
 * codes.
 */
package com.miradex.layer.api.util;

import android.text.TextUtils;

import com.miradex.layer.api.ApiConstant;

public class TypeUtil {

    private TypeUtil() {
    }

    /**
     * Matches by substring, so any string containing "doc" matches, "docx" included; null or empty
     * input returns false.
     */
    public static boolean isMiscType(String mime) {
        return !TextUtils.isEmpty(mime) && (mime.contains("pdf") || mime.contains("doc")
                || mime.contains("docx") || mime.contains("ppt") || mime.contains("pptx")
                || mime.contains("apk") || mime.contains("zip") || mime.contains("rar")
                || mime.contains("xls") || mime.contains("xlsx"));
    }

    /**
     * Only the text type maps to "m", the code securingData also uses for text; every other type
     * returns null.
     */
    static String toTypeAsString(final int type) {
        switch (type) {
            case ApiConstant.TYPE_TEXT_MESSAGE:
                return "m";

            default:
                return null;
        }
    }
}
