/*
 * Request codes 80 to 82 for profile and collection editing, and three gender label strings, with
 * None meaning no gender.
 */
package com.miradex.yoapp.architecture.control.constant;

public interface ProfileConstant {

	public static final int REQUEST_CODE_FOR_UPDATING_MY_PROFILE_INFO = 80;
	public static final int REQUEST_CODE_FOR_UPDATING_MY_COLLECTION_INFO = 81;
	public static final int REQUEST_CODE_FOR_UPDATING_MY_PROFILE_INFO_COLLECTION_TAB = 82;
	
	public static final String GENDER_MALE = "Male";
	public static final String GENDER_FEMALE = "Female";
	public static final String NO_GENDER = "None";
}
