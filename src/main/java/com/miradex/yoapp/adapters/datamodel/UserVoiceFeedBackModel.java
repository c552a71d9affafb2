/*
 * Pairs a user's mail with a feedback message; the constructor sets both, and no setter changes
 * them afterward.
 */
package com.miradex.yoapp.adapters.datamodel;

public class UserVoiceFeedBackModel {

	private String userMail;
	private String userMessage;
	public UserVoiceFeedBackModel(String usermail, String usermessage) {
		this.userMail = usermail;
		this.userMessage = usermessage;
	}
	
	public String getUserMail() {
		return userMail;
	}
	
	public String getUserMessage() {
		return userMessage;
	}
	
	
}
