/*
 * Parcelable enum of audio kinds that travels through a Parcel as its ordinal.
 */
package com.miradex.layer.notify.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum AudioType implements android.os.Parcelable{
    DEFAULT,VOICE;

    public static final Parcelable.Creator<AudioType> CREATOR = new Parcelable.Creator<AudioType>() {
        public AudioType createFromParcel(Parcel in) {
            // Reads back the ordinal written by writeToParcel; reordering or inserting constants
            // changes what stored ordinals mean, and a value outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            return AudioType.values()[in.readInt()];
        }

        public AudioType[] newArray(int size) {
            return new AudioType[size];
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
