/*
 * Adds one integer activity count to the shared feed fields and carries it through a Parcel.
 * writeToParcel appends the count after every field ActivityFeed writes, and the Parcel
 * constructor reads it back at the same point.
 */
package com.miradex.yoapp.architecture.data.model.activity_feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Activity feed item that carries an activity count.
 */
public class ActivityFeedParser extends ActivityFeed
{
    /**
     * Parcelable creator. Uses {@link #ActivityFeedParser(Parcel)}
     */
    public static final Parcelable.Creator<ActivityFeedParser> CREATOR=new Parcelable.Creator<ActivityFeedParser>()
    {
        @Override
        public ActivityFeedParser createFromParcel(Parcel in)
        {
            return new ActivityFeedParser(in);
        }

        @Override
        public ActivityFeedParser[] newArray(int size)
        {
            return new ActivityFeedParser[size];
        }
    };

    private int activityCount;

    public ActivityFeedParser()
    {
        super();
    }

    // Restores the feed item from a parcel
    protected ActivityFeedParser(Parcel in)
    {
        super(in);
        // This must come after super(in), because the count is written after every inherited
        // field. Reading it earlier would consume the first inherited int instead.
        this.activityCount = in.readInt();
    }

    // Writes the feed item to a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.activityCount);
    }

    public ActivityFeedParser setActivityFeedCount(int activityCount)
    {
        this.activityCount = activityCount;
        return this;
    }

    public int getActivityFeedCount()
    {
        return activityCount;
    }

    @Override
    public int describeContents()
    {
        // Zero reports that no file descriptors are among the parcelled contents.
        return 0;
    }
}
