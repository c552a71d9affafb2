/*
 * Content-feed notification that adds a title, body text, icon location and integer content type
 * to Notify and reports NotifyType.CONTENT_FEED. Callers start from the title constructor and
 * chain setters, each of which returns this. Parcelling writes the base fields first and then the
 * four extras, and the Parcel constructor reads them back in the same order.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class ContentFeedNotify extends Notify
{
    private String title;
    private String contextBody;
    private int contentType;
    private String iconUrl;

    @Override
    public NotifyType notifyType()
    {
        return NotifyType.CONTENT_FEED;
    }

    protected ContentFeedNotify(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    /**
     * Passes zero for the base id and time and null for userId, msg and userMode, then stores the
     * title.
     */
    ContentFeedNotify(String title)
    {
        this(0L, 0L, null, null, null);
        setTitle(title);
    }

    /**
     * Order is title, contextBody, iconUrl, contentType, the same sequence writeToParcel uses.
     * Changing one side alone would misread every later field.
     */
    protected ContentFeedNotify(Parcel in)
    {
        super(in);
        title = in.readString();
        contextBody = in.readString();
        iconUrl = in.readString();
        contentType = in.readInt();
    }

    public static final Parcelable.Creator<ContentFeedNotify> CREATOR = new Parcelable.Creator<ContentFeedNotify>()
    {
        @Override
        public ContentFeedNotify createFromParcel(Parcel in)
        {
            return new ContentFeedNotify(in);
        }

        @Override
        public ContentFeedNotify[] newArray(int size)
        {
            return new ContentFeedNotify[size];
        }
    };

    public String getTitle()
    {
        return title;
    }

    public String getContextBody()
    {
        return contextBody;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public int getContentType()
    {
        return contentType;
    }

    public ContentFeedNotify setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public ContentFeedNotify setContextBody(String contextBody)
    {
        this.contextBody = contextBody;
        return this;
    }

    /**
     * Stores the argument in iconUrl, so getIconUrl returns whatever path was set here.
     */
    public ContentFeedNotify setIconPath(String path)
    {
        this.iconUrl = path;
        return this;
    }

    public ContentFeedNotify setContentType(int contentType)
    {
        this.contentType = contentType;
        return this;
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
        dest.writeString(contextBody);
        dest.writeString(iconUrl);
        dest.writeInt(contentType);
    }
}
