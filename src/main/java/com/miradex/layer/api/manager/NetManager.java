/*
 * Queues outgoing chat JSON for one background daemon thread, which sends it over a shared
 * NetConnection, and routes incoming server JSON to ConnectionManager according to its "t" type.
 * Callers enqueue through send or sendFileMessage, and each enqueue wakes the sleeping thread. The
 * thread takes from a message queue and a status queue. For the types that get a reply, it records
 * the "c" id and waits up to two seconds for receiveData to see a reply with that same id. A
 * failed send goes back to the head of its queue and is dropped after three attempts. The
 * connection, thread, queues and id lists are static and shared by every instance; until init
 * creates the connection, the send methods report failure.
 */
package com.miradex.layer.api.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miradex.MobileDataCurrentStatus;
import com.miradex.layer.api.ApiConstant;
import com.miradex.layer.api.DispatchQueue;
import com.miradex.layer.api.builder.BlockMessageDataBuilder;
import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.builder.FriendDataBuilder;
import com.miradex.layer.api.builder.MessageBuilder;
import com.miradex.layer.api.builder.MessageParser;
import com.miradex.layer.api.builder.NewPeerBroadcastMessageBuilder;
import com.miradex.layer.api.builder.TypingStatusMessageBuilder;
import com.miradex.layer.api.builder.UserStatusMessageBuilder;
import com.miradex.layer.api.util.MessageDataUtil;
import com.miradex.layer.library.connection.NetConnection;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.log.LogManager;
import com.miradex.message.control.Constant;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.control.Util;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.internet.communicator.client.InternetFilemanager;
import com.miradex.yoapp.internet.communicator.concretecommand.FileReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.FileSenderCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.ThumbReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {

	/**
	 * Prefix for every log line written here, so net logs from this class can be found together.
	 */
	private static final String TAG = "INTERNET_API";
	/**
	 * Static, so static helpers such as isValidTarget and insertMessageInLast can read it; it is
	 * set only the first time init runs.
	 */
	public static String userId;
	private String userToken;
	private String userPassword;
	private String registrationId;
	private static NetConnection netConnection;

    /**
     * Id ("c") of the message whose reply the sender thread is waiting for. holdMessageId writes
     * it on the sender thread and notifyIfResponse clears it on the receiving thread, so volatile
     * makes each thread see the other's write; null after the wait means the reply arrived.
     */
    private static volatile String messageId;

	/**
	 * Outgoing chat, file and other messages; new ones go to the tail, and retries go back to the
	 * head.
	 */
	private static final DispatchQueue<JSONObject> messageQueue = new DispatchQueue<>();
	/**
	 * Seen ("sa") and ack ("ad") statuses, kept apart so a long message backlog cannot hold them
	 * back indefinitely.
	 */
	private static final DispatchQueue<JSONObject> statusQueue = new DispatchQueue<>();

	private final static Map<String, JSONObject> sentBucket = new HashMap<>();
	/**
	 * Ids of messages that are queued or in flight, used to reject a second send of the same id;
	 * an id is removed on success or on final failure.
	 */
	private final static List<String> messageIds = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Ids of files handed to the file manager and not yet completed, failed or cancelled.
	 */
	private final static List<String> fileIds = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Ids of cancelled files; each id is recorded only once by cancelFile.
	 */
	private static List<String> fileCancel = new ArrayList<>();

	private static volatile int retry = 0;
	/**
	 * Successful sends since the status queue last had priority; once it passes 3, the next pick
	 * tries the status queue first.
	 */
	private static volatile int messageSentCount = 0;
	/**
	 * Longest time, in milliseconds, that send blocks for a reply before it treats the message as
	 * failed.
	 */
	private static final long sentWaitingTime = 2 * 1000;
	/**
	 * Longest idle wait, in milliseconds, when both queues are empty; an enqueue ends it early
	 * through sleepNotify.
	 */
	private static final long sleepWaitingTime = 60 * 1000;
	private static final Object sentLock = new Object();
	private static final Object sleepLock = new Object();

	private static volatile boolean running;
	private static Thread messageThread;

	/**
	 * Sender loop, run by the single daemon thread; stopManager ends it by clearing running.
	 */
	private static final Runnable messageRunnable = new Runnable() {
		@Override
		public void run() {
			retry = 0;
			running = true;
			while (running) {
				JSONObject messageJson;
				// Messages go first while the count is 0 to 3; when it reaches 4, the else branch
				// resets it and lets one status go ahead, so at least one status slot comes after
				// four successful messages.
				if (messageSentCount <= 3) {
					messageJson = messageQueue.selectFirst(100);
					if (messageJson == null)
						messageJson = statusQueue.selectFirst(10);
				} else {
					messageSentCount = 0;
					messageJson = statusQueue.selectFirst(10);
					if (messageJson == null)
						messageJson = messageQueue.selectFirst(100);
				}
				if (messageJson == null) {
					messageSentCount = 0;
					// The emptiness check and the wait happen under the same lock that sleepNotify
					// takes. An enqueue made between the check and the wait therefore blocks its
					// notify until wait releases the lock, so that wake-up is not lost.
					synchronized (sleepLock) {
						if (messageQueue.size() == 0 && statusQueue.size() == 0) {
							NetManager.sleepWaiting(sleepWaitingTime);
						}
					}
					continue;
				}
				// An "rt" read back from a requeued message restores its attempt count; a new
				// message has no "rt" and starts at 0.
				retry = messageJson.optInt("rt", 0);
				appendRetryKey(messageJson, retry);
				int sendStatus = send(messageJson);
				// Typing and online statuses are sent once, and their result is ignored: they are
				// not retried and do not count toward messageSentCount.
				if (isTypingStatus(messageJson) || isUserStatus(messageJson)) {
					/* skipping the typing status as well as device status */
				} else {
					// retry counts the attempts of this message. It is kept in the message's "rt"
					// when it is put back and read again when it is picked up. Putting the failed
					// message back at the head keeps it next in
					// line within its own queue.
					retry++;
					if (sendStatus == -1) {
						// Worked trace: the first attempt has retry 0, fails and becomes 1, so the
						// message is requeued with rt=1. The second attempt fails at 2 and is
						// requeued with rt=2. The third fails at 3 and the message is dropped, so
						// at most three attempts are made.
						if (retry >= 3) { // drop the message
							LogManager.writeNetLog(TAG + " Fail:: " + messageJson);
							if (isSeenStatus(messageJson) || isAckStatus(messageJson) || isUserStatus(messageJson)) {
								// when seen status & ack status failed, it wont be notified.
								// when device status sending is failed it wont be notified.
							} else {
								toFail(messageJson);
								// when other message failed, ui will be notified
							}
							retry = 0;
						} else { // Retry
							appendRetryKey(messageJson, retry);
							if (isSeenStatus(messageJson) || isAckStatus(messageJson)) {
								// A retried status goes back to the head of its own queue, which
								// keeps seen and ack separate from chat messages.
								statusQueue.insertFirst(messageJson);
							} else {
								messageQueue.insertFirst(messageJson);
							}
						}
					} else { // Success
						LogManager.writeNetLog(TAG + " Sent Success:: " + messageJson);
						// Once a message is confirmed, its id can be sent again.
						removeMessageId(getMessageId(messageJson));
						messageSentCount++;
						retry = 0;
					}
				}
			}
			running = false;
		}
	};

	/**
	 * This is managers for API Internet
	 */
	protected NetManager() {

		// Starts the shared sender thread if it is missing or has terminated; constructing a
		// second instance reuses a running thread.
		keepMessageThread();
		Util.log("NetManager Created");
	}

	/**
	 * Same as the six-argument init with newRegId false; the result is always 0.
	 */
	protected int init(Context ctx, String userID, String userToken, String userPassword, String regID) {

		init(ctx, userID, userToken, userPassword, regID, false);
		return 0;
	}

	public int init(Context ctx, String userID, String userToken, String userPassword, String regID, boolean newRegId) {

		// The connection is built only once; later calls keep the first user id and credentials
		// and only restart the connection with the given newRegId.
		if (netConnection == null) {
			NetManager.userId = userID;
			this.userToken = userToken;
			this.userPassword = userPassword;
			this.registrationId = regID;

			netConnection = new NetConnection(ctx, ApiConstant.serverUrl, userID, this.userPassword, regID, userToken);
		}

		netConnection.start(newRegId);
		return 0;
	}

	/**
	 * Stops the connection and the sender loop, and interrupts any wait the thread is in so it can
	 * see running=false. The result is always -1. A later send restarts the thread through
	 * keepMessageThread.
	 */
	public int stopManager() {
        Util.log(TAG + "Stop Manager");
		if (netConnection != null)
			netConnection.stop();

		running = false;
		if (messageThread != null)
			messageThread.interrupt();
		return -1;
	}

	private static void keepMessageThread() {
		if (needNewThread(messageThread)) {
			messageThread = new Thread(messageRunnable);
			messageThread.setDaemon(true);
			messageThread.start();
		}
	}

	/**
	 * A thread that has terminated cannot be restarted, so a new one is needed both when there is
	 * none and when the old one has finished.
	 */
	private static boolean needNewThread(Thread thread) {
		if (thread == null || thread.getState() == Thread.State.TERMINATED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 on success and -1 or the connection's own code on failure. Text, seen, ack, file,
	 * block and friend-data messages count as sent only if a reply with the same "c" id arrives
	 * within sentWaitingTime. Other types count as sent as soon as the connection accepts them.
	 */
	private static int send(final JSONObject data) {

		int code = -1;

		if (isText(data) || isSeenStatus(data) || isAckStatus(data) || isSecret(data)
				|| isFile(data)
				|| isBlockMessage(data)
				|| isFriendDataMessage(data)) {
			// The id must be stored before the write, so that a reply arriving quickly still
			// matches it in notifyIfResponse.
			holdMessageId(data);
			if (netConnection.send(data.toString()) == 0) {
                Util.log(TAG + " MSG Sent: " + data);
                Util.log(TAG + " Waiting for Response: " + messageId);
				sentWaiting(sentWaitingTime);
                Util.log(TAG + " Waiting Completed " + messageId);
				// notifyIfResponse sets messageId to null when the matching reply arrives; a
				// non-null value here means the wait timed out.
				if (messageId == null) {
					return 0;
				} else {
					return -1;
				}
			}
		} else {
			code = netConnection.send(data.toString());
		}

		return code;
	}

	/**
	 * Both authentication-state accessors go straight to the connection, so they need init to have
	 * run first.
	 */
	public boolean getUnusualAuthenticationState() {
		return netConnection.getUnusualAuthenticationState();
	}

	public void setUnusualConnectionState(boolean state) {
		netConnection.setUnusualAuthenticationState(state);
	}

	private static final void holdMessageId(JSONObject data) {

		String c = null;
		try {
			c = data.has("c") ? data.getString("c") : null;
			if (c != null) {
				messageId = c;
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Only a positive count is written, so a new message keeps no "rt" key until its first
	 * failure.
	 */
	private static JSONObject appendRetryKey(JSONObject message, int retryCount) {

		if (retryCount > 0) {
			try {
				message.put("rt", retryCount);
			} catch (JSONException e) {
			}
		}
		return message;
	}

	/**
	 * Parks the sender thread until sentNotify or the timeout; an interrupt also ends the wait
	 * early and is swallowed.
	 */
	private static final void sentWaiting(long waitTime) {

		synchronized (sentLock) {
			try {
				sentLock.wait(waitTime);
			} catch (InterruptedException ex) {
			}
		}
	}

	private static final void sentNotify() {

		synchronized (sentLock) {
			sentLock.notify();
		}
	}

	/**
	 * Takes sleepLock again on top of the caller's hold, which Java allows because monitors are
	 * reentrant; wait releases the lock so that enqueuing threads can notify.
	 */
	private static final void sleepWaiting(long waitTime) {

		synchronized (sleepLock) {
			try {
				Util.log("Lock Sleep Waiting");
				sleepLock.wait(waitTime);
			} catch (InterruptedException ex) {
			}
		}
	}

	private static final void sleepNotify() {

		synchronized (sleepLock) {
			Util.log("Lock Sleep Notify");
			sleepLock.notify();
		}
	}

	private static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Returns -1 and reports the file as failed if there is no connection, or if it is running but
	 * not authenticated. A stopped connection is started and the message is still queued, so it
	 * can go out once the connection comes up.
	 */
	public static int sendFileMessage(ContentBuilder contentBuilder, String thumbName) {
		keepMessageThread();
		int status;

		if (netConnection == null) {
            fileFailed(contentBuilder.getMessageId(), thumbName, Constant.Failure.TRIVIAL_CAUSE);
			return -1;
		}
		if (netConnection.isRunning()) {
			if (!netConnection.isAuthenticated()) {
                fileFailed(contentBuilder.getMessageId(), thumbName, Constant.Failure.TRIVIAL_CAUSE);
				return -1;
			}
		} else {
			netConnection.start(false);
		}

		insertMessageInLast(contentBuilder, thumbName);

		sleepNotify();
		status = 0;
		return status;
	}

	/**
	 * Returns -1 without queueing if the id is already pending, or when the connection is missing
	 * or unauthenticated; in those last two cases the message is also reported as failed.
	 * Otherwise it returns 0 once the message is queued.
	 */
	protected int send(String type, String messageId, String userId, String to, String message, String time,
			int isMultipleClient, String mediaType) {
		int status = -1;
		keepMessageThread();
		if (isExistMessageId(messageId)) {
			return status;
		}
		JSONObject messageJson = MessageDataUtil.buildMessageData(type, messageId, userId, to, message, time,
				isMultipleClient, mediaType);
		Util.log("messageJson: " + messageJson);
		if (netConnection == null) {
			toFail(messageJson);
			return status;
		}
		if (netConnection.isRunning()) {
			if (!netConnection.isAuthenticated()) {
				toFail(messageJson);
				return status;
			}
		} else {
			netConnection.start(false);
		}
		// Seen and ack statuses jump to the head of the status queue and are not registered in
		// messageIds, so they are never rejected as duplicates.
		if (isSeenStatus(messageJson) || isAckStatus(messageJson)) {
			statusQueue.insertFirst(messageJson);
		} else {
			insertMessageInLast(messageJson);
		}
		sleepNotify();
		status = 0;
		return status;
	}

	/**
	 * Only hands the upload to the file manager and tracks its id; progress, completion and
	 * failure come back through fileProgress, fileCompleted and fileFailed.
	 */
	protected int sendFile(ContentBuilder contentBuilder, String path) {
		InternetMessage message = InternetMessage.getInternetMessageObject();
		FileSenderCommandInternet command = new FileSenderCommandInternet(OnContext.get(null), contentBuilder,
				message);
		InternetFilemanager.getInstance().addExecuteCommandToInvoker(command);
		keepFileId(contentBuilder.getMessageId());
		return 0;
	}

	private static void insertMessageInLast(ContentBuilder contentBuilder,String path) {
		insertMessageInLast(contentBuilder.toJson(userId, path));
	}


	/**
	 * Registers the id right after queueing, so a repeated send with the same id is rejected until
	 * this one succeeds or fails.
	 */
	private static void insertMessageInLast(JSONObject messageJson) {
		messageQueue.insertLast(messageJson);
		String msgId = getMessageId(messageJson);
		keepMessageId(msgId);
	}

	private static void keepMessageId(final String messageId) {
		if (messageId != null)
			messageIds.add(messageId);
	}

	private static void keepFileId(final String messageId) {
		if (messageId != null)
			fileIds.add(messageId);
	}

	private static void removeMessageId(final String messageId) {
		messageIds.remove(messageId);
	}

	private static void removeFileId(final String messageId) {
		fileIds.remove(messageId);
	}

	private static boolean isExistMessageId(final String messageId) {
		return messageIds.contains(messageId);
	}

	private static boolean isExistFileId(final String messageId) {
		return fileIds.contains(messageId);
	}

	/**
	 * Returns a snapshot copy, so callers can iterate it while other threads add or remove ids.
	 */
	protected List<String> getFileIds() {
		return new ArrayList<>(fileIds);
	}


	public static boolean isBuddyIsKnown(ContentBuilder contentBuilder) {
		return ConnectionManager.isBuddyIsKnown(contentBuilder);
	}

	/**
	 * Entry point for every frame from the server. The reply types "r", "dr", "sr", "sd" and "sa"
	 * also release a sender waiting on that id. Any type not listed goes to messageData, and a
	 * frame without "t" is ignored.
	 */
	public static void receiveData(JSONObject data) {
		try {
			LogManager.writeNetLog(TAG + " Received:: " + data.toString());
			String type = (data.has("t")) ? data.getString("t") : null;
			if (type == null) {
				return;
			}
			if ("r".equals(type)) {
				serverResponse(data);
			} else if ("dr".equals(type)) {
				deliverResponse(data);
			} else if ("sr".equals(type)) {
				seenResponse(data);
			} else if ("sd".equals(type)) {
				deliverStatus(data);
			} else if ("sa".equals(type)) {
				seenStatus(data);
			} else if ("l".equals(type) || "lc".equals(type)) {// list
				listData(data);
			} else if ("sf".equals(type)) {
				fileData(data);
			} else if ("m".equals(type)) {
				textMessage(data);
			} else if ("bm".equals(type)) {
				botMessage(data);
			} else if (type.equals("b")) {
				newUserMessage(data);
			} else {
				// MessageData for online status, typing status &
				// all messages other than text
				messageData(data);
			}
		} catch (JSONException ex) {
		}
	}

	public static void connected() {
		ConnectionManager.connected();
	}

	public static void disconnected() {
		ConnectionManager.disconnected();
	}

	public static void connecting() {
		ConnectionManager.connecting();
	}

	public static void setAuthFailStateReason(int reason) {
		ConnectionManager.setAuthFailStateReason(reason);
	}

	/**
	 * The device's network check comes first, so without a network the no-network state is
	 * returned even if a connection exists; -1 means init has not created one.
	 */
	protected static int getConnectionState(Context ctx) {
		if (!isNetConnected(ctx)) {
			return NetConnection.getNoNetworkState();
		}
		if (netConnection != null) {
			return netConnection.getState();
		}
		return -1;
	}

	private static boolean isNetConnected(Context ctx) {
		return NetworkUtil.isNetworkConnected(ctx);
	}

	private static void serverResponse(JSONObject data) {
		notifyIfResponse(data);
		ConnectionManager.receiveFromInternet(MessageParser.toParseServerResponse(data));
	}


	private static void deliverResponse (JSONObject data) {
        notifyIfResponse(data);
	}

	private static void seenResponse(JSONObject data) {
		notifyIfResponse(data);
		ConnectionManager.receiveFromInternet(MessageParser.toParseSeenResponse(data));
	}

	private static void deliverStatus(JSONObject data) {

		notifyIfResponse(data);
		ConnectionManager.receiveFromInternet(MessageParser.toParseDeliverStatus(data));

	}

	private static void seenStatus(JSONObject data) {

		notifyIfResponse(data);
		ConnectionManager.receiveFromInternet(MessageParser.toParseSeenStatus(data));

	}

	private static void textMessage(JSONObject data) {
		ConnectionManager.receiveFromInternet(MessageParser.toParseTextMessage(data));
	}

	private static void botMessage(JSONObject data) {
		ConnectionManager.receiveFromInternet(MessageParser.toParseBotMessage(data));
	}

	private static void newUserMessage(JSONObject data) {
		ConnectionManager.receiveFromInternet(MessageParser.toParseNewUserMessage(data));
	}

	private static String getMessageId(JSONObject data) {

		String c = null;
		try {
			c = (data.has("c")) ? data.getString("c") : null;
		} catch (JSONException e) {
			c = null;
		}
		return c;
	}

	/**
	 * True only when "to" equals this user's id; a null userId or a missing "to" gives false.
	 */
	private static boolean isValidTarget(JSONObject data) {

		boolean valid = false;
		String to = null;
		try {
			to = (data.has("to")) ? data.getString("to") : null;
			valid = (userId != null && userId.equals(to)) ? true : false;
		} catch (JSONException e) {
			valid = false;
		}
		return valid;
	}

	private static boolean isTypingStatus(JSONObject data) {
		try {
			String type = (data.has("t")) ? data.getString("t") : null;
			return "ts".equals(type);
		} catch (JSONException e) {
			return false;
		}
	}

    private static boolean isUserStatus(JSONObject data) {
        try {
            String type = (data.has("t")) ? data.getString("t") : null;
            return "os".equals(type);
        } catch (JSONException e) {
           return false;
        }
    }

	private static boolean isFile(JSONObject data) {

		try {
			String type = (data.has("t")) ? data.getString("t") : null;
			return "sf".equals(type);
		} catch (JSONException e) {
			return false;
		}
	}

	private static boolean isFile(String type) {
		return "sf".equals(type);
	}

	public static boolean isOnlineStatusJson(String type) { return "os".equals(type); }

    public static boolean isTypingStatusJson(String type) {
        return "ts".equals(type);
    }

	public static boolean isFriendDataJson(String type) {
		return "fd".equals(type);
	}

	public static boolean isPeerBroadcastJson(String type) {
		return "b".equals(type);
	}

	public static boolean isBlockedMessageDataJson(String type) {
		return "bu".equals(type);
	}

	private static boolean isText(JSONObject json) {

		try {
			String type = (json.has("t")) ? json.getString("t") : null;
			return "m".equals(type);
		} catch (JSONException e) {
			return false;
		}
	}
	private static boolean isFriendDataMessage(JSONObject data) {
		try {
			String type = (data.has("t")) ? data.getString("t") : null;
			return isFriendDataJson(type);
		} catch (JSONException e) {
			return false;
		}
	}

	private static boolean isBlockMessage(JSONObject data) {
		try {
			String type = (data.has("t")) ? data.getString("t") : null;
			return isBlockedMessageDataJson(type);
		} catch (JSONException e) {
			return false;
		}
	}

	private static boolean isSeenStatus(JSONObject data) {

		try {
			String type = (data.has("t")) ? data.getString("t") : null;
			return "sa".equals(type);
		} catch (JSONException e) {
			return false;
		}
	}

	private static boolean isAckStatus(JSONObject data) {

		try {
			String type = (data.has("t")) ? data.getString("t") : null;
			return "ad".equals(type);
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * True only for a text message ("m") whose first item in the "m" array has an "s" key.
	 */
	private static boolean isSecret(JSONObject data) {

		try {
			String type = (data.has("t")) ? data.getString("t") : null;
			if ("m".equals(type)) {
				return isSecret(data.getJSONArray("m"));
			}
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * An empty array makes getJSONObject(0) throw, which yields false.
	 */
	private static boolean isSecret(JSONArray items) {
		try {
			return items.getJSONObject(0).has("s");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Only a reply whose "c" equals the awaited id wakes the sender; replies for other or older
	 * ids are ignored.
	 */
	private static void notifyIfResponse(JSONObject data) {

		String c = getMessageId(data);
		if (c != null && messageId != null && c.equals(messageId)) {
			messageId = null;
			sentNotify();
		}
	}

	/**
	 * Handles a batch in the "d" array, one item at a time. Items addressed to another user or
	 * without "t" are skipped. A JSONException while reading the array ends the rest of the batch.
	 */
	private static void listData(JSONObject data) {

		try {
			JSONArray items = data.getJSONArray("d");
			for (int i = 0; i < items.length(); i++) {
				JSONObject response = items.getJSONObject(i);
				if (!isValidTarget(response)) {
					continue;
				}
				String type = (response.has("t")) ? response.getString("t") : null;
				if (type == null) {
					continue;
				}
				if ("sd".equals(type)) {
					deliverStatus(response);
				} else if ("sa".equals(type)) {
					seenStatus(response);
				} else if ("sf".equals(type)) {
					fileData(response);
				} else if ("m".equals(type)) {
					textMessage(response);
				} else {
					messageData(response);
				}

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Ignores files that are not addressed to this user, that fail to parse, or that come from an
	 * unknown buddy.
	 */
	private static void fileData(JSONObject data) {

		if (!isValidTarget(data)) {
			return;
		}

		ContentBuilder contentBuilder = ContentBuilder.parseFileJson(data);
		if (contentBuilder == null) {
			return;
		}

		if (isBuddyIsKnown(contentBuilder)) {

			// With a real thumbnail name, only the thumbnail download is scheduled here. Otherwise
			// the file message is passed up at once, and its download is also scheduled when
			// mobile data is off.
			if (contentBuilder.getThumbFileName() != null && !contentBuilder.getThumbFileName().equals("no_thumb")) {
				InternetMessage message = InternetMessage.getInternetMessageObject();
				ThumbReceiverCommandInternet command = new ThumbReceiverCommandInternet(
						OnContext.get(null), contentBuilder, message);
				InternetFilemanager.getInstance().addExecuteCommandToInvoker(command);
			} else {
				receiveFileMessageFromInternet(contentBuilder);
				if (!MobileDataCurrentStatus.isMobileDataOn(OnContext.get(null))) {
					InternetMessage message = InternetMessage.getInternetMessageObject();
					FileReceiverCommandInternet command = new FileReceiverCommandInternet(
							OnContext.get(null), contentBuilder, message);
					InternetFilemanager.getInstance().addExecuteCommandToInvoker(command);
				}

			}
		}
	}

	private static void messageData(JSONObject data) {
		
		try {
			String type = (data.has("t")) ? data.getString("t") : null;
			if (isEmpty(type)) {
				return;
			} else if (isOnlineStatusJson(type)) {
				// An "os" frame with an "l" array is a bulk list of online states keyed by "to". A
				// bad entry is skipped on its own instead of dropping the whole list, and the null
				// builder sent after the map carries no message of its own.
				JSONArray statusList = data.has("l") ? data.getJSONArray("l") : null;
				if (statusList != null) { // Online user list
					HashMap<String, String> map = new HashMap<>();
					for (int i = 0; i < statusList.length(); i++) {
						try {
							JSONObject user = statusList.getJSONObject(i);
							map.put(user.getString("to"), user.getString("os"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					ConnectionManager.receiveOnlineBuddyList(map);
					ConnectionManager.receiveFromInternet((MessageBuilder) null);
				} else { // Normal Online Status
					String to = (data.has("to")) ? data.getString("to") : null;
					String date = (data.has("d")) ? data.getString("d") : null;
					// "d" is expected to be epoch milliseconds; if it is missing or not a number,
					// the parse throws and date keeps its raw value.
					try {
						String sTime = date;
						date = TimeUtil.parseToLocalFromMilli(Long.parseLong(sTime));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					UserStatusMessageBuilder onlineStatus = null;
					onlineStatus = new UserStatusMessageBuilder();
					onlineStatus.setToUserId(to);
					onlineStatus.setUserStatus(date);
					ConnectionManager.receiveFromInternet(onlineStatus);
				}
			} else if (isTypingStatusJson(type)) {
				String to = (data.has("to")) ? data.getString("to") : null;
				String from = (data.has("fr")) ? data.getString("fr") : null;
				String typingStatus = (data.has("m")) ? data.getString("m") : null;
				// The builder is keyed by the sender from "fr", so the status is shown for the
				// user who is typing.
				TypingStatusMessageBuilder typingStatusBuilder = new TypingStatusMessageBuilder(from);
				typingStatusBuilder.setToUserId(from);
				typingStatusBuilder.setTypingStatus(typingStatus);
				ConnectionManager.receiveFromInternet(typingStatusBuilder);
			} else if (isFriendDataJson(type)) {
				// "n", "i" and "rt" are required, and a missing one throws, so no friend data is
				// delivered; "q" and "up" are optional and become null.
				JSONObject friendData = data.getJSONObject("d");
				String friendName = friendData.getString("n");
				String friendRegId = friendData.getString("i");
				String friendRegType = friendData.getString("rt");
				String friendID = friendData.has("q") ? friendData.getString("q") : null;
				String friendOSType = (friendData.has("up")) ? friendData.getString("up") : null;

				FriendDataBuilder friendDataBuilder = new FriendDataBuilder();
				friendDataBuilder.setFriendName(friendName);
				friendDataBuilder.setFriendRegId(friendRegId);
				friendDataBuilder.setFriendRegType(friendRegType);
				friendDataBuilder.setFriendID(friendID);
				friendDataBuilder.setFriendOSType(friendOSType);

				ConnectionManager.receiveFromInternet(friendDataBuilder);
			} else if (isBlockedMessageDataJson(type)) {
				String clientMessageId = (data.has("c")) ? data.getString("c") : null;
				String serverMessageId = (data.has("sc")) ? data.getString("sc") : null;
				String toID = (data.has("to")) ? data.getString("to") : null;
				String fromID = data.has("fr") ? data.getString("fr") : null;
				long time = data.has("ts") ? data.getLong("ts") : 0;
				// The body is required and is decrypted with SecureProcessor before it is passed
				// on; "ts" defaults to 0 when absent.
				String body = data.getString("m");
				String decrypted = SecureProcessor.onDecrypt(body);

				BlockMessageDataBuilder blockMessageDataBuilder = new BlockMessageDataBuilder();
				blockMessageDataBuilder.setText(decrypted);
				blockMessageDataBuilder.setMessageId(clientMessageId);
				blockMessageDataBuilder.setServerMessageId(serverMessageId);
				blockMessageDataBuilder.setFromUserId(fromID);
				blockMessageDataBuilder.setToUserId(toID);
				blockMessageDataBuilder.setTime(time);
				ConnectionManager.receiveFromInternet(blockMessageDataBuilder);
			} else if (isPeerBroadcastJson(type)) {
				String messageId = data.has("c") ? data.getString("c") : null;
				String serverMessageId = data.has("sc") ? data.getString("sc") : null;
				String toUserId = (data.has("to")) ? data.getString("to") : null;
				String from = data.has("fr") ? data.getString("fr") : null;
				String uTime = data.has("ut") ? data.getString("ut") : null;
				String mTime = data.has("mt") ? data.getString("mt") : null;
				JSONObject peerMessage = data.has("m") ? data.getJSONObject("m") : null;

				String oldUserId = null;
				String regID = null;
				String regType = null;
				if (peerMessage != null) {
					// When the "m" object is present, a missing "h" becomes an empty string rather
					// than null.
					oldUserId = peerMessage.has("h") ? peerMessage.getString("h") : "";
					regID = peerMessage.has("i") ? peerMessage.getString("i") : null;
					regType = peerMessage.has("rt") ? peerMessage.getString("rt") : null;
				}

				NewPeerBroadcastMessageBuilder newPeerBuilder = new NewPeerBroadcastMessageBuilder();
				newPeerBuilder.setToUserId(toUserId);
				newPeerBuilder.setFromUserId(from);
				newPeerBuilder.setMessageId(messageId);
				newPeerBuilder.setServerMessageId(serverMessageId);
				newPeerBuilder.setOldUserId(oldUserId);
				newPeerBuilder.setRegID(regID);
				newPeerBuilder.setRegType(regType);
				newPeerBuilder.setProfileImageUpdateTime(uTime);
				newPeerBuilder.setProfileInfoUpdateTime(mTime);

				ConnectionManager.receiveFromInternet(newPeerBuilder);
			} else {
				ConnectionManager.receiveFromInternet((MessageBuilder) null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A call with a single String picks the one-argument overload below, because Java prefers the
	 * non-varargs match; this version treats no arguments, or any null or empty one, as empty.
	 */
	private static boolean isEmpty(@NonNull String... argument) {
		if (argument.length == 0) {
			return true;
		} else {
			for (String each : argument) {
				if (TextUtils.isEmpty(each)) {
					return true;
				}
			}
			return false;
		}
	}

	private static boolean isEmpty(@NonNull String argument) {
		if (TextUtils.isEmpty(argument)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Drops the id from the pending list before reporting, so the same id can be sent again after
	 * a failure.
	 */
	private static void toFail(final JSONObject data) {

		final String messageId = getMessageId(data);
		removeMessageId(messageId);
		toFail(messageId);
	}

	private static void toFail(final String messageId) {
		if (messageId == null)
			return;
		ConnectionManager.toFail(messageId);
	}

	public static void fileProgress(String fileName, int percentage) {
		if (fileName == null)
			return;
		ConnectionManager.fileProgress(fileName, percentage, "");
	}

	/**
	 * The id is removed from the tracked file ids first; listeners are notified only for a
	 * non-null id.
	 */
	public static void fileCompleted(final String messageId, final String path) {
		removeFileId(messageId);

		if (messageId == null)
			return;
		ConnectionManager.fileCompleted(messageId, path);
	}

	public static void fileFailed(final String messageId, final String path, int errorCode) {
		removeFileId(messageId);
		if (messageId == null)
			return;
		ConnectionManager.fileFailed(messageId, path, errorCode);
	}

	public static void fileNotFoundException(ContentBuilder contentBuilder) {
		ConnectionManager.fileNotFoundException(contentBuilder);
	}

	public static void thumbUploaded(String messageId) {
		if (messageId == null)
			return;
		ConnectionManager.thumbUploaded(messageId);
	}

	public static void receiveFileMessageFromInternet(ContentBuilder content) {
		ConnectionManager.receiveFileMessageFromInternet(content);
	}

	/**
	 * Stops tracking the file and records it as cancelled. Returns true only the first time an id
	 * is cancelled; a repeat returns false.
	 */
	public static boolean cancelFile(final String fileId) {
		removeFileId(fileId);
		if (!fileCancel.contains(fileId)) {
			return fileCancel.add(fileId);
		}
		return false;
	}

	public static void removeCancelFile(final String fileId) {
		fileCancel.remove(fileId);
	}

	/**
	 * Stays true until removeCancelFile clears the id.
	 */
	public static boolean isCancelled(final String fileId) {
		return fileCancel.contains(fileId);
	}

}
