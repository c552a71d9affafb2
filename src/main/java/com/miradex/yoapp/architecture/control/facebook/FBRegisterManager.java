/*
 * A lazily created singleton that drives Facebook registration, contact sync and contact linking
 * as chains of FBRegisterCommand steps. Each public entry stores the context, configuration and UI
 * callback in fields, then picks a first step on a new thread and queues it. addToFbTaskList
 * immediately polls and runs the head command on the calling thread while holding the manager's
 * lock. Commands report codes to ImplContactCallback. It either queues the next step (image fetch
 * leads to image save) or forwards the code to the UICallback, the SyncState or ContactClient.
 * These fields are overwritten by each entry call and read at callback time, so a later call
 * redirects where an earlier, still-running chain reports.
 */
package com.miradex.yoapp.architecture.control.facebook;

import android.content.Context;
import android.util.Log;

import com.miradex.message.control.MessageControl;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.ContactCallBack;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.UICallback;
import com.miradex.yoapp.architecture.control.syncfriends.SyncState;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class FBRegisterManager {
	private Context mContext;
	private ImplContactCallback actionUponUpdate;
	private FBConfiguration fbConfiguration;
	private static FBRegisterManager fbRegisterManager;
	private UICallback uiCallback;
	/**
	 * Commands wait here only until the executeCommand that follows each add polls them.
	 */
	private Queue<FBRegisterCommand> fbTaskList;
	private ArrayList<FBRegisterCommand> runningFbTaskList;
	private SyncState mSyncState;
	/**
	 * Holds the friend count from the most recent two-argument updateUpon.
	 */
	private int numberOfFriends = 0;

	private FBRegisterManager() {
		fbTaskList = new LinkedBlockingQueue<FBRegisterCommand>();
		runningFbTaskList = new ArrayList<FBRegisterCommand>();
	}

	public static synchronized FBRegisterManager getInstance() {
		if (fbRegisterManager == null) {
			fbRegisterManager = new FBRegisterManager();
		}
		return fbRegisterManager;
	}

	public void setSyncStateCallBack(SyncState syncState) {
		this.mSyncState = syncState;
	}

	/**
	 * Resumes from the persisted registration status. After fetch-done or save-done it queues the
	 * registration command. After either success status it resets the contact sync state to 0 and
	 * queues contact syncing. Any other status starts over with the image fetch. Only that default
	 * branch runs when the configuration is null.
	 */
	public void fbRegisterTask(Context context,
			final FBConfiguration configuration, UICallback callback) {
		final Context taskContext = context;
		final ImplContactCallback taskCallback = new ImplContactCallback();
		this.mContext = context;
		this.fbConfiguration = configuration;
		this.actionUponUpdate = taskCallback;
		this.uiCallback = callback;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// dispatch on the stored registration status
				switch (RegPrefManager.onPref(OnContext.get(taskContext))
						.getRegistrationStatus()) {
				case RegistrationConstant.FACEBOOK_PROFILE_IMAGE_FETCH_DONE:
				case RegistrationConstant.FACEBOOK_PROFILE_IMAGE_SAVE_TO_SDCARD_DONE:
					if (configuration != null) {
						addToFbTaskList(new FBRegistrationTaskCommand(taskContext,
								taskCallback, configuration));
					}
					break;
				case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS:
				case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS_SMS_INVITATION_TRUE:
					try {
						// A 2000 ms pause before contact syncing starts. An interruption is
						// printed and the sync still proceeds.
						Thread.sleep(2000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (configuration != null) {
						OnPrefManager.init(OnContext.get(taskContext))
								.setContactSyncState(0);
						addToFbTaskList(new FBContactSyncingTaskCommand(
								taskContext, configuration, taskCallback));
					}
					break;
				default:
					addToFbTaskList(new FBProfileImageFetchTaskCommand(
							taskContext, configuration, taskCallback));
					break;
				}
			}
		}).start();
	}

	/**
	 * Skips the status check and always queues contact syncing, after resetting the sync state to
	 * 0. A null configuration makes the thread do nothing.
	 */
	public void individualFbContactSyncTask(Context context,
			final FBConfiguration configuration, UICallback callback) {
		final Context taskContext = context;
		final ImplContactCallback taskCallback = new ImplContactCallback();
		this.mContext = context;
		this.fbConfiguration = configuration;
		this.actionUponUpdate = taskCallback;
		this.uiCallback = callback;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (configuration != null) {
					OnPrefManager.init(OnContext.get(taskContext))
							.setContactSyncState(0);
					addToFbTaskList(new FBContactSyncingTaskCommand(taskContext,
							configuration, taskCallback));
				}
			}
		}).start();
	}

	/**
	 * Same as individualFbContactSyncTask except that it queues the linking command instead of
	 * syncing.
	 */
	public void fbLinkTask(Context context,
			final FBConfiguration configuration, UICallback callback) {
		final Context taskContext = context;
		final ImplContactCallback taskCallback = new ImplContactCallback();
		this.mContext = context;
		this.fbConfiguration = configuration;
		this.actionUponUpdate = taskCallback;
		this.uiCallback = callback;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (configuration != null) {
					OnPrefManager.init(OnContext.get(taskContext))
							.setContactSyncState(0);
					addToFbTaskList(new FBContactLinkingTaskCommand(taskContext,
							configuration, taskCallback));
				}
			}
		}).start();
	}

	/**
	 * The lock is reentrant. A running command that reports through ImplContactCallback can queue
	 * and run the next step on the same thread, nested inside the previous executeCommand. For
	 * example, fetch reports FETCH_DONE, and save runs before fetch returns. Other threads calling
	 * this block until the whole nested chain finishes.
	 */
	public synchronized void addToFbTaskList(FBRegisterCommand command) {
		if (fbTaskList != null) {
			fbTaskList.add(command);
			executeCommand();
		}
	}

	/**
	 * Runs at most one command per call, and does nothing when the queue is empty.
	 */
	public synchronized void executeCommand() {
		FBRegisterCommand command = fbTaskList.poll();
		if (command != null) {
			command.executeCommand();
		}
	}

	/**
	 * Reads the outer fields mContext, uiCallback, fbConfiguration and mSyncState when a code
	 * arrives, not when the instance was created.
	 */
	private class ImplContactCallback implements ContactCallBack {
		@Override
		public void updateUpon(int code) {
			switch (code) {
			case RegistrationConstant.FACEBOOK_REGISTRATION_FAILED:
				Log.e("[FacebookTask::]", "FB registration Failed");
				if (uiCallback != null) {
					uiCallback.update(RegistrationConstant.FACEBOOK_REGISTRATION_FAILED, -1);
				}
				break;
			case RegistrationConstant.FACEBOOK_REGISTRATION_CONFLICT:
				Log.e("[FacebookTask::]", "FB registration Conflict");
				if (uiCallback != null) {
					uiCallback.update(RegistrationConstant.FACEBOOK_REGISTRATION_CONFLICT, -1);
				}
				break;
			case RegistrationConstant.FACEBOOK_PROFILE_IMAGE_FETCH_DONE:
				Log.e("[FacebookTask::]", "FB image fetch done");
				// If actionUponUpdate is null, a new callback is created and stored, so the save
				// step always has a callback to report to.
				if (fbConfiguration != null) {
					addToFbTaskList(new FBProfileImageSaveTaskCommand(
							mContext,
							fbConfiguration,
							actionUponUpdate == null ? (actionUponUpdate = new ImplContactCallback())
									: actionUponUpdate));
				}
				break;
			case RegistrationConstant.FACEBOOK_PROFILE_IMAGE_SAVE_TO_SDCARD_DONE:
				Log.e("[FacebookTask::]", "FB image save Done");
				if (uiCallback != null) {
					uiCallback.update(RegistrationConstant.FACEBOOK_PROFILE_IMAGE_SAVE_TO_SDCARD_DONE, -1);
				}
				break;
			case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS:
				Log.e("[FacebookTask::]", "FB registration Success");
				if (uiCallback != null) {
					uiCallback.update(RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS, -1);
				}
				break;
			case RegistrationConstant.FACEBOOK_REGISTRATION_FAILED_SMS_INVITATION_TRUE:
				Log.e("[FacebookTask::]", "FB registration Failed from sms invite");
				if (uiCallback != null) {
					uiCallback.update(RegistrationConstant.FACEBOOK_REGISTRATION_FAILED_SMS_INVITATION_TRUE, -1);
				}
				break;
			case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS_SMS_INVITATION_TRUE:
				Log.e("[FacebookTask::]", "FB registration Success from sms invite");
				if (uiCallback != null) {
					uiCallback.update(RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS_SMS_INVITATION_TRUE, -1);
				}
				break;
			case RegistrationConstant.FACEBOOK_CONTACT_SYNC_DONE:
				Log.e( "[FacebookTask::]","FB contact sync done");
				// Sync-done and link-done both hand off to ContactClient's database contact
				// caching with true, passing the current uiCallback.
				ContactClient.getInstance().individualDbContactCachingTask(
						mContext, true, uiCallback);
				break;
			case RegistrationConstant.FACEBOOK_CONTACT_SYNC_FAILED:
				Log.e( "[FacebookTask::]","FB contact sync failed");
				/*
				 * start internet api if it is off.
				 */
				MessageControl.onControl().startInternetApi();
				// The sync state moves from 0 to 1 only once, so repeated failures while it is
				// already 1 do not notify mSyncState again. startInternetApi still runs on every
				// failure.
				if (OnPrefManager.init(OnContext.get(mContext))
						.getContactSyncState() == 0) {
					OnPrefManager.init(OnContext.get(mContext))
							.setContactSyncState(1);
					if (mSyncState != null) {
						mSyncState.onUpdateSyncState(1);
					}
				}
				break;
			case RegistrationConstant.FACEBOOK_CONTACT_NOT_FOUND:
				Log.e( "[FacebookTask::]","No New FB contact Not populated");
				if (mSyncState != null) {
					// Codes 15 here, 2 for link status 50, and 3 with a count for individual sync
					// are what SyncState receives. The UICallback is not told in these cases.
					mSyncState.onUpdateSyncState(15);
				}
				break;
			case RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED:
				Log.e( "[FacebookTask::]","FB contact link failed");
				if (uiCallback != null) {
					uiCallback.update(RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED, -1);
				}
				break;
			case RegistrationConstant.FACEBOOK_CONTACT_LINK_DONE:
				Log.e( "[FacebookTask::]","FB contact link done");
				ContactClient.getInstance().individualDbContactCachingTask(
						mContext, true, uiCallback);
				break;
			case RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE:
				Log.e( "[FacebookTask::]","FB registration default value");
				if (uiCallback != null) {
					uiCallback.update(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE, -1);
				}
				break;
			case RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED_STATUS_50:
				Log.e("[FacebookTask::]", "FB contact link failed status 50");
				if (mSyncState != null) {
					mSyncState.onUpdateSyncState(2);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * individual contact sync done
		 */
		@Override
		public void updateUpon(int code, int friendCount) {
			// The code argument is ignored, and every call is treated as an individual sync done.
			// The count is stored before being forwarded.
			Log.e("[FacebookTask::]", "individual FB contact sync done");
			numberOfFriends = friendCount;
			if (mSyncState != null) {
				mSyncState.onUpdateSyncState(3, numberOfFriends);
			}
			ContactClient.getInstance().individualDbContactCachingTask(
					mContext, true, uiCallback);
		}
	}
}
