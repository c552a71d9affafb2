/*
 * Lets feed rows open a user profile and decide whether a date header is shown.
 */
package com.miradex.activity_feed.callback;

import com.miradex.activity_feed.model.Feed;

public interface HeaderCallBack {
    void goToProfile(Feed feed, int adapterPosition);
    boolean addDateHeader(Feed feed,int position);
}
