/*
 * Sends "typing" and "stopped typing" status messages for a chat while text is being entered. One
 * shared instance comes from getInstance, which swaps in the latest context on each call. The
 * TextWatcher from startWatcher sends the start status on the first non-empty text and starts two
 * timers: one resends the start status every ten seconds while typing lasts, and the other calls
 * stopTyping once ten seconds pass with no keystroke. stopTyping cancels both timers, sends the
 * stop status only if a start was sent, and re-arms the watcher for the next input.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.miradex.message.control.TimeUtil;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.dataparser.InternetMessageDataParser;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MessageStatusUtility {
	public static MessageStatusUtility mtsu = null;

	boolean isStringWatcherStarted = false;
	boolean isNecessaryToSendStopNotify = false;
	boolean isTyping = false;
	private long lastTypingTimeStamp=0;
	/**
	 * Ten seconds, used both as the idle limit and as the period of both timers.
	 */
	private long maxTypingDelay=10000;
	private long timerInitDelay=100;
	private Timer timer=null;
	private Timer timerS=null;	
	TimerTask timertask;
	private static Context mContext;
	private InternetMessageDataParser imdp = new InternetMessageDataParser();


	public static MessageStatusUtility getInstance(Context context) {
		mContext = context;
		if(mtsu==null) mtsu = new MessageStatusUtility();

		return mtsu;
	}
	public TextWatcher startWatcher(){

		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ((s!= null) && (s.length() > 0)) {
					// Locks the instance because the timer threads read lastTypingTimeStamp and
					// call stopTyping on it. Only the first change after a reset starts the
					// timers; later changes just refresh the timestamp.
					synchronized (MessageStatusUtility.this) {
						if (!isStringWatcherStarted) {
							isStringWatcherStarted = true;
							startTyping();
							typingFinishChecker();
							typingEndChecker();
							Log.d("TAG TKB: ", "onTextChanged start");
						}
						lastTypingTimeStamp = System.currentTimeMillis();
					}
				} else {
					// Clearing the field counts as finishing typing at once, without waiting for
					// the idle timer.
					stopTyping();
					Log.d("TAG TKB: ", "onTextChanged stopTyping");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d("TAG TKB: ", "beforeTextChanged");

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("TAG TKB: ", "afterTextChanged");
			}
		};
	}
	private void typingFinishChecker(){
		timer = new Timer();
		TimerTask typingFinishTask = new TimerTask() {

			@Override
			public void run() {
				try {
					synchronized (MessageStatusUtility.this) {
						long curTime = System.currentTimeMillis();
						// Checks run 100 ms after the start and then every 10 s, so the stop is
						// sent between 10 and 20 s after the last keystroke. For example, with the
						// last key at 3 s, the 10.1 s check sees 7.1 s idle and keeps typing,
						// while the 20.1 s check sees 17.1 s and stops.
						if (curTime - lastTypingTimeStamp > maxTypingDelay) {
							stopTyping();
						}// if
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}// run

		};// TimerTask

		// now start timer task
		timer.schedule(typingFinishTask, timerInitDelay,maxTypingDelay);
	}
	private void typingEndChecker(){
		timerS = new Timer();
		timertask = new TimerTask() {

			@Override
			public void run() {
				  if(isTyping) 
					  {
					  startTyping();
					  Log.e("Show Typing : ", "Enter -------------");

					  }
			}
		};
		// The first run is immediate and later runs come every 10 s; each run resends the start
		// status while isTyping holds.
		timerS.schedule(timertask, 0, maxTypingDelay);

	}
	public void startTyping() {
		try {
			isTyping = true;
			isNecessaryToSendStopNotify=true;
			// The timestamp argument is a random UUID string, not a time.
			String timestamp = UUID.randomUUID().toString();
			sendStatusMessage("#tp", "tp", OnPrefManager.init(OnContext.get(mContext)).getFriendQueueIpNotificationName(), timestamp);			
			Log.e("startTyping", "Start typing");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void stopTyping() {
		try {
			if (timer != null){
				timer.cancel();
				timer = null;
				// Resetting this flag lets the next non-empty text restart both timers and send a
				// fresh start status.
				isStringWatcherStarted = false;
			}
			if (isNecessaryToSendStopNotify) {
				isNecessaryToSendStopNotify=false;
				String timestamp = UUID.randomUUID().toString();
				sendStatusMessage("#tf", "tp", OnPrefManager.init(OnContext.get(mContext)).getFriendQueueIpNotificationName(), timestamp);
				Log.e("stopTyping", "Finish typing");
			}
			isTyping =false;
			if (timerS != null){timerS.cancel();timerS = null;};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendStatusMessage(String messageCode,String messageTag,String recieverid,String timestamp) {
		try {
			// The message id comes from the current time converted to local format. Sender id,
			// profile name and registration data come from the preference managers, and "no_data"
			// fills the unused fields.
			String messageid=TimeUtil.parseToLocalFromMilli(TimeUtil.toCurrentTime());
			imdp.encodeMessageData(messageCode, recieverid,OnPrefManager.init(OnContext.get(mContext)).getMyUserId(), "no_data", MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName(), "no_data", messageTag, timestamp,messageid,OnPrefManager.init(OnContext.get(mContext)).getMyUserId(), RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId(), RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationType()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
