/*
 * Plain mutable holder for Facebook-linking settings: each field has a getter and a setter with no
 * checks, and nothing is computed. FBContactLinkingTaskCommand reads the token, faceBookId,
 * profile name, user name and friends map from it, so those must be set before that command
 * executes.
 */
package com.miradex.yoapp.architecture.control.facebook;

import java.util.HashMap;

public class FBConfiguration {
	
	/**
	 * Strings start as null. faceBookId is the value the linking command sends as app_id and later
	 * saves as the link id.
	 */
	private String newInstallType, linkedPhoneNumber, userQueueName, userName, countryCode, faceBookId;
	private String faceBookToken, faceBookApplicationId, faceBookProfileName, realImageUrl, image;
	/**
	 * Keys are Facebook ids that the linking command quotes into its request list and matches
	 * again after stripping "fb" from a returned registration id. Values are the source names
	 * stored with each matched friend.
	 */
	private HashMap<String, String> faceBookFriendsList;
	/**
	 * All three flags default to false until they are set.
	 */
	private boolean isToSendSMSInviteAtRegistrationTime,isPhoneNumberLinked, individualFbContactSync;

	public boolean isIndividualFbContactSync() {
		return individualFbContactSync;
	}
	public void setIndividualFbContactSync(boolean individualFbContactSync) {
		this.individualFbContactSync = individualFbContactSync;
	}
	public String getNewInstallType() {
		return newInstallType;
	}
	public void setNewInstallType(String newInstallType) {
		this.newInstallType = newInstallType;
	}
	/**
	 * Returns the same map instance. The linking command iterates it without a null check, so it
	 * must be set first.
	 */
	public HashMap<String, String> getFaceBookFriendsList() {
		return faceBookFriendsList;
	}
	/**
	 * Stores the caller's map by reference, so later changes the caller makes to it show through
	 * here.
	 */
	public void setFaceBookFriendsList(HashMap<String, String> faceBookFriendsList) {
		this.faceBookFriendsList = faceBookFriendsList;
	}
	public boolean isToSendSMSInviteAtRegistrationTime() {
		return isToSendSMSInviteAtRegistrationTime;
	}
	public void setToSendSMSInviteAtRegistrationTime(
			boolean isToSendSMSInviteAtRegistrationTime) {
		this.isToSendSMSInviteAtRegistrationTime = isToSendSMSInviteAtRegistrationTime;
	}
	public String getLinkedPhoneNumber() {
		return linkedPhoneNumber;
	}
	public void setLinkedPhoneNumber(String linkedPhoneNumber) {
		this.linkedPhoneNumber = linkedPhoneNumber;
	}
	public boolean isPhoneNumberLinked() {
		return isPhoneNumberLinked;
	}
	public void setPhoneNumberLinked(boolean isPhoneNumberLinked) {
		this.isPhoneNumberLinked = isPhoneNumberLinked;
	}
	public String getFaceBookToken() {
		return faceBookToken;
	}
	public void setFaceBookToken(String faceBookToken) {
		this.faceBookToken = faceBookToken;
	}
	public String getFaceBookApplicationId() {
		return faceBookApplicationId;
	}
	public void setFaceBookApplicationId(String faceBookApplicationId) {
		this.faceBookApplicationId = faceBookApplicationId;
	}
	public String getFaceBookProfileName() {
		return faceBookProfileName;
	}
	public void setFaceBookProfileName(String faceBookProfileName) {
		this.faceBookProfileName = faceBookProfileName;
	}
	public String getUserQueueName() {
		return userQueueName;
	}
	public void setUserQueueName(String userQueueName) {
		this.userQueueName = userQueueName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getFaceBookId() {
		return faceBookId;
	}
	public void setFaceBookId(String faceBookId) {
		this.faceBookId = faceBookId;
	}
	public String getRealImageUrl() {
		return realImageUrl;
	}
	public void setRealImageUrl(String realImageUrl) {
		this.realImageUrl = realImageUrl;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	

}
