/*
 * Three-level signal strength that travels through a Parcel as its ordinal, e.g. GOOD as 1.
 * Reordering or inserting constants changes what already-parcelled values decode to.
 */
package com.miradex.layer.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum  NetworkSignal implements Parcelable {
    POOR,
    GOOD,
    EXCELLENT;

    public static final Creator<NetworkSignal> CREATOR = new Creator<NetworkSignal>() {
        @Override
        public NetworkSignal createFromParcel(Parcel in) {
            // An int outside 0..2 makes this array lookup throw ArrayIndexOutOfBoundsException.
            return NetworkSignal.values()[in.readInt()];
        }

        @Override
        public NetworkSignal[] newArray(int size) {
            return new NetworkSignal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
