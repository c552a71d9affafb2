package com.miradex.yoapp.architecture.data.model.activity_feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for user content activity items.
 * it contains all the data models needed to represent
 * each User related content item on the Activity screen in a neat, list view
 *
 * extends from the UserFeed class model
 * to provide user information for a content feed
 */
public class ContentFeed extends UserFeed
{
    /**
     * Parcelable creator. Uses {@link #ContentFeed(Parcel)}
     */
    public static final Parcelable.Creator<ContentFeed> CREATOR=new Parcelable.Creator<ContentFeed>()
    {
        @Override
        public ContentFeed createFromParcel(Parcel in)
        {
            return new ContentFeed(in);
        }

        @Override
        public ContentFeed[] newArray(int size)
        {
            return new ContentFeed[size];
        }
    };

    private long transactionId;
    private int contentFileType;

    /**
     * An item built without a parcel starts with -1 for both fields. UserFeed's no-argument
     * constructor runs first.
     */
    public ContentFeed()
    {
        transactionId=-1; // Set default transaction id
        contentFileType=-1; // Set default file type
    }

    // Restores the feed item from a parcel
    protected ContentFeed(Parcel in)
    {
        super(in);
        // Read order is the ActivityFeed fields, then UserFeed's user id, then these two, long
        // before int, as in writeToParcel.
        this.transactionId=in.readLong();
        this.contentFileType=in.readInt();
    }

    // Writes the feed item to a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Appends after UserFeed's user id. The Parcel constructor must read in this same order,
        // or both values shift.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.transactionId);
        dest.writeInt(this.contentFileType);
    }

    // Set transaction Id of this content
    public ContentFeed setTransactionId(long transactionId)
    {
        this.transactionId=transactionId;
        return this;
    }

    // Set the type of file for this content item
    public ContentFeed setContentFileType(int contentFileType)
    {
        this.contentFileType=contentFileType;
        return this;
    }

    // Get the transactionId of this content item
    public long getTransactionId()
    {
        return transactionId;
    }

    // Get type of file tied to activity feed item
    public int getContentFileType()
    {
        return contentFileType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
