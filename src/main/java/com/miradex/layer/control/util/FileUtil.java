/*
 * Resolves a file path to a MIME type and formats byte counts as readable sizes, either with a
 * binary unit letter or as a bare megabyte figure.
 */
package com.miradex.layer.control.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class FileUtil {

    private FileUtil() {

    }

    public static String getMimeType( final Context context, final String filepath ) {

        Uri fileUri = Uri.fromFile( new File( filepath ) );
        String fileType;
        String uriSchemes = fileUri.getScheme();
        if( uriSchemes.equals( ContentResolver.SCHEME_CONTENT ) ) {
            fileType = context.getContentResolver().getType( fileUri );
        } else {
            // The extension is taken from the file URI and lowercased before lookup, so "a/b.JPG"
            // gives "jpg" and then "image/jpeg"; an unknown extension yields null.
            fileType = MimeTypeMap.getFileExtensionFromUrl( fileUri.toString() );
            fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension( fileType.toLowerCase() );
        }

        return fileType;
    }

    public static String formattedFileSize( long size ) {
        int unitIndex = 0;
        // scale down by 1024 until the value is at most one mega-unit
        for( ; size > 1048576L; size >>= 10 ) {
            unitIndex++;
        }
        // Example: 5,000,000 shifts once to 4882 with unitIndex 1, then 4882 > 1024 raises it to
        // 2, so 4882 / 1024.0 prints as "4.8 MB". A size of 1024 or less stays in bytes.
        if( size > 1024L ) {
            unitIndex++;
        }
        if( unitIndex == 0 ) {
            return size + " B";
        }
        return String.format( Locale.getDefault(), "%.1f %cB", size / 1024.0f, " kMGTPE".charAt( unitIndex ) );
    }


    public static String formatFileSizeInMB( long rawFileSize ) {

        DecimalFormat mbPointDecimalFormatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        float value = (float) (rawFileSize / Math.pow(1024, 2));
        Log.e("Float_v"," value = "+value);
        // Values of 100 MiB or more, or under 0.1, get no decimals and others get one; the English
        // locale fixes a dot as the separator.
        if ((value >= 100) || (value < .1)) {
            mbPointDecimalFormatter.setMaximumFractionDigits(0);
        }else{
            mbPointDecimalFormatter.setMaximumFractionDigits(1);
        }
        String formattedMbPointFileSize = mbPointDecimalFormatter.format(value);
        return formattedMbPointFileSize;

    }

}
