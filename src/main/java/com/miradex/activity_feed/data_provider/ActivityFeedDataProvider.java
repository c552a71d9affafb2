/*
 * Stores and reads activity feed entries in a local SQLite database through one shared writable
 * handle, held by a lazily created singleton. An insert writes a parent Activity row and then one
 * child row, chosen by the feed's runtime subtype, inside a single transaction so that both rows
 * are kept or neither is. Reads run a three-branch UNION query that joins Activity to its content,
 * data-save and user child tables, newest first. Each result row becomes a Feed subclass chosen
 * from the stored activity type, and getBasicFeed fills the fields all subclasses share. Other
 * methods load content details for a transaction id, mark an unseen feed as seen, return unseen
 * rows, and collect the activity ids linked to one user.
 */
package com.miradex.activity_feed.data_provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miradex.activity_feed.model.ContentFeed;
import com.miradex.activity_feed.model.DataSaverFeed;
import com.miradex.activity_feed.model.Feed;
import com.miradex.activity_feed.model.NewUserFeed;
import com.miradex.activity_feed.model.PublishContentFeed;
import com.miradex.content.Content;
import com.miradex.message.control.Constant;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.util.ArrayList;
import java.util.List;

/**
 * This class performs the DB access operations on Activity feed
 */
public class ActivityFeedDataProvider {

    /**
     * Single shared instance, built by the first getInstance call; no code here resets it.
     */
    private static ActivityFeedDataProvider activityFeedDataProvider = null;
    /**
     * Opened once in the constructor and used by every read and write method below; this class
     * never closes it.
     */
    private SQLiteDatabase writableDatabase;
    private DBManager mDBManager;
    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored.
     */
    Context mContext;

    /**
     * Synchronized so that two threads making the first call cannot both construct an instance;
     * the argument only matters on that first call.
     */
    public static synchronized ActivityFeedDataProvider getInstance(Context context) {
        return activityFeedDataProvider == null
                ? (activityFeedDataProvider = new ActivityFeedDataProvider(context))
                : activityFeedDataProvider;
    }

    /**
     * Private so instances come only from getInstance; it fetches the DBManager and opens the
     * writable database once.
     */
    private ActivityFeedDataProvider(Context context) {
        super();
        mContext = context;
        mDBManager = CommonObjectClasss.getDatabase(mContext);
        writableDatabase = mDBManager.getWritableDatabase();

    }

    /**
     * Insert feed in DB
     */
    public long insertFeed(Feed feed) {

        // Stays -1 if the parent insert reports failure through its return value instead of
        // throwing.
        long feedId = -1;

        // Only the parent columns go here; the row id that insertOrThrow returns is then passed to
        // the child insert as its activity_id, which is how getFeedCursor later joins child to
        // parent.
        ContentValues values = new ContentValues();
        values.put("activity_type", feed.type);
        values.put("activity_status", feed.status);
        values.put("time", feed.timeStamp);

        try {
            // Every return inside the try still passes through the finally block's endTransaction,
            // and without setTransactionSuccessful that call rolls back everything written since
            // this point.
            writableDatabase.beginTransaction();
            // A constraint failure here is caught below and gives -2; any other SQLException
            // thrown here leaves the method after the transaction is ended and rolled back.
            feedId = writableDatabase.insertOrThrow("Activity", null, values);
            // Leaves before setTransactionSuccessful, so nothing is committed and the caller sees
            // -1.
            if (feedId == -1) {
                return feedId;
            }
            // Starts at 0 so that a Feed of none of the four subtypes commits only its parent row.
            long childId = 0;
            if (feed instanceof DataSaverFeed) {
                // Each child helper returns its new row id, -1, or -2 after catching its own
                // constraint failure.
                childId = insertDataServer(feed, feedId);

            } else if (feed instanceof ContentFeed) {
                childId = insertContent(feed, feedId);

            } else if (feed instanceof NewUserFeed) {
                // NewUserFeed and PublishContentFeed both write to Activity_User, linking a friend
                // user id to the activity.
                childId = insertNewUser(feed, feedId);
            } else if (feed instanceof PublishContentFeed) {
                childId = insertFriendWhoPublishNewContent(feed, feedId);
            }
            // Any negative child result (-1 or -2) becomes -2 and the parent row is rolled back;
            // for example, a constraint violation in Activity_Content_Transaction makes
            // insertContent return -2, and the Activity row is discarded with it.
            if (childId < 0) {
                return -2;
            }
            // Marks the transaction to commit. A failed child insert returns -2 above, so the
            // transaction is rolled back instead.
            writableDatabase.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            // Only the parent insert can reach this handler, because the child helpers catch their
            // own constraint exceptions.
            e.printStackTrace();
            return -2;
        } finally {
            // Ends the transaction on every path, committing only when it was marked successful.
            writableDatabase.endTransaction();
        }

        // On success the caller receives the parent Activity row id.
        return feedId;
    }

