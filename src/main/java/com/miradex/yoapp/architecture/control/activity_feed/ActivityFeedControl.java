/*
 * Records activity feed entries and turns them into UI updates and notifications. Public builders
 * fill a DataSaveFeed, UserFeed or ContentFeed, and each one passes through buildBasicFeed. That
 * method stamps the time and status, writes the entry through ActivityFeedDataManager tasks, and
 * hands it to the registered feed callback or the navigation callback. The notification follows
 * unless view-active mode is set. One shared instance holds both callbacks and that flag, so
 * whatever the UI registers there applies to every later feed event. Taps on items are routed to a
 * profile, a conversation or a content-details screen, depending on the activity type.
 */
package com.miradex.yoapp.architecture.control.activity_feed;

import android.content.Context;

import com.miradex.layer.notify.manager.NotifyControl;
import com.miradex.layer.notify.util.NotifyUtil;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.callback.NavigationRefreshCallBack;
import com.miradex.yoapp.architecture.callback.activity_feed.ActivityFeedCallBack;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.data.enums.activity_feed.ActivityDataTaskType;
import com.miradex.yoapp.architecture.data.manager.activity_feed.ActivityFeedDataManager;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityDataTask;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeedParser;
import com.miradex.yoapp.architecture.data.model.activity_feed.ContentFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.DataSaveFeed;
import com.miradex.yoapp.architecture.data.model.activity_feed.UserFeed;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.util.TimeUtil;
import com.miradex.yoapp.architecture.util.activity_feed.FeedUtil;
import com.miradex.yoapp.architecture.util.file_details.FileDetailsManager;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.utility.OnPrefManager;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.util.AndroidUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;

public class ActivityFeedControl {
    /**
     * Created lazily on the first getInstance call and reused afterward, so the callbacks and the
     * mode flag set here are seen by every caller.
     */
    private static ActivityFeedControl activityFeedControl;
    /**
     * A non-null value means the feed list is showing: new entries are marked seen and go straight
     * to it instead of only updating the navigation count.
     */
    private ActivityFeedCallBack activityFeedCallBack;
    private NavigationRefreshCallBack navigationRefreshCallBack;
    /**
     * Controls only notifications; the seen or unseen status comes from whether
     * activityFeedCallBack is set.
     */
    private boolean viewActiveMode = false;

    public static ActivityFeedControl getInstance() {
        if (activityFeedControl == null) {
            activityFeedControl = new ActivityFeedControl();
        }
        return activityFeedControl;
    }

    public void setCallBack(ActivityFeedCallBack activityFeedCallBack) {
        this.activityFeedCallBack = activityFeedCallBack;
    }

    public ActivityFeedControl setNavigationRefreshCallBack(NavigationRefreshCallBack navigationRefreshCallBack) {
        this.navigationRefreshCallBack = navigationRefreshCallBack;
        return this;
    }

    public void isViewActive(boolean viewActiveMode) {
        this.viewActiveMode = viewActiveMode;
    }


