package com.miradex.layer.api.builder;

import com.miradex.message.data.model.MessageBase;

/**
 * This class is used to build User Seen response message
 */
public class StatusResponseMessageBuilder extends MessageBuilder {

	/**
	 * This method is used to set status of message. If status is 'delivered'
	 * then it will set the delivered status and if status is 'seen' then it
	 * will set the seen status
	 * 
	 * @param sts
	 */
	public void setStatus(String sts) {
		// Only "delivered" and "seen" are mapped. "failed" or any other word leaves status
		// unchanged, and a null sts throws NullPointerException.
		if (sts.equals("delivered"))
			status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;

		else if (sts.equals("seen"))
			status = MessageBase.STATUS_SEEN;
	}

	/**
	 * Codes 64 and 1024 are not recognised here and give null.
	 */
	public String getMessageStatus() {
		if (status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME)
			return "delivered";

		else if (status == MessageBase.STATUS_SEEN)
			return "seen";
		return null;
	}

}
