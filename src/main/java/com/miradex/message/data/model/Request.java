/*
 * Pairs a message with the buddy it goes to. It builds outgoing JSON by seeding the sender address
 * from Self under "fr" and passing the object to the message's own serialiser. The buddy's type
 * picks the format: an InternetBuddy gets an HMAC stamp and the outbox form, and any other buddy
 * gets "jt" = "cm" and the inbox form. Any caught exception is printed and becomes a null result.
 */
package com.miradex.message.data.model;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Request <T extends Base,B extends Buddy> {

	public final T base;
	public final B buddy;

	public Request(final T base,final B buddy) {
		this.base = base;
		this.buddy = buddy;
	}

	public JSONObject toJsonJSON() {
		final JSONObject dataObj = new JSONObject();

		try {
			dataObj.put("fr", Self.getInstance(OnContext.get(null)).address);
			dataObj.put("jt", "cm");
			return base.toJsonJSON(false, dataObj);

		} catch (final JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	public String toJson() {
		final JSONObject dataObj = new JSONObject();

		try {

			// Example: at timestamp 1234 the "h" value is "1234:" followed by the HMAC-SHA256 of
			// "1234" under the anonymous salt key. If the HMAC call returns null, "h" is omitted
			// and the message is still built.
			if (InternetBuddy.class.isInstance(buddy)) {
				final long timestamp = System.currentTimeMillis();
				final String hamc = YoCommonUtility.HmacSha256(YoCommon.ANONYMOUS_SALT_KEY, Long.toString(timestamp));
				if (hamc != null) {
					dataObj.put("h", timestamp + ":" + hamc);

				}
				dataObj.put("fr", Self.getInstance(OnContext.get(null)).address);
				return base.toJson(true, dataObj);
			}
			else {
				dataObj.put("fr", Self.getInstance(OnContext.get(null)).address);
				dataObj.put("jt", "cm");
				return base.toJson(false, dataObj);

			}

		} catch (final JSONException e) {
			e.printStackTrace();
			return null;
		} catch (final  NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (final  InvalidKeyException e) {
			e.printStackTrace();
			return null;
		} catch (final  UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only MessageBase payloads carry an id; any other Base type yields null. Likewise getFileUri
	 * returns null for anything but a ContentMessage.
	 */
	public String getId() {
		if (MessageBase.class.isInstance(base)) {
			return ((MessageBase) base).id;
		}
		return null;
	}
	public String getFileUri() {
		if (ContentMessage.class.isInstance(base)) {
			return ((ContentMessage) base).contentURI;
		}
		return null;
	}

	public boolean isValid() {
		return base.isValid();
	}





}
