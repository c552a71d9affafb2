/*
 * Push notification of type NEW_CONTENT_PUSH that adds a title, body, icon, integer file type and
 * media tab position to Notify. It is built from a title and filled in through chained setters
 * that return this. The parcel layout appends the five extras after the base fields: three
 * strings, then two ints.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class NewContentNotify extends Notify
{

    private String title;
    private String body;
    private int fileType;
    private String icon;
    private int mediaTabPosition;

    @Override
    public NotifyType notifyType()
    {
        return NotifyType.NEW_CONTENT_PUSH;
    }

    protected NewContentNotify(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    /**
     * Starts with zero id and time and null base references, then stores the title.
     */
    NewContentNotify(String title)
    {
        this(0L, 0L, null, null, null);
        setTitle(title);
    }


    /**
     * Reads title, body, icon, fileType, mediaTabPosition in the order writeToParcel writes them.
     * A new field must be added at the same position in both methods.
     */
    protected NewContentNotify(Parcel in)
    {
        super(in);
        title = in.readString();
        body = in.readString();
        icon = in.readString();
        fileType = in.readInt();
        mediaTabPosition = in.readInt();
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
        dest.writeInt(mediaTabPosition);
    }

    /**
     * Static creator that Android uses to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<NewContentNotify> CREATOR = new Parcelable.Creator<NewContentNotify>()
    {
        @Override
        public NewContentNotify createFromParcel(Parcel in)
        {
            return new NewContentNotify(in);
        }

        @Override
        public NewContentNotify[] newArray(int size)
        {
            return new NewContentNotify[size];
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


    public NewContentNotify setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public NewContentNotify setBody(String body)
    {
        this.body = body;
        return this;
    }

    public NewContentNotify setIcon(String icon)
    {
        this.icon = icon;
        return this;
    }

    public NewContentNotify setFileType(int fileType)
    {
        this.fileType = fileType;
        return this;
    }

    public int getMediaTabPosition()
    {
        return mediaTabPosition;
    }

    /**
     * Any int is accepted and survives parcelling unchanged.
     */
    public NewContentNotify setMediaTabPosition(int mediaTabPosition)
    {
        this.mediaTabPosition = mediaTabPosition;
        return this;
    }
}
