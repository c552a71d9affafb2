/*
 * Acts as a static bridge between the app's message layer and ConnectionManager for two
 * transports. The local transport starts only when Wi-Fi or a hotspot is up and reports back
 * through connectionCallback. The internet transport starts from the stored Self credentials and
 * reports back through internetCallback. Most outgoing calls pass straight through, but content
 * messages are first turned into a ContentBuilder for a send or a re-download. Incoming events go
 * the other way: both callbacks turn JSON or builders into message models, wrap each in a Response
 * with an InternetBuddy, and pass it to MessageControl or DiscoverControl. Each transport's
 * callback is registered with initCallback before its init call.
 */
package com.miradex.layer.decision;

import android.content.Context;
import android.util.Log;

import com.miradex.MobileDataCurrentStatus;
import com.miradex.layer.api.builder.AddNewUserBuilder;
import com.miradex.layer.api.builder.ApkContentBuilder;
import com.miradex.layer.api.builder.AudioContentBuilder;
import com.miradex.layer.api.builder.BlockMessageDataBuilder;
import com.miradex.layer.api.builder.BotMessageBuilder;
import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.builder.FriendDataBuilder;
import com.miradex.layer.api.builder.MessageBuilder;
import com.miradex.layer.api.builder.MiscContentBuilder;
import com.miradex.layer.api.builder.NewPeerBroadcastMessageBuilder;
import com.miradex.layer.api.builder.PhotoContentBuilder;
import com.miradex.layer.api.builder.ResponseMessageBuilder;
import com.miradex.layer.api.builder.SecretMessageBuilder;
import com.miradex.layer.api.builder.StatusMessageBuilder;
import com.miradex.layer.api.builder.StatusMessageNewDeliveredBuilder;
import com.miradex.layer.api.builder.StatusResponseMessageBuilder;
import com.miradex.layer.api.builder.TextMessageBuilder;
import com.miradex.layer.api.builder.TypingStatusMessageBuilder;
import com.miradex.layer.api.builder.UserStatusMessageBuilder;
import com.miradex.layer.api.builder.VideoContentBuilder;
import com.miradex.layer.api.callback.InternetCallback;
import com.miradex.layer.api.manager.ConnectionManager;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.misc.application.App;
import com.miradex.layer.protocol.callback.ConnectionCallback;
import com.miradex.layer.protocol.data.model.Peer;
import com.miradex.layer.protocol.util.NetworkUtil;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.control.Util;
import com.miradex.message.data.builder.ResponseBuilder;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.BlockUserMessage;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.FriendData;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.message.data.model.LiveBotMessage;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.NewFriendsData;
import com.miradex.message.data.model.NewPeerBroadcastMessage;
import com.miradex.message.data.model.PhotoMessage;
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
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.internet.communicator.client.InternetFilemanager;
import com.miradex.yoapp.internet.communicator.concretecommand.FileReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Provides API for managing all necessary task required for maintaining message
 * and file transfer across respective friends of logged in user.
 */
public class DecisionEngine {

	/**
	 * Private, so the class is reached only through its static members and no instance is ever
	 * created here.
	 */
	private DecisionEngine() {}

	/**
	 * Resolves mode of transfer of application of WLAN
	 * Makes control of {@link ConnectionCallback} object reference under {@link ConnectionManager}
	 * {@link ConnectionManager} starts network transaction only if wifi is connected
	 * or hotspot is enabled.
	 * 
	 * @param context
	 * @param uid
	 * @param regId
	 * @param profileImageUrl
	 * @param profileImageUrlUpdateDate
	 * @param isteleScope
	 */
	public static void resolveLocalApi(Context context, long uid, String regId,
			String profileImageUrl, String profileImageUrlUpdateDate, boolean isteleScope) {
		// If Wi-Fi is not connected and no hotspot is enabled, the method returns before it
		// touches ConnectionManager. No callback is registered and init is not called. A later
		// call, made once either condition holds, performs both steps.
		if (!NetworkUtil.isWifiConnected(context) && !NetworkUtil.isHotspotEnabled(context)) {
			return;
		}
		// The callback is registered before init, so ConnectionManager already holds
		// connectionCallback when init runs. Because the field is static final, every call passes
		// the same instance.
		ConnectionManager.initCallback(connectionCallback);
		ConnectionManager.init(context, uid, regId, profileImageUrl, profileImageUrlUpdateDate,isteleScope);
	}

	/**
	 * Makes control of {@link ConnectionCallback} object reference under {@link ConnectionManager}
	 */
	public static void resolveLocalCallback() {
		// Registers the same connectionCallback instance as resolveLocalApi but skips the network
		// check and init. It only sets which callback ConnectionManager holds.
		ConnectionManager.initCallback(connectionCallback);
	}
	
	/**
	 * Stops the local communication of application
	 */
	public static void stopLocalApi() {
		// Tear-down runs first, so the callback is still registered while the manager shuts down,
		// and only then is it destroyed.
		ConnectionManager.tearDown();
		ConnectionManager.destroyCallback();
	}
	
	/**
	 * Posts a block message @param messageObj to a buddy in order to finally
	 * block the receivers. 
	 * 
	 * @param messageObj
	 * @param uid
	 * @return
	 */
	public static int sendBlockerMessage(final JSONObject messageObj, final long uid) {
		// The int result comes straight from ConnectionManager and is not inspected here.
		return ConnectionManager.sendBlockerMessage(messageObj, uid);
	}

	/**
	 * Posts a @param messageObj to the buddy with the given uid.
	 * 
	 * @param messageObj
	 * @param uid
	 * @return
	 */
	public static int sendMessage(final JSONObject messageObj, final long uid) {
		// Returns ConnectionManager's code unchanged; sendBlockerMessage above differs only in
		// which manager method it reaches.
		return ConnectionManager.sendMessage(messageObj, uid);
	}
	
	/**
	 * Posts a file to the buddy with the given uid.
	 * 
	 * @param id 
	 * @param path - path of the file
	 * @param key
	 * @param fileName - name of the file
	 * @param uid
	 * @return
	 */
	public static int sendFileMessage(final String id, final String path,
			final String key, final String fileName, final long uid) {
		// All five arguments pass through in the same order with no checks here, so null or empty
		// values reach ConnectionManager as given.
		return ConnectionManager.sendFileMessage(id, path, key, fileName, uid);
	}
	
	/**
	 * Posts content data to a buddy, having same purpose as that of
	 * {@link DecisionEngine#sendFileMessage(String, String, String, String, long)} 
	 * 
	 * @param messageId
	 * @param fileThumbPath
	 * @param sendTo
	 * @return
	 */
	public static int sendContentMessage(String messageId, String fileThumbPath,
			long sendTo) {
		// Needs only a message id and thumbnail path, not the full file details that
		// sendFileMessage takes; the result is the manager's int.
		return ConnectionManager.sendContentMessage(messageId,fileThumbPath,sendTo);
	}

