/*
 * Notify subtype of type LOCAL_USER with no fields of its own. Its constructors fill in defaults,
 * and its Parcel support only delegates to Notify.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class LocalUserNotify extends Notify
{
    @Override
    public NotifyType notifyType()
    {
        return NotifyType.LOCAL_USER;
    }

    LocalUserNotify(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    /**
     * Every base value is zero or null, so the message is null too.
     */
    LocalUserNotify()
    {
        this(0L, 0L, null, null, null);
    }

    /**
     * Sets only the message and user mode; id and time stay 0 and userId stays null.
     */
    public LocalUserNotify(String msg, UserMode userMode)
    {
        this(0L, 0L, null, msg, userMode);
    }

    protected LocalUserNotify(Parcel in)
    {
        super(in);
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
    }

    public static final Parcelable.Creator<LocalUserNotify> CREATOR = new Parcelable.Creator<LocalUserNotify>()
    {
        @Override
        public LocalUserNotify createFromParcel(Parcel in)
        {
            return new LocalUserNotify(in);
        }

        @Override
        public LocalUserNotify[] newArray(int size)
        {
            return new LocalUserNotify[size];
        }
    };
}
