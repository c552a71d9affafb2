/*
 * Adds the fields of a new peer broadcast on top of MessageBuilder: oldUserId, regID, regType, and
 * two profile update times. Each field is public and set on its own, with no checks, so any field
 * a caller never sets stays null.
 */
package com.miradex.layer.api.builder;

/**
 * This class is used to build new peer broadcast message request
 */
public class NewPeerBroadcastMessageBuilder extends MessageBuilder {

	public String oldUserId;
	public String regID;
	public String regType;
	/**
	 * Both update times are kept as plain strings and are not parsed, so whatever format the
	 * caller passes is returned unchanged.
	 */
	public String profileInfoUpdateTime, profileImageUpdateTime;

	public String getProfileInfoUpdateTime() {
		return profileInfoUpdateTime;
	}

	public void setProfileInfoUpdateTime(String profileInfoUpdateTime) {
		this.profileInfoUpdateTime = profileInfoUpdateTime;
	}

	public String getProfileImageUpdateTime() {
		return profileImageUpdateTime;
	}

	public void setProfileImageUpdateTime(String profileImageUpdateTime) {
		this.profileImageUpdateTime = profileImageUpdateTime;
	}

	public void setOldUserId(String oldUserId) {
		this.oldUserId = oldUserId;
	}

	public void setRegID(String regID) {
		this.regID = regID;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}

	public String getOldUserId() {
		return oldUserId;
	}

	public String getRegID() {
		return regID;
	}

	public String getRegType() {
		return regType;
	}
}
