package com.miradex.yoapp.architecture.data.model.activity_feed;

import android.os.Parcel;

import io.left.framekit.data.model.Base;

/**
 * Model class for all activity feed modules.
 * it contains all the data models needed to represent
 * each item on the Activity screen in a neat, list view
 * Each view is bound to its own model, but all are inherited
 * from the primary ActivityFeed abstract class
 */
public abstract class ActivityFeed extends Base
{
    private String time, headerTitle, fileUrl, thumbUrl, userName, activityBody;
    private long timeStamp;
    private int activityFeedId, status, type;

    protected ActivityFeed()
    {
        super();
    }

    /**
     * Class constructor for Parcel type. Restores
     * the feed fields in the order they were written
     *
     * @param in parcel to read from
     */
    protected ActivityFeed(Parcel in)
    {
        // Parent fields come first. Each read must match the type and position of its write in
        // writeToParcel, and subclasses read their own fields only after this returns.
        super(in);
        this.activityFeedId = in.readInt();
        this.status = in.readInt();
        this.type = in.readInt();
        this.timeStamp = in.readLong();
        this.time = in.readString();
        this.thumbUrl = in.readString();
        this.fileUrl = in.readString();
        this.headerTitle = in.readString();
        this.userName = in.readString();
        this.activityBody = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is the parcel format: parent fields, three ints, the long timestamp, then
        // six strings. Reordering here without the constructor shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.activityFeedId);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.time);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.fileUrl);
        dest.writeString(this.headerTitle);
        dest.writeString(this.userName);
        dest.writeString(this.activityBody);
    }

    /**
     * Only the timestamp is compared, so feeds of different subclasses or types with the same
     * timestamp count as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        // Feeds are equal when their timestamps match
        return o instanceof ActivityFeed && this.timeStamp == ((ActivityFeed) o).getTimeStamp();
    }

    @Override
    public int hashCode()
    {
        // Matches equals, which compares only the timestamp
        return (int) (this.timeStamp ^ (this.timeStamp >>> 32));
    }

    /**
     * Setters return this so an item can be built with chained calls.
     */
    public ActivityFeed setStatus(int statusText)
    {
        this.status = statusText;
        return this;
    }

    public ActivityFeed setActivityFeedId(int activityFeedId)
    {
        this.activityFeedId = activityFeedId;
        return this;
    }

    public ActivityFeed setType(int type)
    {
        this.type = type;
        return this;
    }

    public ActivityFeed setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
        return this;
    }

    public ActivityFeed setTime(String time)
    {
        this.time = time;
        return this;
    }

    public ActivityFeed setThumbUrl(String thumbUrl)
    {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public ActivityFeed setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
        return this;
    }

    public ActivityFeed setHeaderTitle(String headerTitle)
    {
        this.headerTitle = headerTitle;
        return this;
    }

    public ActivityFeed setUserName(String userName)
    {
        this.userName = userName;
        return this;
    }

    public ActivityFeed setActivityBody(String activityBody)
    {
        this.activityBody = activityBody;
        return this;
    }

    public int getActivityFeedId()
    {
        return activityFeedId;
    }

    public int getStatus()
    {
        return status;
    }

    public int getType()
    {
        return type;
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }

    /**
     * Returns the time string, which is separate from the numeric timestamp used for equality.
     */
    public String getFeedTime()
    {
        return time;
    }

    public String getThumbUrl()
    {
        return thumbUrl;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public String getHeaderTitle()
    {
        return headerTitle;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getActivityBody()
    {
        return activityBody;
    }
}
