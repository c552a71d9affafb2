/*
 * Friend-request notification of type ADD_FRIEND that keeps a title, content text and its own
 * userId next to the Notify fields. All three strings are parcelled after the base fields and read
 * back as title, contentText, userId. setContent sets the text and the user together.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class FriendAddNotify extends Notify
{
    private String title;
    private String contentText;
    /**
     * Shadows the user id given to the superclass. getUserId returns this field, which only
     * setContent or unparcelling sets, so a value passed to the five-argument constructor is not
     * what getUserId reports.
     */
    private String userId;

    @Override
    public NotifyType notifyType()
    {
        return NotifyType.ADD_FRIEND;
    }

    FriendAddNotify(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    FriendAddNotify(String msg, UserMode userMode)
    {
        this(0L, 0L, null, msg, userMode);
    }

    FriendAddNotify(String title)
    {
        // Resolves to the (msg, userMode) constructor with both arguments null, ending with id 0
        // and time 0.
        this(null, null);
        setTitle(title);
    }

    protected FriendAddNotify(Parcel in)
    {
        super(in);
        title = in.readString();
        contentText = in.readString();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(contentText);
        dest.writeString(userId);
    }

    public static final Parcelable.Creator<FriendAddNotify> CREATOR = new Parcelable.Creator<FriendAddNotify>()
    {
        @Override
        public FriendAddNotify createFromParcel(Parcel in)
        {
            return new FriendAddNotify(in);
        }

        @Override
        public FriendAddNotify[] newArray(int size)
        {
            return new FriendAddNotify[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContentText()
    {
        return contentText;
    }

    @Override
    public String getUserId()
    {
        return userId;
    }

    public FriendAddNotify setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public FriendAddNotify setContent(String text, String userId)
    {
        this.contentText = text;
        this.userId = userId;
        return this;
    }
}
