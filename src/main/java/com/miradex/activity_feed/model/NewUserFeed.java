/*
 * Feed entry tied to a user, found by userId and shown by userName.
 */
package com.miradex.activity_feed.model;

public class NewUserFeed extends Feed
{
	public String userId,userName;
}
