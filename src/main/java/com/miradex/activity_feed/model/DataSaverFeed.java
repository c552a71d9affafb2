/*
 * Feed entry for data-saving activity, holding the amount as text.
 */
package com.miradex.activity_feed.model;

public class DataSaverFeed extends Feed{
	public String amount;
}
