package com.miradex.layer.api.builder;

/**
 * This class is used to build user-typing status message request
 */
public class TypingStatusMessageBuilder extends MessageBuilder {

	/**
	 * This String field hides the numeric status inherited from MessageBuilder. The methods here
	 * touch only the string.
	 */
	public String status;

	/**
	 * Only the recipient is set here; the typing status stays null until set.
	 */
	public TypingStatusMessageBuilder(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getTypingStatus() {
		return status;
	}

	public void setTypingStatus(String sts) {
		this.status = sts;
	}

}
