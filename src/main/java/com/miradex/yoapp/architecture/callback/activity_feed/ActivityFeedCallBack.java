/*
 * Callback that passes an ActivityFeed to a listener through two methods, callBack and newFeed.
 */
package com.miradex.yoapp.architecture.callback.activity_feed;

import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeed;

public interface ActivityFeedCallBack {

    void callBack(ActivityFeed activityFeed);
    void newFeed(ActivityFeed activityFeed);
}