    /**
     * Adds byteData to the persisted transfer total and saves it right away. A feed entry is built
     * only when the new total lands in a higher range of DATA_SAVE_STORAGE than the old one. Zero
     * bytes, or a total that stays in the same range, ends after the header refresh.
     */
    public void buildDataSaveActivity(long byteData) {
        RegPrefManager regPrefManager = RegPrefManager.onPref(OnContext.get(null));
        long savedData = regPrefManager.getHypernetContentTransferByte();
        long totalData = savedData + byteData;
        // Storage range the amount falls in, before and after this transfer
        int dataRange = -Arrays.binarySearch(ActivityFeedConstant.DATA_SAVE_STORAGE, savedData) + 1;
        // binarySearch needs DATA_SAVE_STORAGE sorted ascending. For a total not in the array, a
        // result of -(insertionPoint)-1 becomes insertionPoint+2; for example, an insertion point
        // of 3 returns -4 and gives 5. An exact match at index i gives 1-i instead.
        int totalDataRange = -Arrays.binarySearch(ActivityFeedConstant.DATA_SAVE_STORAGE, totalData) + 1;
        regPrefManager.setHypernetContentTransferByte(totalData);
        refreshNavigationHeaderItems();
        if (dataRange == totalDataRange) return;
        if (totalDataRange < dataRange) return;
        try {
            buildDataActivity(totalData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void buildDataActivity(long bytes) throws ParseException {
        String dataText = FeedUtil.formatFileSize(bytes);
        // Drops the last two characters of the formatted size, so dataText must be at least two
        // characters long or substring throws.
        String unit = dataText.substring(0, dataText.length() - 2);
        NumberFormat format = NumberFormat.getInstance();
        // This parses the number shown in dataText, so fileSize is that number cut to int.
        Number number = format.parse(unit);
        // The cast truncates toward zero, so a parsed value of 1.9 gives 1. Parsing follows the
        // default locale, because NumberFormat.getInstance() is used.
        int fileSize = (int) number.doubleValue();
        // The first postfix is checked against thresholds at indexes 1 to 4, and the other two
        // postfixes against indexes 0 and 1. An entry is saved only when the truncated number
        // reaches one of them.
        if (dataText.endsWith(ActivityFeedConstant.DATA_STORAGE_POSTFIX[0])) {
            if (fileSize >= ActivityFeedConstant.DATA_STORAGE_PREFIX[1]
                    || fileSize >= ActivityFeedConstant.DATA_STORAGE_PREFIX[2]
                    || fileSize >= ActivityFeedConstant.DATA_STORAGE_PREFIX[3]
                    || fileSize >= ActivityFeedConstant.DATA_STORAGE_PREFIX[4]) {
                saveDataActivity(dataText);
            }
        } else if (dataText.endsWith(ActivityFeedConstant.DATA_STORAGE_POSTFIX[1])
                || dataText.endsWith(ActivityFeedConstant.DATA_STORAGE_POSTFIX[2])) {
            if (fileSize >= ActivityFeedConstant.DATA_STORAGE_PREFIX[0]
                    || fileSize >= ActivityFeedConstant.DATA_STORAGE_PREFIX[1]) {
                saveDataActivity(dataText);
            }
        }
    }

    /**
     * The entry is written to storage before the UI or notification code sees it. Reaction types
     * then resolve a READ_CONTENT task on the same object before updateUIContent runs.
     */
    private void buildBasicFeed(ActivityFeed activityFeed) {
        long currentTime = System.currentTimeMillis();
        String timeText = TimeUtil.getTimeFromTimeStamp(currentTime);
        boolean viewActive = activityFeedCallBack != null;
        int newStatus = viewActive ? ActivityFeedConstant.activitySeen : ActivityFeedConstant.activityNotSeen;
        activityFeed.setTimeStamp(currentTime)
                .setTime(timeText)
                .setStatus(newStatus);
        setActivityFeed(activityFeed);
        if (isTypeValid(activityFeed.getType(), ActivityFeedConstant.REACTION_ACTIVITY_FEEDS)){
            getContentInfo(activityFeed);
        }
        updateUIContent(activityFeed);
    }

    private void saveDataActivity(String sizeData) {
        DataSaveFeed dataSaveFeed = new DataSaveFeed();
        dataSaveFeed.setDataAmount(sizeData)
                .setType(ActivityFeedConstant.DATA_SAVE);
        buildBasicFeed(dataSaveFeed);
    }

    /**
     * getUserName's return value is discarded; buildBasicFeed gets the same giftFeed instance that
     * was set as the task item.
     */
    public void buildUserActivity(String userId, int activityType) {
        String userImage = FeedUtil.getImagePath(userId);
        UserFeed giftFeed = new UserFeed();
        giftFeed.setUserId(userId).setType(activityType)
                .setThumbUrl(userImage);
        getUserName(giftFeed);
        buildBasicFeed(giftFeed);
    }

    public void buildContentActivity(long activityTransactionId, int activityType) {
        ContentFeed contentFeed = new ContentFeed();
        contentFeed.setTransactionId(activityTransactionId)
                .setType(activityType);
        buildBasicFeed(contentFeed);
    }

    public void buildPublishContentActivity(String userId, int fileType) {
        // The activity type is derived from the file type by FeedUtil, and the original fileType
        // is still stored on the feed.
        int activityType = FeedUtil.getFileTypeHexTDec(fileType);
        buildPublishContentActivity(userId, activityType, fileType);
    }

    public void buildPublishContentActivity(String userId, int activityType, int fileType) {
        ContentFeed publishFeed = new ContentFeed();
        publishFeed.setContentFileType(fileType)
                .setUserId(userId).setType(activityType);
        // ContentFeed can be passed where a UserFeed is expected, so publish feeds also carry a
        // user id for openUserProfile.
        getUserName(publishFeed);
        buildBasicFeed(publishFeed);
    }

    private Task getTask(ActivityFeed activityFeed) {
        // Always binds the application context from OnContext.get(null). The result is typed as
        // Task, so callers cast it back to ActivityDataTask.
        return new ActivityDataTask().setContext(OnContext.get(null)).setItem(activityFeed);
    }

    public void activityItemAction(Context context, ActivityFeed activityFeed) {
        int activityType = activityFeed.getType();
        // Reaction types are tested first. Types in none of the three lists, such as data-save
        // entries, do nothing when tapped.
        if (isTypeValid(activityType, ActivityFeedConstant.REACTION_ACTIVITY_FEEDS)) {
            openContentDetails(context, activityFeed);
        } else if (isTypeValid(activityType, ActivityFeedConstant.USER_ACTIVITY_FEEDS) ||
                isTypeValid(activityType, ActivityFeedConstant.PUBLISH_ACTIVITY_FEEDS)) {
            openUserProfile(context, activityFeed);
        }
    }

    public void openUserProfile(Context context, ActivityFeed activityFeed) {
        boolean isUserFeed = UserFeed.class.isInstance(activityFeed);
        // Feeds that are not UserFeed instances are ignored without error.
        if (!isUserFeed) return;
        UserFeed userFeed = (UserFeed) activityFeed;
        String userId = userFeed.getUserId();
        // Only the friends-with-you type opens a conversation; every other user-feed type opens
        // the profile.
        if (activityFeed.getType() == ActivityFeedConstant.USER_FRIENDS_WITH_YOU){
            UserSelectionControl.getInstance().startConversation(context, userId);
        } else {
            UserSelectionControl.getInstance().viewProfile(context, userId);
        }
    }

    private void openContentDetails(Context context, ActivityFeed activityFeed) {
        boolean isContentFeed = ContentFeed.class.isInstance(activityFeed);
        if (!isContentFeed) return;
        String fileUrl = activityFeed.getFileUrl();
        // Without a file URL there is nothing to match, so the tap is dropped.
        if (AndroidUtil.isEmpty(fileUrl)) return;
        PublishedMediaLoader mediaLoader = PublishedMediaLoader.getInstance();
        // The published media list is loaded before matching by URL. If nothing matches, the
        // lookup falls back to a READ_SELECTED_CONTENT task, and it gives up if that also yields
        // no ContentModel.
        mediaLoader.loadList(context);
        ContentModel contentModel = mediaLoader.getMatchItem(fileUrl);
        if (contentModel == null) {
            ContentFeed contentFeed = (ContentFeed) activityFeed;
            contentModel = getContentModel(contentFeed);
            if (contentModel == null) return;
        }
        FileDetailsManager.openMyFileDetails(context, contentModel);
    }

    private void updateUIContent(ActivityFeed activityFeed) {
        // With a feed listener the entry is pushed to it; otherwise only the navigation badge
        // count is refreshed. The notification check and the header refresh run in both cases.
        if (activityFeedCallBack != null) {
            activityFeedCallBack.newFeed(activityFeed);
            processNotification(activityFeed);
        } else {
            refreshNavigation();
            processNotification(activityFeed);
        }
        refreshNavigationHeaderItems();
    }

    private void processNotification(ActivityFeed activityFeed) {
        if (!viewActiveMode) buildNotification(activityFeed);
    }

    private void buildNotification(ActivityFeed activityFeed) {
        Context context = OnContext.get(null);
        String notificationText = FeedUtil.getInstance(context).getActivityBody(activityFeed);
        String title = AndroidUtil.getString(context, R.string.title_activity_conversation);
        String notificationImage = NotificationIconBuilder(context, activityFeed );
        if (isTypeValid(activityFeed.getType(), ActivityFeedConstant.REACTION_ACTIVITY_FEEDS)) {
            // Assumes every type in REACTION_ACTIVITY_FEEDS is carried by a ContentFeed, otherwise
            // this cast throws ClassCastException. Reaction notifications also pass the content
            // file type.
            ContentFeed contentFeed = (ContentFeed) activityFeed;
            int fileType = contentFeed.getContentFileType();
            NotifyControl.activityFeedNotify(context, title, notificationText, notificationImage, fileType);
            return;
        }
        NotifyControl.activityFeedNotify(context, title, notificationText, notificationImage);
    }

    private String NotificationIconBuilder(Context context, ActivityFeed activityFeed) {
        int acType = activityFeed.getType();
        // Data-save entries use the user's own profile image, reaction entries the feed thumbnail,
        // and user or publish entries the image path for their user id. Any other type gets a null
        // icon.
        if ( isTypeValid(acType, ActivityFeedConstant.DATA_ACTIVITY_FEEDS)) {
            OnPrefManager onPrefManager = OnPrefManager.init(context);
            return onPrefManager.getUserProfileImage();
        } else if (isTypeValid(acType, ActivityFeedConstant.REACTION_ACTIVITY_FEEDS)) {
          return activityFeed.getThumbUrl();
        } else if (isTypeValid(acType, ActivityFeedConstant.USER_ACTIVITY_FEEDS)
                || isTypeValid(acType, ActivityFeedConstant.PUBLISH_ACTIVITY_FEEDS)) {
            UserFeed userFeed = (UserFeed) activityFeed;
            return FeedUtil.getImagePath(userFeed.getUserId());
        } else {
            return null;
        }
    }

    /**
     * Linear membership check; an empty allowedType list returns false.
     */
    private boolean isTypeValid(int type, int... allowedType) {
        for (int at : allowedType) {
            if (type == at)
                return true;
        }
        return false;
    }

    public void refreshNavigation() {
        // Both refresh methods do nothing until a navigation callback is registered.
        if (navigationRefreshCallBack == null) return;
        // The count is read from storage with an ACTIVITY_COUNT task each time, not kept in this
        // class.
        int activityCount = getActivityCount();
        navigationRefreshCallBack.onNavigationRefresh(activityCount);
    }

    public void refreshNavigationHeaderItems() {
        if (navigationRefreshCallBack == null) return;
        navigationRefreshCallBack.onNavigationHeaderRefresher();
    }

    public void updateUnseenFeed(Context context) {
        // The stored entries are updated before the count is refreshed, so the badge reflects the
        // change. The pending feed notification is then cancelled.
        updateActivity();
        refreshNavigation();
        NotifyControl.cancelNotification(OnContext.get(context),
                NotifyUtil.FEED_NOTIFY_ID);

    }

    private void getContentInfo(ActivityFeed activityFeed) {
        ActivityDataTask activityDataTask = (ActivityDataTask) getTask(activityFeed);
        activityDataTask.setTaskType(ActivityDataTaskType.READ_CONTENT);
        ActivityFeedDataManager.onManager().resolveTask(activityDataTask);
    }

    private void setActivityFeed(ActivityFeed activityFeed) {
        ActivityDataTask activityTask = (ActivityDataTask) getTask(activityFeed);
        activityTask.setTaskType(ActivityDataTaskType.WRITE_ACTIVITY);
        ActivityFeedDataManager.onManager().resolveTask(activityTask);
    }

    /**
     * Builds its task by hand instead of through getTask; the item it returns is the task's item
     * after resolveTask.
     */
    private ActivityFeed getUserName(UserFeed userFeed) {
        ActivityDataTask activityTask = new ActivityDataTask();
        activityTask.setContext(OnContext.get(null));
        activityTask.setItem(userFeed);
        activityTask.setTaskType(ActivityDataTaskType.READ_USER_NAME);
        activityTask = (ActivityDataTask) ActivityFeedDataManager.onManager().resolveTask(activityTask);
        return (ActivityFeed) activityTask.getItem();
    }

    private ContentModel getContentModel(ContentFeed contentFeed) {
        ActivityDataTask activityTask = new ActivityDataTask();
        activityTask.setContext(OnContext.get(null))
                .setItem(contentFeed);
        activityTask.setTaskType(ActivityDataTaskType.READ_SELECTED_CONTENT);
        activityTask = (ActivityDataTask) ActivityFeedDataManager.onManager().resolveTask(activityTask);
        Base base = activityTask.getItem();
        // isInstance is false for null, so a missing item also returns null here.
        boolean validContentModel = ContentModel.class.isInstance(base);
        if (validContentModel) return (ContentModel) base;
        return null;
    }

    private int getActivityCount() {
        // A fresh ActivityFeedParser only carries the result; the resolved task's item is cast
        // back to it to read the count.
        ActivityDataTask activityTask  = (ActivityDataTask) getTask(new ActivityFeedParser());
        activityTask.setTaskType(ActivityDataTaskType.ACTIVITY_COUNT);
        activityTask = (ActivityDataTask) ActivityFeedDataManager.onManager().resolveTask(activityTask);
        ActivityFeedParser feedParser = (ActivityFeedParser) activityTask.getItem();
        return feedParser.getActivityFeedCount();
    }

    private void updateActivity() {
        ActivityDataTask activityTask = (ActivityDataTask) getTask(new ActivityFeedParser());
        activityTask.setTaskType(ActivityDataTaskType.ACTIVITY_UPDATE);
        // The resolved task is not read; only the storage change from ACTIVITY_UPDATE matters.
        ActivityFeedDataManager.onManager().resolveTask(activityTask);
    }
}
