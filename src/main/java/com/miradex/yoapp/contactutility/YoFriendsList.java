/*
 * Stores friend records as parallel lists, one list per attribute, where position i in every list
 * belongs to the same friend. addRecord appends one value to each list, so all lists keep the same
 * length, and the index returned by indexOf on phone numbers works with every getter. A second
 * indexOf retries a failed lookup after reformatting the number to international form with
 * libphonenumber. The getters read by index and throw IndexOutOfBoundsException for any index
 * outside 0 to length()-1, including the -1 that indexOf returns when no number matches.
 */
package com.miradex.yoapp.contactutility;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.miradex.yoapp.YoCommon;

import java.util.ArrayList;

public class YoFriendsList {
	/**
	 * Key list for lookups; matching is by exact String.equals, and a duplicate number resolves to
	 * its first position.
	 */
	private ArrayList<String> phoneNumbers = new ArrayList<>();
	private ArrayList<String> qNames = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> avatars = new ArrayList<String>();
	private ArrayList<String> registration_id = new ArrayList<String>();
	private ArrayList<String> registration_type = new ArrayList<String>();
	private ArrayList<String> contact_names = new ArrayList<String>();
	private ArrayList<String> country_alpha = new ArrayList<String>();
	private ArrayList<String> country_code = new ArrayList<String>();
	private ArrayList<String> old_pb_name = new ArrayList<String>();
	private ArrayList<String> contact_friendship_status = new ArrayList<String>();
	private ArrayList<String> friendStatus = new ArrayList<String>();
	private ArrayList<String> friendFullName = new ArrayList<String>();
	private ArrayList<String> friendSourceType = new ArrayList<String>();
	private ArrayList<String> installedVersion=new ArrayList<String>();
	private ArrayList<String> updatedVersion=new ArrayList<String>();
	private ArrayList<String> blockStatusList=new ArrayList<String>();
	/**
	 * addRecord always appends 0 and nothing in this class changes an entry, so every record
	 * reports a notified status of 0.
	 */
	private ArrayList<Integer> notifiedStatusList=new ArrayList<Integer>();

	public YoFriendsList() {
	}

	/**
	 * The parameter order differs from the field order, for example type before id, code before
	 * alpha, and source type after updated version, so callers must follow the signature exactly;
	 * null values are accepted and stored.
	 */
	public void addRecord(String mPhoneNumber, String mQName, String mName,
						  String mAvatar, String mRegistrationType, String mRegistrationId,
						  String mContactName, String mCountryCode, String mCountryAlpha, String mOldPbName,
						  String mContactFriendshipStatus, String mFriendStatus,
						  String mFriendFullName, String mInstalledVersion,
						  String mUpdatedVersion,
						  String mFriendSourceType,
						  String mBlockStatus) {

		phoneNumbers.add(mPhoneNumber);
		qNames.add(mQName);
		names.add(mName);
		avatars.add(mAvatar);
		registration_id.add(mRegistrationId);
		registration_type.add(mRegistrationType);
		contact_names.add(mContactName);
		country_alpha.add(mCountryAlpha);
		country_code.add(mCountryCode);
		old_pb_name.add(mOldPbName);
		contact_friendship_status.add(mContactFriendshipStatus);
		friendStatus.add(mFriendStatus);
		friendFullName.add(mFriendFullName);
		friendSourceType.add(mFriendSourceType);
		installedVersion.add(mInstalledVersion);
		updatedVersion.add(mUpdatedVersion);
		blockStatusList.add(mBlockStatus);
		notifiedStatusList.add(0);
	}

	public String getQNameOfIndex(int index) {

		return qNames.get(index);
	}

	public String getAvatarOfIndex(int index) {

		return avatars.get(index);
	}

	/**
	 * Uses phoneNumbers, which has the same length as every other list because addRecord appends
	 * to all of them.
	 */
	public int length() {

		return phoneNumbers.size();
	}

	public int indexOf(String phoneNumber) {

		return phoneNumbers.indexOf(phoneNumber);
	}

	public int indexOf(String phoneNumber, String defaultCountryCode,
					   String contrycode) {
		int index;
		index = phoneNumbers.indexOf(phoneNumber);
		// The retry runs only on a miss when the number does not already start with the default
		// country code; a null phoneNumber or defaultCountryCode throws NullPointerException here.
		if ((index == -1)  && !phoneNumber.startsWith(defaultCountryCode)
				) {

			PhoneNumberUtil phoneUtil = PhoneNumberUtil
					.getInstance();
			try {
				// The number is parsed for the given region and formatted internationally, for
				// example "020 7946 0000" with "GB" becomes "+44 20 7946 0000", and then every
				// match of YoCommon.REG_STR is removed before the second lookup.
				String tempNumber = phoneUtil.format(phoneUtil
						.parse(phoneNumber, contrycode),
						PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL).replaceAll(YoCommon.REG_STR,
						"");

				index = phoneNumbers.indexOf(tempNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return index;
	}

	public String getRegIDOfIndex(int index) {
		String to = registration_id.get(index);

		return to;

	}

	public String getRegTypeOfIndex(int index) {

		String tempType = registration_type.get(index);

		return tempType;

	}

	public String getContactNamesOfIndex(int index) {

		return contact_names.get(index);

	}

	public String getCountryAlphaOfIndex(int index) {

		return country_alpha.get(index);

	}

	public String getCountryCodeOfIndex(int index) {

		return country_code.get(index);

	}

	/**
	 * Reads friendStatus, a different list from the contact_friendship_status list that
	 * getFriendStatusOfIndex returns.
	 */
	public String getFriendStatus(int index) {
		return friendStatus.get(index);

	}

	public String getFriendFullName(int index) {
		return friendFullName.get(index);

	}

	public String getOldPbNamesOfIndex(int index) {

		return old_pb_name.get(index);

	}

	/**
	 * Despite the similar name, this returns the contact friendship status and not the value from
	 * getFriendStatus.
	 */
	public String getFriendStatusOfIndex(int index) {

		return contact_friendship_status.get(index);

	}

	public String getFriendSourceTypeOfIndex(int index) {

		return friendSourceType.get(index);

	}

	public String getFriendBlockStatusTypeOfIndex(int index) {

		return blockStatusList.get(index);

	}

	public int getFriendNotifiedStatusTypeOfIndex(int index) {

		return notifiedStatusList.get(index);

	}

}
