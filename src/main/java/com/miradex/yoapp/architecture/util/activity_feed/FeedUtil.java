/*
 * Builds the localized text lines for activity-feed entries and supplies file helpers for the
 * feed. These cover readable sizes, icon lookup under external storage, default drawables and a
 * two-way mapping between PUBLISHED_NEW_* feed types and TYPE_*_MESSAGE content types.
 * getActivityBody picks a sentence pattern by feed type and, for content feeds, asks getFileString
 * for the noun matching the content's file type. getImagePath relies on GenerateSDCardLink, which
 * builds paths under the external storage directory and creates the folder when it is absent. Only
 * getActivityBody uses the stored context; the other helpers are static.
 */
package com.miradex.yoapp.architecture.util.activity_feed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.ContentFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.DataSaveFeed;

import io.left.framekit.util.AndroidUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class FeedUtil {

    private static FeedUtil sFeedUtil;

    public static synchronized FeedUtil getInstance(Context context) {

        // Returns sFeedUtil when it is set, otherwise a new FeedUtil bound to the given context.
        return sFeedUtil == null ? new FeedUtil(context) : sFeedUtil;
    }

    private Context context;

    private FeedUtil(Context context) {

        this.context = context;
    }


    /**
     * Each sentence ends with getFeedTime(). Content, like, reshare and published types cast to
     * ContentFeed and DATA_SAVE casts to DataSaveFeed, so the object must be that subclass or a
     * ClassCastException follows. A type with no matching case returns null.
     */
    public String getActivityBody(ActivityFeed activityFeed) {

        String body = null;

        switch (activityFeed.getType()) {


            case ActivityFeedConstant.CONTENT_DOWNLOAD:

                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.download_feed) + " " + getFileString(context, ((ContentFeed) activityFeed).getContentFileType()) + " " + activityFeed.getFeedTime();

                break;

            case ActivityFeedConstant.DATA_SAVE:

                body = AndroidUtil.getString(context, R.string.you_have_saved) + " " + ((DataSaveFeed) activityFeed).getDataAmount() + "! " + activityFeed.getFeedTime();

                break;

            case ActivityFeedConstant.USER_USING_YO:

                body = AndroidUtil.getString(context, R.string.your_friend) + " " + activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.using_yo) + ". " + activityFeed.getFeedTime();
                break;

            case ActivityFeedConstant.USER_FRIENDS_WITH_YOU:

                body = AndroidUtil.getString(context, R.string.you_are_friend) + " " + activityFeed.getUserName() + ". " + activityFeed.getFeedTime();
                break;

            case ActivityFeedConstant.CONTENT_LIKE:

                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.like_feed) + " " + getFileString(context, ((ContentFeed) activityFeed).getContentFileType()) + " " + activityFeed.getFeedTime();


                break;
            case ActivityFeedConstant.CONTENT_RESHARE:


                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.reshare_feed) + " " + getFileString(context, ((ContentFeed) activityFeed).getContentFileType()) + " " + activityFeed.getFeedTime();
                break;

            // All six published-media types share one pattern; the noun comes from the content's
            // own file type, not from which case matched.
            case ActivityFeedConstant.PUBLISHED_NEW_PHOTO:
            case ActivityFeedConstant.PUBLISHED_NEW_VIDEO:
            case ActivityFeedConstant.PUBLISHED_NEW_AUDIO:
            case ActivityFeedConstant.PUBLISHED_NEW_VOICE:
            case ActivityFeedConstant.PUBLISHED_NEW_FILE:
            case ActivityFeedConstant.PUBLISHED_NEW_APK:

                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.published_new) + " " + getFileString(context, ((ContentFeed) activityFeed).getContentFileType()) + " " + activityFeed.getFeedTime();
                break;

            case ActivityFeedConstant.PUBLISHED_NEW_CONTENT:

                // Unlike the other published cases, this one names no file type and does no cast.
                body = activityFeed.getUserName() + " " + AndroidUtil.getString(context, R.string.published_new_content) + " " + activityFeed.getFeedTime();
                break;

        }

        return body;
    }


    /**
     * Maps a TYPE_*_MESSAGE code to its localized noun; any other code returns null.
     */
    public static String getFileString(Context context, int type) {

        String s = null;

        switch (type) {

            case ActivityFeedConstant.TYPE_FILE_MESSAGE:

                s = AndroidUtil.getString(context, R.string.file_content_feed);
                break;

            case ActivityFeedConstant.TYPE_AUDIO_MESSAGE:

                s = AndroidUtil.getString(context, R.string.audio_content_feed);

                break;
            case ActivityFeedConstant.TYPE_VIDEO_MESSAGE:

                s = AndroidUtil.getString(context, R.string.video_content_feed);

                break;

            case ActivityFeedConstant.TYPE_PHOTO_MESSAGE:

                s = AndroidUtil.getString(context, R.string.photo_content_feed);

                break;
            case ActivityFeedConstant.TYPE_VOICE_MESSAGE:

                s = AndroidUtil.getString(context, R.string.record_content_feed);

                break;
            case ActivityFeedConstant.TYPE_APK_MESSAGE:

                s = AndroidUtil.getString(context, R.string.apk_content_feed);

                break;

        }

        return s;
    }


    /**
     * Divides by 1024 per unit and uses the largest unit whose value is strictly above 1,
     * formatted with two decimals in the default locale. E.g. 1536 gives k=1.5 and m below 1, so
     * the result is "1.50KB". Exactly 1024 gives k=1, which is not above 1, so it falls through to
     * bytes.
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
            // Bytes drop the decimals by splitting the formatted text on the locale's decimal
            // separator: 512 formats as "512.00" and yields "512B", and 1024 yields "1024B".
            hrSize = dec.format(b).split(Pattern.quote(String.valueOf(dec.getDecimalFormatSymbols().getDecimalSeparator())))[0].concat("B");
        }
        if (hrSize.equalsIgnoreCase("০ B") || hrSize.equalsIgnoreCase("٠٫٠٠ B") || hrSize.equalsIgnoreCase("0 B"))
            hrSize = "0.00 B";

        return hrSize;
    }


    /**
     * Looks in /YO/.icons/ first for "<fileID.hashCode()>.jpg", then for "<fileID>_large.jpg", and
     * returns the first one that exists, or null.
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
     * Joins the external storage directory with ps, creates that folder and its parents if
     * missing, and returns it with "/" and gps appended, so merely building a path has that side
     * effect. When the icons folder was missing, YoCommon.isIconFileNotExist is set to true before
     * the folder is created. Any exception gives null.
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
            // File.toString drops the trailing slash of ps, so exactly one separator ends up
            // before gps.
            return m_YODirectory.toString() + "/" + gps;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }


    public static boolean fileExist(String filePath) {

        return filePath != null && new File(filePath).exists();
    }


    /**
     * Builds a URI with the "res" scheme whose path is the decimal resource id.
     */
    public static Uri getImageUriFromResource(int resourceId) {

        return new Uri.Builder().scheme("res")
                .path(String.valueOf(resourceId))
                .build();
    }


    /**
     * Photo, audio, APK and video each get their own placeholder; file, voice and any unknown type
     * fall back to the document icon.
     */
    public static int getDefaultDrawable(int type) {


        if (type == ActivityFeedConstant.TYPE_PHOTO_MESSAGE) {

            return R.drawable.default_image;

        } else if (type == ActivityFeedConstant.TYPE_AUDIO_MESSAGE) {

            return R.drawable.default_music;

        } else if (type == ActivityFeedConstant.TYPE_APK_MESSAGE) {

            return R.drawable.ic_android;

        } else if (type == ActivityFeedConstant.TYPE_VIDEO_MESSAGE) {

            return R.drawable.default_video;

        } else {

            return R.drawable.ic_document;
        }


    }


    /**
     * Inverse of getFileTypeHexTDec over the same six pairs; any other type returns 0.
     */
    public static int getFileTypeDecToHex(int type){


        switch (type) {

            case ActivityFeedConstant.PUBLISHED_NEW_APK:

                return ActivityFeedConstant.TYPE_APK_MESSAGE;


            case ActivityFeedConstant.PUBLISHED_NEW_FILE:

                return ActivityFeedConstant.TYPE_FILE_MESSAGE;

            case ActivityFeedConstant.PUBLISHED_NEW_PHOTO:

                return ActivityFeedConstant.TYPE_PHOTO_MESSAGE;


            case ActivityFeedConstant.PUBLISHED_NEW_AUDIO:

                return ActivityFeedConstant.TYPE_AUDIO_MESSAGE;

            case ActivityFeedConstant.PUBLISHED_NEW_VIDEO:

                return ActivityFeedConstant.TYPE_VIDEO_MESSAGE;

            case ActivityFeedConstant.PUBLISHED_NEW_VOICE:

                return ActivityFeedConstant.TYPE_VOICE_MESSAGE;
        }

        return 0;

    }


    /**
     * Maps a TYPE_*_MESSAGE code back to its PUBLISHED_NEW_* feed type, or 0 when nothing matches.
     */
    public static int getFileTypeHexTDec(int type){

        switch (type) {

            case ActivityFeedConstant.TYPE_APK_MESSAGE:

                return ActivityFeedConstant.PUBLISHED_NEW_APK;


            case ActivityFeedConstant.TYPE_FILE_MESSAGE:

                return ActivityFeedConstant.PUBLISHED_NEW_FILE;

            case ActivityFeedConstant.TYPE_PHOTO_MESSAGE:

                return ActivityFeedConstant.PUBLISHED_NEW_PHOTO;   // user image


            case ActivityFeedConstant.TYPE_AUDIO_MESSAGE:

                return ActivityFeedConstant.PUBLISHED_NEW_AUDIO;

            case ActivityFeedConstant.TYPE_VIDEO_MESSAGE:

                return ActivityFeedConstant.PUBLISHED_NEW_VIDEO;

            case ActivityFeedConstant.TYPE_VOICE_MESSAGE:

                return ActivityFeedConstant.PUBLISHED_NEW_VOICE;
        }

        return 0;
    }

}
