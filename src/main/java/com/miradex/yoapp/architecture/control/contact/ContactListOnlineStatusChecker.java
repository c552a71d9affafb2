/*
 * Receives the online statuses of the buddy list as a map of strings to strings.
 */
package com.miradex.yoapp.architecture.control.contact;

import java.util.HashMap;

public interface ContactListOnlineStatusChecker {

	public void buddyListOnlineStatus(HashMap<String, String> buddyListOnlineStatus);
}
