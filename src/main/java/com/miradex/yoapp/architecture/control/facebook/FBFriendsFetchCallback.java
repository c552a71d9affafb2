/*
 * Receives the Facebook friend list as a map of id to name.
 */
package com.miradex.yoapp.architecture.control.facebook;

import java.util.HashMap;

public interface FBFriendsFetchCallback {
    void fbFriendsListFromServer(HashMap<String , String> friendList);
}
