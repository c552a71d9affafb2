/*
 * ActivityFeedControl calls this when a feed is stored while no FeedCallBack is registered.
 */
package com.miradex.activity_feed.callback;

public interface NavigationFeedCallBack {
    void onFeedRefresh();
}
