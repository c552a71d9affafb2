/*
 * Notify subtype of type CANCEL_NOTIFICATION whose only extra state is the integer id of a
 * notification to cancel. The int constructor passes zero for the base id and time and null for
 * the other base values. The id is parcelled as one int written after the base fields.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class CancelNotification extends Notify
{
    /**
     * Separate from the base id passed to super; only getCancelNotificationId and
     * setCancelNotificationId use it.
     */
    private int notificationId;

    @Override
    public NotifyType notifyType()
    {
        return NotifyType.CANCEL_NOTIFICATION;
    }

    protected CancelNotification(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    CancelNotification(int notificationId)
    {
        this(0L, 0L, null, null, null);
        setCancelNotificationId(notificationId);
    }

    protected CancelNotification(Parcel in)
    {
        super(in);
        // Must stay the last read, mirroring writeToParcel.
        notificationId = in.readInt();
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
        dest.writeInt(notificationId);
    }

    public static final Parcelable.Creator<CancelNotification> CREATOR = new Parcelable.Creator<CancelNotification>()
    {
        @Override
        public CancelNotification createFromParcel(Parcel in)
        {
            return new CancelNotification(in);
        }

        @Override
        public CancelNotification[] newArray(int size)
        {
            return new CancelNotification[size];
        }
    };

    public int getCancelNotificationId()
    {
        return notificationId;
    }

    public CancelNotification setCancelNotificationId(int notificationId)
    {
        this.notificationId = notificationId;
        return this;
    }
}
