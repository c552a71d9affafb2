/*
 * Turns phone numbers and registration IDs into the quoted, comma-separated strings the server
 * expects. It can also look up a device contact by number, and it posts a contact list to the
 * server's contact_matching endpoint, parsing the JSON reply into a YoFriendsList.
 * getYoFriendsFromNumbers signs its request with an HMAC keyed by the stored session token. On
 * status 103 it starts a token refresh whose callback re-runs the match with the list saved in
 * phoneNumbers. Phone entries are normalized through libphonenumber's international format, and
 * each country code is derived from the friend's alpha code and number.
 */
package com.miradex.yoapp.architecture.util.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.contactutility.YoFriendsList;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtility {
	/**
	 * Reloaded from preferences on each getYoFriendsFromNumbers call; its "name" entry becomes
	 * part of the signed content.
	 */
	private HashMap<String, String> mUserInfo;
	private final Context mContext;

	public ContactUtility(Context context) {
		this.mContext = context;
	}

	// for only one number
	public String formatNumberToSendServer(String v) {
		String left2 = null;

		// Math.min keeps substring from throwing on inputs shorter than two characters; an empty
		// input yields "'',", and a null input throws.
		left2 = v.substring(0, Math.min(v.length(), 2));

		// On a two-character prefix this is an equality test, so only a leading "00" is swapped
		// for "+": "0044123" becomes "+44123", then "'+44123',".
		if (left2.contains("00")) {
			v = v.substring(Math.min(v.length(), 2));
			v = "+" + v;
		}
		// Quotes and a trailing comma let several results be concatenated directly into one list.
		v = "'" + v + "',";
		return v;
	}

	// last number list, kept so the request can be retried after a session refresh
	String phoneNumbers;

	// Builds a list of quoted, server-formatted registration IDs from a
	// comma-separated input
	public String getServerFormatsNumberList(String regIdArr, String firstReg,
			String reg_Code) {

		// A null list gives null rather than an empty string, so callers must handle both.
		if (regIdArr == null)
			return null;

		String[] regID = regIdArr.split(",");
		String regID_outer = "";
		// firstReg must be non-null or this throws; only the exact value "ph" turns on phone
		// parsing.
		boolean isPhone = firstReg.equals("ph");

		for (String regID_inner_each : regID) {
			int length_of_PhoneNumber = regID_inner_each.length();
			// Entries of length 0 or 1 are skipped, which drops the empty piece left by a trailing
			// or doubled comma.
			if (length_of_PhoneNumber > 1) {

				// Any quote in the entry makes it strip the first and last characters, matching
				// entries already wrapped like "'123'" by formatNumberToSendServer.
				if(regID_inner_each.contains("'")){
					regID_inner_each = regID_inner_each.substring(1,length_of_PhoneNumber-1);
				}

				Log.e("regID_inner"," "+regID_inner_each);

				if (isPhone)
				{
					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
					try {
						// reg_Code is the default region for numbers without a leading "+"; if
						// parsing fails, the entry is kept unformatted.
						PhoneNumber phoneNumberProto = phoneUtil.parse(
								regID_inner_each, reg_Code);
						String phoneNumInInternationalFormat = phoneUtil.format(
								phoneNumberProto,
								PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

						// Whatever matches the YoCommon.REG_STR regular expression is removed from
						// the international form before it is used.
						phoneNumInInternationalFormat = phoneNumInInternationalFormat
								.replaceAll(YoCommon.REG_STR, "");

						regID_inner_each = phoneNumInInternationalFormat;
					} catch (NumberParseException e) {
						e.printStackTrace();
					}
				}

				// Each entry gets the registration-type prefix inside the quotes, e.g. firstReg
				// "em" and entry "abc" give "'emabc',".
				regID_inner_each = "'" + firstReg + regID_inner_each + "',";
				regID_outer = regID_outer + regID_inner_each;
			}
		}

		// The joined string still ends with a trailing comma when it reaches YoCommon.Splitme.
		regID_outer = YoCommon.Splitme(regID_outer);
		return regID_outer;
	}

	// Builds a list of unquoted, server-formatted registration IDs from a
	// comma-separated input
	public String getServerFormatNumber(String regIdArr, String firstReg,
			String reg_Code) {

		if (regIdArr == null)
			return null;

		String[] regID = regIdArr.split(",");
		String regID_outer = "";
		boolean isPhone = firstReg.equals("ph");

		for (String regID_inner_each : regID) {
			int length_of_PhoneNumber_RegID = regID_inner_each.length();
			if (length_of_PhoneNumber_RegID > 1) {

				// Unlike the quoted variant, this always drops just the first character, so "'123"
				// becomes "123" but "'123'" keeps its closing quote.
				String regID_inner_each_StrVal = regID_inner_each.substring(1,
						regID_inner_each.length());
				
				Log.e("regID_inner"," "+regID_inner_each_StrVal);

				if (isPhone) {
					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
					try {
						PhoneNumber phoneNumberProto = phoneUtil.parse(
								regID_inner_each_StrVal, reg_Code);
						String phoneNumInInternationalFormat = phoneUtil.format(
								phoneNumberProto,
								PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

						phoneNumInInternationalFormat = phoneNumInInternationalFormat
								.replaceAll(YoCommon.REG_STR, "");

						regID_inner_each_StrVal = phoneNumInInternationalFormat;
					} catch (NumberParseException e) {
						e.printStackTrace();
					}
				}

				// Entries stay unquoted, e.g. firstReg "em" and entry "'abc" give "emabc,".
				regID_inner_each_StrVal = firstReg + regID_inner_each_StrVal
						+ ",";
				regID_outer = regID_outer + regID_inner_each_StrVal;
			}
		}
		regID_outer = YoCommon.Splitme(regID_outer);
		return regID_outer;
	}

	/**
	 * Returns the first PhoneLookup match as [contact id, display name], or null when there is no
	 * row. If the query throws, an empty list is returned instead.
	 */
	public static ArrayList<String> getContactIDFromPhoneNumber(
			String contactNumber, Context context) {
		String contactId = null;
		String name = null;
		Cursor cursor = null;
		ArrayList<String> contactIdAndName = new ArrayList<String>();

		try {
			Uri contactUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(contactNumber));
			cursor = context.getContentResolver().query(
					contactUri,
					new String[] { ContactsContract.PhoneLookup._ID,
							ContactsContract.PhoneLookup.DISPLAY_NAME }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				contactId = cursor.getString(0);
				name = cursor.getString(1);
				contactIdAndName.add(contactId);
				contactIdAndName.add(name);
			} else {
				// The finally block still closes the cursor on this early return.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactIdAndName;
	}

	// Matches the given numbers against the server and returns the known friends
	public YoFriendsList getYoFriendsFromNumbers(String numList) {
		// Saved so the session-refresh callback can repeat the same request.
		this.phoneNumbers = numList;
		mUserInfo = OnPrefManager.init(OnContext.get(mContext)).getUserInfo();

		String ID = "";
		// The ID is the user's own registration ID when registered by phone, else the linked
		// account's ID when that link is a phone, else it stays empty.
		if (RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationType().equals("ph")) {
			ID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
		} else if (RegPrefManager.onPref(OnContext.get(mContext)).getMyLinkAccountType().equals("ph")) {
			ID = OnPrefManager.init(OnContext.get(mContext)).getMyLinkId();
		}
		int new_user_flag = 2;
		// The signed content concatenates list, ID, the flag 2 and the user's name; a missing name
		// is appended as "null".
		String content = numList + ID + new_user_flag + mUserInfo.get("name");
		String curr_date_time = YoCommonUtility.getDateTime();
		// The timestamp is signed but sent separately as "Date", while "Content" carries the
		// string without it.
		String content_FinalString = content + curr_date_time;
		YoCommonUtility.getInstance().getSessionValue();
		String Hmac_StrVal = null;
		try {
			// The URL-encoded MAC uses the session token as key; if this throws, Hmac_StrVal stays
			// null and the header becomes "ID:null".
			Hmac_StrVal = URLEncoder
					.encode(YoCommonUtility.Hmac(
									OnPrefManager
											.init(OnContext.get(mContext))
											.getSessionToken(),
									content_FinalString), "UTF-8");
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		String url = YoCommon.getBaseUrl(mContext) + "contact_matching";

		Map<String, String> contact_map = new HashMap<String, String>();
		contact_map.put("contact_list", numList);
		contact_map.put("registration_id", ID);
		contact_map.put("queue_name",OnPrefManager.init(OnContext.get(mContext)).getMyUserId());//queue_name
		contact_map.put("new_user", "2");
		contact_map.put("session_token", OnPrefManager
				.init(OnContext.get(mContext)).getSessionToken());
		contact_map.put("installed_version", YoCommon.SERVER_VERSION);
		contact_map.put("Content", content);
		contact_map.put("push_type", YoCommon.GCM_PUSH);
		// Sent as "<ID>:<encoded MAC>", so with an empty ID the value starts with ":".
		contact_map.put("Hmac", ID + ":" + Hmac_StrVal);
		contact_map.put("Date", curr_date_time);
		contact_map.put("gcm_id", "");

		String onHttpString = null;
		try {
			onHttpString = OnHttp.onHttp(url, contact_map);
			System.out.println("Tobin-ContactUtility: " + onHttpString);
		} catch (IllegalArgumentException | NullPointerException
				| IOException e2) {
			e2.printStackTrace();
			System.out.println("Tobin-ContactUtility: " + e2.toString());
		}
		try {
			if (onHttpString != null) {
				// A literal "failed" reply is treated like no reply and ends with null.
				if (!onHttpString.equalsIgnoreCase("failed")) {
					JSONObject jobj = new JSONObject(onHttpString);
					String ret = jobj.getString("status");

					// Status "200" builds the list, "103" triggers a token refresh, and any other
					// status falls to the last branch.
					if (ret.equalsIgnoreCase("200")) {
						try {
							// The first successful match records that the server has returned
							// friends.
							if (OnPrefManager.init(OnContext.get(mContext))
									.getIsYoFriendReturnFromServer() == false) {
								OnPrefManager
										.init(OnContext.get(mContext))
										.setIsYoFriendReturnFromServer(true);
							}

							YoFriendsList items = new YoFriendsList();
							JSONObject data = jobj.getJSONObject("data");
							JSONArray jsonArrayOld = data
									.getJSONArray("old_friends");
							JSONArray jsonArrayNew = data
									.getJSONArray("new_friends");
							int lengthJsonArrOld = jsonArrayOld.length();
							int lengthJsonArrNew = jsonArrayNew.length();

							// Old friends must carry every field read with getString; one missing
							// field throws JSONException and the whole call returns null.
							if (lengthJsonArrOld > 0) {
								for (int i = 0; i < lengthJsonArrOld; i++) {
									JSONObject item = jsonArrayOld
											.getJSONObject(i);
									String buddyid = item.getString("queue_name");
									String avatarLink = item
											.getString("avatar_link");
									String phoneNumber = item
											.getString("phone_number");
									String regId = item
											.getString("registration_id");
									String regType = item
											.getString("registration_type");
									String contactName = item
											.getString("contact_name");
									String friendPhoneBookName = item
											.getString("friend_phone_book_name");
									// read only to require the field
									item.getString("contact_favourite_status");
									String contactFriendshipStatus = item
											.getString("contact_friendship_status");
									String countryCodeAlpha = item
											.getString("country_code");
									String friend_source_type = item
											.getString("friend_source_type");

									String clientInstalledVersion = null;
									String clientUpdatedVersion = null;
									if (item.has("client_installed_version")) {
										clientInstalledVersion = item.getString("client_installed_version");
									} else {
										clientInstalledVersion = "NOT FOUND";
									}

									if (item.has("client_updated_version")) {
										clientUpdatedVersion = item.getString("client_updated_version");
									} else {
										clientUpdatedVersion = "NOT FOUND";
									}

                                    // Apply block status here 
									String blockStatus="0";
									// A missing block_status, or a JSON null (which getString
									// reads as "null"), defaults to "0".
									if(item.has("block_status")) {
										blockStatus = item.getString("block_status");
									}else{
										blockStatus ="0";
									}

									if("null".equals(blockStatus)) {
										blockStatus="0";
									}

									// Yields null if the number cannot be parsed for that country
									// code.
									String countryCode = getCountryCodeFromAlphaCode(
											countryCodeAlpha, phoneNumber);
									//status
									String friendStatus =  item.getString("status");
									String friendFullName = item.getString("full_name");
									// The server's "noFullName" placeholder is stored as an empty
									// name.
									if (friendFullName.equalsIgnoreCase("noFullName")) {
										friendFullName = "";
									}
									if (contactName != null) {
										// Only the part before "@" is kept, e.g. "bob@host"
										// becomes "bob".
										int index = contactName.indexOf("@");
										if (index != -1) {
											contactName = contactName.substring(0, index);
										}
									}

									String shortName = buddyid.split("@")[0];
									
									items.addRecord(phoneNumber, 
											buddyid, 
											shortName, 
											avatarLink,
											regType, 
											regId, 
											contactName, 
											countryCode, 
											countryCodeAlpha, 
											friendPhoneBookName, 
											contactFriendshipStatus,
											friendStatus,
											friendFullName,
											clientInstalledVersion,
											clientUpdatedVersion,
											friend_source_type,
											blockStatus);
								}
							}

							// New friends differ from old ones: friend_source_type is optional,
							// the phone-book name is empty, and contactName keeps any "@" part. A
							// status derived from contact_friendship_status fills the argument
							// slot that old friends fill with their friendship status.
							if (lengthJsonArrNew > 0) { 
								for (int i = 0; i < lengthJsonArrNew; i++) {
									JSONObject item = jsonArrayNew
											.getJSONObject(i);
									String buddyid = item.getString("queue_name");
									String avatarLink = item
											.getString("avatar_link");
									String phoneNumber = item
											.getString("phone_number");
									String regId = item
											.getString("registration_id");
									String regType = item
											.getString("registration_type");
									String contactName = item
											.getString("contact_name");
									String contactFavouriteStatus = item
											.getString("contact_favourite_status");
									String contactFriendshipStatus = item
											.getString("contact_friendship_status");

									String countryCodeAlpha = item
											.getString("country_code");

									//status

									String friendStatus =  item.getString("status");
									String friendFullName = item.getString("full_name");
									if (friendFullName.equalsIgnoreCase("noFullName")) {
										friendFullName = "";
									}

									String friend_source_type = null;
									if (item.has("friend_source_type")) {
										friend_source_type = item.getString("friend_source_type");
									} else {
										friend_source_type = null;

									}

									String clientInstalledVersion = null;
									String clientUpdatedVersion = null;
									if (item.has("client_installed_version")) {
										clientInstalledVersion = item.getString("client_installed_version");
									} else {
										clientInstalledVersion = "NOT FOUND";
									}

									if (item.has("client_updated_version")) {
										clientUpdatedVersion = item.getString("client_updated_version");
									} else {
										clientUpdatedVersion = "NOT FOUND";
									}

									String countryCode = getCountryCodeFromAlphaCode(
											countryCodeAlpha, phoneNumber);
									// Integer.parseInt throws on a non-numeric friendship status;
									// the general catch then makes the call return null.
									contactFavouriteStatus = ""
											+ YoCommonUtility.getInstance().getNewStatusFromOldStatus( Integer.parseInt(contactFriendshipStatus));

									String friendPhoneBookName="";

                                    // Apply block status here
									String blockStatus="0";
									if(item.has("block_status")) {
										blockStatus = item.getString("block_status");
									}else{
										blockStatus ="0";
									}

									if("null".equals(blockStatus)) {
										blockStatus="0";
									}
									
									items.addRecord(phoneNumber,
											buddyid, 
											buddyid.split("@")[0],
											avatarLink, 
											regType, 
											regId, 
											contactName, 
											countryCode, 
											countryCodeAlpha, 
											friendPhoneBookName,
											contactFavouriteStatus,
											friendStatus,
											friendFullName, 
											clientInstalledVersion,
											clientUpdatedVersion,
											friend_source_type,
											blockStatus);
								}
							}
							// Returned even when both arrays are empty, so an empty list means a
							// successful match with no friends.
							return items;
						} catch (JSONException ex) {
							ex.printStackTrace();
							return null;
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					} else if (ret.equalsIgnoreCase("103")) {
						// Refresh the session token, then retry the request
						new GetSessionTokenAgain(OnContext.get(mContext), ret,
								new GetSessionToken())
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] {});
					} else {
						// For all statuses other than 200 and 103 this writes false only when the
						// flag is already false, so the stored value does not change.
						if (OnPrefManager.init(OnContext.get(mContext))
								.getIsYoFriendReturnFromServer() == false)
							OnPrefManager.init(OnContext.get(mContext))
									.setIsYoFriendReturnFromServer(false);
					}
				}
			}
		} catch (JSONException short_exception) {
			short_exception.printStackTrace();
		} catch (Exception large_exception) {
			large_exception.printStackTrace();
		}
		// Reached on no reply, "failed", status 103 and other non-200 statuses. After 103 the
		// retry runs on a background executor and this call still returns null.
		return null;
	}

	/**
	 * Callback for GetSessionTokenAgain after status 103.
	 */
	private class GetSessionToken implements STokenCallback {

		@Override
		public void onSuccess(String getSessionToken) {
			// Re-runs the match with the saved list; the new token is read from preferences inside
			// that call, and the returned list is discarded.
			getYoFriendsFromNumbers(phoneNumbers);

		}
	}

	/**
	 * Parses the number with the alpha code as its default region and returns "+" plus the numeric
	 * country code; e.g. "GB" with "02012345678" gives "+44". On any exception it returns null.
	 */
	public String getCountryCodeFromAlphaCode(String country_alpha_code,
			String mobile_number) {
		String countryCode = null;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		
		try {
			// parse number here.
			PhoneNumber pn = phoneUtil.parse(mobile_number,
					country_alpha_code);
			int countryCodeInt = pn.getCountryCode();
			countryCode = Integer.toString(countryCodeInt);
			countryCode = "+" + countryCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return countryCode;
	}
}
