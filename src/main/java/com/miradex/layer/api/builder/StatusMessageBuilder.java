package com.miradex.layer.api.builder;

import com.miradex.message.data.model.MessageBase;

/**
 * This class is used to build user seen message request
 */
public class StatusMessageBuilder extends MessageBuilder {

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
		// An unrecognised word leaves status unchanged, and a null sts throws
		// NullPointerException.
		if (sts.equals("delivered"))
			status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;

		else if (sts.equals("seen"))
			status = MessageBase.STATUS_SEEN;

		else if (sts.equals("failed"))
			status = MessageBase.STATUS_FAILED;
	}

	/**
	 * 64 (sent) cannot come from setStatus(String) here, so it must have been set as a number.
	 * Unknown codes give null.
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
