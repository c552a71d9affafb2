/*
 * Package-private Notify subtype that reports NotifyType.DEFAULT and adds no state, so it parcels
 * exactly the fields Notify writes. Its constructors differ only in how many base values they
 * leave at their defaults.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

class DefaultNotify extends Notify
{
    @Override
    public NotifyType notifyType()
    {
        return NotifyType.DEFAULT;
    }

    DefaultNotify(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    public DefaultNotify(String msg, UserMode userMode)
    {
        this(0L, 0L, null, msg, userMode);
    }

    /**
     * Chains through (msg, null) to the full constructor, giving id 0, time 0, a null userId and a
     * null userMode.
     */
    public DefaultNotify(String msg)
    {
        this(msg, null);
    }

    protected DefaultNotify(Parcel in)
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
        // Writes nothing beyond the superclass fields.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<DefaultNotify> CREATOR = new Parcelable.Creator<DefaultNotify>()
    {
        @Override
        public DefaultNotify createFromParcel(Parcel in)
        {
            return new DefaultNotify(in);
        }

        @Override
        public DefaultNotify[] newArray(int size)
        {
            return new DefaultNotify[size];
        }
    };
}
