/*
 * Classifies file paths into media kinds and maps those kinds to display labels. getContentType
 * returns one of the YoCommon indicator constants or a plain label such as "APP", and
 * getContentTypeString turns the indicator constants into "PHOTO", "VIDEO" or "MUSIC".
 */
package com.miradex.content.utils;

import android.util.Log;

import com.miradex.yoapp.YoCommon;

import java.util.Locale;

public class ContentUtility {

    /**
     * Comparisons ignore case, so an indicator in any letter case maps to the same label. Any
     * other value, including the "APP", "FILE" and "ZIP" labels from getContentType, is returned
     * as given. contentType must not be null.
     */
    public static String getContentTypeString(String contentType) {
        Log.e("Content_type", "type=" + contentType);
        String typestr = null;

        if (contentType.equalsIgnoreCase(YoCommon.img_indicator)) {
            typestr = "PHOTO";
        } else if (contentType.equalsIgnoreCase(YoCommon.video_indicator)) {
            typestr = "VIDEO";
        } else if (contentType.equalsIgnoreCase(YoCommon.audio_indicator)) {
            typestr = "MUSIC";
        } else typestr = contentType;

        return typestr;
    }

    /**
     * The path is lower-cased with Locale.US before matching, so "A.JPG" matches ".jpg" whatever
     * the device locale is. file_path must not be null, because the lower-casing runs outside the
     * try block.
     */
    public static String getContentType(String file_path) {
        String file_type = "";
        String file_path_to_use = file_path.toLowerCase(Locale.US);
        try {
            // contains() is used, not endsWith(), so an extension anywhere in the path counts. The
            // audio group is tested first, so "clip.3gpp" becomes audio even though it also
            // contains the video extension ".3gp", while "clip.3gp" falls through to video.
            if (file_path_to_use.toString().contains(".m4p") || file_path_to_use.toString().contains(".3gpp") || file_path_to_use.toString().contains(".mp3") || file_path_to_use.toString().contains(".wma") || file_path_to_use.toString().contains(".wav") || file_path_to_use.toString().contains(".ogg") || file_path_to_use.toString().contains(".m4a") || file_path_to_use.toString().contains(".aac") ||
                    file_path_to_use.toString().contains(".ota") || file_path_to_use.toString().contains(".imy") || file_path_to_use.toString().contains(".rtx") || file_path_to_use.toString().contains(".rtttl") || file_path_to_use.toString().contains(".xmf") || file_path_to_use.toString().contains(".mid") || file_path_to_use.toString().contains(".mxmf") || file_path_to_use.toString().contains(".amr") ||
                    file_path_to_use.toString().contains(".flac")) {
                file_type = YoCommon.audio_indicator;
            } else if (file_path_to_use.toString().contains(".jpg") || file_path_to_use.toString().contains(".jpeg") || file_path_to_use.toString().contains(".png") || file_path_to_use.toString().contains(".bmp")) {
                file_type = YoCommon.img_indicator;
            } else if (file_path_to_use.toString().contains(".3gp") || file_path_to_use.toString().contains(".mpg") || file_path_to_use.toString().contains(".mpeg") || file_path_to_use.toString().contains(".mpe") || file_path_to_use.toString().contains(".mp4") || file_path_to_use.toString().contains(".avi") || file_path_to_use.toString().contains(".mov")) {
                file_type = YoCommon.video_indicator;
            } else if (file_path_to_use.toString().contains(".apk")) {
                file_type = "APP";
            } else if (file_path_to_use.contains(".doc") || file_path_to_use.contains(".docx") || file_path_to_use.toString().contains(".pdf") || file_path_to_use.toString().contains(".xls") || file_path_to_use.toString().contains(".xlsx") || file_path_to_use.toString().contains(".ppt") || file_path_to_use.toString().contains(".pptx")) {
                file_type = "FILE";
            } else if (file_path_to_use.contains(".zip")) {
                file_type = "ZIP";
            } else {
                // An unrecognised extension yields the empty string rather than null.
                file_type = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file_type;
    }

}
