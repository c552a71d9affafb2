/*
 * Thin string helpers over Android resources, Html and TextUtils.
 */
package com.miradex.layer.control.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class TextUtil {

    private TextUtil() {

    }

    public static Spanned htmlFormat(final String text) {
        // Null or empty text gives null; Android N and above pass FROM_HTML_MODE_LEGACY, and older
        // versions use the one-argument form.
        if (!DataUtil.isEmpty(text) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        else if(!DataUtil.isEmpty(text))
           return Html.fromHtml(text);
        return null;
    }

    public static String removeImg(final String text){
       // Removes img tags and closing img tags, so "a<img src=x>b" becomes "ab".
       return text.replaceAll("(<(/)img>)|(<img.+?>)", "");
    }

    public static boolean isEmpty( String value ) {

        return TextUtils.isEmpty( value );
    }

    public static String getString( Context context, int stringId ) {

        return context.getString( stringId );
    }

    public static String getString( Context context, int stringId, Object... objects ) {

        return context.getString( stringId, objects );
    }

}
