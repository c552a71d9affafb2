/*
 * Parcelable enum of user modes, written to a Parcel as its ordinal and restored by indexing
 * values().
 */
package com.miradex.layer.notify.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum  UserMode implements android.os.Parcelable {
    BOT,LOCAL,INTERNET;

    public static final Parcelable.Creator<UserMode> CREATOR = new Parcelable.Creator<UserMode>() {
        public UserMode createFromParcel(Parcel in) {
            // The index comes from writeToParcel's ordinal: BOT is 0, LOCAL 1, INTERNET 2; any
            // other int throws ArrayIndexOutOfBoundsException.
            return UserMode.values()[in.readInt()];
        }

        public UserMode[] newArray(int size) {
            return new UserMode[size];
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