	/**
	 * Requests the profile image of a buddy.
	 *
	 * @param uid
	 * @param file_path
	 * @return
	 */
	public static int toRequestProfileImage(final long uid, final String file_path) {
		// The uid selects the buddy and file_path is passed as given; the int comes from
		// ConnectionManager.
		return ConnectionManager.toRequestProfileImage(uid, file_path);
	}

	/**
	 * Replays each profile that ConnectionManager holds as undiscovered by calling
	 * DiscoverControl.join with its uid and JSON string. This is the same call
	 * connectionCallback.join makes when a buddy joins live.
	 */
	public static void getUndiscoveredJsons() {
		Map<Long, String> jsonMap = ConnectionManager.getUndiscoveredJson();
		// A null map means there is nothing to replay, and an empty map just skips the loop.
		// Entries are joined in the map's iteration order.
		if (jsonMap != null) {
			for (Map.Entry<Long, String> entry : jsonMap.entrySet()) {
				Long uid = entry.getKey();
				String json = entry.getValue();
				DiscoverControl.join(json, uid);
			}
		}
	}

	public static int cancelFileMessage(String messageId,long buddyUid) {
		// Cancels by message id and buddy uid on the local transport; cancelFileOverInternet below
		// cancels by file name instead.
		return ConnectionManager.cancelFileMessage(messageId,buddyUid);
	}

	public static void sendUserInfoChangeMessage(String message, long uid) {
		// Unlike sendUidChangeMessage, this sends a plain string and returns nothing, so the
		// caller gets no result code.
		ConnectionManager.sendUserInfoChangeMessage(message, uid);
	}

	public static void setUserInfoChange(String message) {
		// Takes no uid, so the message is handed to the manager with no target buddy.
		ConnectionManager.setUserInfoChange(message);
	}

	public static int sendUidChangeMessage(JSONObject messageObj, long uid) {
		// Sends a JSON object and returns the manager's int; replies to UID changes arrive through
		// connectionCallback.receiveUidChangeMessage.
		return ConnectionManager.sendUidChangeMessage(messageObj, uid);
	}

	public static void sendContentDiscoveryData(String data, long uid) {
		ConnectionManager.sendContentDiscoveryData(data, uid);
	}
		
	/**
	 * Provides the list of peers discovered in LAN using WLAN
	 * 
	 * @return
	 */
	public static List<Peer> getDiscoveredPeers() {
		List<Peer> peers = ConnectionManager.discoverPeers(0, 0);
		// A non-empty result is returned as the same list object. An empty one is replaced by a
		// new ArrayList, so the caller gets a separate list rather than the manager's.
		if(!peers.isEmpty()) return peers;
		return new ArrayList<Peer>();
	}

	/**
	 * Checks whether a buddy is reachable or not using {@link ConnectionCallback} of present level
	 * used for making send operations.
	 * 
	 * @param uid
	 * @return
	 */
	public static boolean isReachable(long uid) {
		// The answer comes entirely from ConnectionManager and nothing is cached here, so each
		// call asks again.
		return ConnectionManager.isReachable(uid);
	}
	
	/**
	 * Resolves callbacks from hypernet counterpart
	 * 
	 */
	public static void startInternetApi(final Context context, final boolean isTeleScope) {
		// Registers internetCallback through the same initCallback entry point the local API uses,
		// and does so before init, so internet events are routed to internetCallback.
		ConnectionManager.initCallback(internetCallback);
		// Self.getInstance supplies the stored address, token, password and registration id. They
		// are read once here and passed to init in that order, with the telescope flag last.
		final Self self = Self.getInstance(context);
		ConnectionManager.init(context, self.address, self.token, self.password, self.registrationId, isTeleScope);
	}
	
	/**
	 * Stops connection manager for communicating with internet
	 * 
	 */
	public static void stopInternetApi() {
		ConnectionManager.stopInternetApi();
	}
	
