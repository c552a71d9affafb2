/*
 * Lets the feed screen be told to refresh in a given mode, or be handed one newly stored feed.
 */
package com.miradex.activity_feed.callback;

import com.miradex.activity_feed.model.Feed;

public interface FeedCallBack{
     void updateFeed(int mode);
     void onNewFeed(Feed feed);
}