    /**
     * Insert data saver data in DB
     */
    private long insertDataServer(Feed feed, long parentId) {
        // The caller must pass a DataSaverFeed, or the cast throws ClassCastException; the result
        // is the new row id, -1, or -2 on a constraint failure.
        DataSaverFeed dataSaverFeed = (DataSaverFeed) feed;

        ContentValues values = new ContentValues();
        values.put("activity_data_amount", dataSaverFeed.amount);
        values.put("activity_id", parentId);

        long id = -1;
        try {
            id = writableDatabase
                    .insertOrThrow("Activity_Data_Save", null, values);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return -2;
        }
        if (id == -1) {
            return id;
        }
        return id;
    }

    /**
     * Insert new user data in DB
     */
    private long insertNewUser(Feed feed, long parentId) {
        // Expects a NewUserFeed; stores the friend's user id against the parent activity in
        // Activity_User.
        NewUserFeed newUserFeed = (NewUserFeed) feed;

        ContentValues values = new ContentValues();
        values.put("friends_user_id", newUserFeed.userId);
        values.put("activity_id", parentId);

        long id = -1;
        try {
            id = writableDatabase.insertOrThrow("Activity_User", null, values);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return -2;
        }
        if (id == -1) {
            return id;
        }
        return id;
    }

    /**
     * Insert friend activity data in DB
     */
    private long insertFriendWhoPublishNewContent(Feed feed, long parentId) {
        // Expects a PublishContentFeed; writes to the same Activity_User table as insertNewUser,
        // so getFeedCursor returns both kinds through its user branch.
        PublishContentFeed publishContentFeed = (PublishContentFeed) feed;

        ContentValues values = new ContentValues();
        values.put("friends_user_id", publishContentFeed.userId);
        values.put("activity_id", parentId);

        long id = -1;
        try {
            id = writableDatabase.insertOrThrow("Activity_User", null, values);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return -2;
        }
        if (id == -1) {
            return id;
        }
        return id;
    }

    /**
     * Insert content activity data in DB
     */
    private long insertContent(Feed feed, long parentId) {
        ContentFeed contentFeed = (ContentFeed) feed;

        ContentValues values = new ContentValues();
        // The content transaction id is stored as this row's id, which getFeedCursor joins to
        // Content_Transaction.id.
        values.put("id", contentFeed.transactionId);
        values.put("activity_id", parentId);

        long id = -1;
        try {
            id = writableDatabase.insertOrThrow("Activity_Content_Transaction",
                    null, values);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return -2;
        }
        if (id == -1) {
            return id;
        }
        return id;
    }

    /**
     * Get all feed activity cursor
     */
    public Cursor getFeedCursor() {
        // Passing -1 disables all filtering, so every activity from all three branches is
        // returned.
        return getFeedCursor(-1);
    }

