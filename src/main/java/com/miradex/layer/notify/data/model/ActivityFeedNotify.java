/*
 * Notification model for activity-feed items. It adds a title, body, icon and integer file type to
 * the Notify fields and reports NotifyType.ACTIVITY_FEED. Instances are built from the title
 * constructor and chained setters, each of which returns this. writeToParcel appends the four
 * extra fields after the base fields, and the Parcel constructor reads them back in the same
 * order, so the two must change together.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class ActivityFeedNotify extends Notify
{
    private String title;
    private String body;
    private int fileType;
    private String icon;

    @Override
    public NotifyType notifyType()
    {
        return NotifyType.ACTIVITY_FEED;
    }

    protected ActivityFeedNotify(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    /**
     * Passes zero for id and time and null for userId, msg and userMode, then sets the title.
     */
    ActivityFeedNotify(String title)
    {
        this(0L, 0L, null, null, null);
        setTitle(title);
    }

    /**
     * Reads title, body, icon, fileType, matching writeToParcel rather than the order the fields
     * are declared. A mismatch would shift every later value.
     */
    protected ActivityFeedNotify(Parcel in)
    {
        super(in);
        title = in.readString();
        body = in.readString();
        icon = in.readString();
        fileType = in.readInt();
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
        dest.writeString(body);
        dest.writeString(icon);
        dest.writeInt(fileType);
    }

    /**
     * Static creator that Android uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ActivityFeedNotify> CREATOR = new Parcelable.Creator<ActivityFeedNotify>()
    {
        @Override
        public ActivityFeedNotify createFromParcel(Parcel in)
        {
            return new ActivityFeedNotify(in);
        }

        @Override
        public ActivityFeedNotify[] newArray(int size)
        {
            return new ActivityFeedNotify[size];
        }
    };

    public String getTitle()
    {
        return title;
    }

    public String getBody()
    {
        return body;
    }

    public String getIcon()
    {
        return icon;
    }

    public int getFileType()
    {
        return fileType;
    }


    public ActivityFeedNotify setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public ActivityFeedNotify setBody(String body)
    {
        this.body = body;
        return this;
    }

    public ActivityFeedNotify setIcon(String icon)
    {
        this.icon = icon;
        return this;
    }

    public ActivityFeedNotify setFileType(int fileType)
    {
        this.fileType = fileType;
        return this;
    }
}
