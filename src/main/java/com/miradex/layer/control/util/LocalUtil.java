/*
 * Turns file paths into coarse content labels and builds display strings for download rates,
 * download counts and sizes in megabytes.
 */
package com.miradex.layer.control.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.Locale;

public final class LocalUtil {

    private LocalUtil() {

    }

    public static String contentType( final Context context, final String filepath ) {
        final String mimeType = FileUtil.getMimeType( context, filepath );
        if( mimeType == null ) {
            return "file";
        }
        // Matching is by substring on the MIME type, in this order. So "image/png" gives "photo",
        // "application/pdf" gives "app", and a null or unmatched type gives "file".
        if( mimeType.contains( "image" ) ) {
            return "photo";
        } else if( mimeType.contains( "audio" ) ) {
            return "audio";
        } else if( mimeType.contains( "video" ) ) {
            return "video";
        } else if( mimeType.contains( "application" ) ) {
            return "app";
        } else {
            return "file";
        }
    }

    public static String formattedDownloadRate( final int rate ) {
        return String.format( Locale.getDefault(), "%d kb/s", rate );
    }

    public static String downloadsWrapping( final int num ) {
        return String.format( Locale.getDefault(), "Downloads (%d) ", num );
    }

    public static String formatFileSizeMB(long bytes){
        DecimalFormat df = new DecimalFormat("0.0");
        // Example: 1,572,864 bytes is 1.5 MiB and prints "1.5 MB"; there is always exactly one
        // decimal.
        return df.format((bytes) / (1024.0 * 1024.0)).concat(" MB");
    }
}
