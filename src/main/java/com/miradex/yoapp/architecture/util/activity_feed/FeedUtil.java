package com.miradex.yoapp.architecture.util.activity_feed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.ContentFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.DataSaveFeed;

import io.left.framekit.util.AndroidUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class FeedUtil {

    private static FeedUtil sFeedUtil;

    /**
     * Synchronized so concurrent callers go through one check of sFeedUtil.
     */
    public static synchronized FeedUtil getInstance(Context context) {

        return sFeedUtil == null ? new FeedUtil(context) : sFeedUtil;
    }

    private Context context;

    private FeedUtil(Context context) {

        this.context = context;
    }


    /**
     * Returns null for any type not listed. Types 1, 2, 3 and 16–21 must be ContentFeed instances
     * and type 10 a DataSaveFeed, or the cast throws ClassCastException.
     */
    public String getActivityBody(ActivityFeed activityFeed) {

        String body = null;

        switch (activityFeed.getType()) {


            case 3:

                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.download_feed) + " " + getFileString(context, ((ContentFeed) activityFeed).getContentFileType()) + " " + activityFeed.getFeedTime();

                break;

            case 10:

                body = AndroidUtil.getString(context, R.string.you_have_saved) + " " + ((DataSaveFeed) activityFeed).getDataAmount() + "! " + activityFeed.getFeedTime();

                break;

            case 11:

                body = AndroidUtil.getString(context, R.string.your_friend) + " " + activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.using_yo) + ". " + activityFeed.getFeedTime();
                break;

            case 12:

                body = AndroidUtil.getString(context, R.string.you_are_friend) + " " + activityFeed.getUserName() + ". " + activityFeed.getFeedTime();
                break;

            case 1:

                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.like_feed) + " " + getFileString(context, ((ContentFeed) activityFeed).getContentFileType()) + " " + activityFeed.getFeedTime();


                break;
            case 2:


                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.reshare_feed) + " " + getFileString(context, ((ContentFeed) activityFeed).getContentFileType()) + " " + activityFeed.getFeedTime();
                break;

            // These are the same codes getFileTypeDecToHex converts.
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:

                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.published_new) + " " + getFileString(context, ((ContentFeed) activityFeed).getContentFileType()) + " " + activityFeed.getFeedTime();
                break;

            case 22:

                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.published_new_content) + " " + activityFeed.getFeedTime();
                break;

        }

        return body;
    }


    /**
     * Accepts only the six codes getFileTypeDecToHex returns; anything else gives null.
     */
    public static String getFileString(Context context, int type) {

        String s = null;

        switch (type) {

            case 4128:

                s = AndroidUtil.getString(context, R.string.file_content_feed);
                break;

            case 4100:

                s = AndroidUtil.getString(context, R.string.audio_content_feed);

                break;
            case 4104:

                s = AndroidUtil.getString(context, R.string.video_content_feed);

                break;

            case 4098:

                s = AndroidUtil.getString(context, R.string.photo_content_feed);

                break;
            case 4102:

                s = AndroidUtil.getString(context, R.string.record_content_feed);

                break;
            case 4112:

                s = AndroidUtil.getString(context, R.string.apk_content_feed);

                break;

        }

        return s;
    }


    /**
     * Units step by 1024, and a unit is picked only when the value is strictly above 1: 1536 gives
     * "1.50KB", while exactly 1024 stays "1024B".
     */
    public static String formatFileSize(long size) {
        String hrSize;

        double b = size;
        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        double t = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);

        DecimalFormat dec = new DecimalFormat("0.00");

        if (t > 1) {
            hrSize = dec.format(t).concat("TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat("GB");
        } else if (m > 1) {
            hrSize = dec.format(m).concat("MB");
        } else if (k > 1) {
            hrSize = dec.format(k).concat("KB");
        } else {
            // Bytes drop the fraction by splitting at the decimal point: 512 gives "512B".
            hrSize = dec.format(b).split(Pattern.quote(String.valueOf(dec.getDecimalFormatSymbols().getDecimalSeparator())))[0].concat("B");
        }
        // DecimalFormat follows the default locale, so digits and separator may be non-ASCII;
        // these compare against locale-specific spellings of zero.
        if (hrSize.equalsIgnoreCase("০ B") || hrSize.equalsIgnoreCase("٠٫٠٠ B") || hrSize.equalsIgnoreCase("0 B"))
            hrSize = "0.00 B";

        return hrSize;
    }


    /**
     * Prefers the icon named by fileID.hashCode() over the "_large" one. Returns null when neither
     * file exists or fileID is null.
     */
    public static String getImagePath(String fileID) {

        if (fileID == null) return null;

        String iconHashPath = FeedUtil.GenerateSDCardLink("/YO/.icons/", fileID.hashCode() + ".jpg");
        String largeIconPath = FeedUtil.GenerateSDCardLink("/YO/.icons/", fileID + "_large.jpg");
        if (iconHashPath != null && new File(iconHashPath).exists())
            return iconHashPath;
        else if (largeIconPath != null && new File(largeIconPath).exists())
            return largeIconPath;

        return null;

    }


    /**
     * Side effect: creates the directory under external storage if missing, and for "/YO/.icons/"
     * also sets YoCommon.isIconFileNotExist. Returns null only when an exception is caught.
     */
    public static String GenerateSDCardLink(String ps, String gps) {
        String str = null;
        try {
            str = Environment.getExternalStorageDirectory() + ps;
            File m_YODirectory = new File(str);
            if (!m_YODirectory.exists()) {
                if (ps.equalsIgnoreCase("/YO/.icons/"))
                    YoCommon.isIconFileNotExist = true;
                m_YODirectory.mkdirs();
            }
            return m_YODirectory.toString() + "/" + gps;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }


    public static boolean fileExist(String filePath) {

        return filePath != null && new File(filePath).exists();
    }


    public static Uri getImageUriFromResource(int resourceId) {

        return new Uri.Builder().scheme("res")
                .path(String.valueOf(resourceId))
                .build();
    }


    /**
     * Any other code, including 4128 and 4102, falls back to the document icon.
     */
    public static int getDefaultDrawable(int type) {


        if (type == 4098) {

            return R.drawable.default_image;

        } else if (type == 4100) {

            return R.drawable.default_music;

        } else if (type == 4112) {

            return R.drawable.ic_android;

        } else if (type == 4104) {

            return R.drawable.default_video;

        } else {

            return R.drawable.ic_document;
        }


    }


    /**
     * Inverse of getFileTypeHexTDec over the same six pairs, for example 16 and 4098. Unknown
     * input returns 0.
     */
    public static int getFileTypeDecToHex(int type){


        switch (type) {

            case 21:

                return 4112;


            case 20:

                return 4128;

            case 16:

                return 4098;


            case 18:

                return 4100;

            case 17:

                return 4104;

            case 19:

                return 4102;
        }

        return 0;

    }


    /**
     * Inverse of getFileTypeDecToHex; unknown input returns 0.
     */
    public static int getFileTypeHexTDec(int type){

        switch (type) {

            case 4112:

                return 21;


            case 4128:

                return 20;

            case 4098:

                return 16;   // user image


            case 4100:

                return 18;

            case 4104:

                return 17;

            case 4102:

                return 19;
        }

        return 0;
    }

}
