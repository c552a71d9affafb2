/*
 * Two section kinds for an activity feed: a header and its items.
 */
package com.miradex.yoapp.architecture.data.enums.activity_feed;

public enum ActivityFeedSection {
    HEADER,
    ITEMS
}
