/*
 * Holds one timeline row for a user's latest message: avatar, name, queue name, message text, two
 * time values, online state, status codes, unread count and content type. It is a plain holder
 * with one getter and setter per field and no logic. The only reference beyond strings is an
 * optional CountDownTimer, which stays null until set.
 */
package com.miradex.yoapp.adapters.datamodel;

import android.os.CountDownTimer;

public class ModelYOTimeline {

	private String userAvater;
	private String userName;
	private String userQname;
	private String message;
	/**
	 * messageTimeStamp and messageTime are separate fields with separate accessors; setting one
	 * never updates the other.
	 */
	private long messageTimeStamp;
	private long messageTime;
	/**
	 * Online state is kept as a String, not a boolean.
	 */
	private String isOnline;
	private String messageId;
	private int messageRealType;
	private int messageStatus;
	private int unreadMessage;
	private int contentType;
	private long userUUID;
	private boolean isSkippedUser;
	private String friendAvatarType;
	
	/**
	 * Null by default, so getCountDownTimer returns null until setCountDownTimer is called;
	 * callers must check before using it.
	 */
	private CountDownTimer countDownTimer = null;
	
	public int getContentType() {
		return contentType;
	}
	public void setContentType(int contenttype) {
		this.contentType = contenttype;
	}
	public int getUnreadMessage() {
		return unreadMessage;
	}
	public void setUnreadMessage(int unreadMessage) {
		this.unreadMessage = unreadMessage;
	}
	
	public long getUserUUID() {
		return userUUID;
	}
	public void setUserUUID(long uuid) {
		this.userUUID = uuid;
	}
	
	public boolean isSkippedUser() {
		return isSkippedUser;
	}
	public void setIsSkippedUser(boolean isSkippedUser) {
		this.isSkippedUser = isSkippedUser;
	}

	public String getFriendAvatarType() {
		return friendAvatarType;
	}
	public void setFriendAvatarType(String friendAvatarType) {
		this.friendAvatarType = friendAvatarType;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserAvater() {
		return userAvater;
	}
	public void setUserAvater(String userAvater) {
		this.userAvater = userAvater;
	}

	public String getUserQname() {
	return userQname;
	}
	public void setUserQname(String userQname) {
		this.userQname = userQname;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public long getMessageTime() {
	return messageTime;
	}
	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}
	
	public String getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(String online) {
		this.isOnline = online;
	}
	
	public int getMessageStatus() {
		return messageStatus;
	}
	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}
	
	/**
	 * The incoming flag lives in messageRealType as an int; both of these accessors read and write
	 * that one field.
	 */
	public int getMessageIsIncoming() {
		return messageRealType;
	}
	public void setMessageIsIncoming(int messageRealType) {
		this.messageRealType = messageRealType;
	}

	public void setMessageId(String messageid){
		this.messageId = messageid;	
	}
	public String getMessageId(){
		return messageId;
	}
	public long getMessageTimeStamp() {
		return messageTimeStamp;
	}
	public void setMessageTimeStamp(long messageTimeStamp) {
		this.messageTimeStamp = messageTimeStamp;
	}
	public CountDownTimer getCountDownTimer() {
		return countDownTimer;
	}
	public void setCountDownTimer(CountDownTimer countDownTimer) {
		this.countDownTimer = countDownTimer;
	}
}
