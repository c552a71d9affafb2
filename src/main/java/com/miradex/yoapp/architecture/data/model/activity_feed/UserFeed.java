package com.miradex.yoapp.architecture.data.model.activity_feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for user activity modules.
 * it contains all the data models needed to represent
 * each User related activity item on the Activity screen in a neat, list view
 */
public class UserFeed extends ActivityFeed
{
    /**
     * Parcelable creator. Uses {@link #UserFeed(Parcel)}
     */
    public static final Parcelable.Creator<UserFeed> CREATOR=new Parcelable.Creator<UserFeed>()
    {
        @Override
        public UserFeed createFromParcel(Parcel in)
        {
            return new UserFeed(in);
        }

        @Override
        public UserFeed[] newArray(int size)
        {
            return new UserFeed[size];
        }
    };

    /**
     * Package-private, so classes in this package can read it directly.
     */
    String userId; // Id of the user tied to this feed item

    public UserFeed()
    {
        super();
    }

    // Restores the feed item from a parcel
    protected UserFeed(Parcel in)
    {
        super(in);
        // Read right after the ActivityFeed fields. ContentFeed reads its own fields after this,
        // so subclasses share this order.
        this.userId=in.readString();
    }

    // Writes the feed item to a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Must stay the first value after the parent's fields, matching the Parcel constructor.
        dest.writeString(this.userId);
    }

    // Set the user id for this feed item
    public UserFeed setUserId(String userId)
    {
        this.userId=userId;
        return this;
    }

    // Get the user id
    public String getUserId()
    {
        return userId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
