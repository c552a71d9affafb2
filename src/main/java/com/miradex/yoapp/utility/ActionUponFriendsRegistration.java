/*
 * Handles a friend's registration: it matches the friend to device contacts, stores them in the
 * local database and raises a "using Yo" notification. The constructor keeps the friend's fields
 * and loads the previously stored image and info update times for the user ID.
 * ActionOfFriendRegistration branches on the registration type and writes the contact. It then
 * either calls CallBack directly or starts an image download with this object as the listener.
 * CallBack reads the stored source name, shows the notification, records an activity feed entry
 * and starts a friend list backup.
 */
package com.miradex.yoapp.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.activity_feed.ActivityFeedControl;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.interfaces.CallBackListener;

import java.util.ArrayList;

public class ActionUponFriendsRegistration implements CallBackListener {

	private Context mContext;
	String fromImage, userId, reg_id, ProfileName, sourceName, reg_type, countryCodeAlpha, countryCode, installedPlatform;
	private DBManager localDb;
	long previousProfileImageUpdateTime, previousProfileInfoUpdateTime, profileImageUpdateTime, profileInfoUpdateTime;
	boolean isUserAvailable;
	private String internationalFormat, nationalFormat;
	/**
	 * This ID is post-incremented for each notification, so successive notifications from one
	 * instance use 0, 1, 2 and so on.
	 */
	private int friend_notification_id = 0;


	public ActionUponFriendsRegistration(Context context, String friendsProfileImage, String friendsUserID, String friendsRegistrationID, String friendsName, String friendsProfileImageTime, String friendsProfileInfoTime, String friendsSourceName, String friendsCountryCodeAlpha, String friendsInstalledPlatform) {		
		mContext = context;
		fromImage = friendsProfileImage;
		userId = friendsUserID;
		countryCode = "";
		reg_id=userId;
		countryCodeAlpha = friendsCountryCodeAlpha;
		reg_type = friendsRegistrationID;
		ProfileName = friendsName;
		sourceName = friendsSourceName;
		// Both times must be decimal strings. Otherwise Long.parseLong throws
		// NumberFormatException and the constructor fails before it reads the database.
		profileImageUpdateTime = Long.parseLong(friendsProfileImageTime);
		profileInfoUpdateTime = Long.parseLong(friendsProfileInfoTime);
		installedPlatform = friendsInstalledPlatform;
		localDb = CommonObjectClasss.getDatabase(mContext);
		previousProfileImageUpdateTime = localDb.getFriendProfileImageUpdateTime(userId);
		previousProfileInfoUpdateTime = localDb.getFriendProfileInfoUpdateTime(userId);
	}

	public void ActionOfFriendRegistration () {
		if(reg_type.equalsIgnoreCase("ph")) {
			String reg_id = this.reg_id;
			// collect the ids of all native contacts matching this number
			ArrayList<Long> contactIDs = new ArrayList<Long>(3);
			String name = getNameFromNumber(reg_id, mContext, contactIDs);
			// A number with no matching device contact stops all further work, including the
			// notification.
			if (name == null) {
				return;
			} else {
				sourceName = name;
			}
			if (reg_id.length() > 0) {
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
				Phonenumber.PhoneNumber numberProto = null;

				try {
					// countryCodeAlpha is the default region for the parse. A parsed country code
					// of 44 gives "+44". If parsing fails, countryCode keeps its empty initial
					// value.
					numberProto = phoneUtil.parse(reg_id, countryCodeAlpha);
					countryCode = "+" + numberProto.getCountryCode();
				}

				catch (NumberParseException e) {
					System.err.println("NumberParseException was thrown: " + e.toString());
				}

				// Both formats are set together and only for valid numbers, so a non-null
				// internationalFormat below implies that nationalFormat is set too.
				if (numberProto != null && phoneUtil.isValidNumber(numberProto)) {
					internationalFormat = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
					nationalFormat = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
				}

			}
			// check if person him self in diferent account in the contact list

			if (internationalFormat != null && (nationalFormat.replaceAll(YoCommon.REG_STR, "").equalsIgnoreCase(RegPrefManager.onPref(OnContext.get(mContext)).getUserPhone()) || internationalFormat.replaceAll(YoCommon.REG_STR, "").equalsIgnoreCase(RegPrefManager.onPref(OnContext.get(mContext)).getUserPhone()))) {

				// This branch matches the user's own stored phone after YoCommon.REG_STR is
				// stripped from either format. It skips only the database update; the notification
				// steps below still run.
				Log.e("OWN", "NUMBER");
				// won't process anymore

			} else {
				// go for further processing
				if (OnPrefManager.init(OnContext.get(mContext)).getIsYoFriendReturnFromServer() == false) {
					OnPrefManager.init(OnContext.get(mContext)).setIsYoFriendReturnFromServer(true);
				}

				getPhoneNumberDetailsToUpdate(name, fromImage, userId, reg_id, reg_type, countryCode, countryCodeAlpha, ProfileName, contactIDs);

			}
		} else if(reg_type.equalsIgnoreCase("fb")) {
			// Facebook registrations skip the contact lookup and keep the sourceName passed in.
			// The contact is written with the same constant fields as the phone path, and then the
			// contact cache is refreshed.
			localDb.insertContacts(ProfileName, fromImage, userId, "0", "", sourceName,  "", 4, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP, 1, "", "", reg_type, reg_id, reg_type, profileImageUpdateTime, profileInfoUpdateTime, installedPlatform);
			localDb.updateRegistrationInfoForContactAddBlock(userId, reg_id, reg_type, countryCode, countryCodeAlpha);

			ContactClient.getInstance().individualDbContactCachingTask(mContext, false, null);

		}

		// For the _udii image value, compared ignoring case, no download is attempted. CallBack
		// runs at once with that value as the image, unless the ID equals this user's own
		// registration ID.
		if(fromImage.equalsIgnoreCase("_udii")) {
			try {
				if(!reg_id.equalsIgnoreCase(RegPrefManager.onPref(mContext).getMyRegistrationId())) {
					CallBack(ProfileName, reg_id, fromImage, null, userId, reg_type, true);
				}
			} catch (Exception e) {
				e.printStackTrace();

				Log.e("Exception", "Exception  Sam Lee Carter  " + e);
			}
			Log.e("Sam", "GCM Message sent ");

		} else {

			if (!reg_id.equalsIgnoreCase(RegPrefManager.onPref(mContext).getMyRegistrationId())) {

				// If the image time is newer than the stored one, a download of the single image
				// is started with this object as the listener. Otherwise the stored image URL goes
				// straight to CallBack.
				if(profileImageUpdateTime > previousProfileImageUpdateTime) {
					ArrayList<String> profileImgList = new ArrayList<String>();
					ArrayList<String> friendsUserIDList = new ArrayList<String>();
					profileImgList.add(fromImage);
					friendsUserIDList.add(userId);

					new DownloadImageFromInternetAndSaveInSdcard(this, profileImgList, friendsUserIDList, fromImage, ProfileName, reg_id, reg_type);
				} else {					
					String imageURL = localDb.getFriendsImageUrl(userId);
					CallBack(ProfileName, reg_id, imageURL, null, userId, reg_type, true);
				}
			}
		}	

	}

