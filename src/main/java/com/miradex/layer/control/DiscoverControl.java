package com.miradex.layer.control;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miradex.analytics.EventTracking;
import com.miradex.layer.api.ApiConstant;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.layer.data.provider.LocalPrefManager;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.layer.misc.application.App;
import com.miradex.layer.misc.discover.callback.ContentThumbCallBack;
import com.miradex.layer.misc.discover.callback.DiscoverCallback;
import com.miradex.layer.misc.discover.callback.ProfileCallback;
import com.miradex.layer.misc.discover.data.provider.JsonProvider;
import com.miradex.layer.protocol.data.model.Peer;
import com.miradex.layer.protocol.util.LogUtil;
import com.miradex.layer.ui.listener.LocalNetworkCallback;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.control.Util;
import com.miradex.message.data.model.BlockUserMessage;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.Request;
import com.miradex.message.data.model.Response;
import com.miradex.message.data.model.Self;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.model.UIDChangedAck;
import com.miradex.message.data.model.UIDChangedMessage;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.message.util.MessageUtil;
import com.miradex.wizard.CreateHyperNetActivity;
import com.miradex.wizard.JoinHyperNet;
import com.miradex.wizard.NetworkListener;
import com.miradex.yoapp.LocalStorages.ContentDataProvider;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.util.hypernet.WifiUtil;
import com.miradex.yoapp.callback.CreateHyperNetCallback;
import com.miradex.yoapp.callback.DownloadHeadListener;
import com.miradex.yoapp.callback.JoinHyperNetCallback;
import com.miradex.yoapp.callback.MyContactCallBack;
import com.miradex.yoapp.local.communicator.callback.LocalUserNotifyListener;
import com.miradex.yoapp.mediagallery.interfaces.ContentDownloadListener;
import com.miradex.yoapp.mediagallery.interfaces.MediaScanListener;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.modules.settings.ContentReactionListener;
import com.miradex.yoapp.modules.settings.DetailsReactionListener;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.util.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class DiscoverControl {

    /**
     * Public listener fields that UI screens set and clear; each call site checks for null first,
     * because a screen may unregister at any time.
     */
    public static DiscoverCallback discoverCallback;
    public static ProfileCallback profileCallback;
    public static ContentThumbCallBack contentThumbCallBack;
    public static LocalUserNotifyListener localUserNotifyListener;
    public static ContentDownloadListener contentDownloadListener;
    public static JoinHyperNetCallback joinHyperNetCallback;
    public static CreateHyperNetCallback createHyperNetCallback;
    /**
     * Receives addBuddy, updateBuddy and removeBuddy as peers join, change or leave.
     */
    private static MyContactCallBack myContactCallBack;
    //Reaction Listener
    private static ContentReactionListener reactionListener;
    private static DetailsReactionListener detailsReactionListener;
    private static DownloadHeadListener downloadHeadListener;
    // Download progress Timer
    private static final long TIMER_DELAY = 3000L;
    /**
     * Maps a transfer's transaction id to the peer at the other end. It is created lazily as a
     * synchronized map. Entries leave when the transfer completes (removeFromMap) or when the
     * timer finds the peer unreachable.
     */
    private static Map<String, HyperNetBuddy> downloadingTimerContentMap;
    private static MediaScanListener mediaScanListener;
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * Ids for the synthetic cards built by getWhyCardBuddy and getEmptyCardBuddy, so UI code can
     * tell them apart from real peers.
     */
    public static final String ACTION_CARD_WHY_CARD_ID = "ACTION_CARD_WHY_CARD_ID";
    public static final String ACTION_CARD_EMPTY_USER = "ACTION_CARD_EMPTY_USER";
    /**
     * Holds only static state and methods, so instances are not allowed.
     */
    private DiscoverControl() {

    }

    /**
     * Besides storing the callback, asks DecisionEngine to resolve its local callback, so
     * registering the discover screen also wires the engine side.
     */
    public static void initDiscoverCallback(DiscoverCallback discoverCallback) {
        DiscoverControl.discoverCallback = discoverCallback;
        DecisionEngine.resolveLocalCallback();
    }

    public static void initMediaScannerListener(MediaScanListener mediaScanListener){
        DiscoverControl.mediaScanListener = mediaScanListener;
    }

    public static void initJoinHyperNetCallback(JoinHyperNetCallback joinHyperNetCallback){
        DiscoverControl.joinHyperNetCallback = joinHyperNetCallback;
    }

    public static void initCreateHyperNetCallback(CreateHyperNetCallback createHyperNetCallback){
        DiscoverControl.createHyperNetCallback = createHyperNetCallback;
    }

    /**
     * This overload takes a DiscoverCallback and only replaces discoverCallback, unlike
     * initDiscoverCallback, which also calls DecisionEngine.resolveLocalCallback.
     */
    public static void initMyContactCallback(DiscoverCallback discoverCallback) {
        DiscoverControl.discoverCallback = discoverCallback;
    }

    public static void initContentDownloadListener(ContentDownloadListener contentDownloadListener){
        DiscoverControl.contentDownloadListener = contentDownloadListener;
    }
    public static void clearContentDownloadListener(){
        DiscoverControl.contentDownloadListener = null;
    }

    /**
     * This overload sets the contact-list callback that join, updateBuddy and the leave methods
     * notify.
     */
    public static void initMyContactCallback(MyContactCallBack callback) {
        myContactCallBack = callback;
    }

    public static void clearMyContactCallback() {
        myContactCallBack = null;
    }

    public static void initProfileCallback(ProfileCallback profileCallback) {
        DiscoverControl.profileCallback = profileCallback;
    }

    public static void initializeThumbReceiver(ContentThumbCallBack contentThumbCallBack) {
        DiscoverControl.contentThumbCallBack = contentThumbCallBack;
    }

    public static void initUserNotifyCallback(LocalUserNotifyListener localUserNotifyListener) {
        DiscoverControl.localUserNotifyListener = localUserNotifyListener;
    }

    public static void initContentReactionListener(ContentReactionListener reactionListener) {
        DiscoverControl.reactionListener = reactionListener;
    }

    public static void clearReactionListener() {
        DiscoverControl.reactionListener = null;
    }

    public static void initDeatailsReactionListener(DetailsReactionListener detailsReactionListener) {
        DiscoverControl.detailsReactionListener = detailsReactionListener;
    }

    public static void clearDetailsReaction() {
        DiscoverControl.detailsReactionListener = null;
    }

    public static void clearThumbReceiver() {
        DiscoverControl.contentThumbCallBack = null;
    }

    public static void clearDiscoverCallback() {
        DiscoverControl.discoverCallback = null;
    }

    public static void destroyUserNotifyCallback() {
        DiscoverControl.localUserNotifyListener = null;
    }

    /**
     * Builds this device's discovery JSON; sendToAllLocalPeer broadcasts the result.
     */
    public static String toDiscoverJson(boolean isProfileImageIncluded) {
        return JsonProvider.toDiscoverJson(isProfileImageIncluded);
    }

    /// Local uuid and buddiers save and processed
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Per-peer flag, keyed by uuid, meaning "content list not yet sent". join sets it to true and
     * lazyRunnable flips it to false after sending.
     */
    private static final Map<Long, Boolean> needToSend = new HashMap<>();
    /**
     * Current local peers, at most one per uuid (addOrUpdate enforces this). Access goes through
     * hardLock, and getDiscoveredBuddies hands out copies.
     */
    private static final List<HyperNetBuddy> localBuddies = new ArrayList<>();
    /**
     * Monitor for localBuddies. Java monitors are reentrant, so methods holding it can still call
     * findBuddy, which locks it again.
     */
    private static final Object hardLock = new Object();

    /**
     * Obtained once when the class loads, from App.appContext(), so the application context must
     * exist before DiscoverControl is first touched.
     */
    private static final DBManager dbManager = CommonObjectClasss.getDatabase(App.appContext()); //database instance

    /**
     * Linear scan under the lock. It returns the first buddy with this uuid, or null when none is
     * stored.
     */
    public static HyperNetBuddy findBuddy(long uuid) {
        synchronized (hardLock) {
            for (HyperNetBuddy buddy : localBuddies) {
                if (buddy.getUuid() == uuid) {
                    return buddy;
                }
            }
            return null;
        }
    }

    /**
     * Compares with getId().equals, so every stored buddy must have a non-null id; join returns
     * before storing a buddy whose id is null.
     */
    public static HyperNetBuddy findBuddy(String id) {
        synchronized (hardLock) {
            for (HyperNetBuddy buddy : localBuddies) {
                if (buddy.getId().equals(id)) {
                    return buddy;
                }
            }

            return null;
        }
    }

    /**
     * A new uuid is appended. A known uuid keeps its stored instance and has the incoming fields
     * written onto it, so references already handed to UI code see the changes.
     */
    public static void addOrUpdate(HyperNetBuddy buddy) {
        synchronized (hardLock) {
            HyperNetBuddy local = findBuddy(buddy.getUuid());

            if (local == null) {
                localBuddies.add(buddy);
                // Reports the list size after the append. The first peer gives 1, which makes
                // trackEvent sample the network type.
                DiscoverControl.trackEvent(localBuddies.size(),App.appContext());
            } else {
                // The index is taken before the setters run, and set() writes the same object back
                // into the same slot.
                int index = localBuddies.indexOf(local);

                local.setHyperNetBuddy(buddy);
                local.setId(buddy.getId());
                local.setRegistrationId(buddy.getRegistrationId());
                local.setRegistrationType(buddy.getRegistrationType());
                local.setIsKnown(buddy.getIsKnown());
                localBuddies.set(index, local);
            }
        }
    }

    /**
     * Cached network type for analytics. It is refreshed only when the buddy count is exactly 1,
     * and later events reuse the value.
     */
    private static boolean isWifiEnable = false;
    private static void getNetworkState(Context context){
        isWifiEnable = NetworkUtil.hasLocalConnection(context);
    }

    /**
     * Posts the analytics event to Util's handler. Counts 1, 2 and 3 are reported as-is, any
     * larger count becomes ">3" (for example 5 → ">3"), and 0 sends nothing. The label is "WiFI"
     * when the cached state shows a local connection, otherwise "Hotspot".
     */
    private static void trackEvent(final int numberOfFriends, final Context context){

        Util.onUtil().getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventTracking eventTracking = new EventTracking(context);
                if(numberOfFriends == 1){
                    getNetworkState(context);
                }
                String eventMatter = "Hotspot";
                if(isWifiEnable){
                    eventMatter = "WiFI";
                }
                if(numberOfFriends == 1){
                    eventTracking.Analytics("HyperNet Active",eventMatter, "1");
                }else if(numberOfFriends == 2){
                    eventTracking.Analytics("HyperNet Active",eventMatter, "2");
                }else if(numberOfFriends == 3){
                    eventTracking.Analytics("HyperNet Active",eventMatter, "3");
                }else if(numberOfFriends > 3){
                    eventTracking.Analytics("HyperNet Active",eventMatter, ">3");
                }

            }
        });

    }

    /**
     * Debounce window for sending content lists to newly joined peers.
     */
    private static final long lazyRequestTime = 3000L;
    /**
     * For each stored peer whose needToSend flag is TRUE, sends this device's content list and
     * clears the flag. The == Boolean.TRUE test works because autoboxed true is the cached
     * Boolean.TRUE, and a missing key yields null, which never matches.
     */
    private static final Runnable lazyRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (hardLock) {
                for (HyperNetBuddy buddy : localBuddies) {
                    if (needToSend.get(buddy.getUuid()) == Boolean.TRUE) {
                        sendMyContentList(buddy.getUuid(), buddy.getId());
                        needToSend.put(buddy.getUuid(), false);
                    }
                }
            }
        }
    };

    /**
     * Cancels any pending run and reposts it, so each join restarts the 3 s window. Joins at t=0 s
     * and t=2 s produce a single pass at t=5 s that serves both peers.
     */
    private static void sendLazyContentList() {
        handler.removeCallbacks(lazyRunnable);
        handler.postDelayed(lazyRunnable, lazyRequestTime);
    }

    /**
     * Handles a newly discovered peer. It parses the JSON, stores the profile image, then
     * registers the buddy. Listeners get a snapshot, and the content-list send is queued. Contact,
     * wizard and message listeners are then told, and finally the database row is written.
     */
    public static void join(final String json, final long userUuid) {
        JSONObject deviceObject = null;
        String profileImage = null;
        try {
            deviceObject = new JSONObject(json);
            // The "is" key carries the peer's encoded profile image. An invalid JSON string leaves
            // deviceObject null, and that null is still passed on below.
            if (deviceObject.has("is")) {
                profileImage = deviceObject.getString("is");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HyperNetBuddy buddy = HyperNetBuddy.getHypernetBuddy(deviceObject, userUuid, null);

        // A peer without an id is dropped before it reaches localBuddies or any listener.
        if (buddy.getId() == null) {
            return;
        }

        buddy.setActualUser(true);

        // The image is stored before addOrUpdate, so a newly added buddy already carries its local
        // photo path.
        saveOrUpdateUserImage(buddy, profileImage);
        addOrUpdate(buddy);

        if(localUserNotifyListener != null){
            localUserNotifyListener.onUserFound(DiscoverControl.getDiscoveredBuddies());
        }

        Log.e("UID_C", "Join buddy =" + buddy.getName());
        // Friend status 4 marks a known contact. getAccessibility and receiveContentListResponse
        // use the same value.
        buddy.setIsKnown(dbManager.getFriendsStatus(buddy.getId()) == 4);
        // The flag is set before the debounced send is scheduled, so the upcoming lazyRunnable
        // pass includes this peer.
        needToSend.put(buddy.getUuid(), true);
        sendLazyContentList();

        if (buddy != null && discoverCallback != null) {
            discoverCallback.joinBuddy(buddy);
        }

        if (buddy != null && myContactCallBack != null){
            myContactCallBack.addBuddy(buddy);
        }

        if(buddy != null && joinHyperNetCallback != null){
            joinHyperNetCallback.joinUser();
        }

        if(buddy != null && createHyperNetCallback != null){
            createHyperNetCallback.createHyperNetCall();
        }

        checkForUidChangeNotify(buddy);
        dbEntryForUser(buddy);
        // false tells MessageControl this is an arrival; leaveBuddy passes true for a departure.
        MessageControl.onControl().buddyAddRemoveNotify(buddy, false);

        return;
    }

    /**
     * Reads the previously stored image update time before anything is overwritten. It then saves
     * the small image and sets the buddy's photo path. If the peer's update time differs, it
     * deletes the cached large image for that id, so a stale full-size picture is not shown.
     */
    private static void saveOrUpdateUserImage(HyperNetBuddy buddy, String photo) {
        //Find Local Buddy Profile Update Time
        long updateTime = dbManager.getFriendProfileImageUpdateTime(buddy.getId());
        //Save Profile Image
        String imageUrl = DiscoverControl.saveLocalUserImage(buddy.getId(), photo);
        buddy.setPhotoUrl(imageUrl);
        //Updating System
        if (updateTime != buddy.getProfileImageUpdateTime()) {
            //Delete Original Image
            String largeImage = YoCommonUtility.getInstance().GenerateSDCardLink(
                    "/YO/.icons/",
                    buddy.getId() + "_large" + ".jpg"
            );
            if (null != largeImage && new File(largeImage).exists()) {
                new File(largeImage).delete();
            }
        }
    }

    /**
     * The file name is the hash code of the id plus ".jpg". The memory-cache entry is evicted
     * first so the new file is shown. A null image or the "_udii" value is treated as "no image":
     * the existing file is deleted and null is returned.
     */
    private static String saveLocalUserImage(String qualifiedName, String image) {
        //Saving User Image and Returning Local File Path
        String imageUrl = YoCommonUtility.getInstance().GenerateSDCardLink(
                "/YO/.icons/",
                qualifiedName.hashCode() + ".jpg"
        );
        YoCommonUtility.getInstance().evictFromMemoryCache(imageUrl);
        if (null != image && !image.equals("_udii")) {
            return YoCommonUtility.getInstance().storeImage2SDfromEncString(
                    "/YO/.icons/",
                    qualifiedName.hashCode() + ".jpg",
                    image
            );
        } else {
            if (null != imageUrl && new File(imageUrl).exists()) {
                new File(imageUrl).delete();
            }
            return null;
        }
    }

    /**
     * Lets DecisionEngine fetch discovery JSON for peers it knows but this class has not yet
     * registered.
     */
    public static void toResolveUndiscoveredBuddies() {
        DecisionEngine.getUndiscoveredJsons();
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate, or call methods that remove
     * buddies, without holding hardLock.
     */
    public static List<HyperNetBuddy> getDiscoveredBuddies() {
        synchronized (hardLock) {
            return new ArrayList<>(localBuddies);
        }
    }

    /**
     * Reads the list without taking hardLock.
     */
    public static boolean hasLocalUser() {
        return !localBuddies.isEmpty();
    }

    /**
     * Counts peers not reported as blocked by MessageDataProvider, with one lookup per peer made
     * while the lock is held.
     */
    public static int localUserCount() {
        synchronized (hardLock) {
            int count = 0;
            for (HyperNetBuddy local : localBuddies) {
                if (!isPeerBlocked(local, App.appContext())) {
                    count++;
                }
            }

            return count;
        }
    }

    /**
     * Empties the list without calling leaveBuddy, so no leave callbacks or message notifications
     * fire. It returns true once the list is empty.
     */
    public static boolean clearLocalUsers() {
        synchronized (hardLock) {
            localBuddies.clear();
            return !hasLocalUser();
        }
    }

    /**
     * Counts peers marked known whose id is absent from the block/unblock table. It holds the
     * class monitor and then hardLock.
     */
    public static int connectedUserCount() {
        synchronized (DiscoverControl.class) {
            synchronized (hardLock) {
                int count = 0;
                for (HyperNetBuddy local : localBuddies) {
                    if (!dbManager.isQNameExistsInBlockAndUnblockDB(local.getId())) {
                        if (local.getIsKnown()) {
                            count++;
                        }
                    }
                }

                return count;
            }
        }
    }

    /**
     * Returns true as soon as one peer's id has no match in the contacts table (checked by unique
     * key).
     */
    public static boolean hasUnknownLocalUser() {
        synchronized (hardLock) {
            for (HyperNetBuddy local : localBuddies) {
                if (!dbManager.checkUserAvailablityByUniqueKey(local.getId())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Marks the start of a local session by storing the last Content_Transaction row id. It writes
     * only while the stored value is -1 (no session), so repeated calls keep the first marker. For
     * example, last row 42 means later queries count rows after 42.
     */
    public static void resolveLocalSession(Context context) {
        long currentRowId = LocalPrefManager.getLocalLastSessionRowId(context, -1);
        if (currentRowId == -1) {
            long lastRowId = DiscoverControl.dbManager.getLastTableRowID("Content_Transaction");
            LocalPrefManager.setLocalLastSessionRowId(context, lastRowId);
        }

    }

    /**
     * -1 is the "no session" marker that the two session queries below check for.
     */
    public static void closeLocalSession(Context context) {
        LocalPrefManager.setLocalLastSessionRowId(context, -1);
    }

    /**
     * When no marker was ever stored, the default 0 counts every row. A closed session (-1)
     * returns 0 without querying.
     */
    public static int getTakenContentCountOfCurrentSession(Context context) {
        long rowId = LocalPrefManager.getLocalLastSessionRowId(context, 0);
        if (rowId == -1) {
            return 0;
        }

        return DiscoverControl.dbManager.getTakenCountAfter(rowId);
    }

    /**
     * Returns null for a closed session and an empty-or-filled list otherwise, so callers must
     * handle null.
     */
    public static List<ContentModel> getContentsOfCurrentSession(Context context) {
        long rowId = LocalPrefManager.getLocalLastSessionRowId(context, 0);
        if (rowId == -1) {
            return null;
        }

        return DiscoverControl.dbManager.getAllDownloadContent(rowId);
    }

    //Requesting Original Image
    public static void toRequestForProfileImage(HyperNetBuddy buddy) {
        try {
            //request for large profile image only
            LogUtil.logDark("Requesting Profile Image");
            String destPath = YoCommonUtility.getInstance().GenerateSDCardLink(
                    "/YO/.icons/",
                    buddy.getUuid() + "_large" + ".jpg"
            );

            LogUtil.logDark("Requesting Profile Image Fire");
            DecisionEngine.toRequestProfileImage(buddy.getUuid(), buddy.getId());
        } catch (Exception ex) {
            Log.e("Original Image", "Exception occured ");
            ex.printStackTrace();
        }
    }

    /**
     * Forwards a finished profile-image transfer to the profile screen, when one is registered.
     */
    public static void completedProfileNotify(String userIdOfThisProfile, long localUUid) {
        if (profileCallback != null) {
            profileCallback.profileImageUpdated(userIdOfThisProfile, localUUid);
        }
    }

    /**
     * Builds a content-list request from this device's Self data and sends it to that peer's uuid.
     */
    public static void sendPublishContentListRequest(final HyperNetBuddy remoteBuddy) {

        Self ownDevice = Self.getInstance(App.appContext());

        String requestJsonObject = JsonProvider.toContentListRequestJson(ownDevice, remoteBuddy);

        DecisionEngine.sendContentDiscoveryData(requestJsonObject, remoteBuddy.getUuid());
        return;
    }

    /**
     * Applies a profile update from a peer that is already registered; an unknown uuid is ignored.
     * The stored buddy is passed as the base for the new object, and only the first match is
     * processed before breaking out.
     */
    public static void updateBuddy(final String device, final long userUuid) {

        Log.e("UID_C", "Update buddy =" + userUuid);

        String json = null;
        JSONObject deviceObject = null;
        String profileImage = null;
        try {
            json = device;
            deviceObject = new JSONObject(json);
            if (deviceObject.has("is")) {
                profileImage = deviceObject.getString("is");
            }
        } catch (JSONException e) {
        }

        List<HyperNetBuddy> localUsers = DiscoverControl.getDiscoveredBuddies();

        for (HyperNetBuddy local : localUsers) {
            if (local.getUuid() != userUuid) {
                continue;
            }

            HyperNetBuddy buddy = HyperNetBuddy.getHypernetBuddy(deviceObject, userUuid, local);

            saveOrUpdateUserImage(buddy, profileImage);
            addOrUpdate(buddy);
            if (DiscoverControl.discoverCallback != null) {
                DiscoverControl.discoverCallback.toDiscoverUI(buddy);
            }

            if(DiscoverControl.myContactCallBack != null){
                myContactCallBack.updateBuddy(buddy, buddy.getOldId());
            }

            // Rows are renamed or inserted first, then the id-change message is sent, then message
            // pages refresh with the updated buddy.
            userEntryOrUpdateProcess(buddy);
            checkForUidChangeNotify(buddy);
            Log.e("USER_ID", "User old id =" + buddy.getOldId());
            MessageControl.onControl().userUpdateNotifyToMessagePage(buddy);
            MessageControl.onControl().userUpdateNotifyToAllMessage(buddy);

            break;
        }
    }

    /**
     * When the buddy reports a previous id, its friends_info row is renamed in place, keeping
     * history under the new id. Otherwise it falls back to the normal insert/update path.
     */
    private static void userEntryOrUpdateProcess(HyperNetBuddy localUser) {
        if (null != localUser.getOldId() && !localUser.getOldId().isEmpty()) {
            //update friends_info table
            DiscoverControl.dbManager.updateFriendsInfo(
                    localUser.getOldId(),
                    localUser.getId(),
                    localUser.getRegID(),
                    localUser.getRegType()
            );
        } else {
            DiscoverControl.dbEntryForUser(localUser);
        }
    }

    /**
     * Sends the peer a UIDChangedMessage only when this device has a stored previous name and the
     * peer's id is in the UID broadcast list. The message carries the old id and this device's
     * registration id and type. The peer replies with UIDChangedAck, which discoverResponse
     * handles.
     */
    private static void checkForUidChangeNotify(HyperNetBuddy localUser) {
        String oldId = OnPrefManager.init(App.appContext()).getUserPreviousName();
        Log.e("UID_C", "New  id =" + localUser.getId());
        if (oldId != null) {
            if (dbManager.isInUIDBroadcastList(localUser.getId())) {
                Self deviceInfo = Self.getInstance(App.appContext());
                Log.e("UID_C", "skip id =" + oldId);
                UIDChangedMessage messageBase = new UIDChangedMessage(oldId, deviceInfo.registrationId, deviceInfo.registrationType);
                messageBase.toUserId = localUser.getId();
                Request request = new Request(messageBase, localUser);
                DecisionEngine.sendUidChangeMessage(request.toJsonJSON(), localUser.getUuid());
                Log.e("UID_C", "UiChangedCalled");
            }
        }
    }

    /**
     * Syncs the status text first, then chooses a table path. In skipped-registration mode, an
     * existing row (by user id) is updated, otherwise a skipped-user contact is inserted. In
     * normal mode, an existing row (by unique key) is updated, and a new contact is inserted only
     * when isUnknown is false.
     */
    public static void dbEntryForUser(HyperNetBuddy localUser) {
        //Update Status
        updateUserStatus(localUser.getId(), localUser.getStatus());
        //Migration Process
        boolean isUnknown = dbManager.isUserUnknown(localUser.getId(), 0);

        /*
        * Check the skipped-registration flag from shared preference and act on it.
        * */
        RegPrefManager onRegPrefManager = RegPrefManager.onPref(OnContext.get(App.appContext()));
        boolean showContentTab = onRegPrefManager.getIsSkipped();
        if (showContentTab) {
            if (dbManager.checkUserAvailabilityByUId(localUser.getId())) {
                dbManager.updateIsLocalStatusOnline(localUser.getId(), "", localUser.getProfilePictureUrl(), localUser.getName(), localUser.getRegistrationId(), localUser.getRegistrationType(), localUser.getProfileImageUpdateTime(), localUser.getProfileInfoUpdateTime(), localUser.getDevicePlatform());
            } else {
                dbManager.insertContactForSkippedUser(localUser.getId(), "", localUser.getProfilePictureUrl(), localUser.getName(), 7, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP, "", localUser.getStatus(), localUser.getRegistrationId(), localUser.getRegistrationType(), localUser.getProfileImageUpdateTime(), localUser.getProfileInfoUpdateTime(), localUser.getDevicePlatform());
            }
        } else {
            //Checking for local contact list and update online status with upper information.
            if (dbManager.checkUserAvailablityByUniqueKey(localUser.getId())) {
                dbManager.updateIsLocalStatusOnline(localUser.getId(), "", localUser.getProfilePictureUrl(), localUser.getName(), localUser.getRegistrationId(), localUser.getRegistrationType(), localUser.getProfileImageUpdateTime(), localUser.getProfileInfoUpdateTime(), localUser.getDevicePlatform());
            }else if(!isUnknown){
                //Adding some information to populate contact list
                dbManager.insertContacts(localUser.getName(),
                        localUser.getProfilePictureUrl(),
                        localUser.getId(), "1",
                        "", localUser.getProfilePictureUrl(),
                        "", 7,
                        0, YoCommonUtility.getInstance().getLocalTime(),
                        0, "", localUser.getStatus(), "yo",
                        localUser.getRegistrationId(), localUser.getRegistrationType(),
                        localUser.getProfileImageUpdateTime(), localUser.getProfileInfoUpdateTime(), localUser.getDevicePlatform()
                );
            }
        }

        localUser.getOldId();
    }

    /**
     * Writes only when the stored status differs from the new one, ignoring case. The value is
     * passed through sqlEscapeString. Any exception, including a null stored status, is printed
     * and ignored.
     */
    private static void updateUserStatus(String userId, String status) {
        try {
            if (dbManager.checkUserAvailabilityByUId(userId)) {
                String dbUserStatus = dbManager.getFriendStatusByQname(userId);
                if (!dbUserStatus.equalsIgnoreCase(status)) {
                    dbManager.updateFriendStatus(userId, DatabaseUtils.sqlEscapeString(status));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updatePeer(final Peer peer) {
        DiscoverCallback callback = DiscoverControl.discoverCallback;
    }

    /**
     * Removes the buddy and notifies the discover and contact listeners while still holding
     * hardLock. Unlike leaveBuddy, it neither notifies MessageControl nor clears cached content.
     */
    public static void removeBuddyFromList(long uuid) {
        HyperNetBuddy buddy;
        synchronized (hardLock) {
            buddy = findBuddy(uuid);
            if (buddy != null) {
                localBuddies.remove(buddy);
                if (discoverCallback != null) {
                    discoverCallback.leaveBuddy(buddy);
                }
                if (myContactCallBack != null){
                    myContactCallBack.removeBuddy(buddy);
                }
            }
        }
    }

    /**
     * The listeners run inside the lock. The MessageControl notice and the clearing of cached
     * public contents happen after the lock is released. A uuid that is not stored does nothing.
     */
    public static void leaveBuddy(long uuid) {
        HyperNetBuddy buddy;

        synchronized (hardLock) {
            buddy = findBuddy(uuid);
            if (buddy != null) {
                localBuddies.remove(buddy);
                if (discoverCallback != null) {
                    discoverCallback.leaveBuddy(buddy);
                }

                if (myContactCallBack != null){
                    myContactCallBack.removeBuddy(buddy);
                }
            }
        }

        if (buddy != null) {
            MessageControl.onControl().buddyAddRemoveNotify(buddy, true);
            // Empties the peer's cached content list but keeps its key in
            // publicContentContentsMap.
            if (YoCommon.publicContentContentsMap.get(buddy.getId()) != null) {
                YoCommon.publicContentContentsMap.get(buddy.getId()).clear();
            }
        }
    }

    /**
     * Sends this device's content list right away to every current peer, bypassing the lazy
     * debounce.
     */
    public static void sendUpdatedPublishedContentList() {
        List<HyperNetBuddy> peers = DiscoverControl.getDiscoveredBuddies();
        if (peers.size() <= 0) {
            return;
        }

        for (HyperNetBuddy peer : peers) {
            sendMyContentList(peer.getUuid(), peer.getId());
        }
    }

    /**
     * The accessibility preference decides who may see content. ALL_YO_USER allows everyone.
     * ONLY_CONTACT allows only ids with friend status 4. Any other value, such as NOBODY, denies
     * access.
     */
    private static boolean getAccessibility(String uniqueName) {
        Context context = OnContext.get(null);
        String accessPotential = OnPrefManager.init(context).getAccesibleUser();

        Control.log("getAccessibility = " + accessPotential);

        if (accessPotential.equalsIgnoreCase(YoCommon.ALL_YO_USER)) {
            return true;
        }

        if (accessPotential.equalsIgnoreCase(YoCommon.ONLY_CONTACT)) {
            long friendStatus = dbManager.getFriendsStatus(uniqueName);
            return friendStatus == 4;
        }

        return false;
    }

    /**
     * Returns false when the content's owner is no longer a local peer. Otherwise it re-sends the
     * request and stores the returned transaction id on the model, which may be null if the
     * database insert failed.
     */
    public static boolean retryDownload(ContentModel model) {
        HyperNetBuddy buddy = findBuddy(model.getUuId());
        if (buddy == null) {
            return false;
        }

        String transId = toFullContentRequest(model, buddy);
        model.setTransactionId(transId);

        return true;
    }

    /**
     * The buddy must be a HyperNetBuddy or the cast throws. A content row is written with status
     * 2, and the returned epoch serves as the transaction id. A null epoch aborts before anything
     * is sent. Otherwise the transfer is put under timer watch, the progress entry is seeded with
     * 0, and the request goes out.
     */
    public static String toFullContentRequest(ContentModel model, Buddy buddy) {
        HyperNetBuddy remoteBuddy = (HyperNetBuddy) buddy;

        String epoch = dbManager.insertOrUpdateContentTable(model, remoteBuddy, null, true, 2);
        if (epoch == null) {
            return null;
        }
        /** Add timer **/
        initTimerAndMap(epoch, remoteBuddy);
        YoCommon.downloadingContentMap.put(model.getHashId(), 0); //just initialization. Not use actually

        Self ownDevice = Self.getInstance(App.appContext());
        String hashId = model.getHashId();
        String requestJsonObject = JsonProvider.toFullContentRequestJson(ownDevice, remoteBuddy, hashId, epoch);

        DecisionEngine.sendContentDiscoveryData(requestJsonObject, remoteBuddy.getUuid());

        return epoch;
    }

    /**
     * Refreshes the discover screen's card for this buddy, if a screen is registered.
     */
    public static void toDiscoverUI(HyperNetBuddy buddy) {
        if (discoverCallback != null) {
            discoverCallback.toDiscoverUI(buddy);
        }
    }

    /**
     * Refreshes the thumbnail area of the buddy's card, if a discover screen is registered.
     */
    public static void toThumbDiscoverUI(HyperNetBuddy buddy) {
        if (discoverCallback != null) {
            discoverCallback.toThumbDiscoverUI(buddy);
        }
    }

    /**
     * A null item means a whole list is delivered. A null list with an item means a single
     * thumbnail update.
     */
    public static void toFriendsProfileUI(List<ContentModel> totalContents, ContentModel item, String userId) {
        if (contentThumbCallBack != null) {
            contentThumbCallBack.onReceiveContent(totalContents, item, userId);
        }
    }

    /**
     * An empty discovery JSON sends nothing. Otherwise the JSON is handed to DecisionEngine even
     * when no peer is connected, then sent to each current peer.
     */
    public static void sendToAllLocalPeer(boolean isIncludeProfileImage) {
        String discoverJson = DiscoverControl.toDiscoverJson(isIncludeProfileImage);
        if (!TextUtils.isEmpty(discoverJson)) {
            List<HyperNetBuddy> peers = DiscoverControl.getDiscoveredBuddies();
            DecisionEngine.setUserInfoChange(discoverJson);
            if(peers.size() == 0)
                return;
            for (HyperNetBuddy peer : peers) {
                LogUtil.logDark("Send Image Profile Image Data To >>> " + peer.getName());
                DecisionEngine.sendUserInfoChangeMessage(discoverJson, peer.getUuid());
            }
        }
    }

    /**
     * Runs the id-change check for each peer, then rebroadcasts this device's profile, including
     * its image. It does nothing when no peer is present.
     */
    public static void toNotifyAboutUserIdChange() {
        List<HyperNetBuddy> localPeerList = getDiscoveredBuddies();
        if(localPeerList != null && localPeerList.size() == 0){
            return;
        }
        Log.e("UID_C", "toNotifyAboutUserIdChange() called");
        for (HyperNetBuddy peer : localPeerList) {
            checkForUidChangeNotify(peer);
        }

        sendToAllLocalPeer(true);
    }

    /**
     * Asks the peer for the thumbnail of one content identity.
     */
    public static void sentContentThumbRequest(String content_identity, HyperNetBuddy buddy) {
        Self self = Self.getInstance(App.appContext());
        String requestJsonObject = JsonProvider.toThumbRequestJson(
                self, buddy.getId(), content_identity);

        DecisionEngine.sendContentDiscoveryData(requestJsonObject, buddy.getUuid());
    }

    /**
     * Null content id or buddy is ignored. Otherwise the reaction status is sent to the peer's
     * uuid as a like-status JSON.
     */
    public static void sendReaction(String id, Buddy buddy, String status) {
        if (id == null || buddy == null) {
            return;
        }

        HyperNetBuddy remoteBuddy = (HyperNetBuddy) buddy;
        Self self = Self.getInstance(App.appContext());
        String requestJsonObject = JsonProvider.toLikeStatusJson(self, remoteBuddy.getId(), id, status);

        DecisionEngine.sendContentDiscoveryData(requestJsonObject, remoteBuddy.getUuid());
    }

    /**
     * Handles the two id-change message types and returns true for them. Any other type returns
     * false, so the caller can route it elsewhere.
     */
    public static boolean discoverResponse(Context context, Response<MessageBase, HyperNetBuddy> response) {

        MessageBase messageBase = response.getItem(0);
        HyperNetBuddy buddy = response.getBuddy(0);
        Log.e("called_before", " discoverResponse");
        if (UIDChangedMessage.class.isInstance(messageBase)) {
            UIDChangedMessage message = (UIDChangedMessage) messageBase;
            DBManager db = CommonObjectClasss.getDatabase(context);
            ContentValues values = new ContentValues();
            values.put("friends_user_id", buddy.getId());
            //update public contents
            List<ContentModel> public_contents = YoCommon.publicContentContentsMap.get(message.oldUserID);
            if (public_contents != null) {
                // Update key in the map...
                YoCommon.publicContentContentsMap.put(buddy.getId(), public_contents);
                YoCommon.publicContentContentsMap.remove(message.oldUserID);
            }
            Log.e("UID_C", "receive uid msg old=" + message.oldUserID + " New id =" + buddy.getId());
            //update friends_info table
            db.updateFriendsInfo(
                    message.oldUserID,
                    buddy.getId(),
                    message.regID,
                    message.regType
            );
            //Sending ack to uid change request
            UIDChangedAck ack = new UIDChangedAck();
            ack.toUserId = buddy.getId();
            Request request = new Request<>(ack, buddy);
            DecisionEngine.sendUidChangeMessage(request.toJsonJSON(), buddy.getUuid());

            return true;
        } else if (UIDChangedAck.class.isInstance(messageBase)) {
            DBManager dbManager = CommonObjectClasss.getDatabase(context);
            Log.e("UID_C", "ack =" + buddy.getId());
            // The peer confirmed the id change, so its row in Skip_chat_users is deleted. The id
            // is escaped before being placed in the where clause.
            dbManager.delete("Skip_chat_users", "friends_user_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(buddy.getId())));

            return true;
        }

        return false;
    }

    /**
     * Ignores messages from peers that are not registered. Mode "m" selects the action: "b" blocks
     * and "u" unblocks, both reply with "br", reset the contact sync status and start contact
     * caching and a friend-list backup. "br" only marks the notify status as 0.
     */
    public static void receiveBlockMessage(String json, long userUuid) {
        try {
            HyperNetBuddy peer = findBuddy(userUuid);
            if (peer == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            String mode = null;
            //Extracting request type block or unblock
            if (jsonObject.has("m")) {
                mode = jsonObject.getString("m");
            }
            if ("b".equals(mode)) {
                dbManager.blockUser(peer.getId(), 1, 1);
                JSONObject response = JsonProvider.buildJsonForBlockResponse("br");
                DecisionEngine.sendBlockerMessage(response, userUuid);
                //Contact sync process
                dbManager.updateContactSyncStatus(peer.getId(), 0);
                ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(null), false, null);

                String jsonString = new SyncFriendListWithServerCommand().getYoDbInJsonString(OnContext.get(null));
                if (null != jsonString) {
                    new SyncFriendListWithServerCommand().new FriendListBackup(OnContext.get(null), jsonString).execute(new String[0]);
                }

            } else if ("u".equals(mode)) {
                dbManager.unBlockUser(peer.getId(), 1, 1);
                JSONObject response = JsonProvider.buildJsonForBlockResponse("br");
                DecisionEngine.sendBlockerMessage(response, userUuid);
                //Contact sync process
                dbManager.updateContactSyncStatus(peer.getId(), 0);
                ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(null), false, null);

                String jsonString = new SyncFriendListWithServerCommand().getYoDbInJsonString(OnContext.get(null));
                if (null != jsonString) {
                    new SyncFriendListWithServerCommand().new FriendListBackup(OnContext.get(null), jsonString).execute(new String[0]);
                }
            } else if ("br".equals(mode)) {
                dbManager.updateNotifyStatus(peer.getId(), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A local HyperNetBuddy receives the block message through DecisionEngine. Any other buddy
     * type gets it over the internet under a freshly built message id, which is also stored on the
     * message. It returns true on both paths.
     */
    public static boolean requestForBlockUser(BlockUserMessage messageBase, Buddy buddy) {
        Request request = new Request<>(messageBase, buddy);

        if (request.buddy instanceof HyperNetBuddy) {
            HyperNetBuddy remoteBuddy = (HyperNetBuddy) buddy;
            DecisionEngine.sendBlockerMessage(request.toJsonJSON(), remoteBuddy.getUuid());
        } else {
            String msgId = Util.onUtil().buildMessageId(OnContext.get(null), 0L, Self.getInstance(OnContext.get(null)).address);
            messageBase.id = msgId;
            DecisionEngine.sendMessageOverInternet(
                    messageBase.text, msgId, "",
                    request.buddy.getId(), "", "",
                    ApiConstant.TYPE_BLOCK_MESSAGE, ""
            );
        }

        return true;
    }

    /**
     * Each incoming message is handled on its own new thread. "fr" holds the sender id and "dt"
     * the message type, and a missing "dt" drops the message.
     */
    public static void fromDiscoverResponse(final String message, final long userUuid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonArray = new JSONObject(message);
                    String fromId = null;
                    String responseType = null;
                    if (jsonArray.has("fr")) {
                        fromId = jsonArray.getString("fr");
                    }
                    if (jsonArray.has("dt")) {
                        responseType = jsonArray.getString("dt");
                    }
                    Log.e("CONTENT_D", " from id =" + fromId + " re type = " + responseType);
                    if (responseType == null) {
                        return;
                    }

                    // Dispatch codes: "clreq" sends the content list, "ctreq" sends thumbnails,
                    // "clres" takes a content list, "ctres" takes one thumbnail, "fcreq" starts
                    // sending a file, and "cr" is a reaction.
                    if (responseType.equals("clreq")) {//Content list request
                        DiscoverControl.sendMyContentList(userUuid, fromId);
                    } else if (responseType.equals("ctreq")) { // Content Thumb Request
                        DiscoverControl.sendRequestedContentThumb(jsonArray, fromId, userUuid);
                    } else if (responseType.equals("clres")) { // Content List Response
                        DiscoverControl.receiveContentListResponse(jsonArray, fromId, userUuid);
                    } else if (responseType.equals("ctres")) { // Content Thumb Response
                        DiscoverControl.receiveContentThumbAndNotifyUi(jsonArray, fromId, userUuid);
                    } else if (responseType.equals("fcreq")) { // Content Request for download
                        DiscoverControl.sendFullContentInternally(jsonArray, userUuid);
                    } else if (responseType.equals("cr")) { //Content Reaction
                        /*{"dt": "cr", "ci": , "v":,}*/
                        String contentId = null;
                        String value = null;
                        if (jsonArray.has("ci")) {
                            contentId = jsonArray.getString("ci");
                        }
                        if (jsonArray.has("v")) {
                            value = jsonArray.getString("v");
                        }
                        if (value == null) {
                            return;
                        }
                        if (value.equalsIgnoreCase("0")) {
                            DiscoverControl.receiveContentReaction(contentId, "0");
                            HyperNetBuddy buddy = DiscoverControl.findBuddy(userUuid);
                            if (buddy != null) {
                                DiscoverControl.dbManager.decreaseLikeCount(contentId, buddy.getId());
                            }
                        } else if (value.equalsIgnoreCase("1")) {
                            DiscoverControl.receiveContentReaction(contentId, "1");
                            HyperNetBuddy buddy = DiscoverControl.findBuddy(userUuid);
                            if (buddy != null) {
                                DiscoverControl.dbManager.increaseLikeCount(contentId, buddy.getId());
                            }
                        } else if (value.equalsIgnoreCase("2")) {
                            DiscoverControl.receiveContentReaction(contentId, "2");
                            HyperNetBuddy buddy = DiscoverControl.findBuddy(userUuid);
                            if (buddy != null) {
                                DiscoverControl.dbManager.increaseReshareCount(contentId, buddy.getId());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Peers failing getAccessibility receive "no_content", as does any peer when nothing is
     * published. The peer therefore cannot tell "nothing shared" from "not allowed".
     */
    private static void sendMyContentList(long toUserUuid, String toUserId) {

        // Getting Accessibility Info
        String contentAccessibility = OnPrefManager.init(App.appContext()).getAccesibleUser();
        Self ownDevice = Self.getInstance(App.appContext());

        String jsonObject = null;
        if (getAccessibility(toUserId)) {
            List<ContentModel> totalPublicContents = dbManager.getAllContentItem();
            Log.e("CONTENT_DI", "List size =" + totalPublicContents.size());
            if (totalPublicContents.size() > 0) {
                String jsonArray = null;
                // The built list JSON is cached in YoCommon.CONTENT_JSON_STRING and rebuilt only
                // when the cache is null or IS_NEED_TO_BUILD_JSON is set. This method does not
                // change that flag.
                if (YoCommon.CONTENT_JSON_STRING == null || YoCommon.IS_NEED_TO_BUILD_JSON) {
                    jsonArray = JsonProvider.buildJsonContentList(totalPublicContents);
                    YoCommon.CONTENT_JSON_STRING = jsonArray;
                } else {
                    jsonArray = YoCommon.CONTENT_JSON_STRING;
                }
                jsonObject = JsonProvider.toContentListResponseJson(ownDevice, toUserId, jsonArray);
            } else {
                jsonObject = JsonProvider.toContentListResponseJson(ownDevice, toUserId, "no_content");
            }
        } else {
            jsonObject = JsonProvider.toContentListResponseJson(ownDevice, toUserId, "no_content");
        }
        DecisionEngine.sendContentDiscoveryData(jsonObject, toUserUuid);

    }

    /**
     * Replaces the peer's published list with the received one. "no_content" clears the UI for
     * that peer. A parsed list is shown, and for friends it is also saved to the activity feed.
     * Missing thumbnails for the first three items are then requested in one batch.
     */
    private static void receiveContentListResponse(JSONObject response, String fromId, long fromUserUuid) {
        try {

            String content = null;
            if (response.has("c")) {
                content = response.getString("c");
            }

            if (content == null) {
                return;
            }

            HyperNetBuddy remoteBuddy = findBuddy(fromUserUuid);
            if (remoteBuddy == null) {
                return;
            }

            // The old list is cleared first, so content withdrawn by the peer does not linger,
            // whatever the response.
            if ((remoteBuddy.getPublishedContents() != null) && (remoteBuddy.getPublishedContents().size() > 0)) {
                remoteBuddy.getPublishedContents().clear();
            }

            if (content.equals("no_content")) {
                toThumbDiscoverUI(remoteBuddy);
                String id = remoteBuddy.getId();
                toFriendsProfileUI(new ArrayList<>(), null, id);

                return;
            }

            // A null parse result stops processing, leaving the peer's list empty.
            List<ContentModel> totalContents = JsonProvider.getContentListFromJson(content, fromId);
            if (totalContents == null) {
                return;
            }

            remoteBuddy.addContent(totalContents);

            toThumbDiscoverUI(remoteBuddy);
            toFriendsProfileUI(totalContents, null, remoteBuddy.getId());

            boolean isMyFriend = (dbManager.getFriendsStatus(remoteBuddy.getId()) == 4);
            if (isMyFriend) {
                toActivityFeedPublishedItem(totalContents, remoteBuddy);
            }

            List<String> identityList = new ArrayList<>();
            for (int i = 0; i < totalContents.size(); i++) {
                ContentModel item = totalContents.get(i);
                String contentIdentity = item.getHashId();
                String filePath = getThumbUrl(item.getFileType(), contentIdentity);
                // A thumbnail already on disk is attached locally and not requested again.
                if (new File(filePath).exists()) {
                    item.setThumbnailPath(filePath);
                    toThumbDiscoverUI(remoteBuddy);
                } else {
                    identityList.add(contentIdentity);
                }

                // Stops after index 2, so at most three thumbnails are checked. A list of 10 items
                // checks items 0, 1 and 2 only.
                if (i == 2) {
                    break;
                }
            }

            if (identityList.size() > 0) {
                Self ownDevice = Self.getInstance(App.appContext());
                String identities = JsonProvider.buildJsonIdentityList(identityList);
                String requestJsonObject = JsonProvider.toThumbRequestJson(
                        ownDevice, fromId, identities);

                DecisionEngine.sendContentDiscoveryData(requestJsonObject, fromUserUuid);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }


    /**
     * "c" is an encoded image or "no_thumb", and "ci" is the content identity. An image is written
     * to the thumbs folder and its path replaces the content. "no_thumb" is stored as the
     * thumbnail value as-is. Only the first matching item of a registered peer is updated.
     */
    private static void receiveContentThumbAndNotifyUi(JSONObject response, String fromId, long uuid) {
        try {
            String content = null;
            String contentIdentity = null;

            if (response.has("c")) {
                content = response.getString("c");
            }

            if (response.has("ci")) {
                contentIdentity = response.getString("ci");
            }

            if (content == null || contentIdentity == null) {
                return;
            }

            if (!content.equalsIgnoreCase("no_thumb")) {
                // Rejects identities with path separators, so the written file stays inside the
                // thumbs folder.
                if (!isPlainFileName(contentIdentity + ".jpg")) {
                    return;
                }
                String imagePath = YoCommonUtility.getInstance().storeImage2SDfromEncString(
                        "/YO/.content thumbs/",
                        contentIdentity + ".jpg",
                        content
                );

                content = imagePath;
            }

            HyperNetBuddy remoteBuddy = findBuddy(uuid);
            if (remoteBuddy == null) {
                return;
            }

            if (remoteBuddy.getPublishedContents() == null) {
                return;
            }

            if (remoteBuddy.getPublishedContents().size() <= 0) {
                return;
            }

            for (ContentModel item : remoteBuddy.getPublishedContents()) {
                if (item.getHashId().equals(contentIdentity)) {
                    item.setThumbnailPath(content);
                    toThumbDiscoverUI(remoteBuddy);
                    toFriendsProfileUI(null, item, fromId);
                    break;
                }
            }


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * "abc.jpg" passes. "../abc.jpg" fails on the "/" check, and the getName comparison rejects
     * any name File would split into parts.
     */
    private static boolean isPlainFileName(String name) {
        return !name.contains("/") && !name.contains("\\") && new File(name).getName().equals(name);
    }

    /**
     * Every type, including null, maps to the same path: the thumbs folder plus the identity and
     * ".jpg".
     */
    private static String getThumbUrl(String type, String identity) {
        type = (type != null) ? type.toUpperCase() : "";
        String thumb = null;

        boolean isPhoto = type.equalsIgnoreCase("PHOTO");
        boolean isVideo = type.equalsIgnoreCase("VIDEO");
        boolean isApp = type.equalsIgnoreCase("APP");

        if (isPhoto || isVideo || isApp) {
            thumb = YoCommonUtility.getInstance().GenerateSDCardLink(
                    "/YO/.content thumbs/",
                    identity + ".jpg"
            );

        } else {
            thumb = YoCommonUtility.getInstance().GenerateSDCardLink(
                    "/YO/.content thumbs/",
                    identity + ".jpg"
            );

        }

        return thumb;
    }

    /**
     * Runs on a new thread. It checks access for the requester, then sends one thumbnail response
     * per identity. Identities with no content row or no file on disk are skipped silently, and
     * JSON errors end the work without a reply.
     */
    private static void sendRequestedContentThumb(final JSONObject json, final String toId, final long uuid) {
        //For each requested content identity
        //1. Get file path
        //2. If content is audio then get file path using audio thumb image
        //2. If the content is an image, get thumb string using Bitmap 2 String
        //3. If image is media (or specialize it) then get the media thumb
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String identityGroup = null;

                    if (json.has("ci")) {
                        identityGroup = json.getString("ci");
                    }


                    if (!getAccessibility(toId)) {
                        return;
                    }

                    List<String> identityList = JsonProvider.getIdentityListFromJson(identityGroup);
                    for (String identity : identityList) {
                        ContentModel item = dbManager.getContentItem(identity);
                        if(item == null){
                            continue;
                        }
                        String filePath = item.getFilePath();
                        String fileType = item.getFileType();
                        String audioThumb = item.getThumbnailPath();
                        if (filePath != null && new File(filePath).exists()) {
                            String thumb = getThumbString(filePath, audioThumb, fileType);

                            Self self = Self.getInstance(App.appContext());
                            String requestJsonObject = JsonProvider.toContentThumbResponseJson(
                                    self, toId, thumb, identity);
                            DecisionEngine.sendContentDiscoveryData(requestJsonObject, uuid);
                        }

                    }

                } catch (JSONException ex) {
                    // do nothing...
                }
            }
        }).start();
    }

    /**
     * Saves a friend's published items to the activity-feed table on a background thread, keeping
     * database work off the calling thread.
     */
    public static void toActivityFeedPublishedItem(final List<ContentModel> totalContents, final HyperNetBuddy hyperNetBuddy) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dbManager.insertToFriendsPublishContentTable(totalContents, hyperNetBuddy);
            }
        }).start();
    }

    /**
     * "ci" names the requested content and "ti" the requester's transaction id. Requests from
     * unregistered peers are dropped. Access checks run next: the NOBODY setting first, then
     * getAccessibility. The requester's transaction id is reused when already recorded, otherwise
     * a row is inserted with status 6. The transfer is then placed under timer watch and the file
     * is sent.
     */
    private static void sendFullContentInternally(JSONObject result, long uuid) {
        try {

            String contentIdentity = null;
            String epoch = null;

            if (result.has("ci")) {
                contentIdentity = result.getString("ci");
            }

            if (result.has("ti")) {
                epoch = result.getString("ti");
            }

            HyperNetBuddy buddy = findBuddy(uuid);
            if (buddy == null) {
                return;
            }

            // Peers reporting a version below 320 get a localized text message instead of the
            // file, and the request ends there.
            if (buddy.getVersion() < 320) {
                Context context = OnContext.get(null);
                String messageText = context.getString(R.string.message_text_for_lower_version);
                TextMessage message = MessageUtil.buildTextMessage(messageText, buddy);

                DecisionEngine.sendMessage(new Request<MessageBase, HyperNetBuddy>(message, buddy).toJsonJSON(), buddy.getUuid());
                return;
            }

            if (contentIdentity == null || epoch == null) {
                return;
            }


            String contentAccessibility = OnPrefManager.init(App.appContext()).getAccesibleUser();

            if (contentAccessibility.equals(YoCommon.NOBODY)) {
                return;
            }

            if (!getAccessibility(buddy.getId())) {
                return;
            }

            ContentModel item = dbManager.getContentItem(contentIdentity);
            if (item == null) {
                return;
            }

            if (!dbManager.isTransactionIdExists(epoch)) {
                epoch = dbManager.insertOrUpdateContentTable(item, buddy, epoch, false, 6);
            }

            if (epoch == null) {
                return;
            }

            /** Add timer with transmission id **/
            initTimerAndMap(epoch, buddy);
            DecisionEngine.sendContentMessage(epoch, item.getFilePath(), buddy.getUuid());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates the check to MessageDataProvider, using the peer's id.
     */
    public static boolean isPeerBlocked(HyperNetBuddy peer, Context context) {
        return MessageDataProvider.getInstance(context).isUserIsBlocked(peer.getId());
    }

    /**
     * Chooses the thumbnail source by type. VIDEO uses a frame from the video. PHOTO scales the
     * file itself. MUSIC uses the stored thumbnail path when it is a photo, otherwise album art.
     * APP uses the APK's icon. Any other type uses the thumbnail path when it is a photo. Failures
     * and unsupported cases return "no_thumb".
     */
    private static String getThumbString(String filePath, String audioThumb, String type) {

        Control.log("Audio Thumb = " + audioThumb + "  FPath = " + filePath + " Type = " + type);
        Bitmap bitmap = null;

        Log.e("Publish_c", "Type = " + type);
        if (type.equalsIgnoreCase("VIDEO")) {

            bitmap = YoCommonUtility.getInstance().createVideoThumb(filePath);
            return OnScaler.init(App.appContext()).Bitmap2String(bitmap, 50);

        } else if (type.equalsIgnoreCase("PHOTO")) {

            bitmap = OnScaler.init(App.appContext()).getThumnailImage(
                    OnScaler.ImageTier.SHARE,
                    filePath
            );
            return OnScaler.init(App.appContext()).Bitmap2String(bitmap, 10);

        } else if (type.equalsIgnoreCase("MUSIC")) {
            if (com.miradex.yoapp.mediagallery.Utility.Util.getMediaType(audioThumb).equalsIgnoreCase("PHOTO")) {

                bitmap = OnScaler.init(App.appContext()).getThumnailImage(
                        OnScaler.ImageTier.SHARE,
                        audioThumb
                );
                return OnScaler.init(App.appContext()).Bitmap2String(bitmap, 10);

            } else {
                return getAudioThumb(filePath);
            }
        } else if (type.equalsIgnoreCase("APP")) {
            try {
                PackageInfo packageInfo = getPackageInfo(filePath);
                Drawable d = packageInfo.applicationInfo.loadIcon(App.appContext().getPackageManager());
                bitmap = com.miradex.yoapp.mediagallery.Utility.Util.bitmapFromDrawable(d);
                return OnScaler.init(App.appContext()).Bitmap2String(bitmap, 10);
            } catch (Exception e) {
                Log.e("MIMO EX:: ", "EX:: " + e);
                e.printStackTrace();
            }
            return "no_thumb";
        } else {
            if (!audioThumb.equals("no_thumb")) {
                if (com.miradex.yoapp.mediagallery.Utility.Util.getMediaType(audioThumb).equalsIgnoreCase("PHOTO")) {

                    bitmap = OnScaler.init(App.appContext()).getThumnailImage(
                            OnScaler.ImageTier.SHARE,
                            audioThumb
                    );
                    return OnScaler.init(App.appContext()).Bitmap2String(bitmap, 10);

                }
            }

            return "no_thumb";
        }
    }


    /**
     * Without READ_EXTERNAL_STORAGE it returns "no_thumb" at once. Otherwise it looks up the track
     * by file path in MediaStore, builds an album-art URI from the album id, and encodes the
     * loaded bitmap. Any missing step yields "no_thumb".
     */
    private static String getAudioThumb(String fileLocation) {
        boolean hasPermission = InvokePermission.getInstance().isAllowed(App.appContext(), "android.permission.READ_EXTERNAL_STORAGE");
        if (!hasPermission) {
            return "no_thumb";
        }

        Bitmap bitmap = null;

        Uri path = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID
        };

        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

        final String sortOrder = MediaStore.Audio.AudioColumns.TITLE + " ASC";
        Cursor cursor = OnContext.get(App.appContext()).getContentResolver().query(
                path,
                projection,
                MediaStore.Audio.Media.DATA + " = ?",
                new String[]{fileLocation},
                sortOrder
        );

        Uri albumArtUri = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        if (albumArtUri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(App.appContext().getContentResolver(), albumArtUri);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (bitmap != null) {
                return OnScaler.init(App.appContext()).Bitmap2String(bitmap, 10);
            }
        }

        return "no_thumb";

    }

    /**
     * Setting both source directories to the archive path lets the PackageManager load the icon
     * from an APK file that is not installed.
     */
    private static PackageInfo getPackageInfo(String path) {
        PackageInfo info = App.appContext().getPackageManager().getPackageArchiveInfo(path, 0);
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        return info;
    }

    /**
     * Both checks must pass: the peer is registered here, and DecisionEngine still has a route to
     * its uuid.
     */
    public static boolean isReachable(HyperNetBuddy remoteBuddy) {
        // Check for DiscoveryControl, if the user is inside of local Buddy
        if (findBuddy(remoteBuddy.getUuid()) == null) {
            return false;
        }

        // Check for decision engine, if the user is inside of decision engine
        return DecisionEngine.isReachable(remoteBuddy.getUuid());
    }

    /**
     * True only while a peer with this id is registered.
     */
    public static boolean isLocalReachable(String id) {
        return findBuddy(id) != null ? true : false;
    }

    // Set the known status of a local buddy and store it
    public static void setHypernetFriendsStatus(String id, boolean isNeedToUpdate) {
        if (id == null) {
            return;
        }

        HyperNetBuddy buddy = findBuddy(id);
        if (buddy == null) {
            return;
        }
        buddy.setIsKnown(isNeedToUpdate);
        addOrUpdate(buddy);

    }

    /**
     * Iterates a snapshot and calls leaveBuddy for each peer, so every leave notification fires,
     * unlike clearLocalUsers.
     */
    public static void removerLocalBuddis() {
        List<HyperNetBuddy> buddies = getDiscoveredBuddies();
        for (HyperNetBuddy buddy : buddies) {
            DiscoverControl.leaveBuddy(buddy.getUuid());
        }
    }

    /**
     * Finds the content by hash, ignoring case, in the cached list for fromId. A positive
     * timeInMillis updates the byte rate. The item is then returned unchanged for "na". Otherwise
     * "1" adds a like, "0" removes one (never below 0), "2" adds a reshare, and any other value
     * (such as "fcreq") adds a download.
     */
    public static ContentModel setContentReactionStatus(String hashId, String fromId, String responseType, long timeInMillis) {
        /**
         * 1. Check if content exists into map
         * 2. Increase/Decrease like/reshare/download count
         * 3. Return reference
         */

        List<ContentModel> contentList = YoCommon.publicContentContentsMap.get(fromId);
        if (contentList == null) {
            return null;
        }

        for (ContentModel item : contentList) {
            if (item.getHashId().equalsIgnoreCase(hashId)) {
                if (timeInMillis > 0) {
                    int id = DiscoverControl.dbManager.getContentIdWithHashId(hashId);
                    long startTime = DiscoverControl.dbManager.getTimeWithContentId(id);
                    long fileSizeInByte = item.getFileSize();
                    long endTime = timeInMillis;
                    // Uses integer seconds. With 10,000,000 bytes, start 1,000,000 ms and end
                    // 1,020,000 ms, the difference is 20 s and the rate 500,000 B/s. Under one
                    // second the difference is 0 and the rate is left unchanged.
                    long timeDiff = (endTime - startTime) / 1000;
                    if (timeDiff > 0) {
                        long byteRate = fileSizeInByte / timeDiff;
                        Util.log("byteRate: " + byteRate + " :: File Sise in byte:" + fileSizeInByte + ":: time in sec: " + timeDiff);
                        item.setByteRate(byteRate);
                        DiscoverControl.dbManager.updateContentByteRate(byteRate, id);
                    }
                }
                if (responseType.equalsIgnoreCase("na")) {
                    return item;
                }
                if (responseType.equalsIgnoreCase("1")) {
                    item.setLikeCount(item.getLikeCount() + 1);
                } else if (responseType.equalsIgnoreCase("0")) {
                    if (item.getLikeCount() > 0) {
                        item.setLikeCount(item.getLikeCount() - 1);
                    } else {
                        item.setLikeCount(0);
                    }

                } else if (responseType.equalsIgnoreCase("2")) {
                    item.setReshareCount(item.getReshareCount() + 1);
                } else {
                    item.setDownloadCount(item.getDownloadCount() + 1);
                }
                return item;
            }
        }

        return null;
    }

    /**
     * The key has the form "<hash>@<rest>", and the hash is the part before the first "@". For
     * example, "abc123@9" gives "abc123". A key with no "@" makes substring throw.
     */
    public static void contentDownloadProgress(String key, int progress, long total) {
        if (key == null) {
            return;
        }
        String accessHash = key.substring(0, key.indexOf("@"));
        YoCommon.downloadingContentMap.put(accessHash, progress);

        if (DiscoverControl.contentDownloadListener != null) {
            DiscoverControl.contentDownloadListener.onDownloadProgress(accessHash, progress, total);
        }
        if (DiscoverControl.downloadHeadListener != null) {
            DiscoverControl.downloadHeadListener.onProgressUpdate(accessHash, progress);
        }
    }

    /**
     * The completion time is taken first for the byte-rate figure. The file is then added to the
     * gallery, and its row is marked status 1 with the file path. The progress entry is removed
     * and listeners are notified. The download count is updated, transferred bytes are added to
     * the total, and the watchdog entry is removed using the full key.
     */
    public static void downloadCompletedNotify(String key, String filePath, long uuid) {
        if (key == null || filePath == null) {
            return;
        }
        String accessHash = key.substring(0, key.indexOf("@"));
        long completeTime = TimeUtil.toCurrentTime();
        com.miradex.yoapp.mediagallery.Utility.Util.scanGallery(OnContext.get(null), filePath);
        HyperNetBuddy buddy = findBuddy(uuid);
        Log.e("Hashid_a", "control id = " + accessHash + " Path =" + filePath);
        DiscoverControl.dbManager.updateFileUrlAndStatusRcvSide(key, 1, filePath);
        YoCommon.downloadingContentMap.remove(accessHash);
        if (DiscoverControl.contentDownloadListener != null) {
            DiscoverControl.contentDownloadListener.onDownloadCompleted(accessHash, uuid, filePath);
        }

        if (DiscoverControl.downloadHeadListener != null) {
            DiscoverControl.downloadHeadListener.onProgressFinished(accessHash, 100);
        }

        if (buddy != null) {
            DiscoverControl.setContentReactionStatus(accessHash, buddy.getId(), "fcreq", completeTime);
        }
        File contentFile = new File(filePath);
        if (contentFile.exists()) {
            OnPrefManager.init(OnContext.get(null)).updateHypernetContentTransferByte(contentFile.length());
        }

        //Remove from timer map
        DiscoverControl.removeFromMap(key);
        return;
    }

    /**
     * Sender-side completion. It bumps the download count in the database and in the total,
     * notifies the reaction listeners with "fcreq", and stops watching the transfer.
     */
    public static void downloadCompletedBySender(String key, long uuid) {
        if (key == null) {
            return;
        }
        String accessHash = key.substring(0, key.indexOf("@"));
        DiscoverControl.dbManager.updateDownloadCountAndStatus(key, accessHash);
        DiscoverControl.receiveContentReaction(accessHash, "fcreq");
        DiscoverControl.removeFromMap(key);
        //increase download count for total hyperNet contents
        ContentDataProvider.getInstance(OnContext.get(null)).increaseDownloadCount();
    }


    /**
     * Forwards a reaction to both the content list and the details screen, when they are
     * registered.
     */
    private static void receiveContentReaction(String hashId, String reaction) {
        if (DiscoverControl.reactionListener != null) {
            DiscoverControl.reactionListener.onContentReaction(hashId, reaction);
        }

        Log.e("monir_action", "inner_discoverControl");
        if (DiscoverControl.detailsReactionListener != null) {
            DiscoverControl.detailsReactionListener.onReaction(hashId, reaction);
        }
    }

    /**
     * Fixed uuids give synthetic cards a stable identity for UI lists.
     */
    private static final long emptyCardUuid = 737373L;
    private static final long whyCardUuid = 717171L;
    private static final long surveyCardUuid = 727272L;


    /**
     * The transfer is registered before the timer starts, so the first timer run already sees it.
     */
    private static void initTimerAndMap(String transactionId, HyperNetBuddy buddy) {
        Log.e("Downlaod_f", "start timer called");
        insertMessageIdIntoMap(transactionId, buddy);
        startTimer();
    }

    /**
     * Starts only when no timer exists, so repeated transfers share one timer. The task runs on
     * the Timer's own thread.
     */
    private static void startTimer() {
        if (timer == null) {
            timer = new Timer();
            initializeTimerTask();
            timer.schedule(timerTask, TIMER_DELAY, TIMER_DELAY);
        }
    }

    /**
     * The reference is set to null because a cancelled Timer cannot be rescheduled, and the next
     * startTimer needs a fresh one.
     */
    private static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Exceptions are caught inside run, because an uncaught exception in a TimerTask ends the
     * Timer thread and stops all later checks.
     */
    private static void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Log.e("Downlaod_f", "Called timer");
                    performTimerTask();
                } catch (Exception e) {
                    Log.e("MessageControl", "_log : Exception : " + e.getMessage());
                }
            }
        };
    }

    /**
     * Reusing a transaction id replaces the stored peer for that transfer.
     */
    private static void insertMessageIdIntoMap(String transactionId, HyperNetBuddy buddy) {
        if (null == downloadingTimerContentMap) {
            downloadingTimerContentMap = new HashMap<>();
            downloadingTimerContentMap = Collections.synchronizedMap(downloadingTimerContentMap);
        }
        downloadingTimerContentMap.put(transactionId, buddy);
    }

    /**
     * An empty or missing map stops the timer. Otherwise, each transfer whose peer DecisionEngine
     * reports unreachable is marked status 3 and dropped from the progress and watch maps. The
     * three download listeners are then told it failed.
     */
    private static void performTimerTask() {
        if ((null != downloadingTimerContentMap) && !downloadingTimerContentMap.isEmpty()) {
            Iterator iterator = downloadingTimerContentMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry contentTransactionEntry = (Map.Entry) iterator.next();
                HyperNetBuddy entity = (HyperNetBuddy) contentTransactionEntry.getValue();

                boolean isReachable = DecisionEngine.isReachable(entity.getUuid());
                if (!isReachable) {
                    //Start to download failed
                    String transactionId = (String) contentTransactionEntry.getKey();
                    Log.e("Downlaod_f", "Failed in controller =" + transactionId);
                    DiscoverControl.dbManager.updateContentStatus(transactionId, 3);
                    // The part before the first "@" is the progress-map key. For example,
                    // "abc@xyz" gives "abc".
                    String refinedEpoch = transactionId.substring(0, transactionId.indexOf("@"));
                    YoCommon.downloadingContentMap.remove(refinedEpoch);
                    //Removing progress bar from progress map
                    iterator.remove();
                    //Update friends content page progress container
                    if (DiscoverControl.detailsReactionListener != null) {
                        DiscoverControl.detailsReactionListener.onDownloadingFailed(refinedEpoch);
                    }

                    if(downloadHeadListener != null){
                        downloadHeadListener.onDownloadFailed(refinedEpoch);
                    }

                    if(DiscoverControl.contentDownloadListener != null){
                        DiscoverControl.contentDownloadListener.onDownloadingFailed(refinedEpoch);
                    }

                }
            }
        } else {
            Log.e("Downlaod_f", "Stop timer");
            stopTimer();
        }
    }


    /**
     * Does nothing when the map was never created or has no entry for this key.
     */
    private static void removeFromMap(String transactionId) {
        if (null == downloadingTimerContentMap) {
            return;
        }

        if (!downloadingTimerContentMap.containsKey(transactionId)) {
            return;
        }
        Log.e("Downlaod_f", "Contain key =" + transactionId);
        downloadingTimerContentMap.remove(transactionId);
    }

    private static LocalNetworkCallback localNetworkCallback;
    /**
     * Scanned networks keyed by SSID, so each SSID appears at most once.
     */
    private static final HashMap<String, LocalNetwork> localWifi = new HashMap<>();

    public static void initLocalNetworkCallback(LocalNetworkCallback localNetworkCallback) {
        DiscoverControl.localNetworkCallback = localNetworkCallback;
    }

    public static void clearLocalNetworkCallback() {
        DiscoverControl.localNetworkCallback = null;
    }

    public static boolean hasLocalNetworks() {
        return !localWifi.isEmpty();
    }

    public static void clearLocalNetworks() {
        localWifi.clear();
    }

    /**
     * Returns a fresh list, so callers cannot change the stored networks.
     */
    public static List<LocalNetwork> localNetworks() {
        List<LocalNetwork> list = new ArrayList<>();
        for (LocalNetwork wifi : localWifi.values()) {
            list.add(wifi);
        }

        return new ArrayList<>(list);
    }

    /**
     * Clears the map first, so the map holds only networks from this scan. Only SSIDs containing
     * "YO-" are kept, and the first entry per SSID wins. The currently connected network is
     * toggled. All three network listeners are then notified.
     */
    public static void resolveLocalScanResults(List<ScanResult> list) {
        clearLocalNetworks();
        String currentWifi = NetworkUtil.connectedSSID(App.appContext());
        for (ScanResult scanResult : list) {
            if (!scanResult.SSID.contains("YO-")) {
                continue;
            }

            if (DiscoverControl.localWifi.get(scanResult.SSID) != null) {
                continue;
            }
            LocalNetwork wifi = new LocalNetwork.Builder(scanResult.SSID, NetworkUtil.networkSignal(scanResult.level)).build();
            if (wifi.getNetworkSSID().equals(currentWifi)) {
                wifi.toggleState();
            }
            DiscoverControl.localWifi.put(scanResult.SSID, wifi);
        }

        if (joinNetworkListener != null) {
            joinNetworkListener.onFoundNetwork(localNetworks());
        }

        if (networkListener != null) {
            networkListener.onFoundNetwork(localNetworks());
        }

        if (DiscoverControl.localNetworkCallback != null) {
            DiscoverControl.localNetworkCallback.refreshLocalNetwork();
        }
    }


    /**
     * Uses the same "YO-" filter and one-per-SSID rule, but merges into the existing map. It does
     * not toggle the connected network or notify listeners, and it returns early on an empty scan.
     */
    public static void getWifiList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null || results.size() == 0) {
            return;
        }
        for (ScanResult scanResult : results) {
            if (!scanResult.SSID.contains("YO-")) {
                continue;
            }

            if (DiscoverControl.localWifi.get(scanResult.SSID) != null) {
                continue;
            }
            LocalNetwork wifi = new LocalNetwork.Builder(scanResult.SSID, NetworkUtil.networkSignal(scanResult.level)).build();
            DiscoverControl.localWifi.put(scanResult.SSID, wifi);
        }

    }


    /**
     * Starts a scan only when Wi-Fi is enabled.
     */
    public static void scanLocalNetworks() {
        WifiManager manager = (WifiManager) App.appContext().getSystemService(Context.WIFI_SERVICE);
        if (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiUtil.scanWiFi(App.appContext());
        }

    }

    /**
     * Opens the session marker before notifying. The UI callback is posted and the field is
     * checked again when the post runs, because the screen may unregister in between. The wizard
     * connection listener is called directly.
     */
    public static void connectedLocalNetwork(Context context) {
        resolveLocalSession(context);
        if (DiscoverControl.localNetworkCallback != null) {
            AndroidUtil.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (DiscoverControl.localNetworkCallback != null) {
                        DiscoverControl.localNetworkCallback.connectedLocalNetwork();
                    }
                }
            });
        }

        if(connectionListener != null){
            connectionListener.onNetworkConnected(true);
        }
    }

    /**
     * Drops peers and networks without leave callbacks, closes the session, then posts the UI
     * notice with the same null re-check.
     */
    public static void disconnectedLocalNetwork(Context context) {
        clearLocalUsers();
        clearLocalNetworks();
        closeLocalSession(context);
        if (DiscoverControl.localNetworkCallback != null) {
            AndroidUtil.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (DiscoverControl.localNetworkCallback != null) {
                        DiscoverControl.localNetworkCallback.disconnectedLocalNetwork();
                    }
                }
            });
        }
    }

    /**
     * Unlike disconnect, keeps the scanned network list and opens a session instead of closing
     * one.
     */
    public static void createdLocalNetwork(Context context) {
        clearLocalUsers();
        resolveLocalSession(context);
        if (DiscoverControl.localNetworkCallback != null) {
            AndroidUtil.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (DiscoverControl.localNetworkCallback != null) {
                        DiscoverControl.localNetworkCallback.createdLocalNetwork();
                    }
                }
            });
        }
    }

    /**
     * Does the same cleanup as disconnectedLocalNetwork, then posts a destroyed notice.
     */
    public static void destroyedLocalNetwork(Context context) {
        clearLocalUsers();
        clearLocalNetworks();
        closeLocalSession(context);
        if (DiscoverControl.localNetworkCallback != null) {
            AndroidUtil.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (DiscoverControl.localNetworkCallback != null) {
                        DiscoverControl.localNetworkCallback.destroyedLocalNetwork();
                    }
                }
            });
        }
    }

    /**
     * A placeholder card that is displayable and marked as not a real user.
     */
    public static HyperNetBuddy getWhyCardBuddy() {
        HyperNetBuddy buddy = new HyperNetBuddy();
        buddy.setId(ACTION_CARD_WHY_CARD_ID);
        buddy.setCardDisplayable(true);
        buddy.setUuid(whyCardUuid);
        buddy.setDisplayName("Why_Card");
        buddy.setActualUser(false);
        return buddy;
    }

    /**
     * A placeholder card for the empty state, with its own fixed id and uuid.
     */
    public static HyperNetBuddy getEmptyCardBuddy() {
        HyperNetBuddy buddy = new HyperNetBuddy();
        buddy.setId(ACTION_CARD_EMPTY_USER);
        buddy.setCardDisplayable(true);
        buddy.setUuid(emptyCardUuid);
        buddy.setDisplayName("Empty_Card");
        buddy.setActualUser(false);
        return buddy;
    }

    /**
     * Builds a buddy for this device from Self. It attaches every published content item and sets
     * the publish count to the size of that list.
     */
    public static HyperNetBuddy getOwnBuddy(Context context) {
        Self self = Self.getInstance(context);
        HyperNetBuddy buddy = YoCommonUtility.getHypernetBuddy(
                self.address,
                self.name, null, self.image
        );
        List<ContentModel> remaining = dbManager.getAllContentItem();
        buddy.addContent(remaining);
        buddy.setPublishCount(remaining.size());

        Log.e("RemainList", " " + remaining.size());

        return buddy;
    }

    /**
     * Sums the file sizes of already-shared media and formats the total in MB. A null list gives
     * 0.
     */
    public static String getTotalPublishSize(){
        List<ContentModel> publishedContents = PublishedMediaLoader.getInstance().getListAlreadyShared();
        long totalSize = 0;
        if(publishedContents != null) {
            for (ContentModel model : publishedContents) {
                totalSize = totalSize + model.getFileSize();
            }
        }

        return YoCommonUtility.getInstance().formatFileSizeInMB(totalSize);
    }

    /**
     * Notified with the scanned network list from resolveLocalScanResults.
     */
    private static NetworkListener networkListener;
    public static void initNetworkListener(NetworkListener networkListener){
        DiscoverControl.networkListener = networkListener;
    }

    /**
     * Notified with the scanned network list from resolveLocalScanResults, alongside
     * networkListener.
     */
    private static JoinHyperNet joinNetworkListener;
    public static void initJoinNetworkListener(JoinHyperNet joinNetworkListener){
        DiscoverControl.joinNetworkListener = joinNetworkListener;
    }


    /**
     * Told when a local network connection is established.
     */
    private static CreateHyperNetActivity.ConnectionListener connectionListener;
    public static void initCreateConnection(CreateHyperNetActivity.ConnectionListener connectionListener){
        DiscoverControl.connectionListener = connectionListener;
    }

    /**
     * Receives progress, completion and failure updates for the download header.
     */
    public static void initDownloadHeadListener(DownloadHeadListener headListener){
        DiscoverControl.downloadHeadListener = headListener;
    }

}
