package com.miradex.layer.api.builder;

/**
 * This class is used to build user_status message request
 */
public class UserStatusMessageBuilder extends MessageBuilder {

	/**
	 * This String field hides the numeric status inherited from MessageBuilder. The accessors here
	 * touch only the string.
	 */
	public String status;

	public String getUserStatus() {
		return status;
	}

	public void setUserStatus(String sts) {
		this.status = sts;
	}

}
