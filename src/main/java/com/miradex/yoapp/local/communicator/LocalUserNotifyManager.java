/*
 * Runs when constructed and decides whether to show a "nearby users" notification for the current
 * Wi-Fi access point, limited by BSSID to once per 24 hours. New networks are recorded in
 * DBManager. The object then registers itself with DiscoverControl, and when discovery reports
 * back it notifies only if the app is in the background and the list is non-empty, stores the
 * notify time, and unregisters. The global YoCommon.isLocalUserNotifyOperationAllowed flag is
 * cleared on registration and set again on the result, so only one evaluation runs at a time
 * across instances.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.notify.manager.NotifyControl;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.local.communicator.callback.LocalUserNotifyListener;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.List;

public class LocalUserNotifyManager implements LocalUserNotifyListener {

	private Context mContext;
	private boolean mIsWiFiOpen = false;
	private String wifiMacId;
	private String wifiSSID;

	/**
	 * Milliseconds in 24 hours, compared against the difference of two currentTimeMillis values.
	 */
	private final long twentyFourHour = 86400000; // 24 * 60 * 60 * 1000
	private String connectedTime;
	private DBManager mDBManager; //used to check existing user

	/**
	 * Set only when connectivity and Wi-Fi are both up. That is the only path to registration, so
	 * the later callbacks always find it non-null.
	 */
	private DBManager localDb = null;

	/**
	 * All work happens in the constructor, and exceptions are swallowed, so a failure just leaves
	 * an object that never registers.
	 */
	public LocalUserNotifyManager(Context mContext) {
		/*
		 * check if wifi connected and first time item
		 */
		try {

			this.mContext = mContext;

			mIsWiFiOpen = YoCommonUtility.getInstance().isWiFiConnected(
					mContext);
			mDBManager = CommonObjectClasss.getDatabase(mContext);
			if (ConnectionUtility.isConnectivityEnabled(mContext) && mIsWiFiOpen) {
				localDb = CommonObjectClasss.getDatabase(mContext);
				evaluateNotify();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void evaluateNotify() {

		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The BSSID is null when the device is not associated with an access point; the null check
		// below then skips everything.
		wifiMacId = wifiInfo.getBSSID();
		wifiSSID = wifiInfo.getSSID();

		try {
			if (wifiMacId != null && YoCommon.isLocalUserNotifyOperationAllowed) {
				//process notify if not processed by another hotspot or client (means) in another procss another connectivity change notification
				boolean _isWiFiExistForUser = localDb
						.isThisWifiDataExists(wifiMacId);
				// Stored as a decimal string of milliseconds and parsed back to a long for the
				// comparison.
				connectedTime = System.currentTimeMillis() + "";

				if (_isWiFiExistForUser) {
					String last_notify_time_of_wifi = localDb
							.getLastNotifyTimeOfThisWiFi(wifiMacId);
					if (last_notify_time_of_wifi != null) {
						long lastNotifyTime = Long.parseLong(last_notify_time_of_wifi);
						long currentTime = Long.parseLong(connectedTime);
						// Example: last notify at 1000 and now at 1000 + 86400001 gives a
						// difference above 86400000, so discovery starts. A difference of exactly
						// 86400000 does not.
						if (currentTime - lastNotifyTime > twentyFourHour) {

							initializeCallback();

						} else {
							Log.e(toString(),
									"AAA::Not ViewNotification, not exceed interval");
						}

					} else {
						//for existing user first time
						initializeCallback();
						Log.e(toString(),
								"AAA::First time no user found, validating now");
					}
				} else {
					// The new network is saved with its connect time. The last-notify time is
					// written later, and only if a notification is actually shown.
					localDb.insertConnectedWifiInfo(wifiMacId, wifiSSID,
							connectedTime);

					initializeCallback();

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeCallback() {
		// Cleared before registering so that an evaluateNotify in another instance skips while
		// this one waits for results.
		YoCommon.isLocalUserNotifyOperationAllowed = false;
		DiscoverControl.initUserNotifyCallback(this);
	}

	/**
	 * The callback is removed and the flag restored whatever the foreground state or list
	 * contents, which lets the next connectivity change evaluate again.
	 */
	@Override
	public void onUserFound(List<HyperNetBuddy> hyperNetBuddyList) {

		if (!YoCommonUtility.getInstance().CheckMyappisRunningInFroground(
				mContext)) {
			viewNotifierIfUserFound(hyperNetBuddyList);
		}
		DiscoverControl.destroyUserNotifyCallback();
		YoCommon.isLocalUserNotifyOperationAllowed = true;

	}

	/**
	 * The last-notify time is updated only when at least one user was reported, so an empty scan
	 * keeps the 24-hour window open for the next connection.
	 */
	private void viewNotifierIfUserFound(List<HyperNetBuddy> userlist) {
		if (userlist.size() > 0) {
			String title = mContext
					.getResources()
					.getString(
							R.string.notification_title_for_hyper_local_new_user);
			String ticker_text = mContext
					.getResources()
					.getString(
							R.string.notification_details_for_hyper_local_new_user_part2);
			if (isListContainsUnknown(userlist)) {
				title = mContext
						.getResources()
						.getString(
								R.string.notification_title_for_hyper_local_new_unknownuser);
			}

			NotifyControl.makeLocalUserNotify(mContext);

			localDb.updateLastNotifyTime(wifiMacId, connectedTime);
		} else {
			Log.e(toString(), "AAA::No user found, not viewing notification");
		}
	}

	/**
	 * Returns true at the first user whose non-null id is not found by unique key; users with null
	 * ids are skipped. If a lookup throws, the result found so far (false) is returned.
	 */
	private boolean isListContainsUnknown(List<HyperNetBuddy> userlist) {
		boolean isTrue = false;
		try {
			for (HyperNetBuddy user : userlist) {
				if (user.getId() != null) {
					if (!mDBManager.checkUserAvailablityByUniqueKey(user
							.getId())) {
						isTrue = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isTrue;
	}
}
