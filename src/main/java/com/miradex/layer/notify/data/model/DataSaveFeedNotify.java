/*
 * Notification for data-saving feed entries. It adds a title and content text to Notify and
 * reports NotifyType.DATA_SAVE. All constructors chain down to the five-argument one. The two
 * extra strings are parcelled after the base fields, title first and contentText second.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class DataSaveFeedNotify extends Notify
{
    private String title;
    private String contentText;

    @Override
    public NotifyType notifyType()
    {
        return NotifyType.DATA_SAVE;
    }

    DataSaveFeedNotify(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    DataSaveFeedNotify(String msg, UserMode userMode)
    {
        this(0L, 0L, null, msg, userMode);
    }

    DataSaveFeedNotify(String title)
    {
        // this(null, null) resolves to the (msg, userMode) constructor, so the chain ends with id
        // and time at 0 and every base reference null.
        this(null, null);
        setTitle(title);
    }

    protected DataSaveFeedNotify(Parcel in)
    {
        // Reads title, then contentText, mirroring writeToParcel.
        super(in);
        title = in.readString();
        contentText = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(contentText);
    }

    public static final Parcelable.Creator<DataSaveFeedNotify> CREATOR = new Parcelable.Creator<DataSaveFeedNotify>()
    {
        @Override
        public DataSaveFeedNotify createFromParcel(Parcel in)
        {
            return new DataSaveFeedNotify(in);
        }

        @Override
        public DataSaveFeedNotify[] newArray(int size)
        {
            return new DataSaveFeedNotify[size];
        }
    };

    public String getTitle()
    {
        return title;
    }

    public String getContentText()
    {
        return contentText;
    }

    /**
     * Setters return this so calls can be chained after construction.
     */
    public DataSaveFeedNotify setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public DataSaveFeedNotify setContentText(String contentText)
    {
        this.contentText = contentText;
        return this;
    }
}