	/**
	 * Sends message to a friend regardless of his/her availability
	 * 
	 * @param messageId
	 * @param sourceUid
	 * @param destinationUid
	 * @param text
	 * @param encryptedText
	 * @param time
	 * @param type
	 * @param messagingMode
	 * @return
	 */
	public static int sendMessageOverInternet(final String messageId, 
			final String sourceUid, final String destinationUid, 
			final String text, final String encryptedText, 
			final String time,final int type, String messagingMode) {
		// All eight values pass through unchanged, including messagingMode as a string, and the
		// returned int is ConnectionManager's result.
		return ConnectionManager.sendMessageOverInternet(messageId, sourceUid, destinationUid, text, encryptedText, time, type,messagingMode);
	}
	
	
	/**
	 * Download files through internet
	 * 
	 * @param context
	 * @param contentMessage
	 * @return
	 */
	public static int downloadFileAgain(final Context context, final ContentMessage contentMessage) {
		// Starts as null. A ContentMessage that is none of the five handled subclasses therefore
		// leaves nothing to queue, and the method still returns 0.
		ContentBuilder contentBuilder = null;
		// Each branch picks the toBuilder overload that fits the media's extra fields: duration
		// for video, and duration, title, album and artist for audio. It then sets a type
		// indicator: the YoCommon constants for video, image and audio, the literal ".apk" for
		// packages, or the file name's extension for other files.
		if (contentMessage instanceof VideoMessage) {
			final VideoMessage videoMessage = (VideoMessage) contentMessage;
			contentBuilder = ContentBuilder.toBuilder(videoMessage.contentURI,
					videoMessage.contentName, videoMessage.contentSize,
					videoMessage.videoDuration, videoMessage.thumbLink);
			contentBuilder.setType(YoCommon.video_indicator);
		} else if (contentMessage instanceof PhotoMessage) {
			final PhotoMessage photoMessage = (PhotoMessage) contentMessage;
			contentBuilder = ContentBuilder.toBuilder(photoMessage.contentURI,
					photoMessage.contentName, photoMessage.contentSize,
					photoMessage.thumbLink);
			contentBuilder.setType(YoCommon.img_indicator);
			// Only the photo branch logs a line, through Util.log, before the shared fields are
			// set.
			Util.log("Img Downloading");	
		} else if (contentMessage instanceof AudioMessage) {
			final AudioMessage audioMessage = (AudioMessage) contentMessage;
			contentBuilder = ContentBuilder.toBuilder(audioMessage.contentURI,
					audioMessage.contentName, audioMessage.contentSize,
					audioMessage.audioDuration,
					audioMessage.audioTitle,
					audioMessage.audioAlbumName,
					audioMessage.audioArtistName,
					audioMessage.thumbLink);
			contentBuilder.setType(YoCommon.audio_indicator);
		}  else if (contentMessage instanceof ApkMessage) {
			final ApkMessage apkMessage = (ApkMessage) contentMessage;
			contentBuilder = ContentBuilder.toBuilder(apkMessage.contentURI,
					apkMessage.contentName, apkMessage.contentSize,
					apkMessage.thumbLink, apkMessage.packageInfo);
			contentBuilder.setType(".apk");
		}  else if (contentMessage instanceof MiscFileMessage) {
			final MiscFileMessage miscFileMessage = (MiscFileMessage) contentMessage;
			contentBuilder = ContentBuilder.toBuilder(miscFileMessage.contentURI,
					miscFileMessage.contentName, miscFileMessage.contentSize,
					miscFileMessage.thumbLink,true);
			// The type is whatever YoCommonUtility.getFileExtension returns for contentName, so
			// files with different extensions get different type values.
			contentBuilder.setType(YoCommonUtility.getInstance().getFileExtension(miscFileMessage.contentName));
		}
		
		// Fields common to every type are copied after the branch: the contentAwsName, the default
		// location, the size (again, through setFileSize), the id, both users and the time. The
		// receive command then sees the stored values and not defaults.
		if(contentBuilder != null){
			contentBuilder.setFileAWSName(contentMessage.contentAwsName);
			contentBuilder.setDefaultFileLocation(contentMessage.defaultFileLocation);
			contentBuilder.setFileSize(contentMessage.contentSize);
			contentBuilder.setMessageId(contentMessage.id);
			contentBuilder.setFromUserId(contentMessage.fromUserId);
			contentBuilder.setToUserId(contentMessage.toUserId);
			contentBuilder.setTime(contentMessage.time);
			// The command is built from the context, the filled builder and the InternetMessage
			// instance, then handed to InternetFilemanager's invoker. The method returns 0
			// whatever the invoker does.
			final InternetMessage internetInstance = InternetMessage
					.getInternetMessageObject();
			FileReceiverCommandInternet fileReceiverCommandInternet = new FileReceiverCommandInternet(context, contentBuilder, internetInstance);
			InternetFilemanager.getInstance().addExecuteCommandToInvoker(fileReceiverCommandInternet);
		}
		return 0;
	}
	
	
	/**
	 * Sends a stored content message to toBuddyName by turning it into a ContentBuilder. Each of
	 * the five handled subclasses sets the same message id, recipient, "sf" mime type and time,
	 * then returns the manager's int.
	 */
	public static int sendFileMessageOverInternet(ContentMessage contentMessage,String toBuddyName) {
		if(contentMessage instanceof PhotoMessage){
			final PhotoMessage photoMessage = (PhotoMessage) contentMessage;
			// Uses the tiny thumbnail path when one is set and falls back to thumbLink. For
			// example, a photo whose tinyThumbPath is null sends its thumbLink as the thumbnail.
			final String thumbPath = photoMessage.tinyThumbPath != null ? photoMessage.tinyThumbPath : photoMessage.thumbLink;
			ContentBuilder contentBuilder = ContentBuilder.toBuilder(photoMessage.contentURI,photoMessage.contentName, photoMessage.contentSize,thumbPath);
			contentBuilder.setMessageId(photoMessage.id);
			// Unlike downloadFileAgain, no from-user id and no type indicator are set. toBuddyName
			// is both the builder's recipient and the send target.
			contentBuilder.setToUserId(toBuddyName);
			contentBuilder.setMimeType("sf");
			contentBuilder.setTime(contentMessage.time);
			return ConnectionManager.sendFileMessageOverInternet(contentBuilder, toBuddyName);
		}else if(contentMessage instanceof VideoMessage){
			final VideoMessage videoMessage = (VideoMessage) contentMessage;
			ContentBuilder contentBuilder = ContentBuilder.toBuilder(videoMessage.contentURI,videoMessage.contentName, 
					videoMessage.contentSize,videoMessage.videoDuration,videoMessage.thumbLink);
			contentBuilder.setMessageId(videoMessage.id);
			contentBuilder.setToUserId(toBuddyName);
			contentBuilder.setMimeType("sf");
			contentBuilder.setTime(contentMessage.time);
			return ConnectionManager.sendFileMessageOverInternet(contentBuilder, toBuddyName);
		}else if(contentMessage instanceof AudioMessage){
			final AudioMessage audioMessage = (AudioMessage) contentMessage;
			// The cast below relies on the eight-argument toBuilder returning an
			// AudioContentBuilder. Recorded audio is tagged VOICE_MESSAGE and all other audio
			// MUSIC_MESSAGE.
			ContentBuilder contentBuilder = ContentBuilder.toBuilder(audioMessage.contentURI,audioMessage.contentName, 
					audioMessage.contentSize,audioMessage.audioDuration,audioMessage.audioTitle,audioMessage.audioAlbumName,
					audioMessage.audioArtistName,audioMessage.thumbLink);
			((AudioContentBuilder) contentBuilder).setAudioType(audioMessage.isRecordedAudio ? AudioMessage.VOICE_MESSAGE : AudioMessage.MUSIC_MESSAGE);
			contentBuilder.setMessageId(audioMessage.id);
			contentBuilder.setToUserId(toBuddyName);
			contentBuilder.setMimeType("sf");
			contentBuilder.setTime(contentMessage.time);
			return ConnectionManager.sendFileMessageOverInternet(contentBuilder, toBuddyName);
		}else if(contentMessage instanceof ApkMessage){
			final ApkMessage apkMessage = (ApkMessage) contentMessage;
			ContentBuilder contentBuilder = ContentBuilder.toBuilder(apkMessage.contentURI,apkMessage.contentName, 
					apkMessage.contentSize,apkMessage.thumbLink,apkMessage.packageInfo);
			contentBuilder.setMessageId(apkMessage.id);
			contentBuilder.setToUserId(toBuddyName);
			contentBuilder.setMimeType("sf");
			contentBuilder.setTime(contentMessage.time);
			return ConnectionManager.sendFileMessageOverInternet(contentBuilder, toBuddyName);
		} else if(contentMessage instanceof MiscFileMessage){
			final MiscFileMessage miscFileMessage = (MiscFileMessage) contentMessage;
			// The trailing true picks the toBuilder overload for miscellaneous files, the same one
			// downloadFileAgain uses.
			ContentBuilder contentBuilder = ContentBuilder.toBuilder(miscFileMessage.contentURI,miscFileMessage.contentName, 
					miscFileMessage.contentSize,miscFileMessage.thumbLink,true);
			contentBuilder.setMessageId(miscFileMessage.id);
			contentBuilder.setToUserId(toBuddyName);
			contentBuilder.setMimeType("sf");
			contentBuilder.setTime(contentMessage.time);
			return ConnectionManager.sendFileMessageOverInternet(contentBuilder, toBuddyName);
		} 
		
		// unsupported content type
		return 1;
	}
	