    /**
     * Get feed activity cursor; a transaction id of -1 applies no filter
     * to the content rows
     */
    public Cursor getFeedCursor(long transactionId) {
        // The three SELECTs must produce the same 12 columns in the same order for UNION to work,
        // so each branch fills the columns it lacks with null. The content branch uses inner
        // joins, so a content activity whose transaction, user or content row is missing is left
        // out. With a transaction id, the content branch is filtered to that id and the other two
        // branches are emptied by WHERE 1 = 0, which leaves only matching content rows. UNION also
        // removes duplicate rows, and the final ORDER BY sorts the combined result by time, newest
        // first.
        String feedSelect = "SELECT Activity.activity_id AS activity_id, activity_type, activity_status, "
                + "Activity.time AS time, null as activity_data_amount, "
                + "Users.friends_user_id AS friends_user_id, Users.contact_name AS contact_name, "
                + "Activity_Content_Transaction.id AS id, Content.id, Content.thumb_url AS thumb_url, "
                + "Content.file_url AS file_url, Content.file_type AS file_type "
                + "FROM Activity INNER JOIN Activity_Content_Transaction"
                + " ON Activity.activity_id = Activity_Content_Transaction.activity_id"
                + " INNER JOIN Content_Transaction"
                + " ON Activity_Content_Transaction.id = Content_Transaction.id"
                + " INNER JOIN Users ON Users.friends_user_id = Content_Transaction.friends_user_id"
                + " INNER JOIN Content ON Content_Transaction.content_id = Content.id"
                + (transactionId != -1 ? " WHERE Activity_Content_Transaction.id = " + transactionId : "")
                + " UNION SELECT Activity.activity_id, activity_type, activity_status, Activity.time, activity_data_amount"
                + ", null, null, null, null, null, null, null "
                + " FROM Activity INNER JOIN Activity_Data_Save ON Activity.activity_id = Activity_Data_Save.activity_id"
                + (transactionId != -1 ? " WHERE 1 = 0" : "")
                + " UNION SELECT Activity.activity_id, activity_type, activity_status, Activity.time, null , Users.friends_user_id, Users.contact_name, null, null, null, null, null"
                + " FROM Activity INNER JOIN Activity_User ON Activity.activity_id = Activity_User.activity_id"
                + " INNER JOIN Users ON Users.friends_user_id = Activity_User.friends_user_id"
                + (transactionId != -1 ? " WHERE 1 = 0" : "")
                + " ORDER BY Activity.time DESC";

        // Logs the full SQL text at error level on every call.
        Log.e("feedSelect", feedSelect);
        // The caller owns the returned cursor and must close it.
        return writableDatabase.rawQuery(feedSelect, null);
    }

    /**
     * Get content feed
     */
    public Feed getContentFeed(long transactionId) {
        Feed feed = null;
        // Filtered cursor, so only content rows for this transaction can appear.
        Cursor cursor = getFeedCursor(transactionId);

        // Reads only the first row; when the cursor is empty, feed stays null and null is
        // returned.
        if(cursor != null && cursor.moveToFirst()) {
            feed = new ContentFeed();
            // Type, file type and similar numeric columns are read as strings and parsed, so a
            // null or non-numeric value throws NumberFormatException.
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex
                    ("activity_type")));
            ((ContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                    "contact_name"));
            ((ContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                    "friends_user_id"));
            ((ContentFeed) feed).thumbUrl = cursor.getString(cursor.getColumnIndex(
                    "thumb_url"));
            ((ContentFeed) feed).fileUrl = cursor.getString(cursor.getColumnIndex(
                    "file_url"));

            ((ContentFeed) feed).contentFileType = Integer.parseInt(cursor.getString(
                    cursor.getColumnIndex("file_type")));

