/*
 * Turns app events into activity feed records and notifications. These events are friend
 * downloads, likes and reshares of content, data-saver totals, new friends and published content.
 * Each path stamps a Feed through setBasicFeed and stores it through ActivityFeedDataProvider, and
 * only on a non-negative insert id pushes it to the UI. When a FeedCallBack is registered, the
 * feed goes to onNewFeed and the notification is skipped if initViewMode(true) was set. Without
 * one, the navigation callback is asked to refresh and a notification is attempted. Because
 * callback presence also decides whether a feed is saved as seen or unseen, callbacks should be
 * registered before events arrive.
 */
package com.miradex.activity_feed.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.miradex.activity_feed.callback.FeedCallBack;
import com.miradex.activity_feed.callback.NavigationFeedCallBack;
import com.miradex.activity_feed.data_provider.ActivityFeedDataProvider;
import com.miradex.activity_feed.model.ContentFeed;
import com.miradex.activity_feed.model.DataSaverFeed;
import com.miradex.activity_feed.model.Feed;
import com.miradex.activity_feed.model.NewUserFeed;
import com.miradex.activity_feed.model.PublishContentFeed;
import com.miradex.activity_feed.util.FeedUtil;
import com.miradex.analytics.EventTracking;
import com.miradex.layer.notify.manager.NotifyControl;
import com.miradex.layer.notify.util.NotifyUtil;
import com.miradex.message.control.Constant;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

public class ActivityFeedControl {
    /**
     * Single shared instance, created lazily by onControl.
     */
    private static ActivityFeedControl sActivityFeedControl;

    /**
     * Byte thresholds from 10 MB up to 1 TB in 1024-based units; they must stay ascending because
     * dataSaverMileStone runs Arrays.binarySearch on them.
     */
    private final long[] mileStone = {10L * 1024 * 1024, 50L * 1024 * 1024, 100L * 1024 * 1024,
            500L * 1024 * 1024, 1L * 1024 * 1024 * 1024, 10L * 1024 * 1024 * 1024,
            100L * 1024 * 1024 * 1024, 1L * 1024 * 1024 * 1024 * 1024};
    /**
     * Activity types accepted by contentAction; the branches compare against indexes 0, 1 and 2,
     * so the order is download, like, reshare.
     */
    private final int[] contentFeedType = {Constant.ActivityType.CONTENT_DOWNLOAD, Constant.ActivityType.CONTENT_LIKE, Constant.ActivityType.CONTENT_RESHARE};
    private FeedCallBack mFeedCallBack;
    private NavigationFeedCallBack navigationFeedCallBack;
    /**
     * When true and a FeedCallBack is registered, new feeds reach the UI but no system
     * notification is posted.
     */
    private boolean isDisableView = false;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ActivityFeedControl onControl() {
        sActivityFeedControl = sActivityFeedControl == null ? new ActivityFeedControl()
                : sActivityFeedControl;

        return sActivityFeedControl;
    }

    public void initCallBack(FeedCallBack feedCallBack) {
        this.mFeedCallBack = feedCallBack;
    }

    public void initViewMode(boolean isDisableView) {
        this.isDisableView = isDisableView;
    }

    public void initFeedCallback(NavigationFeedCallBack mFeedCallback) {
        this.navigationFeedCallBack = mFeedCallback;
    }

    /**
     * Statuses outside contentFeedType return before anything is stored; reshares are stored and
     * shown but record no analytics event.
     */
    public void contentAction(long transactionId, int status) {
        ContentFeed contentFeed = new ContentFeed();
        if (!isValidType(status)) {
            return;
        }

        if (status == contentFeedType[0]) {
            contentFeed = (ContentFeed) setBasicFeed(contentFeed, Constant.ActivityType.CONTENT_DOWNLOAD);
            contentFeed.transactionId = transactionId;
            long eventId = activityDBInsertOperation(contentFeed);
            trackEvent("Friend Downloaded");
            // A negative insert id is treated as a failed insert, so neither UI update nor
            // notification happens.
            if (eventId >= 0) {
                contentFeedUIUpdate(transactionId, status);
            }
        } else if (status == contentFeedType[1]) {
            contentFeed = (ContentFeed) setBasicFeed(contentFeed, Constant.ActivityType.CONTENT_LIKE);
            contentFeed.transactionId = transactionId;
            long eventId = activityDBInsertOperation(contentFeed);
            trackEvent("Friend Liked Content");
            if (eventId >= 0) {
                contentFeedUIUpdate(transactionId, status);
            }
        } else if (status == contentFeedType[2]) {
            contentFeed = (ContentFeed) setBasicFeed(contentFeed, Constant.ActivityType.CONTENT_RESHARE);
            contentFeed.transactionId = transactionId;
            long eventId = activityDBInsertOperation(contentFeed);
            if (eventId >= 0) {
                contentFeedUIUpdate(transactionId, status);
            }
        }
    }