	public static boolean cancelFileOverInternet(String fileName){
		// Cancellation is keyed by file name rather than by message id as in cancelFileMessage,
		// and the manager's boolean is returned.
		return ConnectionManager.cancelFileOverInternet(fileName);
	}

	
	/**
	 * For checking friends existence in DB
	 */
	public static boolean isBuddyIsKnown(final ContentBuilder contentBuilder){
		// Builds an incoming content message from the builder much as
		// internetCallback.receiveFileMessage does, then asks MessageControl.isUserKnown about it.
		// The subclass is chosen from the builder's runtime class, and only video and audio copy
		// extra media fields.
		ContentMessage contentMessage = null;
		if (PhotoContentBuilder.class.isInstance(contentBuilder)) {
			contentMessage =  new PhotoMessage();
		} else if (VideoContentBuilder.class.isInstance(contentBuilder)) {
			final VideoContentBuilder videoContentBuilder = (VideoContentBuilder) contentBuilder;
			final VideoMessage videoMessage = new VideoMessage();
			videoMessage.videoDuration = videoContentBuilder.videoDuration;
			contentMessage =  videoMessage;
		} else if (AudioContentBuilder.class.isInstance(contentBuilder)) {
			final AudioContentBuilder audioContentBuilder = (AudioContentBuilder) contentBuilder;
			final AudioMessage audioMessage = new AudioMessage();
			audioMessage.audioTitle = audioContentBuilder.getAudioTitle();
			audioMessage.audioAlbumName = audioContentBuilder.getAudioAlbumName();
			audioMessage.audioArtistName = audioContentBuilder.getAudioArtistName();
			audioMessage.audioDuration = audioContentBuilder.getAudioDuration();
			contentMessage =  audioMessage;
		} else if (ApkContentBuilder.class.isInstance(contentBuilder)) {
			final ApkMessage apkMessage = new ApkMessage();
			contentMessage = apkMessage;
		} else if (MiscContentBuilder.class.isInstance(contentBuilder)) {
			final MiscFileMessage miscFileMessage = new MiscFileMessage();
			contentMessage = miscFileMessage;
		}
		// The fields every content type shares are copied after the type branch, whichever
		// subclass was made.
		contentMessage.contentAwsName = contentBuilder.getFileAWSName();
		contentMessage.thumbFileName = contentBuilder.getThumbFileName();
		contentMessage.contentName = contentBuilder.getFileName();
		contentMessage.contentSize = contentBuilder.getFileSize();
		contentMessage.thumbLink = contentBuilder.getThumbLink();
		contentMessage.contentURI = contentBuilder.getFileUri();
		contentMessage.id = contentBuilder.getMessageId();
		contentMessage.toUserId = contentBuilder.getToUserId();
		contentMessage.fromUserId = contentBuilder.getFromUserId();
		// Unlike receiveFileMessage, time and messageBodyTime are converted with
		// getGMTTimestampFromLocalTimestamp instead of copied, and serverId is not set.
		contentMessage.time = YoCommonUtility.getGMTTimestampFromLocalTimestamp(contentBuilder.getTime());
		contentMessage.messageBodyTime = YoCommonUtility.getGMTTimestampFromLocalTimestamp(contentBuilder.getMessageBodyTime());
		TimeUtil.parseToLocalFromMilli(contentBuilder.getTime());
		// Marks the message as incoming and not archived, with messagingMode 2, as the internet
		// receive paths do. The status here is STATUS_DELIVERED_NOT_SEEN_BY_ME rather than
		// STATUS_DEFAULT.
		contentMessage.isIncomingMessage = true;
		contentMessage.isArchived = false;
		contentMessage.messagingMode = 2;
		contentMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
		// contentStatus is 0 whenever mobile data is on. With it off, a video still gets 0 and
		// every other type gets 2. For example, a photo checked with mobile data off gets
		// contentStatus 2, while a video gets 0.
		final boolean isMobileDataOn = MobileDataCurrentStatus.isMobileDataOn(OnContext.get(null));
		if(isMobileDataOn){
			contentMessage.contentStatus = 0;
		}else{
			if(contentMessage instanceof VideoMessage){
				contentMessage.contentStatus = 0;
			}else{
				contentMessage.contentStatus = 2;
			}
		}
		// The Response pairs the message with an InternetBuddy carrying the sender's id, and
		// isUserKnown returns its answer for that pair.
		InternetBuddy buddy = new InternetBuddy();
		buddy.setId(contentBuilder.getFromUserId());
		Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
		response.addItem(contentMessage).addBuddy(buddy);		
		return MessageControl.onControl().isUserKnown(OnContext.get(null), response);
	}
	
	/**
	 * Check whether the internet service is connected or not
	 * 
	 * @param context
	 * @return
	 */
	public static int getInternetConnectionState(Context context) {
		// The int comes back exactly as ConnectionManager reports it.
		return ConnectionManager.getInternetConnectionState(context);
	}
	
	/**
	 * For checking the protocol status of user either suspended or not
	 * 
	 * @return
	 */
	public static boolean getUnusualConnectionState() {
		// Returns ConnectionManager.getUnusualAuthenticationState unchanged.
		return ConnectionManager.getUnusualAuthenticationState();
	}
	
	/**
	 * Used for resolving if protocol status of user as suspended the check whether it is valid or not or still same
	 * 
	 * @param isForcibleStateReset
	 */
	public static void setUnusualConnectionState(boolean isForcibleStateReset) {
		// The flag is passed to the manager unchanged.
		ConnectionManager.setUnusualConnectionState(isForcibleStateReset);
	}
	
	public static void setAuthFailStateReason(int reason) {
		// Unlike the methods around it, this goes to MessageControl rather than ConnectionManager.
		MessageControl.onControl().setAuthFailStateReason(reason);
	}
	
	/**
	 * Gets the id of files that are currently uploading
	 * 
	 * @return fileMessageIds
	 */
	public static List<String> getUploadingFileMessageIds() {
		// Always returns a new, non-null list: local ids first, then internet ids, with duplicates
		// kept. For example, local [a] and internet null give [a], and two empty lists give [].
		List<String> uploadingIds = new ArrayList<String>();
		
		List<String> localUploadingFile = ConnectionManager.getLocalUploadingFileIds();
		List<String> internetUploadingFile = ConnectionManager.getInternetUploadingFileIds();
		
		// Null and empty lists are both skipped, so either manager call can return null without
		// breaking the merge.
		if(localUploadingFile != null && !localUploadingFile.isEmpty()){
			uploadingIds.addAll(localUploadingFile);
		}
		
		if(internetUploadingFile != null && !internetUploadingFile.isEmpty()){
			uploadingIds.addAll(internetUploadingFile);
		}
		
		return uploadingIds;
	}
	
