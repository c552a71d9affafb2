/*
 * Integer codes and tables for an activity feed: seen flags, a header marker, activity type codes,
 * storage thresholds with unit labels, chat item types and publish types. The four arrays at the
 * end group the activity codes into data, user, reaction and publish families, so a code can be
 * tested for membership in a category.
 */
package com.miradex.yoapp.architecture.control.constant;

public interface ActivityFeedConstant {

    public static final int activityNotSeen = 0;
    public static final int activitySeen = 1;
    
    /*for header*/
    public static final int HEADER = 9;
    
    /*activity types*/
    public static final int CONTENT_LIKE = 1;
    public static final int CONTENT_RESHARE = 2;
    public static final int CONTENT_DOWNLOAD = 3;
    
    /*for storage*/
    public static final int DATA_SAVE = 10;
    /**
     * Ascending byte thresholds in binary units, for example 10 MB is 10 × 1024 × 1024 = 10485760
     * and 1 GB is 1024³ = 1073741824. The last three entries exceed the int range, which is why
     * every entry is a long.
     */
    public static final long[] DATA_SAVE_STORAGE= {
            10485760L,          //10 MB
            52428800L,          //50 MB
            104857600L,         //100 MB
            524288000L,         //500 MB
            1073741824L,        //1 GB
            10737418240L,       //10 GB
            107374182400L,      //100 GB
            1099511627776L      //1 TB
    };
    /**
     * Unit labels in increasing order of size.
     */
    public static final String[] DATA_STORAGE_POSTFIX = {"MB" , "GB", "TB"};
    public static final int[] DATA_STORAGE_PREFIX = {1 , 10, 50, 100, 500};

    
    /*for user/peers*/
    public static final int USER_USING_YO = 11;
    public static final int USER_FRIENDS_WITH_YOU = 12;
    
    
    // chat image item types
    public static final int TYPE_PHOTO_MESSAGE = 4098;
	  // chat audio item types
    public static final int TYPE_AUDIO_MESSAGE = 4100;
    public static final int TYPE_VIDEO_MESSAGE = 4104;
    public static final int TYPE_VOICE_MESSAGE = 4102;
    public static final int TYPE_FILE_MESSAGE = 4128;
    public static final int TYPE_APK_MESSAGE = 4112;
    
    
    public static final int PUBLISHED_NEW_PHOTO      = 16;
    public static final int PUBLISHED_NEW_VIDEO     = 17;
    public static final int PUBLISHED_NEW_AUDIO      = 18;
    public static final int PUBLISHED_NEW_VOICE = 19;
    public static final int PUBLISHED_NEW_FILE = 20;
    public static final int PUBLISHED_NEW_APK = 21;
    public static final int PUBLISHED_NEW_CONTENT = 22;
    
    /**
     * DATA_SAVE is the only member of the data family.
     */
    public static final int[] DATA_ACTIVITY_FEEDS = {DATA_SAVE};
    public static final int[] USER_ACTIVITY_FEEDS = {USER_USING_YO, USER_FRIENDS_WITH_YOU};
    public static final int[] REACTION_ACTIVITY_FEEDS = {CONTENT_LIKE, CONTENT_RESHARE, CONTENT_DOWNLOAD};
    /**
     * Covers every PUBLISHED_NEW_ code from 16 to 22.
     */
    public static final int[] PUBLISH_ACTIVITY_FEEDS = {PUBLISHED_NEW_PHOTO, PUBLISHED_NEW_VIDEO, PUBLISHED_NEW_AUDIO, PUBLISHED_NEW_VOICE, PUBLISHED_NEW_FILE, PUBLISHED_NEW_APK, PUBLISHED_NEW_CONTENT};

}
