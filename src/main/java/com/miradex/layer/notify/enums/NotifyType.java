/*
 * Parcelable enum of notification kinds, written to a Parcel as its ordinal and restored by
 * indexing values().
 */
package com.miradex.layer.notify.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum NotifyType implements android.os.Parcelable {
    DEFAULT,
    TEXT,
    FILE,
    LOCAL_USER,
    REMIND,
    DATA_SAVE,
    ADD_FRIEND,
    CONTENT_FEED,
    PUBLISH_NEW_CONTENT,
    CANCEL_NOTIFICATION,
    ACTIVITY_FEED,
    NEW_CONTENT_PUSH;

    public static final Parcelable.Creator<NotifyType> CREATOR = new Parcelable.Creator<NotifyType>() {
        public NotifyType createFromParcel(Parcel in) {
            // Ordinals map by position, so CANCEL_NOTIFICATION is 9; adding constants anywhere but
            // the end shifts later ordinals, and a read outside 0..11 throws.
            return NotifyType.values()[in.readInt()];
        }

        public NotifyType[] newArray(int size) {
            return new NotifyType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
