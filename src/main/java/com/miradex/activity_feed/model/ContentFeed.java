/*
 * Content feed entry whose transactionId locates its stored content item.
 */
package com.miradex.activity_feed.model;

public class ContentFeed extends NewUserFeed{
	public int contentFileType;
	public long transactionId;
}
