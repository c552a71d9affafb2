/*
 * Long-running Android service that takes push-channel JSON messages, parses them in onGetMessage
 * and sends each one down one of several paths. Reminder and share-reminder payloads update stored
 * settings. Friend-registration pushes go to ActionUponFriendsRegistration. Chat and file messages
 * pass through onProcessMessage and InternetMessageReceived to InternetMessageReceiverFinalTask,
 * which sends an ack, writes the message to the local database and notifies the open conversation.
 * The service also reacts to connectivity broadcasts and contact changes by queuing contact
 * comparisons, runs a once-a-day internet check for users who skipped registration, and
 * reschedules itself when its task is removed. onCreate must run before any message arrives,
 * because these paths read the shared localDb field it sets.
 */
package com.miradex.yoapp.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.YoPhoneVerification;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.activity_feed.ActivityFeedControl;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.ContactComparisonCommand;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.callback.ConnectivityCallback;
import com.miradex.yoapp.callback.OnMessageCallback;
import com.miradex.yoapp.connectivity.CheckInternetAvailablity;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.dataparser.FileDataParser;
import com.miradex.yoapp.dataparser.InternetMessageDataParser;
import com.miradex.yoapp.interfaces.CallBackListener;
import com.miradex.yoapp.interfaces.YoManager;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.onlock.OnLock;
import com.miradex.yoapp.utility.ActionUponFriendsRegistration;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.MessageStatusUtility;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoreminder.AlarmDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

/**
 * Started sticky and also bound through ServicesBinder. It overrides the push, connectivity and
 * friend-registration callbacks so that other components can drive it directly.
 */
