package com.miradex.layer.misc.discover.callback;

/**
 * CallBack class for Profile
 */

public interface ProfileCallback {
	/**
	 * @param msisdn: own msisdn
	 * @param imageDate: profile image update time
	 */
	void profileImageUpdated(String msisdn, long imageDate);
}
