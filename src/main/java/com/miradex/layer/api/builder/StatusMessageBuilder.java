package com.miradex.layer.api.builder;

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
			status = 8192;

		else if (sts.equals("seen"))
			status = 1048576;

		else if (sts.equals("failed"))
			status = 1024;
	}

	/**
	 * 64 (sent) cannot come from setStatus(String) here, so it must have been set as a number.
	 * Unknown codes give null.
	 */
	public String getMessageStatus() {
		if (status == 64)
			return "sent";

		else if (status == 8192)
			return "delivered";

		else if (status == 1048576)
			return "seen";

		else if (status == 1024)
			return "failed";

		return null;
	}

}
