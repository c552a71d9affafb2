/*
 * Builds and reads a compact JSON description of a user with short keys: nn nickname, pn phone,
 * fr, is image, t signal, s status, fn full name, i and rt registration, pc content flag. The two
 * encode methods return new objects and change no state. setScanInfo parses a string into the
 * shared jsonObject field, which every instance getter reads, so it must run first or the getters
 * give null or their defaults. Errors are caught and printed, never thrown.
 */
package com.miradex.yoapp.dataparser;

import android.content.Context;
import android.os.Build;

import com.miradex.message.data.model.Self;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import org.json.JSONObject;

public class LocalUserDataParser {

	public static final String STATUS_JSON_KEY = "user_status";
	public static final String UNIQUE_KEY_JSON_KEY = "my_key";
	public static final String NAME_JSON_KEY = "my_name";
	public static final String FULL_NAME_JSON_KEY = "my_full_name";
	public static final String PH_NUM_JSON_KEY = "ph_num";
	public static final String SIGNAL_TYPE_JSON_KEY = "my_signal_type";
	public static final String IMAGE_JSON_KEY = "my_img";
	public static final String REGISTRATION_ID_JSON_KEY = "reg_id";
	public static final String REGISTRATION_TYPE_JSON_KEY = "reg_type";
	public static final String HAS_PUBLISH_CONTENT = "pcs";
	
	private JSONObject jsonObject = null;

	/**
	 * Adds the caller's values plus the app version code (av) and Build.VERSION.SDK_INT (ov). With
	 * org.json, putting a null value removes the key, so a null argument is simply absent, and
	 * setScanInfo then rejects the result if that key is nn, pn, fr, is or t.
	 */
	public JSONObject encodeScanInfo(String nickName, String phoneNumber,
			String fromRegistered, String image, String signal, String status,
			String user_full_name, String registrationId,
			String registrationType, String hasPublishContent) {
		JSONObject jObj = null;
		try {
			int osVersion = Build.VERSION.SDK_INT;
			int appVer = YoCommonUtilityNew.getMyAppVersionCode(OnContext
					.get(null));

			jObj = new JSONObject();
			jObj.put("nn", nickName);
			jObj.put("pn", phoneNumber);
			jObj.put("fr", fromRegistered);
			jObj.put("is", image);// image string
			jObj.put("t", signal);
			jObj.put("s", status);
			jObj.put("fn", user_full_name);
			jObj.put("i", registrationId);
			jObj.put("rt", registrationType);
			jObj.put("pc", hasPublishContent);
			jObj.put("av", appVer);
			jObj.put("ov", osVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObj;
	}

	/**
	 * Only nn, pn, fr, is and t are required; s, fn, i, rt and pc may be absent. The field is
	 * replaced even when this returns false, but if the string is not valid JSON the constructor
	 * throws before assignment and the previously parsed object stays in place.
	 */
	public boolean setScanInfo(String json) {
		boolean status = false;
		try {
			jsonObject = new JSONObject(json);
			if (jsonObject.has("nn") && jsonObject.has("pn")
					&& jsonObject.has("fr") && jsonObject.has("is")
					&& jsonObject.has("t")) {
				status = true;// data from scan is correct format and has
								// all correct data!
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return status;
	}

	/**
	 * getString throws on a missing key, which is caught here, so a missing nn yields null; the
	 * next four getters behave the same way.
	 */
	public String getNickName() {
		String nickName = null;
		try {
			if (jsonObject != null)
				nickName = jsonObject.getString("nn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nickName;
	}

	public String getUserName() {
		String userName = null;
		try {
			if (jsonObject != null)
				userName = jsonObject.getString("fr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userName;
	}

	public String getPhoneNumber() {
		String phoneNumber = null;
		try {
			if (jsonObject != null)
				phoneNumber = jsonObject.getString("pn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneNumber;
	}

	public String getUserImage() {
		String userImage = null;
		try {
			if (jsonObject != null)
				userImage = jsonObject.getString("is");// string of image
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userImage;
	}

	public String getSignalType() {
		String signal = null;
		try {
			if (jsonObject != null) {
				signal = jsonObject.getString("t");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signal;
	}

	/**
	 * Parses its own copy, so it neither needs nor changes the jsonObject field; invalid JSON or
	 * no t key gives null.
	 */
	public synchronized static String getSignalType(String json) {
		String signal = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("t")) {
				signal = jsonObject.getString("t");
			}
		} catch (Exception e) {
		}
		return signal;
	}

	/**
	 * The caller's defaultNull comes back when nothing has been parsed or fn is missing.
	 */
	public String getUserFullName(Context context, String defaultNull) {
		try {
			if (jsonObject != null) {
				defaultNull = jsonObject.getString("fn");
			}
		} catch (Exception e) {
		}
		return defaultNull;
	}

	/**
	 * Falls back to the yo_let_connect string both when nothing has been parsed and when s is
	 * missing.
	 */
	public String getUserStatus(Context context) {
		String status = null;
		try {
			if (jsonObject != null) {
				status = jsonObject.getString("s");
			} else {
				status = context.getResources().getString(R.string.yo_let_connect);
			}
		} catch (Exception e) {
			status = context.getResources().getString(R.string.yo_let_connect);
		}
		return status;
	}

	/**
	 * Unlike the first getters, a missing key here and in getRegistrationType yields an empty
	 * string rather than null.
	 */
	public String getRegistrationId() {
		String registrationId = "";
		try {
			if (jsonObject != null && jsonObject.has("i")) {
				registrationId = jsonObject
						.getString("i");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registrationId;
	}

	public String getRegistrationType() {
		String registrationType = "";
		try {
			if (jsonObject != null
					&& jsonObject.has("rt")) {
				registrationType = jsonObject
						.getString("rt");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registrationType;
	}

	/**
	 * Defaults to "0". getString turns a number into text, so the int 1 stored by
	 * encodeHyperNetUserJSON reads back as "1".
	 */
	public String getPublishContentStatus() {
		String value = "0";
		try {
			if (jsonObject != null
					&& jsonObject.has("pc")) {
				value = jsonObject
						.getString("pc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * fr comes from the Self instance's address, not from fromRegistered, and no t, av or ov key
	 * is written, so setScanInfo would return false for this object. pc is stored as an int.
	 */
	public JSONObject encodeHyperNetUserJSON(String nickName,
			String phoneNumber, String fromRegistered, String status,
			String fullName, String registrationId, String registrationType,
			String image, int hasContent) {
		JSONObject jObj = null;
		try {

			jObj = new JSONObject();
			jObj.put("nn", nickName);
			jObj.put("pn", phoneNumber);
			jObj.put("fr", Self.getInstance(OnContext.get(null)).address);
			jObj.put("is", image);// image string
			jObj.put("s", status);
			jObj.put("fn", fullName);
			jObj.put("i", registrationId);
			jObj.put("rt", registrationType);
			jObj.put("pc", hasContent);// content available
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObj;
	}
}
