/*
 * Base row model for every feed item, including date header rows.
 */
package com.miradex.activity_feed.model;

public abstract class Feed
{
    public  String  fileUrl, thumbUrl,time;
    public int feedId,type,status;
    public long timeStamp;
    public int getFeedId(){ return feedId;}
}
