/*
 * Maps an activity-feed message type code, compared against ActivityFeedConstant values, to a
 * default drawable resource and to a localized label string. getInstance wraps the given Context,
 * which getFileString later uses to resolve strings, while getDefaultDrawable needs no Context at
 * all.
 */
package com.miradex.activity_feed.util;

import android.content.Context;
import android.util.Log;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;

public class FeedUtil {

    private static FeedUtil sFeedUtil;
    /**
     * Only getFileString reads this; it is whatever Context was passed to getInstance.
     */
    private Context mContext;

    private FeedUtil(Context context) {
        this.mContext = context;
    }

    // The cached instance is never assigned, so a fresh instance is returned on each call.
    public static synchronized FeedUtil getInstance(Context context) {
        if (sFeedUtil == null ) {
            return new FeedUtil(context);
        }
        return sFeedUtil;
    }

    /**
     * Photo, audio, APK and video types each get their own placeholder; every other value, voice
     * and file types included, falls through to the document icon.
     */
    public int getDefaultDrawable(int type) {
        Log.e("Print_ty","Type = "+type);
        if(type == ActivityFeedConstant.TYPE_PHOTO_MESSAGE){
            return R.drawable.default_image;
        }else if(type == ActivityFeedConstant.TYPE_AUDIO_MESSAGE){
            return R.drawable.default_music;
        }else if(type == ActivityFeedConstant.TYPE_APK_MESSAGE){
            return R.drawable.ic_android;
        }else if(type == ActivityFeedConstant.TYPE_VIDEO_MESSAGE){
            return R.drawable.default_video;
        }
        return R.drawable.ic_document;
    }

    /**
     * Covers six types and returns null for any other code, so callers must handle a null label.
     */
    public String getFileString(int type){
        if(type == ActivityFeedConstant.TYPE_PHOTO_MESSAGE){
            return mContext.getString(R.string.photo_content_feed);
        }else if(type == ActivityFeedConstant.TYPE_VIDEO_MESSAGE){
            return mContext.getResources().getString(R.string.video_content_feed);
        }else if(type == ActivityFeedConstant.TYPE_AUDIO_MESSAGE){
            return mContext.getResources().getString(R.string.audio_content_feed);
        }else if(type == ActivityFeedConstant.TYPE_VOICE_MESSAGE){
            return mContext.getResources().getString(R.string.record_content_feed);
        }else if(type == ActivityFeedConstant.TYPE_FILE_MESSAGE) {
            return mContext.getResources().getString(R.string.file_content_feed);
        }else if(type == ActivityFeedConstant.TYPE_APK_MESSAGE) {
            return mContext.getResources().getString(R.string.apk_content_feed);
        }
        return null;
    }
}
