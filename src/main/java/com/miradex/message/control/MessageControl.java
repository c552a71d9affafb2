/*
 * Coordinates chat messaging over two transports: a local peer network, where a buddy is reached
 * by a HyperNetBuddy uuid through DecisionEngine.sendMessage, and an internet server, reached
 * through DecisionEngine.sendMessageOverInternet. Outgoing sends enter through request or
 * requestAgain, which post a Request to a MessagePostHandlerThread. requestNow stores the message
 * through MessageDataProvider, checks blocking and hands it to the matching transport. Incoming
 * traffic lands in internetResponse and hypernetResponse, which store messages, update statuses,
 * send acknowledgements and refresh the screens registered through initConfigs and the callback
 * setters. The currentBuddy, messageUICallback and notificationMarker fields together decide
 * whether an incoming message is marked seen or raises a notification, and a timer fails hypernet
 * transfers whose peer stops being reachable.
 */
package com.miradex.message.control;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.miradex.MobileDataCurrentStatus;
import com.miradex.analytics.EventTracking;
import com.miradex.layer.api.ApiConstant;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.layer.misc.application.App;
import com.miradex.layer.notify.manager.NotifyControl;
import com.miradex.message.callback.Callback;
import com.miradex.message.callback.DeleteMessageCallback;
import com.miradex.message.callback.FragmentMessageCallback;
import com.miradex.message.callback.HypernetMessageFailureListener;
import com.miradex.message.callback.InternetConnectionCallback;
import com.miradex.message.callback.MessageCallback;
import com.miradex.message.callback.MessageCommand;
import com.miradex.message.callback.MessageNavigationCallback;
import com.miradex.message.callback.MessageUICallback;
import com.miradex.message.callback.MobileDataActiveListener;
import com.miradex.message.callback.ProfileImageReceiveListener;
import com.miradex.message.callback.SendContentOverMobileInternet;
import com.miradex.message.client.MessagePostHandlerThread;
import com.miradex.message.data.model.AckMessage;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.Base;
import com.miradex.message.data.model.BlockUserMessage;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.CelebrateBecomingFriends;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.FriendData;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.message.data.model.LiveBotMessage;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.NewFriendsData;
import com.miradex.message.data.model.NewPeerBroadcastMessage;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.PingMessage;
import com.miradex.message.data.model.ProfileImageMessage;
import com.miradex.message.data.model.ProfileImageRequestMessage;
import com.miradex.message.data.model.ProfileInfoMessage;
import com.miradex.message.data.model.Request;
import com.miradex.message.data.model.Response;
import com.miradex.message.data.model.ResponseMessage;
import com.miradex.message.data.model.SecretTextMessage;
import com.miradex.message.data.model.Self;
import com.miradex.message.data.model.StatusMessage;
import com.miradex.message.data.model.StatusMessageNewDelivered;
import com.miradex.message.data.model.StatusResponseMessage;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.model.TypingStatus;
import com.miradex.message.data.model.UserStatusMessage;
import com.miradex.message.data.model.VideoMessage;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.ContactListOnlineStatusChecker;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.block_user.BlockModule;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.internet.communicator.client.InternetFilemanager;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;
import com.miradex.yoapp.local.communicator.HyperLocalClient;
import com.miradex.yoapp.local.communicator.HyperLocalFileSharing;
import com.miradex.yoapp.local.communicator.LocalFriendsRealImageRequest;
import com.miradex.yoapp.mediagallery.activity.FriendListActivity;
import com.miradex.yoapp.mediagallery.interfaces.MediaScanListener;
import com.miradex.yoapp.utility.ActionUponFriendsRegistration;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class MessageControl {
    /**
     * Database handle set in the constructor and replaced in hypernetResponse's ProfileInfoMessage
     * branch. The live-bot, online-status and NewFriendsData paths read it directly instead of
     * asking CommonObjectClasss again.
     */
    DBManager dbManager;
    /**
     * Used as both the first delay and the repeat period of the reachability timer. The first
     * check runs 3 seconds after a hypernet message is tracked, and later checks follow every 3
     * seconds while any message is tracked.
     */
    private static final long TIMER_DELAY = 3000L;
    private static MessageControl sMessageControl;
    /**
     * Each registered listener is called by toNavigationCallback for every delivered message.
     * initNavigationCallback adds a listener only if no equal one is present, and this class never
     * removes entries.
     */
    private final List<MessageNavigationCallback> navigationCallbacks = new ArrayList<MessageNavigationCallback>();
    private AlertDialog.Builder alertbox = null;

    private ArrayList<ContentMessage> pendingList = new ArrayList<ContentMessage>();
    private FragmentMessageCallback mFragmentMessageCallback;

    private MessageUICallback messageUICallback;

    /**
     * Keyed by message id. The only removal in this class happens in FileProgressListener when a
     * hypernet transfer finishes or fails.
     */
    private HashMap<String, MessageCommand> mMessageCommandmap;
    /**
     * Maps a message id to the last percentage passed to messageUICallback. It is written only
     * while a message screen is attached, cleared on completion or failure, and handed out as the
     * live map by getProgressMap.
     */
    private HashMap<String, Integer> fileProgressList;

    /**
     * The conversation currently shown. Many branches compare its id with the sender's id to
     * choose between refreshing the screen and marking the message seen, or posting a
     * notification.
     */
    private Buddy currentBuddy;

    private MediaScanListener mediaScanListener;

    private HypernetMessageFailureListener hypernetMessageFailureListener;
    /**
     * Counts consecutive offline send results reported to MessageSenderListener. It resets on any
     * online result, after reaching three, and in clearConfigs.
     */
    private int messageFailedCounter = 0;

    private ProfileImageReceiveListener profileImageReceiveListener;

    private MobileDataActiveListener mobileDataActiveListener;

    private final Callback callback;

    public final MessagePostHandlerThread messagePostHandler;

    /**
     * Holds hypernet messages still waiting for a status reply or a finished transfer, each with
     * its buddy. It is created lazily as a synchronized map, and performTimerTask walks it to fail
     * entries whose peer is unreachable.
     */
    private Map<StatusMessage, Buddy> mapIdTime;

    private String coRelationId;

    private Timer timer;
    private TimerTask timerTask;

    private SendContentOverMobileInternet sendContentOverMobileInternet;

    private ContactListOnlineStatusChecker onlineStatusChecker;
    private InternetConnectionCallback internetConnectionCallback;
    /**
     * Builds the single instance. The handler thread is started here, before any request can post
     * to it, and the database handle comes from the application context returned by
     * OnContext.get(null).
     */
    private MessageControl() {
        callback = new ImplCallBack();
        mMessageCommandmap = new HashMap<String, MessageCommand>();
        fileProgressList = new HashMap<String, Integer>();
        messageFailedCounter = 0;

        messagePostHandler = new MessagePostHandlerThread(getClass().getName());
        messagePostHandler.start();

        dbManager = CommonObjectClasss.getDatabase(OnContext.get(null));
    }

    /**
     * Lazily creates the singleton. Because the method is synchronized, two threads calling it
     * first at the same moment still get one instance and one handler thread.
     */
    public static synchronized MessageControl onControl() {
        MessageControl mesage;
        if (sMessageControl == null) {
            mesage = new MessageControl();
        } else {
            mesage = sMessageControl;
        }

        sMessageControl = mesage;

        return sMessageControl;
    }

    /**
     * Drops only the state that belongs to an open conversation screen.
     * sendContentOverMobileInternet, the fragment and navigation callbacks and the scan listener
     * keep their values.
     */
    public void clearConfigs() {
        currentBuddy = null;
        messageUICallback = null;
        internetConnectionCallback = null;
        messageFailedCounter = 0;
        hypernetMessageFailureListener = null;
        profileImageReceiveListener = null;
        mobileDataActiveListener = null;
        onlineStatusChecker = null;
    }

    /**
     * Assigns each argument to the field whose type it matches. Null elements and unmatched types
     * are ignored, and fields not matched in this call keep their earlier values. In the else-if
     * chain only the first matching interface is taken, so an object implementing both
     * MessageUICallback and InternetConnectionCallback is stored only as the UI callback.
     */
    public <T> void initConfigs(T... values) {
        if (values == null) return;

        for (int i = 0; i < values.length; i++) {
            if (Buddy.class.isInstance(values[i])) {
                currentBuddy = (Buddy) values[i];
            } else if (MessageUICallback.class.isInstance(values[i])) {
                messageUICallback = (MessageUICallback) values[i];
            } else if (HypernetMessageFailureListener.class.isInstance(values[i])) {
                hypernetMessageFailureListener = (HypernetMessageFailureListener) values[i];
            } else if (ProfileImageReceiveListener.class.isInstance(values[i])) {
                profileImageReceiveListener = (ProfileImageReceiveListener) values[i];
            } else if (MobileDataActiveListener.class.isInstance(values[i])) {
                mobileDataActiveListener = (MobileDataActiveListener) values[i];
            } else if (SendContentOverMobileInternet.class.isInstance(values[i])) {
                sendContentOverMobileInternet = (SendContentOverMobileInternet) values[i];
            } else if (InternetConnectionCallback.class.isInstance(values[i])) {
                internetConnectionCallback = (InternetConnectionCallback) values[i];
            }
             // This test stands outside the else-if chain, so an object that also implements one
             // of the interfaces above is stored as the online-status checker as well.
             if (ContactListOnlineStatusChecker.class.isInstance(values[i])) {
                onlineStatusChecker = (ContactListOnlineStatusChecker) values[i];
            }

        }
    }

    /**
     * The client runs only when there is connectivity, registration was not skipped and a
     * registration id is stored. If any of the three fails, startInternetApi stops the API
     * instead.
     */
    public boolean isAbleToRunClient() {
        return ConnectionUtility.isConnectivityEnabled(OnContext.get(null))
                && (!RegPrefManager.onPref(OnContext.get(null)).getIsSkipped() && !RegPrefManager.onPref(OnContext.get(null)).getMyRegistrationId().equals(""));
    }

    /**
     * Derives a non-negative id from the device's ANDROID_ID hash. The int hash is widened to long
     * before the sign is flipped, so even Integer.MIN_VALUE becomes 2147483648 instead of staying
     * negative.
     */
    public static long toUuid() {
        long unique = Settings.Secure.getString(OnContext.get(null).getContentResolver(), Settings.Secure.ANDROID_ID).hashCode();
        // Example: a hash of -42 yields 42, and a hash of 17 stays 17.
        if (unique < 0) unique = -unique;
        return unique;
    }

    /**
     * Starting also needs no app update to be running. If either condition fails, the API is
     * actively stopped, so calling this after losing connectivity or registration shuts the client
     * down.
     */
    public void startInternetApi() {
        if (isAbleToRunClient() && !YoCommon.isUpdateProcessRunning) {
            Util.log("[Test:: startInternetApi]");
            DecisionEngine.startInternetApi(OnContext.get(null), true);
        } else {
            stopInternetApi();
        }
    }

    public void stopInternetApi() {
        DecisionEngine.stopInternetApi();
    }

    /**
     * Null is ignored, and duplicates are detected with equals, so registering the same listener
     * twice still delivers each message to it once.
     */
    public void initNavigationCallback(MessageNavigationCallback mCallBack) {
        if (mCallBack == null) return;

        for (MessageNavigationCallback messageNavigationCallback : navigationCallbacks) {
            if (messageNavigationCallback.equals(mCallBack)) return;
        }

        this.navigationCallbacks.add(mCallBack);
    }

    public void initFragmentMessageCallback(FragmentMessageCallback messageCallback) {
        mFragmentMessageCallback = messageCallback;
    }

    public void initMediaScanListener(MediaScanListener scanListener) {
        mediaScanListener = scanListener;
    }

    public void destroyScanMediaCallBack() {
        mediaScanListener = null;
    }

    /**
     * Only the buddy id is sent. The message object serves as a null guard and returns false
     * without sending when it is null.
     */
    public boolean forUserStatus(Buddy buddy, UserStatusMessage userStatusMessage) {
        if (userStatusMessage == null) return false;
        DecisionEngine.sendMessageOverInternet("", "", "", buddy.getId(), "", "", ApiConstant.TYPE_USER_STATUS, "");
        return true;
    }


    /**
     * Same user-status query as forUserStatus, but the target is the message's own toUserId
     * instead of a buddy.
     */
    public boolean onlineStatusForFriendList(UserStatusMessage userStatusMessage) {
        if (userStatusMessage == null) return false;
        DecisionEngine.sendMessageOverInternet("","","",userStatusMessage.toUserId,"","",ApiConstant.TYPE_USER_STATUS,"");
        return true;
    }
    /**
     * Method used to reset the hotspot start time to current time
     *
     * @param mContext app or activity context
     */
    private void resetHotspotTime(Context mContext) {
        if (YoCommonUtility.getInstance().isHotspotOpen(mContext))
            YoCommonUtilityNew.getInstance().setHotspotTimeStart(OnContext.get(mContext));
    }

    /**
     * Forces every message to STATUS_SEEN before reporting it. Outgoing messages in the list are
     * skipped by the single-message overload, and the result is false only for a null list.
     */
    public boolean sentStatusMessage(Context mContext, Buddy buddy,
                                     List<Message> mLis) {
        if (mLis == null) return false;
        for (Message message : mLis) {
            message.status = MessageBase.STATUS_SEEN;
            sentStatusMessage(mContext, buddy, message);

        }
        return true;
    }

    /**
     * Reports the receiver-side status of one incoming message back to its sender and records it
     * locally. It returns the result of the local update, or false when nothing was done.
     */
    public boolean sentStatusMessage(Context mContext, Buddy buddy,
                                     Message message) {
        // Only messages this device received get a status reply, so outgoing messages return
        // before anything is built or sent.
        if (!message.isIncomingMessage) return false;

        StatusMessage mStatusMessage = new StatusMessage(message);

        Request mRequest = new Request<StatusMessage, Buddy>(mStatusMessage, buddy);

        boolean isUpdated = false;

        // Over hypernet the StatusMessage is always sent to the peer's uuid, whatever the status,
        // and the local row is then updated through the hypernet update path.
        if (buddy instanceof HyperNetBuddy) {
            HyperNetBuddy hyperNetBuddy = (HyperNetBuddy) buddy;
            DecisionEngine.sendMessage(
                    mRequest.toJsonJSON(), hyperNetBuddy.getUuid());
            isUpdated = MessageDataProvider.getInstance(mContext).updateMessageStatusHypernet(message);
        } else if (buddy instanceof InternetBuddy) {
            // A failed internet message gets neither a local update nor a receipt.
            if (message.status == MessageBase.STATUS_FAILED) return false;
            isUpdated = MessageDataProvider.getInstance(mContext).updateMessageStatusInternet(message);

            // Over the internet only a seen status produces a server receipt, and never for
            // messages whose sender id is "livebot". Other statuses are stored locally only.
            if (message.status == MessageBase.STATUS_SEEN && !"livebot".equals(message.fromUserId))
                DecisionEngine.sendMessageOverInternet("", message.id, message.serverId, buddy.getId(), "", "", ApiConstant.TYPE_STATUS_SEEN, "seen");

        }

        return isUpdated;
    }

    public boolean requestOnFly(TypingStatus typingStatus, Buddy buddy) {
        String subType = typingStatus.getTypingStatus();
        DecisionEngine.sendMessageOverInternet("", "", "", buddy.getId(), "", "", ApiConstant.TYPE_TYPING_STATUS, subType);
        return true;
    }

    public boolean requestForFriendData(FriendData friendData, Buddy buddy) {
        DecisionEngine.sendMessageOverInternet("", "", "", buddy.getId(), "", "", ApiConstant.TYPE_FRIEND_DATA, "");
        return true;
    }

    /**
     * Gives the block message a fresh id built from this device's own address, then sends its text
     * to the given user id over the internet.
     */
    public boolean requestForBlockUser(BlockUserMessage blockUserMessage, String userId) {
        blockUserMessage.id = Util.onUtil().buildMessageId(OnContext.get(null), 0, Self.getInstance(OnContext.get(null)).address);

        DecisionEngine.sendMessageOverInternet(blockUserMessage.text, blockUserMessage.id, "", userId, "", "", ApiConstant.TYPE_BLOCK_MESSAGE, "");
        return true;
    }

    /**
     * Queues the send instead of running it on the caller's thread. The handler thread receives
     * the context and a Request pairing the message with its buddy under POST_MESSAGE.
     */
    public boolean request(Context context, Base base, Buddy buddy) {
        messagePostHandler.setActivityContext(context);

        android.os.Message msg = messagePostHandler.obtainHandler().obtainMessage(MessagePostHandlerThread.POST_MESSAGE);
        msg.obj = new Request<Base, Buddy>(base, buddy);
        msg.sendToTarget();
        return true;
    }

    public boolean requestAgain(Context context, Base base, Buddy buddy) {
        messagePostHandler.setActivityContext(context);

        android.os.Message msg = messagePostHandler.obtainHandler().obtainMessage(MessagePostHandlerThread.POST_MESSAGE);
        msg.obj = new Request<Base, Buddy>(base, buddy);
        // Same post as request, with arg1 set to MESSAGE_RESEND so the handler can tell a retry
        // from a first send.
        msg.arg1 = MessagePostHandlerThread.MESSAGE_RESEND;
        msg.sendToTarget();
        return true;
    }

    public void insertCelebrateMessage(Context context, Message message) {
        MessageDataProvider.getInstance(context).insertMessage(message);
    }


    /**
     * Performs one send. It refreshes the open screen, stores or updates the row, stops when the
     * buddy is blocked, and otherwise hands the message to the hypernet or internet transport. It
     * returns false only when the database insert returns -1 or there is not enough free space for
     * content, and true otherwise, including for blocked buddies.
     */
    public boolean requestNow(Context context, Request request, boolean markerInsert) {
        context = OnContext.get(context);
        Base base = request.base;
        resetHotspotTime(context);

        // The screen shows the message before it is stored or sent. Pings, content-discovery
        // items, profile images, profile-image requests and secret messages are excluded, and only
        // the open conversation with this buddy is refreshed.
        if (messageUICallback != null
                && !PingMessage.class.isInstance(base)
                && !(request.base instanceof ContentMessage && ((ContentMessage) request.base).contentDiscoveryId != null)
                && !(request.base instanceof ProfileImageMessage)
                && !ProfileImageRequestMessage.class.isInstance(base)) {
            if (currentBuddy != null
                    && currentBuddy.getId().equals(request.buddy.getId())
                    && !SecretTextMessage.class.isInstance(base))
                messageUICallback.refresh(base);
        }

        // The buddy's class alone picks the transport. HyperNetBuddy goes to the local network and
        // every other buddy type to the internet.
        boolean isHypernetRequest = (request.buddy instanceof HyperNetBuddy);

        long rowId = 0;

        if (TextMessage.class.isInstance(base)) {
            TextMessage mTextMessage = (TextMessage) base;

            // Only the trimmed text is encrypted, and the plain text stays on the message object.
            mTextMessage.encryptedText = SecureProcessor.onEncrypt(mTextMessage.text.trim());

            // With markerInsert true a new row is inserted, and a -1 row id aborts with false
            // before anything is sent. With false, as when the overload is bypassed for a retry,
            // the existing row's status, time and mode are updated instead.
            if (markerInsert) {
                rowId = MessageDataProvider.getInstance(context).insertMessage(mTextMessage);
                if (rowId == -1) return false;
            } else {
                MessageDataProvider.getInstance(context).updateMessageStatusTimeMode(mTextMessage);
            }
            // The block check runs after the row is stored, so a message to a blocked friend stays
            // in the conversation with a block status instead of being sent.
            boolean isBlocked = CommonObjectClasss.getDatabase(context).isThisFriendBlocked(request.buddy.getId());
            if (isBlocked) {
                if (messageUICallback != null) {
                    // Hypernet rows get STATUS_SENDING_BLOCK, and internet rows get
                    // STATUS_SENT_BLOCK plus a ResponseMessage refresh. Both writes sit inside the
                    // messageUICallback check, so with no screen attached the row keeps the status
                    // it was inserted with.
                    if (isHypernetRequest) {
                        MessageDataProvider.getInstance(App.appContext()).updateSmsStatus(mTextMessage.id, MessageBase.STATUS_SENDING_BLOCK);
                    } else {
                        MessageDataProvider.getInstance(App.appContext()).updateSmsStatus(mTextMessage.id, MessageBase.STATUS_SENT_BLOCK);
                        ResponseMessage responseMessage = new ResponseMessage();
                        responseMessage.status = MessageBase.STATUS_SENT_BLOCK;
                        responseMessage.id = mTextMessage.id;
                        responseMessage.serverId = mTextMessage.serverId;
                        responseMessage.time = mTextMessage.time;
                        messageUICallback.refresh(responseMessage);
                    }
                }
                return true;
            }

            // The hypernet message is tracked in mapIdTime before sending, so the timer can fail
            // it if the peer drops off before a status reply arrives.
            if (isHypernetRequest) {
                HyperNetBuddy hyperNetBuddy = (HyperNetBuddy) request.buddy;
                initTimerAndMap(mTextMessage, hyperNetBuddy);
                DecisionEngine.sendMessage(request.toJsonJSON(), hyperNetBuddy.getUuid());

            } else {
                // A -1 result from the internet send marks the row failed at once and tells the
                // screen through internetMessageFail.
                if (DecisionEngine.sendMessageOverInternet(mTextMessage.encryptedText, mTextMessage.id, mTextMessage.serverId, request.buddy.getId(), "", Long.toString(mTextMessage.time), MessageBase.TYPE_TEXT_MESSAGE, "") == -1) {
                    internetMessageFail(mTextMessage.id);
                }
            }

            // The tone and the analytics event follow either transport. eventTrack itself does
            // nothing unless markerInsert is true.
            YoCommonUtility.getInstance().playMessageSendingTone(OnContext.get(context));

            eventTrack(OnContext.get(context), base, markerInsert, isHypernetRequest, null);

        } else if (ProfileInfoMessage.class.isInstance(base)) {
            if (isHypernetRequest) {
                HyperNetBuddy hyperNetBuddy = (HyperNetBuddy) request.buddy;
            }
        } else if (ContentMessage.class.isInstance(base)) {
            ContentMessage mContentMessage = (ContentMessage) base;

            // Compares the device's free memory with the declared content size before storing
            // anything. For example, 5 MB free and a 12 MB video gives SPACE_NOT_AVAILABLE on the
            // screen and a false return.
            long fileSpace = YoCommonUtility.getInstance().FreeMemoryinLong();

            long messageFileSize = mContentMessage.contentSize;

            if (fileSpace < messageFileSize) {
                if (messageUICallback != null) messageUICallback.refresh(base, Constant.Failure.SPACE_NOT_AVAILABLE);
                return false;
            }

            // Profile images are never stored as conversation rows. Every other content type is
            // inserted, with the transport flag, and a -1 result aborts.
            if (!(mContentMessage instanceof ProfileImageMessage)) {
                rowId = MessageDataProvider.getInstance(context).insertMessage(mContentMessage, isHypernetRequest);
                if (rowId == -1) return false;
            }

            // Same block handling as for text: the row stays stored with a block status, and true
            // is returned without sending.
            boolean isBlocked = CommonObjectClasss.getDatabase(context).isThisFriendBlocked(request.buddy.getId());
            if (isBlocked) {
                if (messageUICallback != null) {
                    if (isHypernetRequest) {
                        MessageDataProvider.getInstance(App.appContext()).updateSmsStatus(mContentMessage.id, MessageBase.STATUS_SENDING_BLOCK);
                    } else {
                        MessageDataProvider.getInstance(App.appContext()).updateSmsStatus(mContentMessage.id, MessageBase.STATUS_SENT_BLOCK);
                        ResponseMessage responseMessage = new ResponseMessage();
                        responseMessage.status = MessageBase.STATUS_SENT_BLOCK;
                        responseMessage.id = mContentMessage.id;
                        responseMessage.serverId = mContentMessage.serverId;
                        responseMessage.time = mContentMessage.time;
                        messageUICallback.refresh(responseMessage);
                    }
                }
                return true;
            }

            // Hypernet files are tracked for the reachability timer and sent with the request's id
            // and file URI. Audio also carries "v" for recorded audio or "m" otherwise, and every
            // other type passes null.
            if (isHypernetRequest) {
                HyperNetBuddy hyperNetBuddy = (HyperNetBuddy) request.buddy;
                initTimerAndMap(mContentMessage, hyperNetBuddy);

                String typeForAudio = null;
                if (mContentMessage instanceof AudioMessage) {
                    AudioMessage temp = (AudioMessage) mContentMessage;
                    typeForAudio = temp.isRecordedAudio ? "v" : "m";
                    Log.e("Message_a_s", "Message type =" + typeForAudio);
                }
                DecisionEngine.sendFileMessage(request.toJson(), request.getId(), request.getFileUri(), typeForAudio, hyperNetBuddy.getUuid());

            } else {
                // Every internet content send starts from contentStatus 7, whichever branch below
                // sends it.
                mContentMessage.contentStatus = 7;

                InternetMessage internetMessage = InternetMessage.getInternetMessageObject();
                // Media types the user allowed over mobile data are checked first. If the
                // content's type is listed (photo, video, audio, or "file" for both misc files and
                // APKs), it is sent without asking.
                List mediaList = OnPrefManager.init(OnContext.get(context)).getMediaListToSendOverMobileData();
                // media types allowed over mobile data are sent without asking
                if (mediaList != null && (mContentMessage instanceof PhotoMessage && mediaList.contains("photo") ||
                        mContentMessage instanceof VideoMessage && mediaList.contains("video") ||
                        mContentMessage instanceof AudioMessage && mediaList.contains("audio") ||
                        mContentMessage instanceof MiscFileMessage && mediaList.contains("file") ||
                        mContentMessage instanceof ApkMessage && mediaList.contains("file"))) {
                    if (DecisionEngine.sendFileMessageOverInternet(mContentMessage, request.buddy.getId()) == -1) {
                        internetFileFailed(mContentMessage.id, request.buddy.getId(), Constant.Failure.TRIVIAL_CAUSE);
                    }

                } else if (MobileDataCurrentStatus.isMobileDataOn(OnContext.get(context))) {
                    if (mobileDataActiveListener != null) {
                        mobileDataActiveListener.onMobileDataEnable();
                        if (DecisionEngine.sendFileMessageOverInternet(mContentMessage, request.buddy.getId()) == -1) {
                            internetFileFailed(mContentMessage.id, request.buddy.getId(), Constant.Failure.TRIVIAL_CAUSE);
                        }
                    } else {
                        sendContentOverMobileInternet.sendMultipleContent(mContentMessage, request, internetMessage, request.buddy, base);
                    }
                } else {
                    // When mobile data is off the file is sent directly. A -1 result marks it
                    // failed with TRIVIAL_CAUSE in both the database and the screen.
                    if (DecisionEngine.sendFileMessageOverInternet(mContentMessage, request.buddy.getId()) == -1) {
                        internetFileFailed(mContentMessage.id, request.buddy.getId(), Constant.Failure.TRIVIAL_CAUSE);
                    }
                }

            }
            // Records a send-media or send-text analytics event for both transports, but only for
            // new sends.
            messageTypeCheckForAnalytics(OnContext.get(context), base, isHypernetRequest, markerInsert);

        } else if (ProfileImageRequestMessage.class.isInstance(base)) {
            if (isHypernetRequest) {
                HyperNetBuddy hyperNetBuddy = (HyperNetBuddy) request.buddy;
            }
        } else if (SecretTextMessage.class.isInstance(base)) {
            // Secret messages get a fresh id, encrypted text and an internet send only. No row is
            // stored and the block list is not consulted here.
            SecretTextMessage mTextMessage = (SecretTextMessage) base;
            mTextMessage.encryptedText = SecureProcessor.onEncrypt(mTextMessage.text.trim());
            mTextMessage.id = Util.onUtil().buildMessageId(OnContext.get(null), 0, Self.getInstance(OnContext.get(null)).address);
            DecisionEngine.sendMessageOverInternet(mTextMessage.encryptedText, mTextMessage.id, mTextMessage.serverId, request.buddy.getId(), "", Long.toString(mTextMessage.time), ApiConstant.TYPE_SECRET_MESSAGE, "");
        }

        return true;
    }

    /**
     * Builds an empty profile-info message addressed to the buddy and queues it through request,
     * like any other send.
     */
    public void requestToSendMyInfo(Context context, Buddy buddy) {
        ProfileInfoMessage pInfoMessage = new ProfileInfoMessage();
        pInfoMessage.toUserId = buddy.getId();
        request(context, pInfoMessage, buddy);
    }

    /**
     * The common entry point for new messages: it always inserts a new row.
     */
    public boolean requestNow(Context context, Request request) {
        return requestNow(context, request, true);
    }

    /**
     * Hypernet commands always go to the local client. Internet commands go to the file manager
     * only for content messages, and other internet commands are ignored here.
     */
    private void sendData(boolean isHypernet, MessageCommand command, Base base) {
        if (isHypernet)
            HyperLocalClient.onClient().addExecuteCommand(command);
        else if (base instanceof ContentMessage) {
            InternetFilemanager.getInstance().addExecuteCommandToInvoker(command);
        }
    }

    /**
     * The AckMessage and its Request, built with a fresh InternetBuddy, serve only to run isValid.
     * The ack actually sent uses the message's own ids and user ids plus the allType tag.
     */
    public void sendAckAfterDbUpdate(MessageBase mMessageBase, InternetBuddy internetBuddy, String allType) {
        AckMessage mAfterAck = new AckMessage();
        mAfterAck.setMessage(mMessageBase).setBuddy(internetBuddy).setType(allType);
        Request ackRequest = new Request<AckMessage, InternetBuddy>(mAfterAck, new InternetBuddy());
        if (ackRequest.isValid())
            DecisionEngine.sendMessageOverInternet("", mMessageBase.id, mMessageBase.serverId, mMessageBase.toUserId, mMessageBase.fromUserId, "", ApiConstant.TYPE_ACK_MESSAGE, allType);
    }
    /**
     * Same validation as sendAckAfterDbUpdate, but sends the ack type that also carries a seen
     * status. Callers use it when the incoming message was marked STATUS_SEEN.
     */
    public void sendAckWithSeenMessage(MessageBase mMessageBase, InternetBuddy internetBuddy, String allType) {

        AckMessage mAfterAck = new AckMessage();
        mAfterAck.setMessage(mMessageBase).setBuddy(internetBuddy).setType(allType);
        Request ackRequest = new Request<AckMessage, InternetBuddy>(mAfterAck, new InternetBuddy());
        if (ackRequest.isValid())
            DecisionEngine.sendMessageOverInternet("", mMessageBase.id, mMessageBase.serverId, mMessageBase.toUserId, mMessageBase.fromUserId, "", ApiConstant.TYPE_ACK_MESSAGE_WITH_SEEN_MESSAGE, allType);
    }

    /**
     * Acknowledges a new-delivered status message without validation, passing its own type value
     * along with the allType tag.
     */
    public void sendAckForSdTypeMessage(StatusMessageNewDelivered statusMessageForSdMessage, String allType) {
        DecisionEngine.sendMessageOverInternet("", statusMessageForSdMessage.id, statusMessageForSdMessage.serverId, statusMessageForSdMessage.toUserId, statusMessageForSdMessage.fromUserId, statusMessageForSdMessage.type, ApiConstant.TYPE_ACK_MESSAGE, allType);

    }

    /**
     * Stops at the first buddy whose display name is not in the local database, requests that
     * friend's data and returns false. Only when every buddy has a name, including an empty
     * response, is the result true.
     */
    public boolean isUserKnown(Context context, Response<MessageBase, InternetBuddy> response) {
        for (int i = 0; i < response.getCount(); i++) {
            MessageBase internetMessage = response.getItem(i);
            InternetBuddy ib = response.getBuddy(i);

            ib.setName(CommonObjectClasss.getDatabase(context).getFriendsDisplayNameByQueName(ib.getId()));
            if (TextUtils.isEmpty(ib.getName())) {
                FriendData friendData = new FriendData(ib);
                MessageControl.onControl().requestForFriendData(friendData, ib);
                return false;
            }
        }
        return true;
    }

    /**
     * Processes each item of an internet response in order, choosing a branch by the item's class.
     * The NewPeerBroadcastMessage and NewFriendsData branches return true at once, so later items
     * in that response are not processed. Every other path ends with false.
     */
    public boolean internetResponse(Context context, Response<MessageBase, InternetBuddy> response) {
        if (response == null) return false;

        for (int i = 0; i < response.getCount(); i++) {
            MessageBase internetMessage = response.getItem(i);
            InternetBuddy ib = response.getBuddy(i);
            long rowId;
            // Items without a buddy are skipped entirely, including the navigation update at the
            // end of the loop body.
            if (ib != null) {
                if (TextMessage.class.isInstance(internetMessage)) {

                    // Text from a blocked user is not stored, acknowledged or shown.
                    if (MessageDataProvider.getInstance(context).isUserIsBlocked(ib.getId()))
                        continue;

                    // Text from a sender with no stored display name triggers a friend-data
                    // request and is skipped. Such a message is not inserted now and gets no ack
                    // or notification.
                    ib.setName(CommonObjectClasss.getDatabase(context).getFriendsDisplayNameByQueName(ib.getId()));
                    if (TextUtils.isEmpty(ib.getName())) {
                        FriendData friendData = new FriendData(ib);
                        MessageControl.onControl().requestForFriendData(friendData, ib);
                        continue;
                    }


                    TextMessage mTextMessage = (TextMessage) internetMessage;
                    boolean isCurrentBuddy = false;
                    // The sender counts as the current buddy only while a message screen is
                    // attached and showing that sender.
                    if (messageUICallback != null && currentBuddy != null && currentBuddy.getId() != null) {
                        if (currentBuddy.getId().equals(ib.getId())) {

                            isCurrentBuddy = true;
                            mTextMessage.status = MessageBase.STATUS_DELIVERED_SEEN_BY_ME;

                        }
                    }

                    // After insertion, lastHypernetMessageTime is read back for this message id so
                    // later consumers see it on the object. A -1 insert skips the rest, including
                    // the ack and the navigation update.
                    rowId = MessageDataProvider.getInstance(context).insertMessage(mTextMessage);
                    internetMessage.lastHypernetMessageTime = MessageDataProvider.getInstance(context).getLastHypernetMessageTimeByMessageId(mTextMessage.id);

                    Util.log("Insert dfRowId >>> " + rowId);
                    if (rowId == -1) continue;
                    // For a conversation not on screen, the message is acknowledged with "m",
                    // marked delivered-not-seen and raised as a notification using the sender's
                    // cached icon path.
                    if (!isCurrentBuddy) {
                        sendAckAfterDbUpdate(internetMessage, ib, "m");
                        internetMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
                        ib.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ib.getId().hashCode() + ".jpg"));
                        NotifyControl.makeNotify(App.appContext(), ib, internetMessage);
                    } else {
                        // The message counts as seen only when notificationMarker is false and the
                        // last-seen preference is on. For example, marker false and the preference
                        // off gives STATUS_DELIVERED_NOT_SEEN_BY_ME, so a plain ack is sent below
                        // instead of a seen ack.
                        internetMessage.status = (!getNotificationMarker() && CommonObjectClasss.getPreferenceObject(context).getBoolean("enable_last_seen_status", true)) ? MessageBase.STATUS_SEEN : MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;

                        if (!getNotificationMarker()) {
                            if (messageUICallback != null) {
                                messageUICallback.refresh(internetMessage);
                            }
                        }
                        // The ack type follows the status just chosen: a delivery ack for
                        // delivered-not-seen and a seen ack for seen.
                        if (internetMessage.status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME) {
                            sendAckAfterDbUpdate(internetMessage, ib, "m");
                        } else if (internetMessage.status == MessageBase.STATUS_SEEN) {
                            sendAckWithSeenMessage(internetMessage, ib, "m");
                        }

                        if (getNotificationMarker() && !currentBuddy.getId().equals(ib.getId())) {
                            ib.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ib.getId().hashCode() + ".jpg"));
                            NotifyControl.makeNotify(App.appContext(), ib, internetMessage);
                        } else if (getNotificationMarker() && currentBuddy.getId().equals(ib.getId())) {
                            ib.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ib.getId().hashCode() + ".jpg"));
                            NotifyControl.makeNotify(App.appContext(), ib, internetMessage);
                            if (messageUICallback != null) {
                                messageUICallback.refresh(internetMessage);
                            }

                        }

                    }

                } else if (SecretTextMessage.class.isInstance(internetMessage)) {
                    // Secret messages are only acknowledged here. They are not stored or displayed
                    // in this branch.
                    sendAckAfterDbUpdate(internetMessage, ib, "m");

                } else if (LiveBotMessage.class.isInstance(internetMessage)) {
                    LiveBotMessage botMessage = (LiveBotMessage) internetMessage;

                    //Insert user details in our database
                    boolean isFriendExist = dbManager.isLiveBotExistsInDB(botMessage.fromUserId);
                    if (!isFriendExist) {
                        List<ContentValues> lContentValueses = new ArrayList<ContentValues>();
                        ContentValues values = new ContentValues();
                        values.put("contact_name", botMessage.botName);
                        values.put("friends_user_id", botMessage.fromUserId);
                        values.put("avatar_url", "bot_image");
                        values.put("is_local", "0");
                        values.put("unsent_message", "");
                        values.put("friendship_status", 7);
                        values.put("is_server_synced", 1);
                        values.put("last_avatar_checked_time", YoCommon.CONTACT_INITIAL_TIMESTAMP);
                        values.put("reg_type", YoCommon.USER_AGENT);
                        values.put("reg_id", botMessage.fromUserId);
                        values.put("is_friend", "0");
                        values.put("status_message", "");
                        values.put("friends_source_name", "");
                        values.put("profile_image_update_time", 0);
                        values.put("blockStatus", 0);
                        values.put("isNotified", 0);
                        values.put("source_type", "bt");
                        values.put("os_type", YoCommon.DEVICE);
                        lContentValueses.add(values);

                        CommonObjectClasss.getDatabase(context).insertRowsintoYO_Db(lContentValueses);

                    }

                    // The bot message is rewritten as an incoming TextMessage with messagingMode 2
                    // and stored like normal text. A -1 insert skips notification and navigation.
                    TextMessage mTextMessage = new TextMessage();
                    mTextMessage.text = botMessage.text;
                    mTextMessage.id = botMessage.id;
                    mTextMessage.serverId = botMessage.serverId;
                    mTextMessage.toUserId = botMessage.toUserId;
                    mTextMessage.fromUserId = botMessage.fromUserId;
                    mTextMessage.time = botMessage.time;
                    mTextMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
                    mTextMessage.isIncomingMessage = true;
                    mTextMessage.isArchived = false;
                    mTextMessage.messagingMode = 2;

                    rowId = MessageDataProvider.getInstance(context).insertMessage(mTextMessage);

                    if (rowId == -1) continue;
                    boolean isCurrentBuddy = false;
                    // Mirrors the text branch: a conversation not on screen gets a notification,
                    // and the open one gets seen or delivered status plus a screen refresh when
                    // notificationMarker is false. No ack is sent for bot messages.
                    if (messageUICallback != null && currentBuddy != null && currentBuddy.getId() != null) {
                        if (currentBuddy.getId().equals(ib.getId())) {

                            isCurrentBuddy = true;
                            mTextMessage.status = MessageBase.STATUS_DELIVERED_SEEN_BY_ME;

                        }
                    }
                    if (!isCurrentBuddy) {
                        mTextMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
                        ib.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ib.getId().hashCode() + ".jpg"));
                        CommonObjectClasss.getYoNotificationUtility().showNotification(context, ib, mTextMessage);
                    } else {
                        mTextMessage.status = (!getNotificationMarker() && CommonObjectClasss.getPreferenceObject(context).getBoolean("enable_last_seen_status", true)) ? MessageBase.STATUS_SEEN : MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;

                        if (!getNotificationMarker()) {
                            if (messageUICallback != null) {
                                messageUICallback.refresh(mTextMessage);
                            }
                        }

                        if (getNotificationMarker() && !currentBuddy.getId().equals(ib.getId())) {
                            ib.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ib.getId().hashCode() + ".jpg"));
                            CommonObjectClasss.getYoNotificationUtility().showNotification(context, ib, mTextMessage);
                        }

                    }

                    // Navigation listeners and the fragment hear about bot messages only when a
                    // fragment callback is attached. The text-only navigation call at the end of
                    // the loop does not match LiveBotMessage items.
                    if (mFragmentMessageCallback != null) {
                        toNavigationCallback(mTextMessage, ib);
                    }
                } else if (ContentMessage.class.isInstance(internetMessage)) {
                    // Content from a blocked user is skipped. Otherwise the sender's display name
                    // is looked up and the rest is handled by internetResponseNew.
                    if (MessageDataProvider.getInstance(context).isUserIsBlocked(ib.getId()))
                        continue;

                    ContentMessage contentMessage = (ContentMessage) internetMessage;
                    ib.setName(CommonObjectClasss.getDatabase(context).getFriendsDisplayNameByQueName(ib.getId()));

                    internetResponseNew(context, contentMessage, ib, internetMessage);
                } else if (ResponseMessage.class.isInstance(internetMessage)) {
                    ResponseMessage responseMessage = (ResponseMessage) internetMessage;
                    // For a "bu" response, a message of "b" or "u" stores the same notify status
                    // for the user. Any other response updates the stored status and refreshes the
                    // screen when the update reports success and a conversation is open.
                    if ("bu".equals(responseMessage.responseType)) {
                        String blockStatus = responseMessage.message;
                        String userId = responseMessage.toUserId;
                        if ("b".equals(blockStatus)) {
                            CommonObjectClasss.getDatabase(context).updateNotifyStatus(userId, BlockModule.USER_NOT_NOTIFIED_BUT_MESSAGE_SENT_VIA_INTERNET);

                        } else if ("u".equals(blockStatus)) {
                            CommonObjectClasss.getDatabase(context).updateNotifyStatus(userId, BlockModule.USER_NOT_NOTIFIED_BUT_MESSAGE_SENT_VIA_INTERNET);

                        }
                    } else {
                        if (MessageDataProvider.getInstance(context).updateMessageStatusInternet(responseMessage)) {
                            if (messageUICallback != null && currentBuddy != null && currentBuddy.getId() != null)
                                messageUICallback.refresh(responseMessage);
                        }
                    }

                } else if (StatusResponseMessage.class.isInstance(internetMessage)) {
                    // Status responses only update the stored message status. No screen refresh or
                    // ack follows.
                    StatusResponseMessage responseMessage = (StatusResponseMessage) internetMessage;
                    MessageDataProvider.getInstance(context).updateMessageStatusInternet(responseMessage);
                } else if (StatusMessage.class.isInstance(internetMessage)) {
                    // A status report updates the message and refreshes the open conversation with
                    // its sender. It is then acknowledged with "sa".
                    StatusMessage mStatusMessage = (StatusMessage) internetMessage;
                    MessageDataProvider.getInstance(context).updateMessageStatusInternet(mStatusMessage);
                    if (messageUICallback != null) {
                        if (currentBuddy != null && currentBuddy.getId() != null && currentBuddy.getId().equals(ib.getId())) {
                            messageUICallback.refresh(mStatusMessage);
                        }
                    }
                    sendAckAfterDbUpdate(internetMessage, ib, "sa");
                    // A seen report also promotes every earlier message to that user that is still
                    // sent or delivered. For example, rows at STATUS_SENT and
                    // STATUS_DELIVERED_SEEN_BY_ME both become STATUS_SEEN.
                    if (mStatusMessage.status == MessageBase.STATUS_SEEN) {
                        MessageDataProvider.getInstance(context).updateMessagesStatus(mStatusMessage.fromUserId, new int[]{
                                MessageBase.STATUS_SENT, MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME, MessageBase.STATUS_DELIVERED_SEEN_BY_ME}, MessageBase.STATUS_SEEN);

                    }

                } else if (UserStatusMessage.class.isInstance(internetMessage)) {
                    // Over the internet, user status and typing status are matched against the
                    // message's toUserId. The hypernet path matches user status against
                    // fromUserId.
                    UserStatusMessage mStatusMessage = (UserStatusMessage) internetMessage;

                    if (messageUICallback != null) {
                        if (currentBuddy != null && currentBuddy.getId() != null && currentBuddy.getId().equals(mStatusMessage.toUserId)) {
                            messageUICallback.refresh(mStatusMessage);

                        }
                    }
                } else if (TypingStatus.class.isInstance(internetMessage)) {

                    TypingStatus typingStatus = (TypingStatus) internetMessage;
                    if (messageUICallback != null) {
                        if (currentBuddy != null && currentBuddy.getId() != null && currentBuddy.getId().equals(typingStatus.toUserId)) {
                            messageUICallback.refresh(typingStatus);

                        }
                    }
                } else {
                    // A peer announced a new user id. The ack goes out before the database is
                    // touched, then the stored friend is moved from oldUserId to the buddy's id.
                    if (NewPeerBroadcastMessage.class.isInstance(internetMessage)) {

                        NewPeerBroadcastMessage mNewPeerBroadcastMessage = (NewPeerBroadcastMessage) internetMessage;

                        DBManager dbManager = CommonObjectClasss.getDatabase(OnContext.get(null));
                        Log.e("message_ctrl_oldUserId", "" + mNewPeerBroadcastMessage.oldUserId);
                        Log.e("message_ctrl_id", "" + ib.getId());
                        int updatedCount = 0;
                        sendAckAfterDbUpdate(internetMessage, ib, "b");


                        String profileImageUpdateTime = mNewPeerBroadcastMessage.profileImageUpdateTime;
                        String profileInfoUpdateTime = mNewPeerBroadcastMessage.profileInfoUpdateTime;

                        // The stored image and info times are refreshed only when the broadcast
                        // carries newer ones. A -1 in the call marks the time that is left as is.
                        // Times arrive as strings, and a non-numeric value throws
                        // NumberFormatException out of this method.
                        if (profileImageUpdateTime != null && profileInfoUpdateTime != null) {

                            // Example: image time 500 against stored 300 and info time 200 against
                            // stored 400 gives the image-only update, with 500 for the image and
                            // -1 for info.
                            if (Long.parseLong(profileImageUpdateTime) > dbManager.getFriendProfileImageUpdateTime(mNewPeerBroadcastMessage.oldUserId)) {
                                // Update new image and profile info
                                if (Long.parseLong(profileInfoUpdateTime) > dbManager.getFriendProfileInfoUpdateTime(mNewPeerBroadcastMessage.oldUserId)) {
                                    updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType, Long.parseLong(profileImageUpdateTime), Long.parseLong(profileInfoUpdateTime));

                                } else {
                                    // Update only  new image
                                    updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType, Long.parseLong(profileImageUpdateTime), -1);
                                }
                            } else {
                                // Update only  new info
                                if (Long.parseLong(profileInfoUpdateTime) > dbManager.getFriendProfileInfoUpdateTime(mNewPeerBroadcastMessage.oldUserId)) {
                                    updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType, -1, Long.parseLong(profileInfoUpdateTime));
                                } else {
                                    // Update only the user id
                                    updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType);
                                }
                            }

                        } else if (profileImageUpdateTime != null && profileInfoUpdateTime == null) {
                            if (Long.parseLong(profileImageUpdateTime) > dbManager.getFriendProfileImageUpdateTime(mNewPeerBroadcastMessage.oldUserId)) {
                                // Update only  new image
                                updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType, Long.parseLong(profileImageUpdateTime), -1);
                            } else {
                                // Update only the user id
                                updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType);
                            }

                        } else if (profileImageUpdateTime == null && profileInfoUpdateTime != null) {
                            if (Long.parseLong(profileInfoUpdateTime) > dbManager.getFriendProfileInfoUpdateTime(mNewPeerBroadcastMessage.oldUserId)) {
                                // Update only  new info
                                updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType, -1, Long.parseLong(profileInfoUpdateTime));
                            } else {
                                // Update only the user id
                                updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType);
                            }

                        } else {
                            // Update only simple oldUserId with userID
                            updatedCount = dbManager.updateFriendsInfo(mNewPeerBroadcastMessage.oldUserId, ib.getId(), mNewPeerBroadcastMessage.regID, mNewPeerBroadcastMessage.regType);
                        }

                        // Moves the cached icon file from the old id's hash name to the new id's
                        // hash name. Then the open conversation is switched to the new id if it
                        // showed the old one.
                        renameImageUrl(mNewPeerBroadcastMessage.oldUserId, ib.getId());


                        System.out.println("UIDC Count-internet:" + updatedCount);
                        if (messageUICallback != null) {
                            if (currentBuddy != null && currentBuddy.getId() != null && currentBuddy.getId().equals(mNewPeerBroadcastMessage.oldUserId)) {
                                messageUICallback.changeUserId(ib.getId(), mNewPeerBroadcastMessage.oldUserId);

                            }
                        }
                        if (mFragmentMessageCallback != null) {
                            mFragmentMessageCallback.onMessageReceive(mNewPeerBroadcastMessage, ib);
                        }
                        // Returning here ends processing of the whole response after this item.
                        return true;


                    } else if (FriendData.class.isInstance(internetMessage)) {
                        // Stores the friend data received after a friend-data request as a new
                        // contact row. Unlike live-bot rows, it is marked not server-synced
                        // (is_server_synced 0).
                        FriendData friendData = (FriendData) internetMessage;
                        if (friendData != null) {
                            ib.setName(friendData.friendName);
                            ib.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", friendData.friendID.hashCode() + ".jpg"));

                        }

                        List<ContentValues> lContentValueses = new ArrayList<ContentValues>();
                        ContentValues values = new ContentValues();

                        values.put("contact_name", ib.getName());
                        values.put("friends_user_id", ib.getId());
                        values.put("avatar_url", ib.getPhotoUrl());
                        values.put("is_local", "0");
                        values.put("unsent_message", "");
                        values.put("friendship_status", 7);
                        values.put("is_server_synced", 0);
                        values.put("last_avatar_checked_time", YoCommon.CONTACT_INITIAL_TIMESTAMP);
                        values.put("reg_type", friendData.friendRegType);
                        values.put("reg_id", friendData.friendRegId);
                        values.put("is_friend", "0");
                        values.put("status_message", "");
                        values.put("friends_source_name", "");
                        values.put("blockStatus", 0);
                        values.put("profile_image_update_time", 0);
                        values.put("isNotified", 0);
                        values.put("source_type", "");
                        values.put("os_type", friendData.friendOsType);
                        lContentValueses.add(values);


                        CommonObjectClasss.getDatabase(context).insertRowsintoYO_Db(lContentValueses);

                    } else if (StatusMessageNewDelivered.class.isInstance(internetMessage)) {


                        // A new-delivered status with type "b" deletes the sender from
                        // Skip_chat_users, and "bu" stores USER_ALREADY_NOTIFIED for "b" or "u".
                        // Any other type updates message status, refreshes the screen and may
                        // promote SENT rows to delivered-not-seen. In every case it is then
                        // acknowledged with "sd".
                        StatusMessageNewDelivered statusMessagenew = (StatusMessageNewDelivered) internetMessage;
                        String typeForSdMessage = statusMessagenew.type;


                        if (typeForSdMessage != null && typeForSdMessage.equals("b")) {

                            // quotes are doubled so the id can't break out of the SQL literal
                            String escapedUserId = statusMessagenew.fromUserId == null ? null : statusMessagenew.fromUserId.replace("'", "''");
                            CommonObjectClasss.getDatabase(OnContext.get(null)).delete("Skip_chat_users", "friends_user_id = '" + escapedUserId + "'");

                            Log.e("message_control_visited", "" + statusMessagenew.fromUserId);

                        } else if (typeForSdMessage != null && "bu".equals(typeForSdMessage)) {
                            String blockStatus = statusMessagenew.typeValueMessage;
                            String userId = statusMessagenew.fromUserId;
                            if ("b".equals(blockStatus)) {
                                CommonObjectClasss.getDatabase(context).updateNotifyStatus(userId, BlockModule.USER_ALREADY_NOTIFIED);

                            } else if ("u".equals(blockStatus)) {
                                CommonObjectClasss.getDatabase(context).updateNotifyStatus(userId, BlockModule.USER_ALREADY_NOTIFIED);

                            }

                        }

                        else {
                            MessageDataProvider.getInstance(context).updateMessageStatusInternet(statusMessagenew);
                            if (messageUICallback != null) {

                                if (currentBuddy != null && currentBuddy.getId() != null && currentBuddy.getId().equals(ib.getId())) {
                                    messageUICallback.refresh(statusMessagenew);
                                }
                            }
                            if (statusMessagenew.status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME) {
                                MessageDataProvider.getInstance(context).updateMessagesStatus(statusMessagenew.fromUserId, new int[]{
                                                MessageBase.STATUS_SENT},
                                        MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME);

                            }

                            Log.e("message_control_visited", "skip user");
                        }
                        // Ack send
                        sendAckForSdTypeMessage(statusMessagenew, "sd");


                    } else if (BlockUserMessage.class.isInstance(internetMessage)) {
                        // A friend's block ("b") or unblock ("u") is recorded as done BY_FRIEND.
                        // The contact is marked unsynced and acknowledged with "bu", the contact
                        // cache is rebuilt, and the friend list is backed up when its JSON is
                        // available.
                        BlockUserMessage blockUserMessage = (BlockUserMessage) internetMessage;
                        String msgText = blockUserMessage.text;
                        String userId = blockUserMessage.fromUserId;
                        if ("b".equals(msgText)) {
                            CommonObjectClasss.getDatabase(context).blockUser(userId, BlockModule.BY_FRIEND, BlockModule.USER_ALREADY_NOTIFIED);
                        } else if ("u".equals(msgText)) {
                            CommonObjectClasss.getDatabase(context).unBlockUser(userId, BlockModule.BY_FRIEND, BlockModule.USER_ALREADY_NOTIFIED);
                        }
                        CommonObjectClasss.getDatabase(context).updateContactSyncStatus(userId, 0);

                        sendAckAfterDbUpdate(internetMessage, ib, "bu");
                        ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(null), false, null);
                        String dbContacts = new SyncFriendListWithServerCommand().getYoDbInJsonString(OnContext.get(context));
                        if (dbContacts != null) {
                            (new SyncFriendListWithServerCommand()).new FriendListBackup(OnContext.get(context), dbContacts).execute();
                        }

                    } else if (NewFriendsData.class.isInstance(internetMessage)) {

                        // Missing avatar or info times default to CONTACT_MINIMUM_TIMESTAMP before
                        // registration handling.
                        NewFriendsData newFriendsData = (NewFriendsData) internetMessage;


                        String profileImageUpdateTime = newFriendsData.avaterUpdateTime;
                        String profileInfoUpdateTime = newFriendsData.profileInfoUpdateTime;

                        if (profileImageUpdateTime == null)
                            profileImageUpdateTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
                        if (profileInfoUpdateTime == null)
                            profileInfoUpdateTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;


                        // The registration action runs for users missing from the registration
                        // table or whose friend status is not 4. It is skipped when dbManager is
                        // null.
                        if (dbManager != null)
                            if (!dbManager.isUserExistInRegistrationTable(ib.getId()) || dbManager.getFriendsStatus(ib.getId()) != 4) {
                                Log.e("New_user", "New user from Message server");
                                ActionUponFriendsRegistration actionUponFriendsRegistration = new ActionUponFriendsRegistration(OnContext.get(null), newFriendsData.avaterUrl, ib.getId(), newFriendsData.friendRegType, newFriendsData.friendName, profileImageUpdateTime, profileInfoUpdateTime, "", newFriendsData.countryCode, YoCommon.DEVICE);
                                actionUponFriendsRegistration.ActionOfFriendRegistration();
                            }
                        // Like the peer-broadcast branch, this return ends processing of the
                        // remaining items.
                        return true;

                    }

                }

                // Only text items that reached this point, meaning they were stored, are pushed to
                // navigation listeners. Items that hit a continue above never get here.
                if (TextMessage.class.isInstance(internetMessage)) {
                    toNavigationCallback((Message) internetMessage, ib);
                }
            }
        }
        return false;
    }

    /**
     * Renames the icon named after the first id's hash to the second id's hash name. File.renameTo
     * reports failure only through its ignored boolean, so a missing source file changes nothing.
     */
    private void renameImageUrl(String toUserID, String fromUserId) {
        File yoAppDirectory = new File(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", toUserID.hashCode() + ".jpg"));
        File yoAppDirectoryNew = new File(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", fromUserId.hashCode() + ".jpg"));

        yoAppDirectory.renameTo(yoAppDirectoryNew);
    }

    /**
     * Stores an incoming internet file message, then acknowledges, notifies and records its status
     * in the same way as text. It returns false on a failed insert and also after success, and
     * internetResponse ignores the value.
     */
    public boolean internetResponseNew(Context context, ContentMessage contentMessage, Buddy ib, MessageBase mMessageBase) {

        long rowId = MessageDataProvider.getInstance(context).insertMessage(contentMessage, false);
        mMessageBase.lastHypernetMessageTime = MessageDataProvider.getInstance(context).getLastHypernetMessageTimeByMessageId(contentMessage.id);

        // The last-hypernet time is copied before this check, so it is set even when the insert
        // fails.
        if (rowId == -1) return false;

        boolean isCurrentBuddy = false;
        if (messageUICallback != null && currentBuddy != null && currentBuddy.getId() != null) {
            if (currentBuddy.getId().equals(ib.getId())) {

                isCurrentBuddy = true;

            }
        }
        // For the open conversation, the status is seen only when notificationMarker is false and
        // the last-seen preference is on. A delivery ack or a seen ack tagged "sf" follows, and a
        // notification is posted only when notificationMarker is true.
        if (isCurrentBuddy) {

            contentMessage.status = (!getNotificationMarker() && CommonObjectClasss.getPreferenceObject(context).getBoolean("enable_last_seen_status", true)) ? MessageBase.STATUS_SEEN : MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
            if (!getNotificationMarker()) {
                if (messageUICallback != null) {
                    messageUICallback.refresh(mMessageBase);
                }
            }

            if (contentMessage.status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME) {
                sendAckAfterDbUpdate(mMessageBase, (InternetBuddy) ib, "sf");
            } else if (contentMessage.status == MessageBase.STATUS_SEEN) {
                sendAckWithSeenMessage(mMessageBase, (InternetBuddy) ib, "sf");
            }

            if (getNotificationMarker()) {
                ib.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ib.getId().hashCode() + ".jpg"));
                NotifyControl.makeNotify(App.appContext(), ib, mMessageBase);
            }
        } else {
            // For other conversations, the file is acknowledged, marked delivered-not-seen and
            // announced by notification.
            sendAckAfterDbUpdate(mMessageBase, (InternetBuddy) ib, "sf");
            contentMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
            ib.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ib.getId().hashCode() + ".jpg"));
            NotifyControl.makeNotify(App.appContext(), ib, mMessageBase);
        }
        // The chosen status and the current contentStatus are written with the internet flag
        // (true), the same flag every internet path in this class uses.
        MessageDataProvider.getInstance(App.appContext()).updateFileStatus(contentMessage.id, contentMessage.contentStatus, true, contentMessage.status);

        toNavigationCallback(contentMessage, ib);

        return false;
    }


    /**
     * Only the context and the content message are passed on. The buddy argument plays no part in
     * the retry.
     */
    public void internetFileDownloader(Context context, ContentMessage contentMessage, Buddy ib) {
        DecisionEngine.downloadFileAgain(context, contentMessage);
    }

    /**
     * @param msgId        File msg Id
     * @param uuid         uuid of the buddy the file belongs to
     * @param responseCode reason passed on to the UI
     */
    public void messageCancelled(String msgId, long uuid, int responseCode) {
        // The stored row is reloaded by id, and an unknown id ends the call.
        Message message = MessageDataProvider.getInstance(App.appContext()).getMessage(msgId, false);
        if (message == null) return;

        // Content is failed with contentStatus 3 and STATUS_FAILED in the database. The screen
        // receives the reason code only for MEMORY_NOT_AVAILABLE, and every other code gives a
        // plain refresh.
        if (message instanceof ContentMessage) {
            ContentMessage cMessage = (ContentMessage) message;
            cMessage.status = MessageBase.STATUS_FAILED;
            cMessage.contentStatus = 3;
            MessageDataProvider.getInstance(App.appContext()).updateFileStatus(cMessage.id, cMessage.contentStatus, false, cMessage.status);

            StatusMessage statusMessage = new StatusMessage(cMessage);
            statusMessage.isLocalMode = true;

            // The screen is refreshed only when it is showing the peer whose uuid is passed in.
            if (messageUICallback != null && messageUICallback.isCurrentBuddy(uuid)) {
                if (responseCode == Constant.Failure.MEMORY_NOT_AVAILABLE) {
                    messageUICallback.refresh(statusMessage, responseCode);
                } else {
                    messageUICallback.refresh(statusMessage);
                }
            }
        } else if (message instanceof TextMessage) {
            // Text is failed through the hypernet status update, using a StatusMessage built from
            // the failed message.
            TextMessage tMessage = (TextMessage) message;
            tMessage.status = MessageBase.STATUS_FAILED;
            StatusMessage statusMessage = new StatusMessage(tMessage);
            MessageDataProvider.getInstance(App.appContext()).updateMessageStatusHypernet(statusMessage);
            if (messageUICallback != null && messageUICallback.isCurrentBuddy(uuid)) {
                messageUICallback.refresh(statusMessage);
            }
        }
    }

    /**
     * Every registered navigation listener is told first, then the fragment, which also receives
     * the buddy.
     */
    private void toNavigationCallback(Message internetMessage,
                                      Buddy ib) {
        for (MessageNavigationCallback callback : navigationCallbacks) {
            callback.onRefresh(internetMessage);
        }
        if (mFragmentMessageCallback != null) {
            mFragmentMessageCallback.onMessageReceive(internetMessage, ib);
        }
    }

    /**
     * Handles one incoming hypernet item. It returns false for a blocked sender, a message
     * addressed to another device or a failed insert, and true otherwise. Statuses and user status
     * return early, while text, content and profile info go on to share the screen-refresh,
     * status-reply and navigation steps at the end.
     */
    public boolean hypernetResponse(Context context, Response<MessageBase, HyperNetBuddy> response) {
        long rowId;

        // Only the first item and buddy of the response are read.
        MessageBase mMessageBase = response.getItem(0);
        HyperNetBuddy hb = response.getBuddy(0);

        if (MessageDataProvider.getInstance(context).isUserIsBlocked(hb.getId()))
            return false;

        // Messages whose toUserId is not this device's own address are ignored.
        if (!mMessageBase.toUserId.equals(Self.getInstance(context).address))
            return false;

        resetHotspotTime(context);
        // The default reply status, raised to STATUS_SEEN below when the message is viewed at
        // once.
        int status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
        // false when there isn't enough free space for the incoming content
        boolean hasFreeSpace = true;
        if (TextMessage.class.isInstance(mMessageBase)) {
            TextMessage mTextMessage = (TextMessage) mMessageBase;

            rowId = MessageDataProvider.getInstance(context).insertMessage(mTextMessage);

            Util.log("Insert RowId >>> " + rowId);
            // Any negative row id stops processing, whereas the internet path tests for -1 only.
            if (rowId < 0) return false;

        } else if (ResponseMessage.class.isInstance(mMessageBase)) {
            // Response messages from a peer use the internet status update. The screen refresh
            // requires only that some conversation is open, not this sender's.
            ResponseMessage responseMessage = (ResponseMessage) mMessageBase;
            if (MessageDataProvider.getInstance(context).updateMessageStatusInternet(responseMessage)) {
                if (messageUICallback != null && currentBuddy != null && currentBuddy.getId() != null) {
                    messageUICallback.refresh(responseMessage);
                }

            }
            return true;
        } else if (UserStatusMessage.class.isInstance(mMessageBase)) {
            UserStatusMessage mStatusMessage = (UserStatusMessage) mMessageBase;

            if (messageUICallback != null && currentBuddy != null && currentBuddy.getId() != null && currentBuddy.getId().equals(mStatusMessage.fromUserId)) {
                Util.log("User Status Message >>> " + mStatusMessage);
                messageUICallback.refresh(mStatusMessage);
            }
            return true;
        } else if (StatusMessage.class.isInstance(mMessageBase)) {
            // The status reply clears the matching tracked entry, so the timer no longer fails it.
            final StatusMessage mStatusMessage = (StatusMessage) mMessageBase;


            MessageDataProvider.getInstance(context).updateMessageStatusHypernet(mStatusMessage);
            removeMessageIdFromMap(mStatusMessage);

            if (messageUICallback != null && currentBuddy != null && currentBuddy.getId() != null && currentBuddy.getId().equals(mStatusMessage.fromUserId)) {

                Util.log("Status Message >>> " + mStatusMessage.status);
                messageUICallback.refresh(mStatusMessage);
            }

            return true;
        } else if (ProfileInfoMessage.class.isInstance(mMessageBase)) {

            // Creates a contact for a profile-info sender not yet known by its id, using the
            // peer's name, IP, registration data and update times. Known users are left unchanged.
            ProfileInfoMessage mProfileInfoMessage = (ProfileInfoMessage) mMessageBase;

            dbManager = CommonObjectClasss.getDatabase(context);

            String userName = hb.getName();
            String userId = hb.getId();
            String userIp = hb.getIp();
            String regId = mProfileInfoMessage.registrationId;
            String regType = mProfileInfoMessage.registrationType;

            boolean userIdAvailable = dbManager.checkUserAvailablityByUniqueKey(userId);

            if (!userIdAvailable) {
                dbManager.insertContactForSkippedUser(userId, userIp, "_udii", userName, 7, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP, "", "", regId, regType, hb.getProfileImageUpdateTime(), hb.getProfileInfoUpdateTime(), hb.getDevicePlatform());
            }

        } else if (ContentMessage.class.isInstance(mMessageBase)) {
            ContentMessage contentMessage = (ContentMessage) mMessageBase;

            // The content is stored even without free space. The flag only picks the screen
            // refresh variant and blocks the seen status.
            hasFreeSpace = YoCommonUtility.getInstance().FreeMemoryinLong() > contentMessage.contentSize;

            // Message delete if image and gif message get again
            if (contentMessage.oldMessageId != null && !(contentMessage instanceof ProfileImageMessage)) {
                // A repeated item with an oldMessageId replaces the earlier one: its files are
                // removed and the screen drops it. Profile images are excluded.
                boolean isSkipped = RegPrefManager.onPref(context).getIsSkipped();

                MessageDataProvider.getInstance(context).removeFiles(isSkipped, contentMessage.oldMessageId);

                if (messageUICallback != null) messageUICallback.remove(contentMessage);

            }

            boolean isCurrentBuddy = false;
            if (currentBuddy != null && currentBuddy.getId() != null) {
                if (currentBuddy.getId().equals(mMessageBase.fromUserId)) {

                    isCurrentBuddy = true;
                }
            }
            // Stored as seen-by-me only when its sender's conversation is open, notificationMarker
            // is false and space is available.
            if (isCurrentBuddy && !getNotificationMarker() && hasFreeSpace) {
                contentMessage.status = MessageBase.STATUS_DELIVERED_SEEN_BY_ME;
            } else {
                contentMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
            }

            // Incoming hypernet content starts at contentStatus 2, which fileProgressNotify also
            // writes for incoming transfers.
            contentMessage.contentStatus = 2;

            if(!(contentMessage instanceof ProfileImageMessage)) {
                rowId = MessageDataProvider.getInstance(context).insertMessage(contentMessage, true);
                if (rowId < 0) return false;
            }

            // A thumbnail arrives inline as an encoded string and is saved under the thumb link's
            // base name. For example, a thumb link ending in pic.jpg is saved as pic.
            if (contentMessage.thumbLink != null && contentMessage.thumbString != null) {
                String fileUrl = FilenameUtils.removeExtension(new File(contentMessage.thumbLink).getName());

                // store the thumbnail image on the SD card
                YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", fileUrl, contentMessage.thumbString);
            }

            // Incoming transfers are tracked too, so an unreachable sender fails the download.
            // completedFileNotify removes the entry when the file arrives.
            initTimerAndMap(contentMessage, hb);


        } else if (ProfileImageRequestMessage.class.isInstance(mMessageBase)) {
            // A request for the real profile image is handed to LocalFriendsRealImageRequest with
            // the peer's name, id and IP, and nothing else happens.
            String userName = hb.getName();
            String userId = hb.getId();
            String userIp = hb.getIp();
            LocalFriendsRealImageRequest notification = LocalFriendsRealImageRequest.getInstance(context);
            notification.prepareOriginalImageMessage(userName, userId, userIp);
            return true;
        }

        // The open conversation with this sender is refreshed unless notificationMarker is set.
        // Low space is passed as MEMORY_NOT_AVAILABLE.
        if (currentBuddy != null) {
            if (currentBuddy.getId() != null && currentBuddy.getId().equals(mMessageBase.fromUserId) && !getNotificationMarker()) {
                if (hasFreeSpace)
                    messageUICallback.refresh(mMessageBase);
                else
                    messageUICallback.refresh(mMessageBase, Constant.Failure.MEMORY_NOT_AVAILABLE);
            }
        }

        // Viewed messages become seen when the preference allows. Otherwise the sender's icon path
        // and display name are filled in and a notification is posted.
        if (!getNotificationMarker() && currentBuddy != null && currentBuddy.getId() != null && currentBuddy.getId().equals(mMessageBase.fromUserId)) {
            if (CommonObjectClasss.getPreferenceObject(context).getBoolean("enable_last_seen_status", true)) {
                status = MessageBase.STATUS_SEEN;
            }
        } else {
            hb.setPhotoUrl(YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", hb.getId().hashCode() + ".jpg"));
            Util.log("Show Notification >>> " + true);
            hb.setName(CommonObjectClasss.getDatabase(context).getFriendsDisplayNameByQueName(hb.getId()));

            // Content with a content-discovery id returns here, before the notification, the
            // status reply and the navigation update.
            if (ContentMessage.class.isInstance(mMessageBase)) {
                if (((ContentMessage) mMessageBase).contentDiscoveryId != null)
                    return true;
            }


            NotifyControl.makeNotify(App.appContext(), hb, mMessageBase);

        }

        // Content gets no status reply here; completedFileNotify sends one after the transfer
        // ends. Other messages report the chosen status back through sentStatusMessage.
        if (!ContentMessage.class.isInstance(mMessageBase)) {
            mMessageBase.status = status;
            sentStatusMessage(context, hb, (Message) mMessageBase);
        }

        // Navigation listeners hear only about text and content.
        if (ContentMessage.class.isInstance(mMessageBase) || TextMessage.class.isInstance(mMessageBase)) {
            toNavigationCallback((Message) mMessageBase, hb);
        }

        return true;
    }

    /**
     * Returns false when contentStatus is 1 or 5, the values written when an incoming or outgoing
     * transfer completes. For example, a finished upload at 5 is not cancelled.
     */
    public boolean cancelFileOperation(Context context, ContentMessage contentMessage, Buddy buddy) {
        if (contentMessage.contentStatus == 1 || contentMessage.contentStatus == 5) return false;
        if (buddy instanceof HyperNetBuddy) {
            DecisionEngine.cancelFileMessage(contentMessage.id, ((HyperNetBuddy) buddy).getUuid());
            contentMessage.contentStatus = 3;
            contentMessage.status = MessageBase.STATUS_FAILED;

            if (messageUICallback != null) {
                StatusMessage statusMessage = new StatusMessage(contentMessage);
                messageUICallback.refresh(statusMessage);
            }
            MessageDataProvider.getInstance(context).updateFileStatus(contentMessage.id, 3, false, MessageBase.STATUS_FAILED);

        } else {
            // Internet cancellations are stored as failed only when DecisionEngine reports the
            // cancel succeeded. No screen refresh is sent from this path.
            if (DecisionEngine.cancelFileOverInternet(contentMessage.id)) {
                Util.log("Initialized File Cancel");
                internetFileFailed(contentMessage);
            }
        }
        return true;
    }

    /**
     * Cancels the internet transfer and returns the engine's result without changing any stored
     * status.
     */
    public boolean stopFileOperation(ContentMessage contentMessage) {
        return DecisionEngine.cancelFileOverInternet(contentMessage.id);
    }

    /**
     * Passes the queue name and the ids DecisionEngine reports as still uploading to the
     * provider's file-status update.
     */
    public void updateSendingMessageToFailedStatus(Context context,
                                                   String queueName) {
        List<String> pendingUploadsIds = DecisionEngine.getUploadingFileMessageIds();

        MessageDataProvider.getInstance(context).updateSendingFileMessageToFailedStatus(queueName, pendingUploadsIds);

    }

    public void updateSendingMessageToFailedStatus(Context context) {
        MessageDataProvider.getInstance(context).updateSendingMessageToFailedStatus();
    }

    /**
     * Fails the message in memory and in the database with the internet flag, without telling the
     * screen.
     */
    private void internetFileFailed(final ContentMessage contentMessage) {
        contentMessage.contentStatus = 3;
        contentMessage.status = MessageBase.STATUS_FAILED;

        MessageDataProvider.getInstance(App.appContext()).updateFileStatus(contentMessage.id, 3, true, MessageBase.STATUS_FAILED);

    }

    /**
     * Reloads the row by id, fails it with contentStatus 3, tells the screen with the reason code
     * when it shows that internet user, and drops its progress entry.
     */
    public void internetFileFailed(String messageId, String toUserId, int responseCode) {
        Message message = MessageDataProvider.getInstance(App.appContext()).getMessage(messageId, false);
        if (message == null) return;

        ContentMessage cMessage = (ContentMessage) message;
        cMessage.contentStatus = 3;
        cMessage.status = MessageBase.STATUS_FAILED;
        if (messageUICallback != null && messageUICallback.isCurrentInternetBuddy(toUserId)) {
            StatusMessage statusMessage = new StatusMessage(cMessage);
            messageUICallback.refresh(statusMessage, responseCode);
        }

        MessageDataProvider.getInstance(App.appContext()).updateFileStatus(cMessage.id, 3, true, MessageBase.STATUS_FAILED);
        fileProgressList.remove(cMessage.id);
    }

    /**
     * Acknowledges each file item with "sf" and forgets its progress. A null item ends the loop,
     * so later items are left untouched.
     */
    public void fileNotFoundException(Context context, Response<MessageBase, InternetBuddy> response) {
        for (int i = 0; i < response.getCount(); i++) {
            MessageBase internetMessage = response.getItem(i);
            InternetBuddy ib = response.getBuddy(i);
            if (internetMessage == null) return;
            sendAckAfterDbUpdate(internetMessage, ib, "sf");
            ContentMessage contentMessage = (ContentMessage) internetMessage;
            fileProgressList.remove(contentMessage.id);
        }
    }

    /**
     * Writes each user's online status into the Users table, matched by friends_user_id.
     */
    public void receiveOnLineFriendsList(HashMap<String, String> dataObject) {
        String userStatus;
        if (dataObject != null && dataObject.size() > 0) {
            for (Map.Entry<String, String> entry : dataObject.entrySet()) {
                String regId = entry.getKey();
                String status = entry.getValue();
                // Known words are stored in lower case whatever case they arrive in, for example
                // "ONLINE" becomes "online". Any other value is stored exactly as received.
                if ("offline".equalsIgnoreCase(status)) {
                    userStatus = "offline";
                } else if ("online".equalsIgnoreCase(status)) {
                    userStatus = "online";

                } else if ("notfound".equalsIgnoreCase(status)) {
                    userStatus = "notfound";
                } else userStatus = status;

                String strFilter = "friends_user_id = ?";
                String[] args = new String[]{regId};
                ContentValues values = new ContentValues();
                values.put("onlineStatus", userStatus);
                dbManager.update("Users", values, strFilter, args);

            }
        }
        // The checker receives the raw map even when it is null or empty.
        if (onlineStatusChecker!=null)
        onlineStatusChecker.buddyListOnlineStatus(dataObject);
    }

    /**
     * Marks each request's message failed and refreshes the screen for each one. It returns true
     * in all cases, including a null or empty list.
     */
    public boolean internetMessageFail(List<Request> list) {
        if (list == null || list.isEmpty()) return true;
        Request req;
        Context mContext = OnContext.get(null);
        for (int i = 0; i < list.size(); i++) {
            req = list.get(i);
            MessageDataProvider.getInstance(mContext).updateSmsStatus(req.getId(), MessageBase.STATUS_FAILED);
            if (messageUICallback != null) {
                StatusMessage status = new StatusMessage((MessageBase) req.base);
                status.status = MessageBase.STATUS_FAILED;
                messageUICallback.refresh(status);
            }
        }
        return true;
    }

    /**
     * Returns the live map, not a copy, so callers see later progress changes.
     */
    public HashMap getProgressMap() {
        return fileProgressList == null ? new HashMap() : fileProgressList;

    }


    /**
     * Logs one analytics event for new sends only. Content needs a non-null name, which becomes
     * the event action, and requestNow calls this only from its text branch, with null.
     */
    public void eventTrack(Context context, Base base, boolean markerInsert, boolean isHypernetRequest, String nameOptional) {

        if (!markerInsert) return;
        EventTracking eventTracking = new EventTracking(context);
        if (base instanceof TextMessage) {
            String eventCategory = null;
            if (isHypernetRequest) {
                eventCategory = "HyperNet - Send Text";
                eventTracking.Analytics(eventCategory, "Send Text Message", " ");
            } else {
                eventCategory = "Internet - Send Text";
                eventTracking.Analytics(eventCategory, "Send Text Message", " ");
            }
        } else if (base instanceof ContentMessage) {
            if (nameOptional == null) return;
            String eventCategory = null;
            if (isHypernetRequest) {
                eventCategory = "HyperNet - Send Media";
            } else {
                eventCategory = "Internet - Send Media";
            }

            if (base instanceof PhotoMessage) {

                eventTracking.Analytics(eventCategory, nameOptional, "Image");
            } else if (base instanceof VideoMessage) {
                eventTracking.Analytics(eventCategory, nameOptional, "Video");
            } else if (base instanceof AudioMessage) {
                AudioMessage temp = (AudioMessage) base;
                if (temp.isRecordedAudio) {
                    eventTracking.Analytics(eventCategory, nameOptional, "Voice Message");
                } else {
                    eventTracking.Analytics(eventCategory, nameOptional, "Music");

                }
            } else if (base instanceof ApkMessage) {
                eventTracking.Analytics(eventCategory, nameOptional, "APK");
            } else if (base instanceof MiscFileMessage) {
                eventTracking.Analytics(eventCategory, nameOptional, "Other");
            }
        }

    }

    /**
     * Logs the transport-specific send event for new sends only. Two separate if chains run, so
     * photo and video match only the first, and misc file, audio, text and APK only the second.
     */
    public void messageTypeCheckForAnalytics(Context context, Base base, boolean isHypernetRequest, boolean markerInsert) {
        if (!markerInsert) return;
        EventTracking eventTracking = new EventTracking(context);
        if (isHypernetRequest) {
//            Hypernet messaging
            if (base instanceof PhotoMessage) {
                eventTracking.Analytics("Hypernet conversation", "Send media", "Photo");
            } else if (base instanceof VideoMessage) {
                eventTracking.Analytics("Hypernet conversation", "Send media", "Video");
            }


            if (base instanceof MiscFileMessage) {
                eventTracking.Analytics("Hypernet conversation", "Send media", "Misc file");
            } else if (base instanceof AudioMessage) {
                AudioMessage temp = (AudioMessage) base;
                if (temp.isRecordedAudio) {
                    eventTracking.Analytics("Hypernet conversation", "Record", "Recorded Audio");
                } else {
                    eventTracking.Analytics("Hypernet conversation", "Send media", "Audio");
                }
            } else if (base instanceof TextMessage) {
                eventTracking.Analytics("Hypernet conversation", "Send text", " ");
            } else if (base instanceof ApkMessage) {
                eventTracking.Analytics("Hypernet conversation", "Send media", "Apk");
            }


        } else {

            //internet Messaging
            if (base instanceof PhotoMessage) {
                eventTracking.Analytics("Internet conversation", "Send media", "Photo");
            } else if (base instanceof VideoMessage) {
                eventTracking.Analytics("Internet conversation", "Send media", "Video");
            }


            if (base instanceof MiscFileMessage) {
                eventTracking.Analytics("Internet conversation", "Send media", "Misc file");
            } else if (base instanceof AudioMessage) {
                AudioMessage temp = (AudioMessage) base;
                if (temp.isRecordedAudio) {
                    eventTracking.Analytics("Internet conversation", "Record", "Recorded Audio");
                } else {
                    eventTracking.Analytics("Internet conversation", "Send media", "Audio");
                }
            } else if (base instanceof TextMessage) {
                eventTracking.Analytics(" Internet conversation", "Send text", " ");
            } else if (base instanceof ApkMessage) {
                eventTracking.Analytics("Internet conversation", "Send media", "Apk");
            }


        }



    }

    /**
     * Sends only the content message and the request buddy's id. The other parameters are not
     * read, and the engine's result is not checked.
     */
    public void sendContentOverInternet(ContentMessage mContentMessage, final Context context, Request mRequest, InternetMessage internetMessage, final Buddy mBuddy, Base base) {
        DecisionEngine.sendFileMessageOverInternet(mContentMessage, mRequest.buddy.getId());

    }

    /**
     * notificationMarker decides, across the response handlers, whether a message from the open
     * conversation is treated as seen or raised as a notification. The accessors are synchronized
     * on this instance.
     */
    public synchronized void setNotificationMarker(boolean notificationMarker) {
        this.notificationMarker = notificationMarker;
    }

    public synchronized boolean getNotificationMarker() {
        return notificationMarker;
    }

    /**
     * Counts unread messages in one queue through the provider.
     */
    public synchronized int unSeenMessageCount(String queueName) {
        int unreadCount = 0;
        unreadCount = MessageDataProvider.getInstance(OnContext.get(null)).getUnreadMessageCountByQueueName(queueName);
        return unreadCount;
    }


    public boolean notificationMarker;


    //----------Status Message for hypernet Init------------------------

    private synchronized void initTimerAndMap(Message message, HyperNetBuddy hyperNetBuddy) {
        // Tracks the message by its ids and status, paired with the buddy, and makes sure the
        // reachability timer is running.
        StatusMessage statusMessage = getStatusMessage(message);
        insertMessageIdIntoMap(statusMessage, hyperNetBuddy);
        startTimer();
    }

    /**
     * Creates a new Timer and task only when none exists. A cancelled java.util.Timer cannot be
     * rescheduled, which is why stopTimer clears the field.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            initializeTimerTask();
            timer.schedule(timerTask, TIMER_DELAY, TIMER_DELAY);
        }
    }

    /**
     * Cancelling discards the timer thread. The next tracked message starts a fresh one through
     * startTimer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Exceptions from a run are caught and logged, so one failing check does not cancel the
     * timer's later runs.
     */
    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    performTimerTask();
                } catch (Exception e) {
                    Log.e("MessageControl", "_log : Exception : " + e.getMessage());
                }
            }
        };
    }

    /**
     * When nothing is tracked, the timer stops itself. Otherwise every tracked message whose buddy
     * is unreachable is failed, cancelled, shown as failed and untracked.
     */
    private void performTimerTask() {
        synchronized (this) {
            if (mapIdTime == null || mapIdTime.isEmpty()) {
                stopTimer();
                return;
            }
        }

        // Iterates over a copy so that removeMessageIdFromMap can change the live map inside the
        // loop without a ConcurrentModificationException.
        Map<StatusMessage, Buddy> snapshot;
        synchronized (mapIdTime) {
            snapshot = new HashMap<StatusMessage, Buddy>(mapIdTime);
        }

        for (Map.Entry<StatusMessage, Buddy> entry : snapshot.entrySet()) {
            HyperNetBuddy hyperNetBuddy = (HyperNetBuddy) entry.getValue();
            // Entries for reachable peers stay tracked until a status reply or completion removes
            // them.
            if (!DiscoverControl.isReachable(hyperNetBuddy)) {
                StatusMessage statusMessage = entry.getKey();
                statusMessage.status = MessageBase.STATUS_FAILED;
                statusMessage.contentStatus = 3;
                statusMessage.isLocalMode = true;
                messageCancelled(statusMessage.id, hyperNetBuddy.getUuid(), Constant.Failure.TRIVIAL_CAUSE);
                if (messageUICallback != null) {
                    messageUICallback.refresh(statusMessage);
                }
                removeMessageIdFromMap(statusMessage);
            }
        }
    }


    /**
     * The map is created lazily and wrapped with Collections.synchronizedMap, so single puts and
     * removes from different threads are serialized.
     */
    private void insertMessageIdIntoMap(StatusMessage statusMessage, HyperNetBuddy buddy) {
        if (mapIdTime == null) {
            mapIdTime = new HashMap<StatusMessage, Buddy>();
            mapIdTime = Collections.synchronizedMap(mapIdTime);

        }
        mapIdTime.put(statusMessage, buddy);
    }

    /**
     * Does nothing when no map exists yet or the key is absent.
     */
    private void removeMessageIdFromMap(StatusMessage statusMessage) {
        if (mapIdTime != null) {
            if (mapIdTime.containsKey(statusMessage)) {
                mapIdTime.remove(statusMessage);
            }
        }
    }

    private void printLog() {
        for (int index = 0; index < mapIdTime.size(); index++) {
        }
    }

    private String convertDateToString(long timeMillis) {
        Date date = new Date(timeMillis);
        // format of the date
        SimpleDateFormat jdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");

        return jdf.format(date);
    }

    /**
     * Copies only the sender, recipient, id and status. These are the same fields both when an
     * entry is tracked and when it is looked up for removal.
     */
    private StatusMessage getStatusMessage(Message message) {
        StatusMessage statusMessage = new StatusMessage();
        statusMessage.toUserId = message.toUserId;
        statusMessage.fromUserId = message.fromUserId;
        statusMessage.id = message.id;
        statusMessage.status = message.status;
        return statusMessage;
    }

    //------------------Status Message for Hypernet Init-------------

    public void completedFileNotify(String msgId, long uuid) {
        // Runs when a hypernet transfer finishes. It needs both the stored content row and a buddy
        // found for the uuid, and ends early if either is missing.
        Message message = MessageDataProvider.getInstance(App.appContext()).getContentMessage(msgId, false);

        if (message == null) return;
        HyperNetBuddy hyperNetBuddy = DiscoverControl.findBuddy(uuid);
        if (hyperNetBuddy == null) return;

        // Displayable items get the full completion handling. Anything else only notifies the
        // navigation listeners.
        if (message.isDisplayable) {
            ContentMessage cMessage = (ContentMessage) message;

            if (mediaScanListener != null && cMessage.isIncomingMessage)
                mediaScanListener.onMediaScanPerform(cMessage.contentURI);

            // Incoming files get contentStatus 1 and are untracked, and outgoing files get 5. Both
            // are written with the hypernet flag (false).
            if (message.isIncomingMessage) {
                cMessage.contentStatus = 1;
                removeMessageIdFromMap(getStatusMessage(cMessage));

            } else {
                cMessage.contentStatus = 5;

            }
            MessageDataProvider.getInstance(App.appContext()).updateFileStatus(cMessage.id, cMessage.contentStatus, false, cMessage.status);
            // The open conversation with this peer gets the final status and a 100 percent update.
            // Only then is the progress entry dropped.
            if (messageUICallback != null
                    && messageUICallback.isCurrentBuddy(uuid)) {
                StatusMessage statusMessage = new StatusMessage(cMessage);
                statusMessage.isLocalMode=true;
                messageUICallback.refresh(statusMessage);
                messageUICallback.update(cMessage, 100);
                fileProgressList.remove(cMessage.id);
            }

            toNavigationCallback(cMessage, hyperNetBuddy);

            // Incoming files report seen back to the sender when viewed, the marker is off and the
            // preference allows it. Otherwise they report delivered-not-seen.
            if (message.isIncomingMessage) {
                int status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
                if (!getNotificationMarker() && messageUICallback != null && messageUICallback.isCurrentBuddy(uuid)
                        && CommonObjectClasss.getPreferenceObject(OnContext.get(null)).getBoolean("enable_last_seen_status", true)) {
                    status = MessageBase.STATUS_SEEN;
                }
                StatusMessage statusMessage = new StatusMessage(message);
                statusMessage.status = status;
                Request request = new Request<StatusMessage, Buddy>(statusMessage, hyperNetBuddy);
                DecisionEngine.sendMessage(request.toJsonJSON(), hyperNetBuddy.getUuid());
            }


            // Adds the file's size to the running hypernet transfer byte total.
            OnPrefManager.init(OnContext.get(null)).updateHypernetContentTransferByte(cMessage.contentSize);
        } else {
            toNavigationCallback(message, hyperNetBuddy);
        }
    }

    /**
     * Hypernet progress. Failed items at contentStatus 3 are ignored, incoming items move to 2 and
     * delivered-not-seen, and outgoing items to 6. Progress is recorded only while a screen is
     * attached.
     */
    public void fileProgressNotify(String msgId, int progress, long uuid) {
        Message message = MessageDataProvider.getInstance(App.appContext()).getMessage(msgId, false);

        if (message == null) return;
        ContentMessage cMessage = (ContentMessage) message;
        if (cMessage.contentStatus == 3) return;
        if (message.isIncomingMessage) {
            cMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
            cMessage.contentStatus = 2;

        } else {
            cMessage.contentStatus = 6;
        }

        if (messageUICallback != null) {
            messageUICallback.update(cMessage, progress);
            fileProgressList.put(cMessage.id, progress);
        }

    }

    /**
     * Fails a text message known only by id. The screen receives a StatusMessage built from that
     * id alone.
     */
    public void internetMessageFail(String id) {
        MessageDataProvider.getInstance(App.appContext()).updateSmsStatus(id, MessageBase.STATUS_FAILED);
        if (messageUICallback != null) {
            StatusMessage status = new StatusMessage(id);
            status.status = MessageBase.STATUS_FAILED;
            messageUICallback.refresh(status);
        }

    }

    /**
     * Internet counterpart of the hypernet progress handler, with the same status rules and the
     * same screen condition.
     */
    public void fileProgressNotify(String msgId, int progress, String toUserId) {

        Message message = MessageDataProvider.getInstance(App.appContext()).getMessage(msgId, false);
        if (message == null) return;

        ContentMessage cMessage = (ContentMessage) message;

        if (cMessage.contentStatus == 3) return;

        if (message.isIncomingMessage) {

            cMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
            cMessage.contentStatus = 2;

        } else {
            cMessage.contentStatus = 6;
        }

        if (messageUICallback != null) {
            messageUICallback.update(cMessage, progress);
            fileProgressList.put(cMessage.id, progress);
        }
    }

    /**
     * Stores contentStatus 6 and STATUS_SENDING before reloading, so the reloaded row reflects the
     * update. The screen then gets updateThumb with 200, the value FileProgressListener also
     * treats as a thumbnail update.
     */
    public void thumbUploaded(String messageId) {
        MessageDataProvider.getInstance(App.appContext()).updateFileStatus(messageId, 6, true, MessageBase.STATUS_SENDING);
        Message message = MessageDataProvider.getInstance(App.appContext()).getMessage(messageId, false);
        if (message == null) return;
        ContentMessage cMessage = (ContentMessage) message;
        cMessage.contentStatus = 6;

        if (messageUICallback != null) {
            messageUICallback.updateThumb(cMessage, 200);
        }
    }

    /**
     * Finishes an internet transfer unless it was already failed (contentStatus 3). Incoming files
     * get status 1 and outgoing files 5 with STATUS_SENDING_COMPLETE.
     */
    public void completedFileNotifyOverInternet(String msgId, String toUserId) {
        Message message = MessageDataProvider.getInstance(App.appContext()).getMessage(msgId, false);

        if (message == null) return;
        ContentMessage cMessage = (ContentMessage) message;

        if (cMessage.contentStatus == 3) return;

        int status;

        // Incoming downloads are announced to the media scanner even when no conversation is open.
        if (message.isIncomingMessage) {

            if (mediaScanListener != null)
                mediaScanListener.onMediaScanPerform(cMessage.contentURI);

            cMessage.contentStatus = 1;

            cMessage.thumbLink = cMessage.thumbLink;
            removeMessageIdFromMap(getStatusMessage(cMessage));
            // An incoming file counts as seen when the marker is off and its sender's conversation
            // is open, but the seen receipt goes to the server only when the last-seen preference
            // is on.
            if (!getNotificationMarker() && messageUICallback != null && messageUICallback.isCurrentInternetBuddy(toUserId)) {
                status = MessageBase.STATUS_SEEN;
                if (CommonObjectClasss.getPreferenceObject(OnContext.get(null)).getBoolean("enable_last_seen_status", true)) {
                    DecisionEngine.sendMessageOverInternet("", message.id, cMessage.serverId, toUserId, "", "", ApiConstant.TYPE_STATUS_SEEN, "seen");
                }
            } else {

                status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
            }

            MessageDataProvider.getInstance(App.appContext()).fileDownloadCompleted(cMessage.id, cMessage.contentStatus);

        } else {
            // Outgoing uploads are stored as complete with the internet flag (true).
            cMessage.contentStatus = 5;
            status = MessageBase.STATUS_SENDING_COMPLETE;
            MessageDataProvider.getInstance(App.appContext()).updateFileStatus(cMessage.id, cMessage.contentStatus, true, MessageBase.STATUS_SENDING_COMPLETE);

        }
        cMessage.status = status;

        // The open conversation gets the final status and a 100 percent update, and the progress
        // entry is dropped.
        if (messageUICallback != null && messageUICallback.isCurrentInternetBuddy(toUserId)) {
            StatusMessage statusMessage = new StatusMessage(cMessage);
            messageUICallback.refresh(statusMessage);
            messageUICallback.update(cMessage, 100);
            fileProgressList.remove(cMessage.id);
        }

    }

    /**
     * Builds the celebration text from the buddy's name followed by the celebrate_friends string,
     * stores it and refreshes the screen. Any exception is printed and null is returned.
     */
    public CelebrateBecomingFriends celebrate(Context context, Buddy buddy) {
        try {
            CelebrateBecomingFriends celab = new CelebrateBecomingFriends();
            celab.toUserId = buddy.getId();
            celab.fromUserId = Self.getInstance(context).address;
            celab.text = buddy.getName() + context.getResources().getText(R.string.celebrate_friends);
            celab.isArchived = false;
            celab.isIncomingMessage = false;
            // messagingMode is 1 for hypernet and bot buddies and 2 for all others, the same 2
            // used for stored live-bot text.
            if (buddy instanceof HyperNetBuddy || buddy instanceof BotBuddy)
                celab.messagingMode = 1;
            else celab.messagingMode = 2;
            celab.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
            celab.time = TimeUtil.toCurrentTime();

            MessageControl.onControl().insertCelebrateMessage(context, celab);
            if (messageUICallback != null) messageUICallback.refresh(celab);
            return celab;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * After authentication, block changes the other side has not yet been told about are sent out.
     * Status "0" sends "u", "2" or "3" sends "b", and any other status sends nothing.
     */
    public void connected() {
        ArrayList<HashMap<String, String>> resultMap;

        if (messageUICallback != null) messageUICallback.authenticated();

        resultMap = CommonObjectClasss.getDatabase(OnContext.get(null)).getNotNotifiedUserID();
        if (resultMap.size() > 0) {
            for (HashMap<String, String> map : resultMap) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String userId = entry.getKey();
                    String status = entry.getValue();
                    String actionFlag = null;
                    if (Integer.toString(0).equals(status)) {
                        actionFlag = "u";
                    } else if (Integer.toString(2).equals(status) || Integer.toString(3).equals(status)) {
                        actionFlag = "b";
                    }
                    Util.log("Notified list: userId: " + userId + " blockStatus :" + status);
                    BlockUserMessage blockUserMessage = new BlockUserMessage();
                    if (actionFlag != null) {
                        blockUserMessage.text = actionFlag;
                        requestForBlockUser(blockUserMessage, userId);
                    }
                }


            }
            // The contact cache rebuild and friend-list backup run only when there was at least
            // one pending entry.
            resultMap.clear();

            ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(null), false, null);

            //Backup friends list
            String dbContacts = new SyncFriendListWithServerCommand().getYoDbInJsonString(OnContext.get(null));

            if(dbContacts!=null){
                (new SyncFriendListWithServerCommand()).new FriendListBackup(OnContext.get(null),dbContacts).execute();
            }
        }
    }


    public void disconnected() {
        if (messageUICallback != null) messageUICallback.disconnected();
    }

    public void connecting() {
        if (messageUICallback != null) messageUICallback.connecting();
    }


    public void setAuthFailStateReason(final int reason) {
        if (messageUICallback != null) messageUICallback.unUsualAuth(reason);
    }


    public int getInternetConnectionState(Context context) {
        int status = DecisionEngine.getInternetConnectionState(context);

        return status;
    }

    public boolean getUnusualConnectionState() {
        boolean status = DecisionEngine.getUnusualConnectionState();

        return status;
    }

    public void setUnusualConnectionState(boolean isUnusual) {
        DecisionEngine.setUnusualConnectionState(isUnusual);
    }

    /**
     * When the changed peer is the open conversation, the stored buddy is replaced by the new
     * object and the screen switches mode with the add flag.
     */
    public void buddyAddRemoveNotify(HyperNetBuddy buddy, boolean isAdd) {
        if (currentBuddy == null) return;
        if (messageUICallback == null) return;
        if (currentBuddy.getId().equals(buddy.getId())) {
            currentBuddy = buddy;
            if (isAdd) {
                messageUICallback.switchMessagingMode(buddy, isAdd);
            } else {
                messageUICallback.switchMessagingMode(buddy, isAdd);
            }
        }
    }

    /**
     * A hypernet conversation is matched by uuid and given the updated buddy. Any other
     * conversation is matched by id and switched to the hypernet buddy with isAdd false.
     */
    public void userUpdateNotifyToMessagePage(HyperNetBuddy hbuddy) {
        if (messageUICallback == null) return;
        if (currentBuddy instanceof HyperNetBuddy) {
            HyperNetBuddy buddy = (HyperNetBuddy) (currentBuddy);
            if (buddy.getUuid() == hbuddy.getUuid()) {
                currentBuddy = hbuddy;
                messageUICallback.onUserUpdateNotify(hbuddy);
            }
        } else {
            if (currentBuddy.getId().equals(hbuddy.getId())) {
                currentBuddy = hbuddy;
                messageUICallback.switchMessagingMode(hbuddy, false);
            }
        }
    }

    public void userUpdateNotifyToAllMessage(HyperNetBuddy hbuddy) {
        if (mFragmentMessageCallback != null) mFragmentMessageCallback.onUpdate(hbuddy);
    }


    /**
     * @param context Context
     * @param userId  InterBuddy.getId()
     * @return user Last Status
     */

    public String getLastUserStatus(final Context context, final String userId) {


        // With last-seen enabled, the last online time is shown, for example "Last Seen 5 minutes
        // ago". Otherwise the time of the user's last message is shown. A time of zero or less
        // gives "offline".
        if (CommonObjectClasss.getPreferenceObject(context).getBoolean("enable_last_seen_status", true)) {
            long lastSeenTime = MessageDataProvider.getInstance(context).getUserLastOnlineTime(userId);

            if (lastSeenTime <= 0) return "offline";
            return "Last Seen "+
                    DateUtils.getRelativeTimeSpanString(context,
                            lastSeenTime, true).toString();

        } else {
            long lastSeenTime = MessageDataProvider.getInstance(context).lastMessageTimeFrom(userId);

            if (lastSeenTime <= 0) return "offline";
            return "Last Message "+
                    DateUtils.getRelativeTimeSpanString(context,
                            lastSeenTime, true).toString();
        }

    }

    public void internetConnected() {
        if (internetConnectionCallback != null) {
            internetConnectionCallback.internetAvaiable();
        }

    }

    public void internetDisconnected() {
        if (internetConnectionCallback != null) {
            internetConnectionCallback.internetNotAvaiable();
        }
    }


    /**
     * function to send image content to friend or other app
     *
     * @param sharedImageUri path of the content to share
     * @param mContext       context used to open the friend list
     */
    public void sendContents(String sharedImageUri, Context mContext) {
        // Stores a one-item share list in YoCommon for the friend picker, then opens
        // FriendListActivity to choose a recipient.
        ArrayList<String> fileName = new ArrayList<>();
        fileName.add(sharedImageUri);
        YoCommon.setShareObjects(fileName);
        Intent intent = new Intent(mContext, FriendListActivity.class);
        mContext.startActivity(intent);
    }

    public void deleteMessageFromDB(Activity mContext, String id, String senderQueueName, DeleteMessageCallback callback) {
        boolean isMessagingModeNomrmalMode = RegPrefManager.onPref(mContext).getIsSkipped();

        // An empty id deletes every message in the sender's queue and clears the failed-message
        // store. Otherwise one message's files are removed and the callback receives the id.
        if (id.equalsIgnoreCase("")) {

            MessageDataProvider.getInstance(mContext).deleteAllSms(isMessagingModeNomrmalMode, senderQueueName);
            YoCommon.StorChatAdapterDataModelToFindoutFailedMessage.clear();
        } else {
            MessageDataProvider.getInstance(mContext).removeFiles(isMessagingModeNomrmalMode, id);
            callback.deleteMessage(id);
        }

    }

    /**
     * Receives the delivery result of one hypernet send and keeps the consecutive-failure count.
     */
    private class MessageSenderListener implements MessageCallback {

        private Context mContext;
        private Request request;

        private MessageSenderListener(Context mContext, Request mRequest) {
            this.request = mRequest;
            this.mContext = mContext;
        }

        @Override
        public void onMessageSent(boolean isOnline) {
            if (request.base instanceof TextMessage) {
                TextMessage test = (TextMessage) request.base;

                System.out.println("[hypernet-message-listener]::" + test.text + "::" + isOnline + "::" + System.currentTimeMillis());

            }
            // Example: three offline results in a row count 1, 2, 3, fire the failure listener and
            // reset to 0. Any online result resets the count immediately.
            messageFailedCounter = isOnline ? 0 : messageFailedCounter + 1;
            if (!isOnline) {
                // A failed ping only refreshes the screen with a fresh PingMessage. Other messages
                // are stored as failed and shown as failed.
                if (request.base instanceof PingMessage) {
                    if (messageUICallback != null) {
                        PingMessage pingMessage = new PingMessage();
                        messageUICallback.refresh(pingMessage);
                    }
                } else {
                    MessageDataProvider.getInstance(mContext).updateSmsStatus(request.getId(), MessageBase.STATUS_FAILED);
                    if (messageUICallback != null) {
                        StatusMessage status = new StatusMessage((MessageBase) request.base);
                        status.status = MessageBase.STATUS_FAILED;
                        messageUICallback.refresh(status);
                    }
                }
            }
            if (messageFailedCounter >= 3) {
                if (hypernetMessageFailureListener != null)
                    hypernetMessageFailureListener.onMessageFailed();

                messageFailedCounter = 0;
            }
        }

    }


    /**
     * Follows one hypernet file transfer and turns percentage callbacks into database, screen and
     * navigation updates.
     */
    private class FileProgressListener implements HyperLocalFileSharing.FileProgressListener {

        private Context mContext;
        private final Buddy buddy;
        private ContentMessage mContentMessage;
        private boolean isUpdateToDb;

        FileProgressListener(Context context, ContentMessage mContMessage, Buddy mBuddy) {
            mContext = context;
            mContentMessage = mContMessage;
            buddy = mBuddy;
        }

        /**
         * Synchronized so progress callbacks for one transfer are handled one at a time.
         */
        @Override
        public synchronized void onPublishUpdate(int percentDone) {

            System.out.println("[Kato-file-progress]::" + percentDone);

            int contentStatus = 1;
            // Values -1, 100 to 199, and anything above 200 end the transfer. 0 to 99 and 200,
            // which marks a thumbnail, are in-progress updates. For example, 100 completes and -1
            // fails.
            if (percentDone != -1 && (percentDone <= 99 || percentDone == 200)) {
                if (!isUpdateToDb) isUpdateToDb = true;
            } else {
                // A finished or failed transfer drops its command and progress entries before the
                // final status is written.
                mMessageCommandmap.remove(mContentMessage.id);

                fileProgressList.remove(mContentMessage.id);

                if (percentDone == -1) {
                    mContentMessage.contentStatus = 3;
                    mContentMessage.status = MessageBase.STATUS_FAILED;

                    if (messageUICallback != null) {
                        StatusMessage statusMessage = new StatusMessage(mContentMessage);
                        messageUICallback.refresh(statusMessage);
                    }

                    setFileStatus(3, MessageBase.STATUS_FAILED);
                } else {

                    // A received profile image only calls profileImageReceiveListener and returns,
                    // skipping the navigation, screen and fragment updates.
                    if (mContentMessage instanceof ProfileImageMessage) {
                        if (profileImageReceiveListener != null)
                            profileImageReceiveListener.onReceivedImage();
                        return;
                    } else {
                        // An incoming file counts as seen only when the marker is off, a screen is
                        // attached and this listener's buddy is the sender. In that case a seen
                        // status reply is sent before the row is stored.
                        if (mContentMessage.isIncomingMessage) {
                            boolean isCurrentBuddy = false;
                            if (!getNotificationMarker() && messageUICallback != null && buddy.getId().equalsIgnoreCase(mContentMessage.fromUserId)) {
                                isCurrentBuddy = true;
                            }
                            if (isCurrentBuddy) {
                                mContentMessage.status = MessageBase.STATUS_SEEN;
                                sentStatusMessage(mContext, buddy, mContentMessage);
                                setFileStatus(1, MessageBase.STATUS_SEEN);
                            } else {
                                mContentMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
                                setFileStatus(1, MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME);
                            }
                        } else {
                            // A finished outgoing file is stored with contentStatus 5 and
                            // STATUS_SENDING_COMPLETE.
                            contentStatus = 5;
                            setFileStatus(5, MessageBase.STATUS_SENDING_COMPLETE);
                        }
                    }
                    mContentMessage.contentStatus = contentStatus;
                }
                toNavigationCallback(mContentMessage, buddy);
            }
            // A thumbnail update (200) goes to updateThumb and is not recorded as progress. Other
            // values update the progress bar and the progress map.
            if (messageUICallback != null) {
                if (percentDone == 200) {
                    messageUICallback.updateThumb(mContentMessage, percentDone);
                } else {
                    messageUICallback.update(mContentMessage, percentDone);
                    fileProgressList.put(mContentMessage.id, percentDone);
                }
            }

            // Every update of an incoming transfer, including progress, is also forwarded to the
            // fragment callback.
            if (mContentMessage.isIncomingMessage) {
                if (mFragmentMessageCallback != null)
                    mFragmentMessageCallback.onMessageReceive(mContentMessage, buddy);
            }
        }

        /**
         * Internet buddies get the true flag and all others false, matching the transport flag
         * used by the updateFileStatus calls in the outer class.
         */
        private void setFileStatus(int contentStatus, int status) {
            if (buddy instanceof InternetBuddy)
                MessageDataProvider.getInstance(mContext).updateFileStatus(mContentMessage.id, contentStatus, true, status);
            else
                MessageDataProvider.getInstance(mContext).updateFileStatus(mContentMessage.id, contentStatus, false, status);
        }

    }

    /**
     * Turns a validity result into STATUS_SENDING or STATUS_FAILED. It is routed through
     * internetResponse as a one-item response, so the request's buddy must be an InternetBuddy.
     */
    private class ImplCallBack implements Callback {

        @Override
        public void onResponse(Request request, boolean isValid) {
            StatusMessage status = new StatusMessage((MessageBase) request.base);
            status.status = isValid ? MessageBase.STATUS_SENDING : MessageBase.STATUS_FAILED;
            internetResponse(OnContext.get(null), new Response<MessageBase, InternetBuddy>(status, (InternetBuddy) request.buddy));
        }
    }

    /**
     * Copies an installed app's APK to external storage, fills the ApkMessage from the copy and
     * sends it with requestNow on the background thread.
     */
    private class AppBackupTask extends AsyncTask<String, Void, Boolean> {

        private Context mContext;
        private Request mRequest;

        public AppBackupTask(Context context, Request request) {
            mContext = context;
            mRequest = request;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the app name used for the file name, and params[1] is the path of the
            // APK to copy.
            String backupAppName = params[0];
            String backupSourceDir = params[1];
            String savedFilePath = null;

            try {
                // Copies only when both names are non-empty and external storage is mounted.
                // Otherwise savedFilePath stays null when the message fields are filled below.
                if (backupAppName != null && !backupAppName.isEmpty() && (backupSourceDir != null && !backupSourceDir.isEmpty()) && isExternalStorageWritable()) {
                    File backupApkDir = new File(Environment.getExternalStorageDirectory(), "/YO/Backup APK");
                    if (!backupApkDir.exists()) backupApkDir.mkdirs();

                    // The copy is written to the "YO/Backup APK" folder on external storage as the
                    // app name plus ".apk".
                    backupApkDir = new File(backupApkDir.getPath() + "/" + backupAppName + ".apk");

                    FileOutputStream out = null;
                    FileInputStream src = null;
                    try {
                        backupApkDir.createNewFile();
                        src = new FileInputStream(new File(backupSourceDir));
                        out = new FileOutputStream(backupApkDir);
                        // Copies in 1024-byte blocks until read returns no more bytes.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = src.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        savedFilePath = backupApkDir.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            src.close();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((ApkMessage) mRequest.base).contentURI = savedFilePath;
            ((ApkMessage) mRequest.base).contentSize = YoCommonUtility.getInstance().FileSizeLong(savedFilePath);
            ((ApkMessage) mRequest.base).contentName = YoCommonUtility.getInstance().getFileName(savedFilePath);

            // Sends the APK as a new message, so a row is inserted and analytics are recorded.
            return requestNow(mContext, mRequest);
        }

        /* Checks if external storage is mounted */
        private boolean isExternalStorageWritable() {
            // Only MEDIA_MOUNTED counts as writable. Read-only or absent storage returns false.
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
            return false;
        }
    }

}
