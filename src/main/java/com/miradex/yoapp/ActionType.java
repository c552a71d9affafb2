/*
 * Enumerates the three action types that callers can switch on.
 */
package com.miradex.yoapp;

public enum ActionType {
	  PHONE_BOOK_REGISTRATION,
	 FACEBOOK_REGISTRATION, 
	 DIRECT_SMS;
}