    private void contentFeedUIUpdate(long transactionId, int status) {
        // The UI and notification work from the record looked up by transaction id, not from the
        // partly filled object built in contentAction.
        Feed feed = ActivityFeedDataProvider.getInstance(OnContext.get(null)).getContentFeed(transactionId);
        contentUIUpdate(feed, status);
    }

    public void dataSaverMileStone(long size) {
        String formattedSize = YoCommonUtility.getInstance().formatFileSize(size);
        // Drops the last two characters, expected to be the unit such as "MB", leaving only the
        // number part.
        String spaceSize = formattedSize.substring(0, formattedSize.length() - 2);

        double actualSpace = 0;
        // German number format reads a comma as the decimal separator, so a value like "120,5"
        // parses to 120.5 and floors to 120. If parsing fails, actualSpace stays 0.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.GERMAN);
        try {
            Number num = nf.parse(spaceSize);
            actualSpace = num.doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int result = (int) Math.floor(actualSpace);
        DataSaverFeed feed = (DataSaverFeed) setBasicFeed(new DataSaverFeed(), Constant.ActivityType.DATA_SAVE);
        // binarySearch returns -(insertionPoint) - 1 when size is not an element, so this yields
        // insertionPoint + 2. For example, 60 MB has insertion point 2, giving -3 and then 4. An
        // exact match at index k gives 1 - k instead, so exactly 50 MB gives 0.
        int milestoneId = -(Arrays.binarySearch(mileStone, size)) + 1;
        // MB totals are reported only from 10 upward, with thresholds tried from highest to
        // lowest; every branch stores, records and notifies the same way. Units matching neither
        // MB nor GB/TB store nothing.
        if (formattedSize.endsWith("MB")) {
            if (result >= 500) {
                long storedMileStoneId = OnPrefManager.init(OnContext.get(null)).getHypernetDataSaveMileStone();
                // Returning when the stored milestone id is unchanged keeps repeated calls within
                // one bracket from adding duplicate feeds.
                if (storedMileStoneId == milestoneId) {
                    return;
                }
                feed.amount = formattedSize;
                long eventId = activityDBInsertOperation(feed);
                // The milestone is saved before the insert id is checked, so a bracket whose
                // insert failed is still marked as reported.
                OnPrefManager.init(OnContext.get(null)).setHypernetDataSaveMileStone(milestoneId);
                if (eventId >= 0) {
                    dataSaveAction(feed, formattedSize);
                }
            } else if (result >= 100) {
                long storedMileStoneId = OnPrefManager.init(OnContext.get(null)).getHypernetDataSaveMileStone();
                if (storedMileStoneId == milestoneId) {
                    return;
                }
                feed.amount = formattedSize;
                long eventId = activityDBInsertOperation(feed);
                OnPrefManager.init(OnContext.get(null)).setHypernetDataSaveMileStone(milestoneId);
                if (eventId >= 0) {
                    dataSaveAction(feed, formattedSize);
                }
            } else if (result >= 50) {
                long storedMileStoneId = OnPrefManager.init(OnContext.get(null)).getHypernetDataSaveMileStone();
                if (storedMileStoneId == milestoneId) {
                    return;
                }
                feed.amount = formattedSize;
                long eventId = activityDBInsertOperation(feed);
                OnPrefManager.init(OnContext.get(null)).setHypernetDataSaveMileStone(milestoneId);
                if (eventId >= 0) {
                    dataSaveAction(feed, formattedSize);
                }
            } else if (result >= 10) {
                long storedMileStoneId = OnPrefManager.init(OnContext.get(null)).getHypernetDataSaveMileStone();
                if (storedMileStoneId == milestoneId) {
                    return;
                }
                feed.amount = formattedSize;
                long eventId = activityDBInsertOperation(feed);
                OnPrefManager.init(OnContext.get(null)).setHypernetDataSaveMileStone(milestoneId);
                if (eventId >= 0) {
                    dataSaveAction(feed, formattedSize);
                }
            }
        } else if (formattedSize.endsWith("GB") || formattedSize.endsWith("TB")) {
            // GB and TB totals are reported when the floored number is a multiple of ten or
            // exactly 1. For example, 20 GB and 1 GB qualify and 15 GB does not; a result left at
            // 0 also passes this test.
            if (result % 10 == 0) {
                long storedMileStoneId = OnPrefManager.init(OnContext.get(null)).getHypernetDataSaveMileStone();
                if (storedMileStoneId == milestoneId) {
                    return;
                }
                feed.amount = formattedSize;
                long eventId = activityDBInsertOperation(feed);
                OnPrefManager.init(OnContext.get(null)).setHypernetDataSaveMileStone(milestoneId);
                if (eventId >= 0) {
                    dataSaveAction(feed, formattedSize);
                }
            } else if (result == 1) {
                long storedMileStoneId = OnPrefManager.init(OnContext.get(null)).getHypernetDataSaveMileStone();
                if (storedMileStoneId == milestoneId) {
                    return;
                }
                feed.amount = formattedSize;
                long eventId = activityDBInsertOperation(feed);
                OnPrefManager.init(OnContext.get(null)).setHypernetDataSaveMileStone(milestoneId);
                if (eventId >= 0) {
                    dataSaveAction(feed, formattedSize);
                }
            }
        }
    }

    /**
     * Records the analytics event first, then routes the feed the same way as the other UI update
     * methods.
     */
    private void dataSaveAction(Feed feed, String size) {
        trackEvent("MB Saved");
        if (mFeedCallBack != null) {
            mFeedCallBack.onNewFeed(feed);
            if(!isDisableView)
                dataSaveNotification(size);
        } else {
            onRefreshNavFeed();
            dataSaveNotification(size);
        }
    }

    private void contentUIUpdate(Feed feed, int status) {
        if (mFeedCallBack != null) {
            mFeedCallBack.onNewFeed(feed);
            if(!isDisableView)
                contentFeedNotify(feed, status);
        } else {
            onRefreshNavFeed();
            contentFeedNotify(feed, status);
        }
    }
    private void publishContentUIUpdate(Feed feed, int status) {
        // Analytics are recorded for every published-content update, whichever UI path follows.
        trackEvent("Friend Published");
        if (mFeedCallBack != null) {
            mFeedCallBack.onNewFeed(feed);
            if(!isDisableView)
                publishContentNotify(feed,status);
        } else {
            onRefreshNavFeed();
            publishContentNotify(feed,status);
        }
    }

    private void newUserUIUpdate(Feed feed, String message) {
        // The message may be null when newUserNotify got a type it does not recognise; it is
        // passed on to the notification unchanged.
        if (mFeedCallBack != null) {
            mFeedCallBack.onNewFeed(feed);
            if(!isDisableView)
                newUserNotification((NewUserFeed) feed, message);

        } else {
            onRefreshNavFeed();
            newUserNotification((NewUserFeed) feed, message);
        }
    }

    private void newUserNotification(NewUserFeed feed, String message) {
        NotifyControl.friendAddNotify(OnContext.get(null),
                OnContext.get(null).getString(R.string.title_activity_conversation),
                message, feed.userId);
    }

    /**
     * Notification text is the you_have_saved string, a space, the formatted size and an
     * exclamation mark.
     */
    private void dataSaveNotification(String size) {
        NotifyControl.dataSaveNotify(OnContext.get(null),
                OnContext.get(null).getString(R.string.title_activity_conversation),
                OnContext.get(null).getString(R.string.you_have_saved) + " " + size + "!");
    }

    private void contentFeedNotify(Feed feed, int status) {
        String message = getNotificationMessage(feed, status);
        // A null message means the status is not a content type, so no notification is posted.
        if(message==null)
            return;
        NotifyControl.contentFeedNotify(OnContext.get(null),
                OnContext.get(null).getString(R.string.title_activity_conversation),
                message, feed.thumbUrl, ((ContentFeed) feed).contentFileType);
    }
    private void publishContentNotify(Feed feed, int status) {
        String message = getPublishContentNotificationMessage(feed, status);
        if(message==null)
            return;

        // The plain published-content type is notified without a file type; any other type passes
        // the PublishContentFeed's contentFileType.
        if (status == Constant.ActivityType.PUBLISHED_NEW_CONTENT) {
            NotifyControl.publishContentFeedNotify(OnContext.get(null),
                    OnContext.get(null).getString(R.string.title_activity_conversation),
                    message, feed.thumbUrl);
        } else {
            NotifyControl.publishContentFeedNotifyWithContentType(OnContext.get(null),
                    OnContext.get(null).getString(R.string.title_activity_conversation),
                    message, feed.thumbUrl, ((PublishContentFeed) feed).contentFileType);
        }

    }

    /**
     * Builds the user name, a verb for the status and the file-type text. The same object is cast
     * to NewUserFeed and ContentFeed, so it must be an instance of both or a ClassCastException is
     * thrown.
     */
    private String getNotificationMessage(Feed feed, int status) {
        if (!isValidType(status)) {
            return null;
        }
        String message = ((NewUserFeed) feed).userName + " ";
        if (status == contentFeedType[0]) {
            message = message + OnContext.get(null).getString(R.string.download_feed) + " ";
        } else if (status == contentFeedType[1]) {
            message = message + OnContext.get(null).getString(R.string.like_feed) + " ";
        } else if (status == contentFeedType[2]) {
            message = message + OnContext.get(null).getString(R.string.reshare_feed) + " ";
        }

        return message + FeedUtil.getInstance(OnContext.get(null)).getFileString(((ContentFeed) feed).contentFileType);
    }

    private String getPublishContentNotificationMessage(Feed feed, int status) {
        String message;
        PublishContentFeed publishContentFeed=(PublishContentFeed) feed;
        message = publishContentFeed.userName+ " ";
        // The plain published type uses a fixed phrase; other types append the file-type text
        // after published_new.
        if (status == Constant.ActivityType.PUBLISHED_NEW_CONTENT) {
            message = message + OnContext.get(null).getString(R.string.published_new_content);
        }else {
            message = message + OnContext.get(null).getString(R.string.published_new) + " ";
            message = message +FeedUtil.getInstance(OnContext.get(null)).getFileString(publishContentFeed.contentFileType);
        }
        return message;
    }

    /**
     * Every event uses the category "Activity Feed Tap" and an empty label, with only the action
     * varying.
     */
    private void trackEvent(String action) {
        EventTracking tracking = new EventTracking(OnContext.get(null));
        tracking.Analytics("Activity Feed Tap", action, "");
    }

    /**
     * Linear scan over the three content types.
     */
    private boolean isValidType(int status) {
        for (int type : contentFeedType) {
            if (type == status)
                return true;
        }
        return false;
    }

    /**
     * Sets type, the current timestamp and its display time on the given object, then returns that
     * same object so callers can cast it back to their subtype.
     */
    private Feed setBasicFeed(Feed feed, int statusType) {
        feed.type = statusType;
        feed.timeStamp = System.currentTimeMillis();
        feed.time = YoCommonUtilityNew.getInstance().getTimeFromTimeStamp(feed.timeStamp);
        // A registered FeedCallBack means the feed screen is listening, so the feed is stored as
        // already seen; otherwise it counts as unseen.
        if (mFeedCallBack != null) {
            feed.status = Constant.ActivityType.seenByMe;
        } else {
            feed.status = Constant.ActivityType.notSeenByMe;
        }

        return feed;
    }

    /**
     * friendNumber serves as the user id, and name and profile image are looked up from it before
     * storing.
     */
    public void newUserAdded(String friendNumber, int newFriendType) {
        NewUserFeed feed = (NewUserFeed) setBasicFeed(new NewUserFeed(), newFriendType);
        feed.userId = friendNumber;
        feed.userName = CommonObjectClasss.getDatabase(null).getUserName(feed.userId);
        feed.thumbUrl = YoCommonUtility.getInstance().getProfileImageUrl(feed.userId);
        long eventId = activityDBInsertOperation(feed);
        if (eventId >= 0) {
            newUserNotify(feed, newFriendType);
        }
    }

    public void newPublishedContent(String sharedTo, int newPublishedType,int contentType) {
        PublishContentFeed feed = (PublishContentFeed) setBasicFeed(new PublishContentFeed(), newPublishedType);
        feed.userId = sharedTo;
        feed.userName = CommonObjectClasss.getDatabase(null).getUserName(feed.userId);
        feed.thumbUrl = YoCommonUtility.getInstance().getProfileImageUrl(feed.userId);
        feed.contentFileType = contentType;
        // Stores directly through the provider, the same call activityDBInsertOperation makes.
        long eventId = ActivityFeedDataProvider.getInstance(OnContext.get(null)).insertFeed(feed);
        if (eventId >= 0) {
            publishContentUIUpdate(feed, newPublishedType);
        }
    }
    /**
     * Same as newPublishedContent except contentFileType is not set, so it keeps whatever value a
     * new PublishContentFeed starts with.
     */
    public void newPublishedContentMultiple(String sharedTo, int newPublishedType) {
        PublishContentFeed feed = (PublishContentFeed) setBasicFeed(new PublishContentFeed(), newPublishedType);
        feed.userId = sharedTo;
        feed.userName = CommonObjectClasss.getDatabase(null).getUserName(feed.userId);
        feed.thumbUrl = YoCommonUtility.getInstance().getProfileImageUrl(feed.userId);
        long eventId = ActivityFeedDataProvider.getInstance(OnContext.get(null)).insertFeed(feed);
        if (eventId >= 0) {
            publishContentUIUpdate(feed, newPublishedType);
        }
    }


    /**
     * Only USER_USING_YO and USER_FRIENDS_WITH_YOU produce a message and an analytics event; any
     * other type goes on with a null message.
     */
    private void newUserNotify(Feed feed, int newFriendType) {
        String message = null;
        if (newFriendType == Constant.ActivityType.USER_USING_YO) {
            trackEvent("Your Friend Joined");
            message = OnContext.get(null).getString(R.string.your_friend) + " " + ((NewUserFeed) feed).userName + " " + OnContext.get(null).getString(R.string.using_yo);
        } else if (newFriendType == Constant.ActivityType.USER_FRIENDS_WITH_YOU) {
            trackEvent("Now Friends");
            message = OnContext.get(null).getString(R.string.you_are_friend) + " " + ((NewUserFeed) feed).userName;
        }
        newUserUIUpdate(feed, message);

    }

    private long activityDBInsertOperation(Feed feed) {
        return ActivityFeedDataProvider.getInstance(OnContext.get(null)).insertFeed(feed);
    }

    /**
     * Counts unseen feeds by the cursor's row count, closing the cursor afterwards; a null cursor
     * counts as 0.
     */
    public long getUnseenFeed(Context context) {
        Cursor mCursor = ActivityFeedDataProvider.getInstance(OnContext.get(context)).
                getUnseenFeed();
        long count = 0;
        if (mCursor != null) {
            count = mCursor.getCount();
            mCursor.close();
        }

        return count;
    }

    /**
     * Marks each unseen row as seen with one update per activity_id, reusing a single
     * ContentValues for all rows.
     */
    public void updateUnSeenFeed(Context context) {
        Cursor mCursor = ActivityFeedDataProvider.getInstance(OnContext.get(context)).
                getUnseenFeed();
        ContentValues values = new ContentValues();
        values.put("activity_status", Integer.valueOf(Constant.ActivityType.seenByMe));
        // moveToFirst is false on an empty cursor, so the loop is skipped.
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                int feedId = mCursor.getInt(mCursor.getColumnIndex("activity_id"));
                ActivityFeedDataProvider.getInstance(OnContext.get(context)).
                        unseenToSeenFeed(values, feedId);
            }
            while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }
        // The feed notification is cancelled even when no rows were unseen.
        NotifyControl.cancelNotification(OnContext.get(context), NotifyUtil.FEED_NOTIFY_ID);
    }

    /**
     * Without a navigation callback this does nothing.
     */
    private void onRefreshNavFeed() {
        if(navigationFeedCallBack!=null)
            navigationFeedCallBack.onFeedRefresh();
    }


}
