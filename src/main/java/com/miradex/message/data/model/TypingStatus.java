/*
 * Typing indicator addressed to one user. Its status is "s" or "h", set by makeShown and
 * makeHidden, or any string passed to setStatus.
 */
package com.miradex.message.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TypingStatus extends MessageBase {
	/**
	 * This field hides the status field inherited from MessageBase, so every method here reads and
	 * writes this one.
	 */
	public String status;

	public TypingStatus(final String toUserId) {
		super();
		this.toUserId = toUserId;
	}

	public TypingStatus(final Buddy buddy) {
		super();
		this.toUserId = buddy.getId();
	}

	public void setStatus(final String string) {

		this.status = string;

	}

	public String getTypingStatus() {
		return status;
	}

	public void makeShown() {
		this.status = "s";

	}

	public void makeHidden() {
		this.status = "h";

	}

	@Override
	protected String toJson(final boolean isOutbox, final JSONObject dataObj)
			throws JSONException {

		// Only the outbox form adds fields; otherwise the data object is returned as given.
		if (isOutbox) {
			try {
				dataObj.put("t", "ts");
				dataObj.put("to", toUserId);
				dataObj.put("m", status);

			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}

		return dataObj.toString();
	}


	@Override
	protected JSONObject toJsonJSON(boolean isOutbox, JSONObject dataObj) throws JSONException {

		return null;
	}

	@Override
	protected boolean isValid() {
		return false;
	}

}