	//>>Callbacks
	/**
	 * Callback on socket receiving activity
	 */
	private static final ConnectionCallback connectionCallback = new ConnectionCallback() {
		// receive has an empty body, so this callback acts only through the typed methods below.
		// The same static instance is registered by both resolveLocalApi and resolveLocalCallback.
		@Override
		public void receive(ByteBuffer data, Peer info) {
		}

		// ResponseBuilder.buildFromHypernet turns the incoming JSON into a Response using the app
		// context. A null Response ends the call without notifying MessageControl.
		@Override
		public void receiveMessage(JSONObject message, long uid) {
			final Response response = ResponseBuilder.onBuilder(App.appContext()).buildFromHypernet(message, uid);
			if(response == null) return;
			MessageControl.onControl().hypernetResponse(App.appContext(), response);
		}
		
		@Override
		public void receiveStatusMessage(JSONObject message, long uid) {
			// Status messages take the same path as receiveMessage: build, drop on null, then
			// hypernetResponse.
			final Response response = ResponseBuilder.onBuilder(App.appContext()).buildFromHypernet(message, uid);
			if(response == null) return;
			MessageControl.onControl().hypernetResponse(App.appContext(), response);
		}
		
		@Override
		public void receiveUserInfoChangeMessage(String message, long uid) {
			DiscoverControl.updateBuddy(message, uid);
		}

		@Override
		public void receiveUidChangeMessage(JSONObject message, long uid) {
			// UID changes are built the same way but go to DiscoverControl.discoverResponse
			// instead of MessageControl, and each one is logged at error level.
			final Response response = ResponseBuilder.onBuilder(App.appContext()).buildFromHypernet(message, uid);
			if(response == null) return;
			DiscoverControl.discoverResponse(App.appContext(), response);
			Log.e("called_chaged"," decision engine");
		}

		@Override
		public void receiveFileMessage(JSONObject message, long uid) {
			// File messages share the receiveMessage path, so hypernetResponse receives text,
			// status and file Responses alike.
			final Response response = ResponseBuilder.onBuilder(App.appContext()).buildFromHypernet(message, uid);
			if(response == null) return;
			MessageControl.onControl().hypernetResponse(App.appContext(), response);
		}
		
		@Override
		public void onContentDiscoverResponse(final String data, final long uid){
			// Content discovery replies, block ids, joins and leaves go straight to
			// DiscoverControl with their raw strings and uid, and nothing is built here.
			DiscoverControl.fromDiscoverResponse(data, uid);
		}
		
		@Override
		public void onReceiveBlockerMessage(final String blockId, final long uid){
			DiscoverControl.receiveBlockMessage(blockId, uid);
		}
		
		@Override
		public void join(String profile, long uid) {
			DiscoverControl.join(profile, uid);
		}
		
		@Override
		public void leave(long uid) {
			DiscoverControl.leaveBuddy(uid);
		}
		
		@Override
		public void fileProgress(String id, int progress,long buddyId) {
				// Message file progress goes to MessageControl with a numeric buddy id.
				// contentFileProgress further down sends content progress to DiscoverControl
				// instead.
				MessageControl.onControl().fileProgressNotify(id, progress, buddyId);
		}
		
		@Override
		public void fileCancelled(String filePath, long uid, int cancelReason) {
				MessageControl.onControl().messageCancelled(filePath, uid, cancelReason);
		}
		
		@Override
		public void completedNotify(String id, long uid) {
			// File completion is reported to MessageControl; the profile and download completion
			// callbacks below report to DiscoverControl.
			MessageControl.onControl().completedFileNotify(id, uid);
		}

		@Override
		public void completedProfileNotify(String profile, long uid) {
			DiscoverControl.completedProfileNotify(profile, uid);
		}

		@Override
		public void contentFileProgress(String filePath, int progress,long buddyId) {
			DiscoverControl.contentDownloadProgress(filePath,progress, buddyId);
		}
		
		@Override
		public void downloadCompletedNotify(String messageId,
				String downloadPath, long buddyId) {
			DiscoverControl.downloadCompletedNotify(messageId,downloadPath, buddyId);
		}
		
		@Override
		public void completedDownloadNotify(String uniqueId, long buddyId){
			// Unlike downloadCompletedNotify above, this takes a unique id with no download path
			// and forwards it to downloadCompletedBySender.
			DiscoverControl.downloadCompletedBySender(uniqueId, buddyId);
		}
	};
	