public class YoService extends Service implements YoManager, OnMessageCallback,
		ConnectivityCallback, CallBackListener {

	/**
	 * Created lazily in onCreate, so it is tied to the looper of the thread that runs onCreate.
	 */
	private Handler mHandler;
	/**
	 * Holds the most recently parsed push payload. It is a field so that the routing code after
	 * the parse block can still read raw keys such as country_code from it.
	 */
	JSONObject rcvobj;
	private String dateValue, signVar;
	/**
	 * Assigned in onCreate and reassigned in InternetMessageReceiverFinalTask. The receivers and
	 * message handlers dereference it without a null check, so they depend on onCreate having set
	 * it first.
	 */
	private DBManager localDb;
	private Cursor dbCursor;
	private String DISPNAME, contentValue, internationalFormat,
			nationalFormat, friendList;
	/**
	 * Repeat period of the timer scheduled in onCreate: 30 × 60 × 1000 = 1,800,000 ms.
	 */
	private final int UPDATE_TIME_PERIOD = 1800000; // 30 min
	private Timer timer;
	/**
	 * Delay before the first timer run: 60 × 1000 = 60,000 ms, which is one minute after onCreate.
	 */
	private final int WHEN = 60000;
	/**
	 * Filled from the push payload's apk_size field when that field is present.
	 */
	private Long apk_size;
	/**
	 * Action of the broadcast sent, limited to this package, when a message arrives for the
	 * conversation that currently has focus.
	 */
	public static final String TAKE_MESSAGE = "Take_Message";
	public static final String VERSION_INTENT = "version_not_same";
	private InternetMessageDataParser imdp;
	private final IBinder mBinder = new ServicesBinder();

	
	/**
	 * Post-incremented for each friend notification in CallBack, so the first notification uses id
	 * 0, the next uses 1, and so on.
	 */
	private int	friend_notification_id = 0;

	String phoneBook;
	DownloadImageFromInternetAndSaveInSdcard loadImageAndSave;

	/**
	 * Binder handed to clients to reach this service.
	 */
	public class ServicesBinder extends Binder {
		/**
		 * Returns the outer service instance, so a bound client can call its methods directly.
		 */
		public YoService getService() {
			return YoService.this;
		}
	}

	// Internet Connectivity change intent BroadcastReceiver
	private final BroadcastReceiver connector = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Skip-user handling and the check for failed pending messages run only for registered
			// users. The contact comparison further down runs whatever the registration state.
			if (RegPrefManager.onPref(OnContext.get(context))
					.getIsRegistered()) {
				viewSkipUserNotification();
				if (!RegPrefManager.onPref(OnContext.get(context))
						.getIsSkipped()) {
					// When this broadcast finds connectivity disabled for a registered,
					// non-skipped user, the pending outgoing messages are handed to
					// failedPendingMessages.
					if (!ConnectionUtility.isConnectivityEnabled(YoService.this)) {
						YoCommonUtility.getInstance().failedPendingMessages(
								YoService.this);
					}
				}
			}

			// Contact comparison is queued only when the registration type is "ph" or the link
			// account type is "fb". The check calls equals on the stored strings, so both
			// preferences must be non-null.
			if (RegPrefManager.onPref(getApplicationContext())
					.getMyRegistrationType().equals("ph")
					|| RegPrefManager.onPref(getApplicationContext())
							.getMyLinkAccountType().equals("fb")) {
				ContactClient.getInstance().addCommand(
						new ContactComparisonCommand(getApplicationContext(),
								true));
			}
		}
	};

	// Phone contact Listener
	private final ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {

			// Called for any change under the Contacts URI, because the observer is registered
			// with notifyForDescendants set to true. Each call queues a separate
			// ContactComparisonCommand, so a burst of edits queues several commands.
			System.out.println("[Rowan - YO Service]::"
					+ System.currentTimeMillis());

			if (RegPrefManager.onPref(getApplicationContext())
					.getMyRegistrationType().equals("ph")
					|| RegPrefManager.onPref(getApplicationContext())
							.getMyLinkAccountType().equals("fb")) {

				ContactClient.getInstance().addCommand(
						new ContactComparisonCommand(getApplicationContext(),
								true));
			}
		}
	};

	/**
	 * =============== Internet Message Reception Signal ===================== *
	 */
	private final BroadcastReceiver call_popup = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Getting data from serives...............!
			Log.e("call_popup ", intent.toString());
			// Reads the same extras that onProcessMessage reads from the intent built in
			// onGetMessage.
			String sendersName = intent.getStringExtra("senders_name");
			String senders_ip = intent.getStringExtra("senders_ip");
			String senderImage = intent.getStringExtra("senders_imgString");
			String type = intent.getStringExtra("type");
			String msg = intent.getStringExtra("msg");
			String pho_num = intent.getStringExtra("pho_num");
			String local_or_internet = intent
					.getStringExtra("local_or_internet");
			String myName = intent.getStringExtra("myName");
			String coId = intent.getStringExtra("co_id");
			String dispName = intent.getStringExtra("disp_name");
			String receivedTime = intent.getStringExtra("receivedTime");
			String blockStatus = localDb
					.getUserstatusFromBlockAndUnblockDB(sendersName);
			// Only senders with no entry in the block/unblock table are delivered here. A sender
			// who already has any recorded status is ignored by this receiver.
			if (blockStatus.equalsIgnoreCase("notInList")) {
				boolean isinPHBook = localDb
						.checkUserAvailablityByUniqueKey(sendersName);
				// A sender found in the local contacts is recorded as "OldButUnBlocked" before the
				// message is delivered.
				if (isinPHBook) {
					Log.e("isinPHBook", "IN Phone Book");
					localDb.insertToBlockUnblockTable(sendersName,
							"OldButUnBlocked");
					InternetMessageReceived(sendersName, myName, msg, "", coId,
							senderImage, dispName, type, pho_num, receivedTime);
					YoCommonUtility.getInstance()
							.CheckMyappisRunningInFroground(YoService.this);
				} else {
					InternetMessageReceived(sendersName, myName, msg, "", coId,
							senderImage, dispName, type, pho_num, receivedTime);
					// An unknown sender is recorded only when CheckMyappisRunningInFroground
					// reports the app in the foreground, and the message is delivered either way.
					boolean isOnTop = YoCommonUtility.getInstance()
							.CheckMyappisRunningInFroground(YoService.this);
					if (isOnTop) {
						localDb.insertToBlockUnblockTable(sendersName,
								"OldButUnBlocked");
					}
					Log.e("isinPHBook", "Not in Phone Book");
				}
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after killing it. The start intent
		// itself carries nothing this service reads.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * =============== Internet Message from the push channel =====================
	 */
	@Override
	public void onGetMessage(String jsonMessage) {
		// The outer catch swallows every failure in parsing or routing. If "from" or "message" is
		// missing, msg stays null, the equalsIgnoreCase call below throws, and the message is
		// dropped.
		try {
			System.out.println("Received SMS new Internet Message:" + jsonMessage);

			// All fields start as null. If the inner parse throws partway through, every field
			// after the failing key keeps that null.
			String from = null, msg = null, fromImageLink = null, countryCode = null,
					sourceName = null, updatedProfileTime = null, updatedTime = null,
					registrationType = null, contactName = null, profileImage = null,
					to = null, type = null, fromPhone = null, coId = null,
					receivedTime = null, level = null, version = null, regID = null,
					countyCode = null;

			// A parse failure keeps the fields read so far and goes on
			try {
				rcvobj = new JSONObject(jsonMessage);
				Log.e("JSON OBJ:", rcvobj.toString());
				// "from" and "message" are required: getString throws JSONException when either
				// key is absent, which ends the inner block.
				from = rcvobj.getString("from");
				msg = rcvobj.getString("message");
				Log.e("recevdSms:", msg);
				if (rcvobj.has("from_imageLink")) {
					fromImageLink = rcvobj.getString("from_imageLink");
				}
				if (rcvobj.has("country_code")) {
					countryCode = rcvobj.getString("country_code");
				}
				if (rcvobj.has("source_name")) {
					sourceName = rcvobj.getString("source_name");
				}
				// A missing profile or update timestamp falls back to CONTACT_MINIMUM_TIMESTAMP,
				// so the registration branch always receives some timestamp value.
				updatedProfileTime = rcvobj.has("updated_profile_time") ? rcvobj
						.getString("updated_profile_time")
						: YoCommon.CONTACT_MINIMUM_TIMESTAMP;
				updatedTime = rcvobj.has("updated_time") ? rcvobj
						.getString("updated_time")
						: YoCommon.CONTACT_MINIMUM_TIMESTAMP;
				if (rcvobj.has("registration_type")) {
					registrationType = rcvobj.getString("registration_type");
				}
				if (rcvobj.has("contact_name")) {
					contactName = rcvobj.getString("contact_name");
				}

				// The profile image comes from a local lookup by sender. The payload's
				// from_imageLink is used only when that lookup returns null and the link equals
				// "_udii".
				profileImage = YoCommonUtility.getInstance()
						.getProfileImageUrl(from);
				if (profileImage == null
						&& "_udii".equalsIgnoreCase(fromImageLink)) {
					profileImage = "_udii";
				}

				if (rcvobj.has("to")) {
					to = rcvobj.getString("to");
				}
				if (rcvobj.has("type")) {
					type = rcvobj.getString("type");
				}
				if (rcvobj.has("from_phone")) {
					fromPhone = rcvobj.getString("from_phone");
				}
				// When both keys are present, from_disp_name replaces contact_name because it is
				// read later.
				if (rcvobj.has("from_disp_name")) {
					contactName = rcvobj.getString("from_disp_name");
				}
				if (rcvobj.has("correlationId")) {
					coId = rcvobj.getString("correlationId");
				}
				if (rcvobj.has("replyTo")) {
					rcvobj.getString("replyTo");
				}

				// Use the current time when the sent time is too far off
				if (rcvobj.has("messageBodyTime")) {
					// receivedTime stays null when the payload has no messageBodyTime. When
					// isGreaterThanInterVal judges the sent time too far from the local time, the
					// current local time is used instead.
					String messageBodyTime = rcvobj.getString("messageBodyTime");
					receivedTime = messageBodyTime;
					String currentTime = TimeUtil.parseToLocalFromMilli(TimeUtil
							.toCurrentTime());
					if (YoCommonUtility.getInstance().isGreaterThanInterVal(
							messageBodyTime, currentTime)) {
						receivedTime = currentTime;
					}
				}

				// Kept in a field and read back when the delivery intent is built below.
				DISPNAME = contactName;
				if (rcvobj.has("apk_version")) {
					rcvobj.getString("apk_version");
				}
				if (rcvobj.has("apk_size")) {
					apk_size = rcvobj.getLong("apk_size");
				}
				if (rcvobj.has("level")) {
					level = rcvobj.getString("level");
				}
				if (rcvobj.has("version")) {
					version = rcvobj.getString("version");
				}
				if (rcvobj.has("regID")) {
					regID = rcvobj.getString("regID");
				}
				// regType overrides registration_type, and countryCodeAlpha overrides country_code
				// in countryCode, because each is read after the earlier key.
				if (rcvobj.has("regType")) {
					registrationType = rcvobj.getString("regType");
				}
				if (rcvobj.has("countyCode")) {
					countyCode = rcvobj.getString("countyCode");
				}
				if (rcvobj.has("countryCodeAlpha")) {
					countryCode = rcvobj.getString("countryCodeAlpha");
				}

				// For contact_add_info, the sender's registration details are written to the
				// database during parsing, before any routing happens.
				if (type != null && type.equalsIgnoreCase("contact_add_info")) {
					localDb.updateRegistrationInfoForContactAddBlock(from,
							regID, registrationType, countyCode, countryCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// "contact_friend_add" and "link_push" go to the friend-registration branch. Every
			// other msg value is matched case-insensitively against the special kinds and
			// otherwise treated as a chat message.
			if (!msg.equalsIgnoreCase("contact_friend_add")
					&& !msg.equalsIgnoreCase("link_push")) {
				if (msg.equalsIgnoreCase("emergencyNotification")) {
					// Stores profileImage, which is the local profile URL or "_udii", together
					// with the payload's level and version.
					RegPrefManager.onPref(OnContext.get(this)).setEmergencyUrl(
							profileImage, level, version);
				} else if (msg.equalsIgnoreCase("reminder")) {
					DBManager database = CommonObjectClasss
							.getDatabase(OnContext.get(this));
					// Re-parses the raw JSON. Only reminder types X, Y and Z are accepted, and
					// each writes four rows, one per language key en, bn, es and zh. If a language
					// key is missing, getString throws and the rows after it are not written. For
					// example, days "7" gives a seven-day interval.
					if (jsonMessage != null) {
						JSONObject reminderObject = new JSONObject(jsonMessage);
						String reminderType = reminderObject
								.getString("reminder_type");
						String days = reminderObject.getString("days");
						if (reminderType.equalsIgnoreCase("X")
								|| reminderType.equalsIgnoreCase("Y")
								|| reminderType.equalsIgnoreCase("Z")) {
							database.updateRemainderData(prepareAlarmDataModel(
									reminderType, "en",
									reminderObject.getString("en"), days));
							database.updateRemainderData(prepareAlarmDataModel(
									reminderType, "bn",
									reminderObject.getString("bn"), days));
							database.updateRemainderData(prepareAlarmDataModel(
									reminderType, "es",
									reminderObject.getString("es"), days));
							database.updateRemainderData(prepareAlarmDataModel(
									reminderType, "zh",
									reminderObject.getString("zh"), days));
						} else {
							Log.e("Error Message received!", "");
						}
					}
				} else if (msg.equalsIgnoreCase("share_reminder")) {
					if (jsonMessage != null) {
						// x, y and z must be integer strings. If y fails to parse, the exception
						// reaches the outer catch after x has already been stored, so only X is
						// updated.
						JSONObject shareObject = new JSONObject(jsonMessage);
						String x = shareObject.getString("x");
						String y = shareObject.getString("y");
						String z = shareObject.getString("z");
						Log.e(x + " " + y + " " + z, "for share reminder");
						OnPrefManager.init(OnContext.get(this))
								.setShareReminderX(Integer.parseInt(x));
						OnPrefManager.init(OnContext.get(this))
								.setShareReminderY(Integer.parseInt(y));
						OnPrefManager.init(OnContext.get(this))
								.setShareReminderZ(Integer.parseInt(z));
					}
				} else {
					Log.e("sendBroadcast Starting", "lljkdsf");
					// Builds the same extras the "_nup" receiver reads and handles them directly
					// through onProcessMessage instead of broadcasting them.
					Intent intent = new Intent();
					intent.putExtra("senders_name", from);
					intent.putExtra("senders_ip", "");
					intent.putExtra("senders_imgString", profileImage);
					intent.putExtra("type", type);
					intent.putExtra("msg", msg);
					intent.putExtra("pho_num", fromPhone);
					intent.putExtra("local_or_internet", "internet");
					intent.putExtra("myName", to);
					intent.putExtra("co_id", coId);
					intent.putExtra("disp_name", DISPNAME);
					intent.putExtra("receivedTime", receivedTime);
					intent.putExtra("regID", regID);
					intent.putExtra("regType", registrationType);
					// Copies country_code from the raw payload, not from countryCode, which
					// countryCodeAlpha may have replaced.
					if (rcvobj.has("country_code")) {
						intent.putExtra("country_code",
								rcvobj.getString("country_code"));
					}
					onProcessMessage(intent);
				}
			} else {
				Log.e("New_user", "New user from GCM");
				// Server placeholders (SERVER_NULL_DATA, SERVER_NONE_DATA or an empty string) are
				// normalised: the timestamps become CONTACT_MINIMUM_TIMESTAMP and the source name
				// becomes empty.
				String profileTime = updatedProfileTime != null
						&& !updatedProfileTime.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA)
						&& !updatedProfileTime.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA)
						&& !updatedProfileTime.equalsIgnoreCase("") ? updatedProfileTime
						: YoCommon.CONTACT_MINIMUM_TIMESTAMP;
				if (updatedTime == null
						|| updatedTime.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA)
						|| updatedTime.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA)
						|| updatedTime.equalsIgnoreCase("")) {
					updatedTime = YoCommon.CONTACT_MINIMUM_TIMESTAMP;
				}
				if (sourceName == null
						|| sourceName.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA)
						|| sourceName.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA)
						|| sourceName.equalsIgnoreCase("")) {
					sourceName = "";
				}
				// Registration runs when the sender is missing from the registration table or its
				// friend status is anything other than 4.
				if (localDb != null
						&& (!localDb.isUserExistInRegistrationTable(from) || localDb
								.getFriendsStatus(from) != 4)) {
					Log.e("New_user", "New user from GCM exist");
					new ActionUponFriendsRegistration(this, fromImageLink, from,
							registrationType, contactName, profileTime,
							updatedTime, sourceName, countryCode,
							YoCommon.DEVICE).ActionOfFriendRegistration();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * =============== Check the View Visibility of Skip user notification
	 * =====================
	 */
	private void viewSkipUserNotification() {
		try {
			// Applies only to skipped registrations. The first call stores the current time; later
			// calls start CheckInternetAvailablity, with this service as both context and
			// callback, once at least a day has passed since the stored time.
			if (RegPrefManager.onPref(OnContext.get(this)).getIsSkipped()) {
				Long mTime = OnPrefManager.init(this)
						.getSkipUserInternetNotifyLastTime();
				if (mTime == 0) {
					OnPrefManager.init(this).setSkipUserInternetNotifyLastTime(
							System.currentTimeMillis());
				} else if (timeDifference(System.currentTimeMillis(), mTime)) {
					// Call Asynchronous task based on interval
					CheckInternetAvailablity mTask = new CheckInternetAvailablity(
							this, this);
					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * =============== Whether at least one day lies between the two times =====================
	 */
	private boolean timeDifference(long mCurrentTime, long mLastTime) {
		// Integer division truncates the result. For example, 36 hours gives 129,600,000 /
		// 86,400,000 = 1, which returns true, while 23 hours gives 0, which returns false. A
		// negative difference, for instance after the clock moves back, also returns false.
		int diffInDays = (int) ((mCurrentTime - mLastTime) / (1000 * 60 * 60 * 24));
		if (diffInDays >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * =============== Method for check the Internet Connectivity =====================
	 */
	@Override
	public void onInternetConnectivityChange(boolean isInternetStatus) {

		// When the internet is available, the skip-user prompt is shown, the daily-check timestamp
		// is reset so the next check waits a full day, and the friend list is backed up when its
		// JSON is non-null. Otherwise the prompt is removed.
		if (isInternetStatus) {
			viewNotificationForSkipUser();
			OnPrefManager.init(YoService.this)
					.setSkipUserInternetNotifyLastTime(
							System.currentTimeMillis());

			// Sync friend list to server
			String _datas = new SyncFriendListWithServerCommand()
					.getYoDbInJsonString(this);

			if (_datas != null) {

				// FriendListBackup is an inner class, so a new SyncFriendListWithServerCommand
				// instance is needed to construct it.
				SyncFriendListWithServerCommand.FriendListBackup backup = new SyncFriendListWithServerCommand().new FriendListBackup(
						YoService.this, _datas);

				backup.execute();
			}

		} else {
			removeNotificationForSkipUser();
		}
	}

	private void viewNotificationForSkipUser() {
		try {
			// For skipped users this sets phoneReadStatus to "end" and sends the "_tr_reg_view"
			// broadcast.
			if (RegPrefManager.onPref(OnContext.get(this)).getIsSkipped()) {
				YoCommon.phoneReadStatus = "end";
				Intent intent = new Intent(YoService.this,
						YoPhoneVerification.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(
						"picStr",
						OnScaler.init(OnContext.get(this))
								.compressScaleImageFromSDCard(
										OnPrefManager.init(OnContext.get(this))
												.getUserProfileImage()));
				intent.putExtra("name", MyInfoPrefManager
						.onPref(OnContext.get(this)).getMyProfileName());
				intent.putExtra("regiType", "skippedRegistration");
				intent.putExtra("isRegisterd", true);
				 sendBroadcast(new Intent(
						"_tr_reg_view"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// remove/close the notification
	private void removeNotificationForSkipUser() {
		try {
			// Notification 7784 is removed only for skipped users, but the "_tr_reg_view"
			// broadcast is sent in every case.
			if (RegPrefManager.onPref(OnContext.get(this)).getIsSkipped()) {
				CommonObjectClasss.getYoNotificationUtility().removeNotification(this,
						7784);
			}
			 sendBroadcast(new Intent(
					"_tr_reg_view"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onProcessMessage(Intent intent) {
		// Getting data from serives...............!
		Log.e("call_popup ", intent.toString());
		// Every extra is read with getStringExtra, so an absent one becomes null. regID, regType
		// and source_name default to an empty string instead.
		String sendersName = intent.getStringExtra("senders_name");
		String senders_ip = intent.getStringExtra("senders_ip");
		String senderImage = intent.getStringExtra("senders_imgString");
		String type = intent.getStringExtra("type");
		String msg = intent.getStringExtra("msg");
		String pho_num = intent.getStringExtra("pho_num");
		String local_or_internet = intent.getStringExtra("local_or_internet");
		String myName = intent.getStringExtra("myName");
		String coId = intent.getStringExtra("co_id");
		String dispName = intent.getStringExtra("disp_name");
		String receivedTime = intent.getStringExtra("receivedTime");
		String regID = "";
		if (intent.hasExtra("regID")) {
			regID = intent.getStringExtra("regID");
		}

		String regType = "";
		if (intent.hasExtra("regType")) {
			regType = intent.getStringExtra("regType");
		}

		String source_name = "";
		if (intent.hasExtra("source_name")) {
			source_name = intent.getStringExtra("source_name");
		}

		String countryCode = "";
		String blockStatus = localDb
				.getUserstatusFromBlockAndUnblockDB(sendersName);
		// type must be non-null. When onProcessMessage is called from onGetMessage, a null type
		// throws here and is swallowed by that method's outer catch.
		if (type.equals("contact_add_info")) {
			// contact_add_info is only logged here. Its registration details were already written
			// to the database while onGetMessage was parsing.
			if (intent.hasExtra("country_code")) {
				countryCode = intent.getStringExtra("country_code");
			}
			System.out.println("[Rowan-add-request-message]::" + sendersName
					+ "::" + senderImage);
		} else {
			// Unlike the "_nup" receiver, both branches record the sender as "OldButUnBlocked"
			// before delivering the message.
			if (blockStatus.equalsIgnoreCase("notInList")) {
				boolean isinPHBook = localDb
						.checkUserAvailablityByUniqueKey(sendersName);
				if (isinPHBook) {

					localDb.insertToBlockUnblockTable(sendersName,
							"OldButUnBlocked");
					InternetMessageReceived(sendersName, myName, msg, "", coId,
							senderImage, dispName, type, pho_num, receivedTime);
				} else {
					localDb.insertToBlockUnblockTable(sendersName,
							"OldButUnBlocked");
					InternetMessageReceived(sendersName, myName, msg, "", coId,
							senderImage, dispName, type, pho_num, receivedTime);
				}
			}
		}

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		try {
			// On API 19 and above, a one-shot alarm restarts this service one second after the
			// task is swiped away. ELAPSED_REALTIME does not wake the device, so the restart can
			// wait until the device is awake. On lower API levels nothing is scheduled.
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				Intent restartService = new Intent(getApplicationContext(),
						this.getClass());
				restartService.setPackage(getPackageName());
				PendingIntent restartServicePI = PendingIntent.getService(
						getApplicationContext(), 1, restartService,
						PendingIntent.FLAG_ONE_SHOT);

				AlarmManager alarmService = (AlarmManager) getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
				alarmService.set(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + 1000, restartServicePI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate() {
		
		// The old-file cleanup and the message lock run before any receiver can fire.
		Util.handleOlderFile(this.getApplicationContext());
		OnLock.getInstance().setMessageLock(this);

		if (mHandler == null) {
			mHandler = new Handler();
		}

		try {
			// Setting the Context
			InternalStorage.setContext(this.getApplicationContext());
			// localDb is set before the receivers and the observer are registered, because their
			// callbacks use it.
			localDb = CommonObjectClasss.getDatabase(this);
			IntentFilter inf = new IntentFilter();
			// Listens for the app-defined CONNECTIVITY_STATE_CHANGED action. onDestroy unregisters
			// this receiver.
			inf.addAction(YoCommon.CONNECTIVITY_STATE_CHANGED);
			registerReceiver(connector, inf);

			IntentFilter intentFilter = new IntentFilter();
			// NUP = NEW USER POPUP; app-local, so only the app itself can send it.
			intentFilter.addAction("_nup");
			LocalBroadcastManager.getInstance(this).registerReceiver(call_popup, intentFilter);

			getContentResolver().registerContentObserver(
					ContactsContract.Contacts.CONTENT_URI, true, mObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// yo-schedular.
		MessageControl.onControl().startInternetApi();

		// The timer is created only for users who did not skip registration. It first runs after
		// WHEN and then every UPDATE_TIME_PERIOD. The TimerTask runs on the Timer's own thread and
		// hands its work to the main looper.
		if (!RegPrefManager.onPref(OnContext.get(this)).getIsSkipped()) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				private final Handler mHandler = new Handler(
						Looper.getMainLooper());

				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}

			}, WHEN, UPDATE_TIME_PERIOD);
		}
	}

	public String Splitme(String imNumber) {

		String nnn = imNumber;
		// Removes exactly one trailing comma: "a,b," becomes "a,b" and "a,b,," becomes "a,b,". An
		// empty string is returned as it is, and a null argument throws.
		if (nnn.length() > 0
				&& imNumber.charAt(nnn.length() - 1) == ',') {
			imNumber = nnn.substring(0, nnn.length() - 1);

		}
		return imNumber;
	}

	/* **************** For Internet Message(Receiving) ***************** */

	@Override
	public void InternetMessageReceived(String from, String to, String msg,
			String seenMsg, String coId, String fromImageLink, String dispName,
			String msgType, String fromPhone, String arrivalTime) {

		Log.e("Internet File type: ", msgType);

		boolean isFileType = false;
		// Image, video and audio types, and any type containing file_type_indicator, take the file
		// path. Every other type, including message_indicator, is stored as text.
		if (msgType.equals(YoCommon.img_indicator)
				|| msgType.equals(YoCommon.video_indicator)
				|| msgType.equals(YoCommon.audio_indicator)
				|| msgType.contains(YoCommon.file_type_indicator)) {
			isFileType = true;
		} else if (msgType.equals(YoCommon.message_indicator)) {
			isFileType = false;
		}

		if (isFileType == false) { // Text type data
			InternetMessageReceiverFinalTask(from, to, msg, seenMsg, coId,
					fromImageLink, dispName, msgType, fromPhone, arrivalTime,
					false);
		} else { // File type data

			FileDataParser parser = new FileDataParser();
			// For file messages, msg holds JSON describing the file. FilenameUtils.getName removes
			// any directory part from the file name.
			parser.setFileJSONData(msg);

			String fileName = FilenameUtils.getName(parser.getFileName()), isLOCAL = parser
					.getFileSource(), uniqueImagePath = "", mediaThumb = parser
					.getMediaThumb(), fileSize = parser.getFileSize(), mediaDuration, othersFileInfo;

			mediaDuration = parser.getMediaDuration();
			othersFileInfo = parser.getOthersFileInfo();

			Log.e(this.toString(), "[Ellis]:: File data received: " + msg);

			// The target folder is chosen by type: Images, Audios (audio or music), Videos, or
			// Apps for everything else.
			if (msgType.equals(YoCommon.img_indicator)) {
				uniqueImagePath = YoCommonUtility
						.getInstance()
						.GenerateUniqueSDCardFileLink(
								"/YO/Images",
								fileName);
			} else if (msgType.equals(YoCommon.audio_indicator)
					|| msgType.equals(YoCommon.music_indicator)) {
				uniqueImagePath = YoCommonUtility
						.getInstance()
						.GenerateUniqueSDCardFileLink(
								"/YO/Audios",
								fileName);
			} else if (msgType.equals(YoCommon.video_indicator)) {
				uniqueImagePath = YoCommonUtility
						.getInstance()
						.GenerateUniqueSDCardFileLink(
								"/YO/Videos",
								fileName);
			} else {
				uniqueImagePath = YoCommonUtility
						.getInstance()
						.GenerateUniqueSDCardFileLink(
								"/YO/Apps",
								fileName);
			}

			if (msgType.equals(YoCommon.img_indicator)
					|| msgType.equals(YoCommon.video_indicator)
					|| msgType.equals(YoCommon.audio_indicator)) {
				// For media files, a .jpg path is generated under /YO/.icons/ and its base name is
				// used to store the decoded thumbnail. For example, "clip.mp4" yields a name based
				// on "clip.jpg".
				String existingThumb = YoCommonUtility.getInstance()
						.GenerateUniqueSDCardFileLink(
								"/YO/.icons/",
								FilenameUtils.removeExtension(fileName)
										+ ".jpg");

				YoCommonUtility.getInstance().storeImage2SDfromEncString(
						"/YO/.icons/",
						FilenameUtils.removeExtension(new File(existingThumb)
								.getName()), mediaThumb);
			}

			if (msgType.equals(YoCommon.img_indicator)
					|| msgType.equals(YoCommon.audio_indicator)) {

				ChatAdapterDataModel model = new ChatAdapterDataModel();
				model.setMyQueueName(to);
				model.setFriendsQueueName(from);
				model.setMessageBody(uniqueImagePath);
				model.setCorRelationID(coId);
				model.setSeenSatus("seen");
				model.setFriendsImageSource(fromImageLink);
				model.setMessageType("incoming");
				model.setContentViewType(msgType);
				model.setLOCALorINTERNET("1");
				model.setFriendsNickName(dispName);
				// fileSize must be numeric. Otherwise parseLong throws before the final task is
				// reached.
				model.setFileSize(Long.parseLong(fileSize));
				model.setFriendsPhoneNumber(fromPhone);
				model.setTimestamp(arrivalTime);

			}
			// The local target path replaces the file JSON as the stored message body.
			// file_download_status is false, so a new row is inserted.
			InternetMessageReceiverFinalTask(from, to, uniqueImagePath,
					seenMsg, coId, fromImageLink, dispName, msgType,
					fromPhone, arrivalTime, false);
		}
	}

	@Override
	public void InternetMessageReceiverFinalTask(String from, String to,
			String msg, String seenMsg, String coId, String fromImageLink,
			String dispName, String msgType, String fromPhone,
			String arrivalTime, boolean file_download_status) {

		Log.e(this.toString(), "[Ellis]:: File data from: " + from + ", to: "
				+ to);

		// The ack is "#acv" only when the sender is the current notification friend, the
		// conversation has focus and enable_last_seen_status is true (its default). In every other
		// case it is "#acm".
		String currentStatus = userAvailable(from);

		String STATUS_STR = "#acm";
		if (currentStatus.equals("other_user")) {
			STATUS_STR = "#acm";
		} else if (!YoCommon.isConVersationActivityFocused) {
			STATUS_STR = "#acm";
		} else {
			if (CommonObjectClasss.getPreferenceObject(this).getBoolean("enable_last_seen_status", true)) {
				STATUS_STR = "#acv";
			} else {
				STATUS_STR = "#acm";
			}
		}


		// The ack is sent before the message is stored.
		MessageStatusUtility.getInstance(this).sendStatusMessage(STATUS_STR,
                "ack", from, coId);

		localDb = CommonObjectClasss.getDatabase(this);
		Log.e("MY_USER_ID: ", "IS: "+ OnPrefManager.init(OnContext.get(this)).getUserNameForInternetNotification()+ "--");

		// An empty notification user name means no conversation is tracked. The message is then
		// stored as unseen and shown on the timeline.
		if (OnPrefManager.init(OnContext.get(this)).getUserNameForInternetNotification().equalsIgnoreCase("")) {

			if (dispName != null) {

				// When file_download_status is true, the existing row for coId is updated; when it
				// is false, a new row is inserted.
				if (file_download_status) {
					localDb.updateSmsStatus(coId,
							"unseen", msg);
				} else {
					localDb.insertSmsContactRelated(
							from,
							from,
							msg,
							coId,
							"unseen",
							fromImageLink,
							"incoming",
							arrivalTime,
							"0",
							1,
							msgType,
							from,
							fromImageLink,
							"0",
							dispName,
							dispName);
				}
				YoCommonUtility.getInstance().showOnTimeLine(from, to, msg, this);
			} else {

				// With no display name, the part of the sender ID before "@" is used. For example,
				// "user42@host" gives "user42".
				String userFirstName = from.split("@")[0];

				if (file_download_status) {
					localDb.updateSmsStatus(coId, "unseen",
							msg);
				} else {
					localDb.insertSmsContactRelated(from, from, msg, coId,
							"unseen", fromImageLink,
							"incoming", arrivalTime, "0", 1, msgType, from,
							fromImageLink, "0", userFirstName, userFirstName);
				}
				YoCommonUtility.getInstance().showOnTimeLine(from, to, msg, this);
			}
		} else {

			// A sender other than the tracked friend is stored as unseen and shown on the
			// timeline. For the tracked friend, contact_add_info is never stored.
			if (!OnPrefManager.init(OnContext.get(this)).getFriendNotificationName().equalsIgnoreCase(from)) {
				if (file_download_status) {
					localDb.updateSmsStatus(coId, "unseen",
							msg);
				} else {
					localDb.insertSmsContactRelated(from, from, msg, coId,
							"unseen", fromImageLink,
							"incoming", arrivalTime, "0", 1, msgType, from,
							fromImageLink, "0", dispName, dispName);
				}
				YoCommonUtility.getInstance().showOnTimeLine(from, to, msg, this);

			} else if (YoCommon.isConVersationActivityFocused == false) {
				if (!msgType.equals("contact_add_info")) {
					if (file_download_status) {
						localDb.updateSmsStatus(coId, "unseen",
								msg);
					} else {
						localDb.insertSmsContactRelated(from, from, msg, coId,
								"unseen", fromImageLink,
								"incoming", arrivalTime, "0", 1, msgType, from,
								fromImageLink, "0", dispName, dispName);
					}
				}

			} else {
				if (!msgType.equals("contact_add_info")) {
					if (file_download_status) {
						localDb.updateSmsStatus(coId, "seen",
								msg);
					} else {
						localDb.insertSmsContactRelated(from, from, msg, coId,
								"seen", fromImageLink,
								"incoming", arrivalTime, "0", 1, msgType, from,
								fromImageLink, "0", dispName, dispName);
					}
				}

				Intent intent = new Intent(TAKE_MESSAGE);
				intent.putExtra("from", from);
				intent.putExtra("to", to);
				intent.putExtra("msg", msg);
				intent.putExtra("seen_msg", seenMsg);
				intent.putExtra("coID", coId);
				intent.putExtra("fromImageLink", fromImageLink);
				intent.putExtra("dispName", dispName);
				intent.putExtra("msgType", msgType);
				intent.putExtra("arrivaltime", arrivalTime);
				// Limits delivery to receivers inside this app's package.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		
		// The message lock is released before cleanup. If any step in the try block fails, the
		// steps after it are skipped.
		OnLock.getInstance().setMessageLock(null);
		
		try {
			super.onDestroy();
			Log.e("Service Destroyed..", "Service Destroyed..");
			unregisterReceiver(connector);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(call_popup);

			if (timer != null) {
				timer.cancel();
			}

			getContentResolver().unregisterContentObserver(mObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Get the name of the contact.............................?

	public String getNameFromNumber(String uri, Context context) {

		// The uri parameter holds a phone number, which is URL-encoded into a PhoneLookup filter
		// URI. The display name of the first match is returned only when IN_VISIBLE_GROUP is 1;
		// otherwise the result is null. The cursor is closed in the finally block.
		Uri contactUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(uri));
		String[] projection = new String[] {
				ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup.IN_VISIBLE_GROUP };
		Cursor cursor = context.getContentResolver().query(contactUri,
				projection, null, null, null);
		String phoneName = null;
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					if (cursor.getInt(cursor
							.getColumnIndex(ContactsContract.PhoneLookup.IN_VISIBLE_GROUP)) == 1) {
						phoneName = cursor.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return phoneName;
	}

	private String userAvailable(String uniqueID) {

		Log.e("Username: ", " " + uniqueID);

		// "current_user" is returned only when a notification user name is set and the tracked
		// friend matches uniqueID, ignoring case.
		if (OnPrefManager.init(OnContext.get(this)).getUserNameForInternetNotification().equalsIgnoreCase("")) {
			return "other_user";
		} else if (OnPrefManager.init(OnContext.get(this)).getFriendNotificationName().equalsIgnoreCase(uniqueID)) {
			return "current_user";
		} else {
			return "other_user";
		}
	}

	// Alarm reminder data set
	public AlarmDataModel prepareAlarmDataModel(String reminderType,
			String reminderLan, String message, String days) {

		AlarmDataModel alarmDataModel = new AlarmDataModel();
		// days is converted to milliseconds. For example, "3" gives 3 × 86,400,000 = 259,200,000
		// ms. A non-numeric value throws NumberFormatException.
		alarmDataModel.setInterval(TimeUnit.DAYS.toMillis(Integer
				.parseInt(days)));
		alarmDataModel.setLanguage(reminderLan);
		String encryptMessage = message;
		// The reminder text is stored encrypted by SecureProcessor.onEncrypt.
		encryptMessage = SecureProcessor.onEncrypt(message);
		alarmDataModel.setMessage(encryptMessage);
		alarmDataModel.setRemainerType(reminderType);

		return alarmDataModel;
	}

	@Override
	public void exitListening() {
	}

	@Override
	public void CallBack(String nickName, String imagePath,
			String notification_type,
			ArrayList<ContactModelNew> someDetailsArrlist, String frndPhoneNo,
			String cID, boolean status) {
		Log.e("GCM", "showFriendNotification YOSERVICE");
		String source = null;
		// Looks up the friend's source name by phone number. source stays null when no row
		// matches, and the cursor is closed either way.
		Cursor mCursor = localDb.getFriendSourceName(frndPhoneNo);
		if (mCursor != null && mCursor.moveToFirst()) {
			source = mCursor
					.getString(mCursor
							.getColumnIndex("friends_source_name"));
		}
		if (mCursor != null) {
			mCursor.close();
		}

		// Uses the current friend_notification_id and then advances it, so concurrent friend
		// notifications do not share an id.
		CommonObjectClasss.getYoNotificationUtility().showFriendNotification(this,
				notification_type, nickName,
				getResources().getString(R.string.using_yo), frndPhoneNo,
				source, cID, friend_notification_id	++ );
		
		// Records a USER_USING_YO activity for the friend, then backs up the friend list in the
		// same way as onInternetConnectivityChange.
		ActivityFeedControl.getInstance().buildUserActivity(frndPhoneNo,
				ActivityFeedConstant.USER_USING_YO);
		
		String _datas = new SyncFriendListWithServerCommand()
				.getYoDbInJsonString(this);

		if (_datas != null) {

			SyncFriendListWithServerCommand.FriendListBackup backup = new SyncFriendListWithServerCommand().new FriendListBackup(
					this, _datas);

			backup.execute();
		}

	}
}
