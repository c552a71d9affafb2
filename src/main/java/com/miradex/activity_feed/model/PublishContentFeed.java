package com.miradex.activity_feed.model;

/**
 * User feed entry with a content file type but no transaction id.
 */
public class PublishContentFeed extends NewUserFeed{
	public int  contentFileType;
}