	//>>Callbacks
	/**
	 * Control on hypernet receiving message
	 */
	private static final InternetCallback internetCallback = new InternetCallback() {
		// internetCallback is static final and registered by startInternetApi. The three
		// connection-state callbacks forward to MessageControl and keep no state here.
		@Override
		public void connected() {
			MessageControl.onControl().connected();
			
		}
		
		@Override
		public void disconnected() {
			MessageControl.onControl().disconnected();
		}
		
		@Override
		public void connecting() {
			MessageControl.onControl().connecting();
		}
		
		@Override
		public int receiveMessage(MessageBuilder messageBuilder) {
			
			// Dispatches on the builder's runtime class through isInstance checks in a fixed
			// order, so only the first matching branch runs. Each branch copies fields into a new
			// model, pairs it with an InternetBuddy in a Response, and passes it to
			// MessageControl.internetResponse. A builder of no listed type is ignored, and 0 is
			// returned in every case.
			if(TextMessageBuilder.class.isInstance(messageBuilder)){
				final TextMessageBuilder textMessageBuilder = (TextMessageBuilder) messageBuilder;
				final TextMessage textMessage = new TextMessage();
				textMessage.encryptedText = textMessageBuilder.getEncryptedText();
				textMessage.text = textMessageBuilder.getText();
				textMessage.id = textMessageBuilder.getMessageId();
				textMessage.serverId = textMessageBuilder.getServerMessageId();
				textMessage.toUserId = textMessageBuilder.getToUserId();
				textMessage.fromUserId = textMessageBuilder.getFromUserId();
				textMessage.time = textMessageBuilder.getTime();
				textMessage.messageBodyTime = textMessageBuilder.getMessageBodyTime();
				textMessage.status = textMessageBuilder.getStatus();
				textMessage.isIncomingMessage = textMessageBuilder.getIsIncomingMessage();
				textMessage.isArchived = textMessageBuilder.getIsArchived();
				textMessage.messagingMode = textMessageBuilder.getMessagingMode();
				
				// The buddy carries the sender's id in this branch and in most others. The
				// exceptions are noted at their branches.
				InternetBuddy buddy = new InternetBuddy();
				buddy.setId(textMessageBuilder.getFromUserId());
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(textMessage).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			}else if(BotMessageBuilder.class.isInstance(messageBuilder)){
				final BotMessageBuilder botMessageBuilder = (BotMessageBuilder) messageBuilder;
				final LiveBotMessage liveBotMessage = new LiveBotMessage();
				liveBotMessage.text = botMessageBuilder.getText();
				liveBotMessage.botName = botMessageBuilder.getBotName();
				liveBotMessage.id = botMessageBuilder.getMessageId();
				liveBotMessage.serverId = botMessageBuilder.getServerMessageId();
				liveBotMessage.toUserId = botMessageBuilder.getToUserId();
				liveBotMessage.fromUserId = botMessageBuilder.getFromUserId();
				liveBotMessage.time = botMessageBuilder.getTime();
				
				InternetBuddy buddy = new InternetBuddy();
				buddy.setId(botMessageBuilder.getFromUserId());
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(liveBotMessage).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
				
			}else if(BlockMessageDataBuilder.class.isInstance(messageBuilder)){
				// Block messages copy text, ids, users and time. Like bot messages, they set no
				// status, archive flag or mode.
				final BlockMessageDataBuilder blockMessageDataBuilder = (BlockMessageDataBuilder) messageBuilder;
				final BlockUserMessage blockUserMessage = new BlockUserMessage();
				blockUserMessage.text = blockMessageDataBuilder.getText();
			
				blockUserMessage.id = blockMessageDataBuilder.getMessageId();
				blockUserMessage.serverId = blockMessageDataBuilder.getServerMessageId();
				blockUserMessage.toUserId = blockMessageDataBuilder.getToUserId();
				blockUserMessage.fromUserId = blockMessageDataBuilder.getFromUserId();
				blockUserMessage.time = blockMessageDataBuilder.getTime();
				
				InternetBuddy buddy = new InternetBuddy();
				buddy.setId(blockMessageDataBuilder.getFromUserId());
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(blockUserMessage).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			} else if(SecretMessageBuilder.class.isInstance(messageBuilder)){
				// Copies exactly the fields the text branch copies, but into a SecretTextMessage.
				final SecretMessageBuilder textMessageBuilder = (SecretMessageBuilder) messageBuilder;
				final SecretTextMessage textMessage = new SecretTextMessage();
				textMessage.encryptedText = textMessageBuilder.getEncryptedText();
				textMessage.text = textMessageBuilder.getText();
				textMessage.id = textMessageBuilder.getMessageId();
				textMessage.serverId = textMessageBuilder.getServerMessageId();
				textMessage.toUserId = textMessageBuilder.getToUserId();
				textMessage.fromUserId = textMessageBuilder.getFromUserId();
				textMessage.time = textMessageBuilder.getTime();
				textMessage.messageBodyTime = textMessageBuilder.getMessageBodyTime();
				textMessage.status = textMessageBuilder.getStatus();
				textMessage.isIncomingMessage = textMessageBuilder.getIsIncomingMessage();
				textMessage.isArchived = textMessageBuilder.getIsArchived();
				textMessage.messagingMode = textMessageBuilder.getMessagingMode();
				
				InternetBuddy buddy = new InternetBuddy();
				buddy.setId(textMessageBuilder.getFromUserId());
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(textMessage).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			}else if(ResponseMessageBuilder.class.isInstance(messageBuilder)){
				final ResponseMessageBuilder responseMessageBuilder = (ResponseMessageBuilder) messageBuilder;
				final ResponseMessage responseMessage = new ResponseMessage();
				responseMessage.toUserId = responseMessageBuilder.getToUserId();
				responseMessage.message = responseMessageBuilder.getMessage();
				responseMessage.responseType = responseMessageBuilder.getResponseType();
				responseMessage.status = responseMessageBuilder.getStatus();
				responseMessage.id = responseMessageBuilder.getMessageId();
				responseMessage.serverId = responseMessageBuilder.getServerMessageId();
				responseMessage.messageBodyTime = responseMessageBuilder.getMessageBodyTime();
				
				// The buddy gets no id here, as in the status-response and user-status branches;
				// none of these three copies a from-user id into its model.
				InternetBuddy buddy = new InternetBuddy();
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(responseMessage).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			}else if(StatusMessageBuilder.class.isInstance(messageBuilder)){
				final StatusMessageBuilder statusMessageBuilder = (StatusMessageBuilder) messageBuilder;
				final StatusMessage statusMessage = new StatusMessage();
				// The status is set through setStatus rather than a field assignment, as in the
				// other two status branches.
				statusMessage.setStatus(statusMessageBuilder.getMessageStatus());
				statusMessage.toUserId = statusMessageBuilder.getToUserId();
				statusMessage.fromUserId = statusMessageBuilder.getFromUserId();
				statusMessage.id = statusMessageBuilder.getMessageId();
				statusMessage.serverId = statusMessageBuilder.getServerMessageId();
				
				InternetBuddy buddy = new InternetBuddy();
				buddy.setId(statusMessageBuilder.getFromUserId());
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(statusMessage).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			}else if(StatusResponseMessageBuilder.class.isInstance(messageBuilder)){
				final StatusResponseMessageBuilder statusResponseMessageBuilder = (StatusResponseMessageBuilder) messageBuilder;
				final StatusResponseMessage statusResponseMessage = new StatusResponseMessage();
				statusResponseMessage.setStatus(statusResponseMessageBuilder.getMessageStatus());
				statusResponseMessage.id = statusResponseMessageBuilder.getMessageId();
				statusResponseMessage.serverId = statusResponseMessageBuilder.getServerMessageId();
				
				InternetBuddy buddy = new InternetBuddy();
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(statusResponseMessage).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			}else if(StatusMessageNewDeliveredBuilder.class.isInstance(messageBuilder)){
				final StatusMessageNewDeliveredBuilder statusMessageNewDeliveredBuilder = (StatusMessageNewDeliveredBuilder) messageBuilder;
				final StatusMessageNewDelivered statusMessageNewDelivered = new StatusMessageNewDelivered();
				statusMessageNewDelivered.setStatus(statusMessageNewDeliveredBuilder.getMessageStatus());
				
				// Besides status, users and ids, this model keeps the builder's type and
				// typeValueMessage.
				statusMessageNewDelivered.type = statusMessageNewDeliveredBuilder.getType();
				statusMessageNewDelivered.typeValueMessage = statusMessageNewDeliveredBuilder.getTypeValueMessage();
				
				statusMessageNewDelivered.toUserId = statusMessageNewDeliveredBuilder.getToUserId();
				statusMessageNewDelivered.fromUserId = statusMessageNewDeliveredBuilder.getFromUserId();
				
				statusMessageNewDelivered.id = statusMessageNewDeliveredBuilder.getMessageId();
				statusMessageNewDelivered.serverId = statusMessageNewDeliveredBuilder.getServerMessageId();
				
				InternetBuddy buddy = new InternetBuddy();
				buddy.setId(statusMessageNewDeliveredBuilder.getFromUserId());
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(statusMessageNewDelivered).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			
			}else if(UserStatusMessageBuilder.class.isInstance(messageBuilder)){
				
				final UserStatusMessageBuilder userStatusMessageBuilder = (UserStatusMessageBuilder) messageBuilder;
				// UserStatusMessage is built from the recipient id, and only its status is set
				// afterwards.
				final UserStatusMessage userStatusMessage = new UserStatusMessage(userStatusMessageBuilder.getToUserId());
				userStatusMessage.status = userStatusMessageBuilder.getUserStatus();
				InternetBuddy buddy = new InternetBuddy();
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(userStatusMessage).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
				
			}else if(TypingStatusMessageBuilder.class.isInstance(messageBuilder)){
				final TypingStatusMessageBuilder typingStatusMessageBuilder = 
						(TypingStatusMessageBuilder)messageBuilder;
				final TypingStatus typingStatus = new TypingStatus(typingStatusMessageBuilder.getToUserId());
				typingStatus.setStatus(typingStatusMessageBuilder.getTypingStatus());
				InternetBuddy buddy = new InternetBuddy();
				// Typing status uses the builder's toUserId both for the model and as the buddy
				// id, unlike the branches that use the sender's id.
				buddy.setId(typingStatusMessageBuilder.getToUserId());
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(typingStatus).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
				
			}else if(FriendDataBuilder.class.isInstance(messageBuilder)){
				final FriendDataBuilder friendDataBuilder = (FriendDataBuilder)messageBuilder;
				InternetBuddy buddy = new InternetBuddy();
				// The buddy id here is the friend id from the builder, and the same InternetBuddy
				// is passed into the FriendData constructor as well as into the Response.
				buddy.setId(friendDataBuilder.getFriendID());
				final FriendData friendData = new FriendData(buddy);
				friendData.friendName = friendDataBuilder.getFriendName();
				friendData.friendRegId = friendDataBuilder.getFriendRegId();
				friendData.friendRegType = friendDataBuilder.getFriendRegType();
				friendData.friendID = friendDataBuilder.getFriendID(); 
				friendData.friendOsType = friendDataBuilder.getFriendOSType();
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(friendData).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			}else if(NewPeerBroadcastMessageBuilder.class.isInstance(messageBuilder)){
				final NewPeerBroadcastMessageBuilder newPeerBroadcastMessageBuilder = (NewPeerBroadcastMessageBuilder) messageBuilder;
				
				// Both dates are read once so the check below can test each one against null, the
				// two server constants and the empty string, ignoring case. For example, a date
				// equal to YoCommon.SERVER_NONE_DATA in any letter case becomes null, while any
				// other string is kept as received.
				String avatarUpdateDate = newPeerBroadcastMessageBuilder.getProfileImageUpdateTime();
				String profileInfoChangedDate = newPeerBroadcastMessageBuilder.getProfileInfoUpdateTime();
				
				final NewPeerBroadcastMessage newPeerBroadcastMessage = new NewPeerBroadcastMessage();
				
				newPeerBroadcastMessage.toUserId = newPeerBroadcastMessageBuilder.getToUserId();
				newPeerBroadcastMessage.fromUserId = newPeerBroadcastMessageBuilder.getFromUserId();
				
				newPeerBroadcastMessage.id = newPeerBroadcastMessageBuilder.getMessageId();
				newPeerBroadcastMessage.serverId = newPeerBroadcastMessageBuilder.getServerMessageId();
				
				newPeerBroadcastMessage.oldUserId = newPeerBroadcastMessageBuilder.getOldUserId();
				newPeerBroadcastMessage.regID = newPeerBroadcastMessageBuilder.getRegID();
				newPeerBroadcastMessage.regType = newPeerBroadcastMessageBuilder.getRegType();
				
				// server placeholders for missing dates are stored as null
				newPeerBroadcastMessage.profileImageUpdateTime = (avatarUpdateDate == null || avatarUpdateDate.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA) || avatarUpdateDate.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA) || avatarUpdateDate.equalsIgnoreCase(""))? null : avatarUpdateDate;
				newPeerBroadcastMessage.profileInfoUpdateTime = (profileInfoChangedDate == null || profileInfoChangedDate.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA) || profileInfoChangedDate.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA) || profileInfoChangedDate.equalsIgnoreCase(""))? null : profileInfoChangedDate;
				
				InternetBuddy buddy = new InternetBuddy();
				buddy.setId(newPeerBroadcastMessageBuilder.getFromUserId());
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(newPeerBroadcastMessage).addBuddy(buddy);
				// Only this branch passes App.appContext() to internetResponse; the others pass
				// OnContext.get(null).
				MessageControl.onControl().internetResponse(App.appContext(), response);
			}else if(AddNewUserBuilder.class.isInstance(messageBuilder)){
				final AddNewUserBuilder newContactsBuilder = (AddNewUserBuilder) messageBuilder;
				
				// Both times go through the same null, SERVER_NULL_DATA, SERVER_NONE_DATA and
				// empty-string test as the broadcast dates. For example, an empty infoUpdateTime
				// is stored as null.
				String userAvaterUpdateTime = newContactsBuilder.getUserAvaterUpdateTime();
				String infoUpdateTime = newContactsBuilder.getInfoUpdateTime();
				
				InternetBuddy buddy = new InternetBuddy();
				buddy.setId(newContactsBuilder.getUserId());
				
				// userName holds the whole contact record: name, registration id and type, id,
				// avatar URL, both update times and country code. Its buddy id is the new user's
				// id.
				NewFriendsData userName = new NewFriendsData();
				userName.friendName = newContactsBuilder.getUserName();
				userName.friendRegId = newContactsBuilder.getUserRegId();
				userName.friendRegType = newContactsBuilder.getUserRegType();
				userName.friendID = newContactsBuilder.getUserId();
				userName.avaterUpdateTime = (userAvaterUpdateTime == null || userAvaterUpdateTime.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA) || userAvaterUpdateTime.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA) || userAvaterUpdateTime.equalsIgnoreCase(""))? null : userAvaterUpdateTime;
				userName.profileInfoUpdateTime = (infoUpdateTime == null || infoUpdateTime.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA) || infoUpdateTime.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA) || infoUpdateTime.equalsIgnoreCase(""))? null : infoUpdateTime;
				// The avatar URL and country code are copied without the placeholder test applied
				// to the two times.
				userName.avaterUrl = newContactsBuilder.getUserAvater();
				userName.countryCode = newContactsBuilder.getCountryCode();
				
				Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
				response.addItem(userName).addBuddy(buddy);
				MessageControl.onControl().internetResponse(OnContext.get(null), response);
			}
			
			return 0;
		}

		@Override
		public void failMessage(String messageId) {
			// Failures are reported by message id only.
			MessageControl.onControl().internetMessageFail(messageId);
		}

		@Override
		public void fileProgress(String fileId, int progress, String path) {
			// Reuses fileProgressNotify, with an empty string in the buddy position where the
			// local callback passes a numeric buddy id.
			MessageControl.onControl().fileProgressNotify(fileId, progress,"");
		}
		
		@Override
		public void thumbUploaded(String fileId) {
			MessageControl.onControl().thumbUploaded(fileId);
		}
		
		@Override
		public void fileCompleted(String fileId, String downloadedLocalPath) {
				// Completion carries the local path of the downloaded file and uses the
				// internet-specific notify method.
				MessageControl.onControl().completedFileNotifyOverInternet(fileId,downloadedLocalPath);
		}
		
		@Override
		public void fileFailed(final String fileAwsName, final String fileName, final int failedState) {
			// fileAwsName, fileName and failedState are passed through unchanged.
			MessageControl.onControl().internetFileFailed(fileAwsName, fileName, failedState);
		}
		
		/**
		 * Check it is photo or video or audio and process it as accordingly.
		 */
		@Override
		public void receiveFileMessage(ContentBuilder contentBuilder) {
			// Builds the model as isBuddyIsKnown does, with three differences: time and
			// messageBodyTime are copied as received, serverId is set, and the status is
			// STATUS_DEFAULT. The finished Response goes to internetResponse.
			ContentMessage contentMessage = null;
			if (PhotoContentBuilder.class.isInstance(contentBuilder)) {
				contentMessage =  new PhotoMessage();
			} else if (VideoContentBuilder.class.isInstance(contentBuilder)) {
				final VideoContentBuilder videoContentBuilder = (VideoContentBuilder) contentBuilder;
				final VideoMessage videoMessage = new VideoMessage();
				videoMessage.videoDuration = videoContentBuilder.videoDuration;
				contentMessage =  videoMessage;
			} else if (AudioContentBuilder.class.isInstance(contentBuilder)) {
				final AudioContentBuilder audioContentBuilder = (AudioContentBuilder) contentBuilder;
				final AudioMessage audioMessage = new AudioMessage();
				audioMessage.audioTitle = audioContentBuilder.getAudioTitle();
				audioMessage.audioAlbumName = audioContentBuilder.getAudioAlbumName();
				audioMessage.audioArtistName = audioContentBuilder.getAudioArtistName();
				audioMessage.audioDuration = audioContentBuilder.getAudioDuration();
				contentMessage =  audioMessage;
			} else if (ApkContentBuilder.class.isInstance(contentBuilder)) {
				final ApkMessage apkMessage = new ApkMessage();
				contentMessage = apkMessage;
			}else if (MiscContentBuilder.class.isInstance(contentBuilder)) {
				final MiscFileMessage miscFileMessage = new MiscFileMessage();
				contentMessage = miscFileMessage;
			}
			contentMessage.contentAwsName = contentBuilder.getFileAWSName();
			contentMessage.thumbFileName = contentBuilder.getThumbFileName();
			contentMessage.contentName = contentBuilder.getFileName();
			contentMessage.contentSize = contentBuilder.getFileSize();
			contentMessage.thumbLink = contentBuilder.getThumbLink();
			contentMessage.contentURI = contentBuilder.getFileUri();
			contentMessage.id = contentBuilder.getMessageId();
			contentMessage.serverId = contentBuilder.getServerMessageId();
			contentMessage.toUserId = contentBuilder.getToUserId();
			contentMessage.fromUserId = contentBuilder.getFromUserId();
			contentMessage.time = contentBuilder.getTime();
			contentMessage.messageBodyTime = contentBuilder.getMessageBodyTime();
			TimeUtil.parseToLocalFromMilli(contentBuilder.getTime());
			contentMessage.isIncomingMessage = true;
			contentMessage.isArchived = false;
			contentMessage.messagingMode = 2;
			contentMessage.status = MessageBase.STATUS_DEFAULT;
			
			// Same contentStatus rule as isBuddyIsKnown: 0 with mobile data on; otherwise 0 for
			// video and 2 for every other type.
			final boolean isMobileDataOn = MobileDataCurrentStatus.isMobileDataOn(OnContext.get(null));
			if(isMobileDataOn){
				contentMessage.contentStatus = 0;
			}else{
				if(contentMessage instanceof VideoMessage){
					contentMessage.contentStatus = 0;
				}else{
					contentMessage.contentStatus = 2;
				}
			}
			InternetBuddy buddy = new InternetBuddy();
			buddy.setId(contentBuilder.getFromUserId());
			Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
			response.addItem(contentMessage).addBuddy(buddy);		
			MessageControl.onControl().internetResponse(OnContext.get(null), response);
		
		}

		@Override
		public void fileNotFoundException(ContentBuilder contentBuilder) {
			// Builds the message field for field as receiveFileMessage does, and only the final
			// call differs. A change to this mapping has to be repeated in receiveFileMessage to
			// keep the two in step.
			ContentMessage contentMessage = null;
			if (PhotoContentBuilder.class.isInstance(contentBuilder)) {
				contentMessage =  new PhotoMessage();
			} else if (VideoContentBuilder.class.isInstance(contentBuilder)) {
				final VideoContentBuilder videoContentBuilder = (VideoContentBuilder) contentBuilder;
				final VideoMessage videoMessage = new VideoMessage();
				videoMessage.videoDuration = videoContentBuilder.videoDuration;
				contentMessage =  videoMessage;
			} else if (AudioContentBuilder.class.isInstance(contentBuilder)) {
				final AudioContentBuilder audioContentBuilder = (AudioContentBuilder) contentBuilder;
				final AudioMessage audioMessage = new AudioMessage();
				audioMessage.audioTitle = audioContentBuilder.getAudioTitle();
				audioMessage.audioAlbumName = audioContentBuilder.getAudioAlbumName();
				audioMessage.audioArtistName = audioContentBuilder.getAudioArtistName();
				audioMessage.audioDuration = audioContentBuilder.getAudioDuration();
				contentMessage =  audioMessage;
			} else if (ApkContentBuilder.class.isInstance(contentBuilder)) {
				final ApkMessage apkMessage = new ApkMessage();
				contentMessage = apkMessage;
			}else if (MiscContentBuilder.class.isInstance(contentBuilder)) {
				final MiscFileMessage miscFileMessage = new MiscFileMessage();
				contentMessage = miscFileMessage;
			}
			contentMessage.contentAwsName = contentBuilder.getFileAWSName();
			contentMessage.thumbFileName = contentBuilder.getThumbFileName();
			contentMessage.contentName = contentBuilder.getFileName();
			contentMessage.contentSize = contentBuilder.getFileSize();
			contentMessage.thumbLink = contentBuilder.getThumbLink();
			contentMessage.contentURI = contentBuilder.getFileUri();
			contentMessage.id = contentBuilder.getMessageId();
			contentMessage.serverId = contentBuilder.getServerMessageId();
			contentMessage.toUserId = contentBuilder.getToUserId();
			contentMessage.fromUserId = contentBuilder.getFromUserId();
			contentMessage.time = contentBuilder.getTime();
			contentMessage.messageBodyTime = contentBuilder.getMessageBodyTime();
			TimeUtil.parseToLocalFromMilli(contentBuilder.getTime());
			contentMessage.isIncomingMessage = true;
			contentMessage.isArchived = false;
			contentMessage.messagingMode = 2;
			contentMessage.status = MessageBase.STATUS_DEFAULT;
			
			final boolean isMobileDataOn = MobileDataCurrentStatus.isMobileDataOn(OnContext.get(null));
			if(isMobileDataOn){
				contentMessage.contentStatus = 0;
			}else{
				if(contentMessage instanceof VideoMessage){
					contentMessage.contentStatus = 0;
				}else{
					contentMessage.contentStatus = 2;
				}
			}
			InternetBuddy buddy = new InternetBuddy();
			buddy.setId(contentBuilder.getFromUserId());
			Response<MessageBase, InternetBuddy> response = new Response<MessageBase, InternetBuddy>();
			response.addItem(contentMessage).addBuddy(buddy);		
			// The Response goes to MessageControl.fileNotFoundException rather than
			// internetResponse.
			MessageControl.onControl().fileNotFoundException(OnContext.get(null), response);
		}

		@Override
		public void receiveOnlineBuddyList(HashMap<String, String> onlineBuddyMap) {
			// The map goes to MessageControl as received; nothing here reads its keys or values.
			MessageControl.onControl().receiveOnLineFriendsList(onlineBuddyMap);
		}

	};

}
