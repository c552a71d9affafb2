/*
 * Turns activity feed objects into database rows and back, handing results to callers through Task
 * objects. A write first inserts an Activity row to get its id, then adds one row to a child table
 * chosen by the feed's runtime class. The full-feed and single-content reads walk cursors from the
 * base provider and build DataSaveFeed, ContentFeed or UserFeed objects according to the stored
 * activity type. Each result is posted through AndroidUtil to the task callback. The remaining
 * lookups fill or replace the task's item and return the same task directly, while the unseen
 * count and the mark-seen pass share one query of status-0 activities.
 */
package com.miradex.yoapp.architecture.data.provider.activity_feed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityDataTask;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeedParser;
import com.miradex.yoapp.architecture.data.model.activity_feed.ContentFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.DataSaveFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.UserFeed;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.util.TimeUtil;
import com.miradex.yoapp.architecture.util.activity_feed.FeedUtil;
import com.miradex.yoapp.architecture.util.media.MediaUtil;

import io.left.framekit.data.model.Task;
import io.left.framekit.util.AndroidUtil;

public class ActivityFeedTaskProvider extends ActivityFeedProvider {
    public ActivityFeedTaskProvider(Context context) {
        super(context);
    }

    /**
     * The item is set inside the runnable, just before the callback runs, because one task is
     * posted many times with different feeds; setting it earlier would let later posts overwrite
     * it. If the callback is missing by the time the runnable runs, the result is dropped.
     */
    private void postUI(final Task task, final ActivityFeed activityFeed) {
        AndroidUtil.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (task.getCallback() != null) {
                    task.setItem(activityFeed);
                    task.getCallback().onTask(task);
                }
            }
        });
    }
    public void setActivityFeedData(Task task) {
        try {
            // The item must be an ActivityFeed; any other type throws ClassCastException, which is
            // not caught here.
            ActivityFeed activityFeed = (ActivityFeed) task.getItem();
            /***
             * Build Activity Id
             */
            ContentValues activity_cv = new ContentValues();
            activity_cv.put("activity_type", activityFeed.getType());
            activity_cv.put("activity_status", activityFeed.getStatus());
            activity_cv.put("time", activityFeed.getTimeStamp());
            // A -1 id means the Activity insert hit a constraint, so no child row is written.
            int activityId = buildActivityID(activity_cv);
            if(activityId == -1){
                return;
            }
            // The id is stored on the feed before the branch below because each child row keys on
            // it. ContentFeed is tested before UserFeed: it is passed where a UserFeed is
            // expected, so it would also match that test, and reversing the two would file every
            // content feed under Activity_User.
            activityFeed.setActivityFeedId(activityId);

            /**
             * Build Content of Activity Feed
             */
            if(DataSaveFeed.class.isInstance(activityFeed)){
                buildDataSavingData((DataSaveFeed) activityFeed);
            }else if(ContentFeed.class.isInstance(activityFeed)){
                // A file type of -1 stores a link to the content transaction; any other file type
                // stores the feed's user in Activity_User instead, as for a UserFeed.
                if((((ContentFeed) activityFeed).getContentFileType()) == -1){
                    buildContentFeedData((ContentFeed) activityFeed);
                }else{
                    buildUserFeedData((ContentFeed) activityFeed);
                }
            }else if(UserFeed.class.isInstance(activityFeed)){
                buildUserFeedData((UserFeed) activityFeed);
            }
        } catch (android.database.sqlite.SQLiteConstraintException sqliteConstraintException) {
            sqliteConstraintException.printStackTrace();
        }

    }

    /**
     * Stores the saved data amount against the new activity, where the data-saving branch of the
     * full-feed query reads it back.
     */
    private void buildDataSavingData(DataSaveFeed feed) {
        ContentValues cv = new ContentValues();
        cv.put("activity_data_amount", feed.getDataAmount());
        cv.put("activity_id", feed.getActivityFeedId());
        setActivityInfo("Activity_Data_Save", cv);
    }

    /**
     * Used for a UserFeed and for a ContentFeed with a set file type; the user branch of the
     * full-feed query reads these rows back, joined to Users.
     */
    private void buildUserFeedData(UserFeed feed) {
        ContentValues cv = new ContentValues();
        cv.put("friends_user_id", feed.getUserId());
        cv.put("activity_id", feed.getActivityFeedId());
        setActivityInfo("Activity_User", cv);
    }

    private void buildContentFeedData(ContentFeed feed) {
        ContentValues cv = new ContentValues();
        cv.put("id", feed.getTransactionId());
        cv.put("activity_id", feed.getActivityFeedId());
        setActivityInfo("Activity_Content_Transaction", cv);
    }

    public void getContentFeedData(Task task) {
        ContentFeed feed = (ContentFeed) task.getItem();
        // Only the first matching row is used; when nothing matches, nothing is posted and the
        // callback never runs.
        Cursor cursor = getContentFeed(feed.getActivityFeedId());
        if (AndroidUtil.hasCursor(cursor)) {
            if (cursor.moveToFirst()) {
                buildBasicActivities(feed, cursor);
                //Ensure Content Type
                    int activityIdIndex = cursor.getColumnIndex("activity_id");
                    int userNameIndex = cursor.getColumnIndex("contact_name");
                    int userIdIndex = cursor.getColumnIndex("friends_user_id");
                    int contentFileTypeIndex = cursor.getColumnIndex("file_type");

                    int activityId = cursor.getInt(activityIdIndex);
                    // file_type comes from the joined Content row and overwrites whatever file
                    // type the feed held before.
                    int contentFileType = cursor.getInt(contentFileTypeIndex);
                    String name = cursor.getString(userNameIndex);
                    String userId = cursor.getString(userIdIndex);
                    feed.setContentFileType(contentFileType).setUserId(userId).setUserName(name)
                            .setActivityFeedId(activityId);
                    postUI(task, feed);

            }
            AndroidUtil.closeCursor(cursor);
        }
    }

    public Task getSelectedContentFeedData(Task task){
        ContentFeed feed = (ContentFeed) task.getItem();
        // The lookup is by content transaction id, not by activity id.
        Cursor cursor = getSelectedContentFeed(feed.getTransactionId());
        if(AndroidUtil.hasCursor(cursor)){
            if(cursor.moveToFirst()){
                ContentModel contentModel = new ContentModel();
                int fileUrlIndex = cursor.getColumnIndex("file_url");
                int thumbUrlIndex = cursor.getColumnIndex("thumb_url");
                int mediaDurationIndex = cursor.getColumnIndex("media_file_duration");
                int fileCaptionIndex = cursor.getColumnIndex("name");
                int albumNameIndex = cursor.getColumnIndex("album_name");
                int artistNameIndex = cursor.getColumnIndex("artist_name");
                int contentIdIndex= cursor.getColumnIndex("content_id");
                int hashIdIndex= cursor.getColumnIndex("hash_key");
                int fileSizeIndex= cursor.getColumnIndex("file_size");
                int likeCountIndex= cursor.getColumnIndex("like_count");
                int downloadCountIndex= cursor.getColumnIndex("download_count");
                int reshareCountIndex= cursor.getColumnIndex("reshare_count");
                int contentTypeIndex = cursor.getColumnIndex("file_type");

                String fileUrl = cursor.getString(fileUrlIndex);
                String thumbUrl = cursor.getString(thumbUrlIndex);
                // Media columns come from the LEFT JOIN and may be null for content without media;
                // the duration is stored as a string and parsed by MediaUtil.
                String duration = cursor.getString(mediaDurationIndex);
                String caption = cursor.getString(fileCaptionIndex);
                String album = cursor.getString(albumNameIndex);
                String artist = cursor.getString(artistNameIndex);
                long contentId = cursor.getLong(contentIdIndex);
                String hashId = cursor.getString(hashIdIndex);
                long fileSize = cursor.getLong(fileSizeIndex);
                int likeCount = cursor.getInt(likeCountIndex);
                int downloadCount = cursor.getInt(downloadCountIndex);
                int reshareCount = cursor.getInt(reshareCountIndex);
                int contentType = cursor.getInt(contentTypeIndex);


                contentModel.setFilePath(fileUrl);
                contentModel.setThumbnailPath(thumbUrl);
                contentModel.setMediaDuration(MediaUtil.getParsedLong(duration));
                contentModel.setFileCaption(caption);
                contentModel.setAlbum(album);
                contentModel.setArtist(artist);
                contentModel.setHashId(hashId);
                contentModel.setFileSize(fileSize);
                contentModel.setLikeCount(likeCount);
                contentModel.setDownloadCount(downloadCount);
                contentModel.setReshareCount(reshareCount);
                contentModel.setFileType(FeedUtil.getFileString(OnContext.get(null), contentType));

                // The task's item is replaced by a ContentModel; when no row matches, the item
                // stays the original ContentFeed, so callers must check which type they got.
                task.setItem(contentModel);
            }
            AndroidUtil.closeCursor(cursor);
        }
        return task;
    }

    public void getActivityFeedData(Task task) {
        // Rows come from the three-way UNION, so column indexes are resolved once before the loop
        // because every row shares the same columns.
        Cursor cursor = getAllActivityFeed();
        if (AndroidUtil.hasCursor(cursor)) {
            if (cursor.moveToFirst()) {
                int typeIndex = cursor.getColumnIndex("activity_type");
                int dataAmountIndex = cursor.getColumnIndex("activity_data_amount");
                int contactNameIndex = cursor.getColumnIndex("contact_name");
                int userIdIndex = cursor.getColumnIndex("friends_user_id");
                int contentFileTypeIndex = cursor.getColumnIndex("file_type");
                int transactionIdIndex = cursor.getColumnIndex("id");
                int activityIdIndex = cursor.getColumnIndex("activity_id");
                do {
                    int type = cursor.getInt(typeIndex);
                    int activityId = cursor.getInt(activityIdIndex);
                    String name = cursor.getString(contactNameIndex);
                    String userId = cursor.getString(userIdIndex);
                    int contentFileType = cursor.getInt(contentFileTypeIndex);
                    ActivityFeed activityFeed = null;
                    String thumbUrl = null;

                    // Types not listed here leave activityFeed null, so that row is skipped
                    // without a post.
                    switch (type) {
                        case ActivityFeedConstant.DATA_SAVE:
                            String dataAmount = cursor.getString(dataAmountIndex);
                            activityFeed = new DataSaveFeed().setActivityFeedId(activityId).setType(type);
                            buildBasicActivities(activityFeed, cursor);
                            ((DataSaveFeed) activityFeed).setDataAmount(dataAmount);
                            break;

                        case ActivityFeedConstant.PUBLISHED_NEW_PHOTO:
                        case ActivityFeedConstant.PUBLISHED_NEW_VIDEO:
                        case ActivityFeedConstant.PUBLISHED_NEW_AUDIO:
                        case ActivityFeedConstant.PUBLISHED_NEW_VOICE:
                        case ActivityFeedConstant.PUBLISHED_NEW_FILE:
                        case ActivityFeedConstant.PUBLISHED_NEW_APK:
                        case ActivityFeedConstant.PUBLISHED_NEW_CONTENT:
                            // For publish events the file type is derived from the activity type
                            // instead of the joined file_type column, and the thumbnail becomes
                            // the user's image path. The case then falls through and builds a
                            // ContentFeed just as likes, reshares and downloads do.
                            contentFileType = FeedUtil.getFileTypeDecToHex(type);
                            thumbUrl = FeedUtil.getImagePath(userId);
                            // filtered content continues as a content feed
                        case ActivityFeedConstant.CONTENT_LIKE:
                        case ActivityFeedConstant.CONTENT_RESHARE:
                        case ActivityFeedConstant.CONTENT_DOWNLOAD:
                            int transactionId = cursor.getInt(transactionIdIndex);
                            activityFeed = new ContentFeed().setActivityFeedId(activityId).setType(type);
                            // buildBasicActivities sets the thumbnail from the row's thumb_url;
                            // for publish events the user image chosen above replaces it after the
                            // switch.
                            buildBasicActivities(activityFeed, cursor);
                            ((ContentFeed) activityFeed).setTransactionId(transactionId).setContentFileType(contentFileType).setUserId(userId).setUserName(name);
                            break;

                        case ActivityFeedConstant.USER_USING_YO:
                        case ActivityFeedConstant.USER_FRIENDS_WITH_YOU:
                            activityFeed = new UserFeed().setActivityFeedId(activityId).setType(type);
                            buildBasicActivities(activityFeed, cursor);
                            thumbUrl = FeedUtil.getImagePath(userId);
                            ((UserFeed) activityFeed).setUserId(userId).setUserName(name).setThumbUrl(thumbUrl);
                            break;
                    }

                    if (activityFeed != null) {

                        // thumbUrl is non-null only for publish and user events, and it overrides
                        // the thumbnail read from the row.
                        if (thumbUrl != null) {
                            activityFeed.setThumbUrl(thumbUrl);
                        }
                        // Each row is posted separately through the same task, so the callback
                        // runs once per feed entry.
                        postUI(task, activityFeed);
                    }
                } while (cursor.moveToNext());
            }
            AndroidUtil.closeCursor(cursor);
        }
    }

    public Task getUserName(ActivityDataTask task) {
        UserFeed feed = (UserFeed) task.getItem();
        Cursor cursor = getUserName(feed.getUserId());
        if (AndroidUtil.hasCursor(cursor)) {
            if (cursor.moveToFirst()) {
                // Column 0 is contact_name, the only column the query selects; with no match the
                // feed's name is left unchanged.
                String name = cursor.getString(0);
                feed.setUserName(name);
                task.setItem(feed);
            }
            AndroidUtil.closeCursor(cursor);
        }
        return task;
    }

    /**
     * With changeStatus true, every unseen activity is marked seen and no count is set. With
     * false, the number of unseen activities is written to the parser item and the database is not
     * changed.
     */
    public Task getActivityFeedCount(ActivityDataTask task, boolean changeStatus) {
        Cursor cursor = getUnSeenActivity();
        if (AndroidUtil.hasCursor(cursor)) {
            try {
                if (changeStatus) {
                    if (cursor.moveToFirst()) {
                        ContentValues cv = new ContentValues();
                        cv.put("activity_status", ActivityFeedConstant.activitySeen);
                        int activityIdIndex = cursor.getColumnIndex("activity_id");
                        do {
                            int activityId = cursor.getInt(activityIdIndex);
                            // Each update commits in its own transaction, so a later failure does
                            // not undo the activities already marked seen.
                            updateUnSeenActivity(cv, activityId);
                        } while (cursor.moveToNext());
                    }
                } else {
                    ActivityFeedParser parser = (ActivityFeedParser) task.getItem();
                    parser.setActivityFeedCount(cursor.getCount());
                    task.setItem(parser);
                }
            } catch (android.database.sqlite.SQLiteConstraintException sqliteConstraintException) {
                sqliteConstraintException.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released even when an update throws.
                AndroidUtil.closeCursor(cursor);
            }
        }
        return task;
    }

    /**
     * Fills the fields common to every feed type from the current row and returns the same object.
     * The time column must hold a numeric string, because Long.parseLong throws on null or
     * non-numeric text, and neither getActivityFeedData nor getContentFeedData catches that.
     * thumb_url and file_url are null on rows without content.
     */
    private ActivityFeed buildBasicActivities(ActivityFeed activityFeed, Cursor cursor) {
        int statusIndex = cursor.getColumnIndex("activity_status");
        int timeIndex = cursor.getColumnIndex("time");
        int thumbUrlIndex = cursor.getColumnIndex("thumb_url");
        int contentUrlIndex = cursor.getColumnIndex("file_url");
        int status = cursor.getInt(statusIndex);
        long timeStamp = Long.parseLong(cursor.getString(timeIndex));
        String time = TimeUtil.getTimeFromTimeStamp(timeStamp);
        String thumbUrl = cursor.getString(thumbUrlIndex);
        String contentUrl = cursor.getString(contentUrlIndex);

        Log.e("DEV_LOG::: ", "PP: Set Status: "+status);

        activityFeed.setStatus(status).setTimeStamp(timeStamp).setTime(time).setThumbUrl(thumbUrl)
                .setFileUrl(contentUrl);
        return activityFeed;
    }
}
