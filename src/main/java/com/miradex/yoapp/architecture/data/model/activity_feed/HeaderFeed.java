package com.miradex.yoapp.architecture.data.model.activity_feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for activity feed headers.
 * it contains all the data models needed to represent
 * each header item on the Activity screen in a neat, list view
 */
public class HeaderFeed extends ActivityFeed
{
    /**
    * Parcelable creator. Uses {@link #HeaderFeed(Parcel)}
            */
    public static final Parcelable.Creator<HeaderFeed> CREATOR=new Parcelable.Creator<HeaderFeed>()
    {
        @Override
        public HeaderFeed createFromParcel(Parcel in)
        {
            return new HeaderFeed(in);
        }

        @Override
        public HeaderFeed[] newArray(int size)
        {
            return new HeaderFeed[size];
        }
    };

    // Date of the header feed
    private String date;

    public HeaderFeed()
    {
        super();
    }

    // Restores the header from a parcel
    protected HeaderFeed(Parcel in)
    {
        super(in);
        // The date field follows all ActivityFeed fields in the parcel.
        this.date=in.readString();
    }

    // Writes the header to a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.date);
    }

    /**
     * Compares the date field ignoring case. A header whose date field is null equals no object,
     * not even itself.
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof HeaderFeed && this.date!=null && this.date.equalsIgnoreCase(((HeaderFeed) o).getDate());
    }

    /**
     * The date is stored as the header title, not in the date field, so getDate and getHeaderTitle
     * return the same value.
     */
    public HeaderFeed setDate(String date)
    {
        super.setHeaderTitle(date);
        return this;
    }

    public String getDate()
    {
        return super.getHeaderTitle();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
