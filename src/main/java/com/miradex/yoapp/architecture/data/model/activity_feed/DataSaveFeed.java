package com.miradex.yoapp.architecture.data.model.activity_feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for Data saving activity module.
 * it contains all the data models needed to represent
 * each unique data saving activity item on the
 * Activity screen in a neat, list view
 */
public class DataSaveFeed extends ActivityFeed
{
    /**
     * Parcelable creator. Uses {@link #DataSaveFeed(Parcel)}
     */
    public static final Parcelable.Creator<DataSaveFeed> CREATOR=new Parcelable.Creator<DataSaveFeed>()
    {
        @Override
        public DataSaveFeed createFromParcel(Parcel in)
        {
            return new DataSaveFeed(in);
        }

        @Override
        public DataSaveFeed[] newArray(int size)
        {
            return new DataSaveFeed[size];
        }
    };

    private String dataAmount;

    public DataSaveFeed()
    {
        super();
    }

    // Restores the feed item from a parcel
    protected DataSaveFeed(Parcel in)
    {
        super(in);
        // The amount is the last value in the parcel, after every ActivityFeed field. It is kept
        // as a string, so any formatting is up to the caller.
        this.dataAmount=in.readString();
    }

    // Writes the feed item to a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.dataAmount);
    }

    /**
     * Null is allowed, since Parcel writes and restores null strings.
     */
    public DataSaveFeed setDataAmount(String dataAmount)
    {
        this.dataAmount=dataAmount;
        return this;
    }

    public String getDataAmount()
    {
        return dataAmount;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