            ((ContentFeed) feed).transactionId = cursor.getLong(cursor.getColumnIndex(
                    "id"));
            // Fills the shared fields on the same object after the content-specific ones are set.
            feed = getBasicFeed(feed, cursor, type);

        }
        // Closed whether or not a row was found, since the caller only gets the Feed.
        if (cursor != null) {
            cursor.close();
        }
        return feed;
    }

    /**
     * Get all feed
     */
    public List<Feed> getAllFeed() {

        // Unfiltered, so rows from all three query branches arrive here, newest first.
        Cursor cursor = getFeedCursor();
        List<Feed> feeds = new ArrayList<Feed>();
        // An empty result skips the loop and ends in the else branch, which returns null instead
        // of an empty list.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                Feed feed = null;

                /*here we are trying to create a feed regarding the activity type in the cursor*/

                int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex
                        ("activity_type")));
                // Only rows from the data-save branch carry activity_data_amount; the other
                // branches put null in that column.
                if (type == Constant.ActivityType.DATA_SAVE) {
                    feed = new DataSaverFeed();
                    feed = getBasicFeed(feed, cursor, type);
                    ((DataSaverFeed) feed).amount = cursor.getString(cursor.getColumnIndex(
                            "activity_data_amount"));

                } else if (type == Constant.ActivityType.USER_USING_YO || type == Constant.ActivityType.USER_FRIENDS_WITH_YOU) {
                    // Both user activity types map to NewUserFeed; the thumbnail is a profile
                    // image URL built from the user id, not read from a column.
                    feed = new NewUserFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((NewUserFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((NewUserFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((NewUserFeed) feed).thumbUrl = YoCommonUtility.getInstance().
                                                    getProfileImageUrl(((NewUserFeed) feed).userId);

                } else if (type == Constant.ActivityType.CONTENT_DOWNLOAD) {
                    // Content rows carry user, thumbnail, file and transaction columns from the
                    // content branch; here the transaction id is parsed with Integer.parseInt, so
                    // it must fit in an int.
                    feed = new ContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((ContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                                                            "contact_name"));
                    ((ContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                                                            "friends_user_id"));
                    ((ContentFeed) feed).thumbUrl = cursor.getString(cursor.getColumnIndex(
                                                            "thumb_url"));
                    ((ContentFeed) feed).fileUrl = cursor.getString(cursor.getColumnIndex(
                                                            "file_url"));
                    ((ContentFeed) feed).contentFileType = Integer.parseInt(cursor.getString(
                                                            cursor.getColumnIndex("file_type")));
                    ((ContentFeed) feed).transactionId = Integer.parseInt(cursor.getString(
                                                            cursor.getColumnIndex("id")));

                } else if (type == Constant.ActivityType.CONTENT_LIKE) {
                    // Like rows fill the same ContentFeed fields as downloads.
                    feed = new ContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((ContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((ContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((ContentFeed) feed).thumbUrl = cursor.getString(cursor.getColumnIndex(
                            "thumb_url"));
                    ((ContentFeed) feed).fileUrl = cursor.getString(cursor.getColumnIndex(
                            "file_url"));
                    ((ContentFeed) feed).contentFileType = Integer.parseInt(cursor.getString
                                                                    (cursor.getColumnIndex("file_type")));
                    ((ContentFeed) feed).transactionId = Integer.parseInt(cursor.getString(
                                                               cursor.getColumnIndex("id")));

                } else if (type == Constant.ActivityType.CONTENT_RESHARE) {
                    // Reshare rows fill the same ContentFeed fields as downloads and likes.
                    feed = new ContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((ContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((ContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((ContentFeed) feed).thumbUrl = cursor.getString(cursor.getColumnIndex(
                            "thumb_url"));
                    ((ContentFeed) feed).fileUrl = cursor.getString(cursor.getColumnIndex(
                            "file_url"));
                    ((ContentFeed) feed).contentFileType = Integer.parseInt(cursor.getString
                            (cursor.getColumnIndex("file_type")));
                    ((ContentFeed) feed).transactionId = Integer.parseInt(cursor.getString(
                            cursor.getColumnIndex("id")));

                } else if (type == Constant.ActivityType.PUBLISHED_NEW_CONTENT) {
                    // This branch sets no contentFileType; the published-media branches below set
                    // it from a fixed constant for each activity type.
                    feed = new PublishContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((PublishContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((PublishContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((PublishContentFeed) feed).thumbUrl = YoCommonUtility.getInstance().
                            getProfileImageUrl(((PublishContentFeed) feed).userId);

                } else if (type == Constant.ActivityType.PUBLISHED_NEW_PHOTO) {
                    // Published rows come from the user branch of the query, where the content
                    // columns are null, so the thumbnail is the publisher's profile image and the
                    // file type comes from the activity type.
                    feed = new PublishContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((PublishContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((PublishContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((PublishContentFeed) feed).thumbUrl = YoCommonUtility.getInstance().
                                                    getProfileImageUrl(((PublishContentFeed) feed).userId);
                    ((PublishContentFeed) feed).contentFileType = ActivityFeedConstant.TYPE_PHOTO_MESSAGE;

                } else if (type == Constant.ActivityType.PUBLISHED_NEW_VIDEO) {
                    feed = new PublishContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((PublishContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((PublishContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((PublishContentFeed) feed).thumbUrl = YoCommonUtility.getInstance().
                                                    getProfileImageUrl(((PublishContentFeed) feed).userId);
                    ((PublishContentFeed) feed).contentFileType = ActivityFeedConstant.TYPE_VIDEO_MESSAGE;

                } else if (type == Constant.ActivityType.PUBLISHED_NEW_AUDIO) {
                    feed = new PublishContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((PublishContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((PublishContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((PublishContentFeed) feed).thumbUrl = YoCommonUtility.getInstance().
                                                    getProfileImageUrl(((PublishContentFeed) feed).userId);
                    ((PublishContentFeed) feed).contentFileType = ActivityFeedConstant.TYPE_AUDIO_MESSAGE;

                } else if (type == Constant.ActivityType.PUBLISHED_NEW_VOICE) {
                    feed = new PublishContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((PublishContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((PublishContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((PublishContentFeed) feed).thumbUrl = YoCommonUtility.getInstance().
                                                            getProfileImageUrl(((PublishContentFeed) feed ).userId);
                    ((PublishContentFeed) feed ).contentFileType = ActivityFeedConstant.TYPE_VOICE_MESSAGE;

                } else if (type == Constant.ActivityType.PUBLISHED_NEW_FILE) {
                    feed = new PublishContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((PublishContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((PublishContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((PublishContentFeed) feed).thumbUrl = YoCommonUtility.getInstance().
                            getProfileImageUrl(((PublishContentFeed) feed).userId);
                    ((PublishContentFeed) feed).contentFileType = ActivityFeedConstant.TYPE_FILE_MESSAGE;

                } else if (type == Constant.ActivityType.PUBLISHED_NEW_APK) {
                    // Unlike the other published types, this one also reads file_url.
                    feed = new PublishContentFeed();
                    feed = getBasicFeed(feed, cursor, type);

                    ((PublishContentFeed) feed).fileUrl = cursor.getString(cursor.getColumnIndex(
                            "file_url"));
                    ((PublishContentFeed) feed).userName = cursor.getString(cursor.getColumnIndex(
                            "contact_name"));
                    ((PublishContentFeed) feed).userId = cursor.getString(cursor.getColumnIndex(
                            "friends_user_id"));
                    ((PublishContentFeed) feed).thumbUrl = YoCommonUtility.getInstance().
                            getProfileImageUrl(((PublishContentFeed) feed).userId);
                    ((PublishContentFeed) feed).contentFileType = ActivityFeedConstant.TYPE_APK_MESSAGE;

                }

                // A type that matches no branch leaves feed null, and that row is skipped.
                if (feed != null) {
                    feeds.add(feed);
                }

            } while (cursor.moveToNext());

            // Closes the cursor here because the caller receives only the built list.
            cursor.close();
            return feeds;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Callers must treat null as "no feeds".
            return null;
        }
    }

    /**
     * Get basic feed
     */
    public Feed getBasicFeed(Feed feed, Cursor cursor, int type) {
        // activity_id and status are parsed as ints and time as a long, each from its string
        // value; a null column makes the parse throw.
        feed.feedId = Integer.parseInt(cursor.getString(cursor.getColumnIndex
                ("activity_id")));
        feed.type = type;
        feed.status = Integer.parseInt(cursor.getString(cursor.getColumnIndex
                ("activity_status")));
        feed.timeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndex(
                                        "time")));
        // The display time comes from the same timestamp stored in timeStamp.
        feed.time = YoCommonUtilityNew.getInstance().getTimeFromTimeStamp(feed.timeStamp);
        return feed;
    }

    /**
     * Get content from the content transaction
     */
    public Content getContentFromContentTransaction(long transactionId) {
        Content val = null;
        // Logs the requested transaction id at error level.
        Log.e("tid", transactionId + "");
        // Content_Transaction and Content are inner-joined, so the transaction must point at an
        // existing content row; Media_Content is left-joined, so content with no media row is
        // still returned, with its media columns null. LIMIT 1 keeps only the first match.
        String feedSelect = "SELECT *  FROM Content_Transaction"
                + " INNER JOIN Content ON Content_Transaction.content_id = Content.id"
                + " LEFT JOIN Media_Content ON Content.id = Media_Content.id"
                + " WHERE Content_Transaction.id = " + transactionId + " LIMIT 1";

        // The transaction id is concatenated into the SQL as a number rather than bound as an
        // argument.
        Cursor cursor = writableDatabase.rawQuery(feedSelect, null);
        // With no matching row, val stays null and null is returned.
        if (cursor != null && cursor.moveToFirst()) {
            val = new Content();
            val.setFilePath(cursor.getString(cursor.getColumnIndex(
                    "file_url")));
            val.setThumbSource(cursor.getString(cursor.getColumnIndex(
                    "thumb_url")));
            // A null or non-numeric duration makes Long.parseLong throw NumberFormatException,
            // which is caught, so the Content simply keeps its default duration.
            String duration = cursor.getString(cursor.getColumnIndex(
                    "media_file_duration"));
            try {
                val.setDuration(Long.parseLong(duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            val.setFileName(cursor.getString(cursor.getColumnIndex(
                    "name")));
            val.setAlbum(cursor.getString(cursor.getColumnIndex(
                    "album_name")));
            val.setArtist(cursor.getString(cursor.getColumnIndex(
                    "artist_name")));
            val.setContentId(cursor.getLong(cursor.getColumnIndex(
                    "content_id")));
            val.setFileIdentity(cursor.getString(cursor.getColumnIndex(
                    "hash_key")));
            // The size is read as a long and turned into a string, because setFileSize takes a
            // String.
            val.setFileSize(cursor.getLong(cursor.getColumnIndex(
                    "file_size")) + "");
            // Like, download and reshare counts come straight from the joined row as ints.
            val.setLikeCount(cursor.getInt(cursor.getColumnIndex(
                    "like_count")));
            val.setDownloadCount(cursor.getInt(cursor.getColumnIndex
                    ("download_count")));
            val.setReshareCount(cursor.getInt(cursor.getColumnIndex(
                    "reshare_count")));
            val.setFileType(cursor.getString(cursor.getColumnIndex(
                    "file_type")));
        }
        // The cursor is closed here on both paths, since only the Content leaves this method.
        if (cursor != null) {
            cursor.close();
        }
        return val;
    }

    /**
     * Update feed to seen status
     */
    public int unseenToSeenFeed(ContentValues values, int activityId) {
        // Only a row that is still unseen (status '0') is changed; the caller's values supply the
        // new column values, usually the seen status.
        String whereClause = "activity_id = '" + activityId + "' AND "
                + "activity_status = '0'";
        int val = writableDatabase.update("Activity", values, whereClause, null);

        // update returns the number of rows changed, which is zero or more, so activityId comes
        // back even when no unseen row matched and nothing changed.
        if (val >= 0) {
            return activityId;
        } else {
            return -1;
        }
    }

    /**
     * Get unseen feed
     */
    public Cursor getUnseenFeed() {
        // Returns every column of each unseen Activity row; the caller must close the cursor.
        String selectQuery = "SELECT *  FROM Activity WHERE activity_status = 0";

        return writableDatabase.rawQuery(selectQuery, null);
    }

    /**
     * Collects the activity ids of user-linked feeds (new-user and published-content entries) for
     * one friend user id; returns an empty list, not null, when there are none.
     */
    public ArrayList<Integer> getActivityIdListAgainstBuddyId(String userId) {
        ArrayList<Integer> activityIdList = new ArrayList<>();

        // The user id is bound as a query argument rather than concatenated into the SQL.
        String selectString = "SELECT activity_id FROM Activity_User WHERE friends_user_id = ?";

        Cursor cursor = writableDatabase.rawQuery(selectString, new String[]{String.valueOf(userId)});
        // The count check means an empty result skips the loop and leaves the list empty.
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                activityIdList.add(cursor.getInt(cursor.getColumnIndex("activity_id")));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return activityIdList;
    }
}
