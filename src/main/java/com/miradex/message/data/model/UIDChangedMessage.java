/*
 * Message carrying oldUserID, regID and regType, each set once in the constructor. Both
 * serialisers write them under "ouid", "i" and "rt", alongside "jt" = "pi", the recipient and "t"
 * = "uidc", so the string and object forms hold the same keys.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UIDChangedMessage extends MessageBase {
	
	/**
	 * These fields are final, so other values need a new instance. The inherited toUserId must be
	 * set separately.
	 */
	public final String  oldUserID;
	public final String regID;
	public final String regType;

	public UIDChangedMessage(final String oldUserID, final String regID, final String regType) {

		super();
		this.oldUserID = oldUserID;
		this.regID = regID;
		this.regType = regType;

	}
	
	
	@Override
	public String toJson(final boolean isOutbox, final JSONObject dataObj) throws JSONException {
		dataObj.put("jt", "pi");
		dataObj.put("to", toUserId);
		dataObj.put("ouid", oldUserID);
		dataObj.put("i", regID);
		dataObj.put("rt", regType);
		dataObj.put("t", "uidc");
		return dataObj.toString();
	}


	@Override
	protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj) throws JSONException {
		dataObj.put("jt", "pi");
		dataObj.put("to", toUserId);
		dataObj.put("ouid", oldUserID);
		dataObj.put("i", regID);
		dataObj.put("rt", regType);
		dataObj.put("t", "uidc");
		return dataObj;
	}




	@Override
	protected boolean isValid() {
		return false;
	}


}
