package com.miradex.layer.api.builder;

import com.miradex.message.data.model.MessageBase;

/**
 * This class is used to build delivered status message
 */
public class StatusMessageNewDeliveredBuilder extends MessageBuilder {

	/**
	 * The parser fills these from the "rt" and "v" keys of the payload's "m" object.
	 */
	String type, typeValueMessage;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeValueMessage() {
		return typeValueMessage;
	}

	public void setTypeValueMessage(String typeValueMessage) {
		this.typeValueMessage = typeValueMessage;
	}

	/**
	 * This method is used to set status (message) for this message
	 * 
	 * @param sts
	 *            type of status<BR>
	 *            1) delivered<BR>
	 *            2) seen<BR>
	 *            3) failed<BR>
	 */
	public void setStatus(String sts) {
		// The word-to-code mapping is the same as StatusMessageBuilder's. Unknown words leave
		// status unchanged, and a null sts throws NullPointerException.
		if (sts.equals("delivered"))
			status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;

		else if (sts.equals("seen"))
			status = MessageBase.STATUS_SEEN;

		else if (sts.equals("failed"))
			status = MessageBase.STATUS_FAILED;
	}

	/**
	 * The sent code 64 can only be read back here, not set through the string setter; unknown
	 * codes give null.
	 */
	public String getMessageStatus() {
		if (status == MessageBase.STATUS_SENT)
			return "sent";

		else if (status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME)
			return "delivered";

		else if (status == MessageBase.STATUS_SEEN)
			return "seen";

		else if (status == MessageBase.STATUS_FAILED)
			return "failed";

		return null;
	}

}