	/**
	 * Looks the number up through the contacts PhoneLookup filter and returns the display name of
	 * the first match. It returns null when nothing matches or when the query gives no cursor.
	 */
	public String getNameFromNumber(String registration_id, Context context, ArrayList<Long> contactIDs) {

		String phoneNumber = registration_id;

		if (null != phoneNumber && phoneNumber.contains("ph")) {

			// The check looks for "ph" anywhere, but only the exact text "ph+" is removed, so
			// ph+441234 becomes 441234.
			phoneNumber = phoneNumber.replace("ph+", "");
		}

		String CONTACT_ID = ContactsContract.PhoneLookup._ID;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

		String[] projection = new String[]{
				ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup.IN_VISIBLE_GROUP};

		Cursor c = context.getContentResolver().query(uri, projection, null, null, null);

		String name = null;
		if( c != null ){
			try{
				if(c.moveToFirst()) {				
					name = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					int contactIDIndex = c.getColumnIndex(CONTACT_ID);					
					// The ID of every matching row is appended to the caller's list, which the
					// phone path later links to the friend's user ID.
					do {
						long contactID = c.getLong(contactIDIndex);
						contactIDs.add(contactID);
					} while (c.moveToNext());
				}
			}
			finally{
				c.close();
			}
		}

		return name;
	}

	@SuppressLint("InlinedApi") 
	private void getPhoneNumberDetailsToUpdate(String name, String profileImage, String userId, String reg_id, String reg_type, final String countryCode, final String countryCodeAlpha, String fullName, ArrayList<Long> contactIDs) {		
		try {

			// If an exception occurs, the remaining writes and native contact links are skipped.
			// The cache refresh after the catch still runs.
			localDb.insertContacts(fullName, profileImage, userId, "0", "", name,  "", 4, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP, 1, "", "", reg_type, reg_id, reg_type, profileImageUpdateTime, profileInfoUpdateTime, installedPlatform);
			localDb.updateRegistrationInfoForContactAddBlock(userId, reg_id, reg_type, countryCode, countryCodeAlpha);

			for(Long contactID: contactIDs) {
				long rawContactID_1 = contactID;
				localDb.insertRowsIntoNativeContactUser(rawContactID_1, userId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ContactClient.getInstance().individualDbContactCachingTask(mContext, false, null);

	}	

	@Override
	public void CallBack(String fullName, String reg_id, String fromImage, ArrayList<ContactModelNew> array, String from, String reg_type, boolean isSelfUserAvailable) {
		Log.e("GCM", "showFriendNotification ActionFriendRegistration");
		
		// The source name comes from the first row for this user ID. It stays null if the cursor
		// is null or empty.
		Cursor cursor = localDb.getFriendSourceName(from);
		String friendSourceName = null;
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					friendSourceName = cursor.getString(cursor.getColumnIndex("friends_source_name"));
				}
			} finally {
				cursor.close();
			}
		}
		
		
		CommonObjectClasss.getYoNotificationUtility().showFriendNotification(mContext, fromImage, fullName, mContext.getResources().getString(R.string.using_yo), from,  friendSourceName, reg_type, friend_notification_id++);

		ActivityFeedControl.getInstance().buildUserActivity(from, ActivityFeedConstant.USER_USING_YO);
		// The backup runs only when the database serialises to a non-null JSON string.
		String old_db_value = new SyncFriendListWithServerCommand().getYoDbInJsonString(mContext);
		if (null != old_db_value) {
			new SyncFriendListWithServerCommand().new FriendListBackup(mContext, old_db_value).execute();
		}
	}

}
