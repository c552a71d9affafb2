/*
 * Buddy subtype that carries a Profile and can be passed as a Parcelable.
 */
package com.miradex.message.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.misc.discover.data.model.Profile;

public class BotBuddy extends Buddy {

    public static final Parcelable.Creator<BotBuddy> CREATOR = new Parcelable.Creator<BotBuddy>() {
        @Override
        public BotBuddy createFromParcel(Parcel source) {
            return new BotBuddy(source);
        }

        @Override
        public BotBuddy[] newArray(int size) {
            return new BotBuddy[size];
        }
    };

    /**
     * Created with the object, or read back from the parcel that writeToParcel wrote it to.
     */
    private Profile profile = new Profile();

    public BotBuddy() {
    }

    /**
     * Reads in the same order writeToParcel writes: the Buddy fields first, then the profile, then
     * the ip string. Changing one side without the other misreads every later field.
     */
    protected BotBuddy(Parcel in) {
        super(in);
        profile = in.readParcelable(Profile.class.getClassLoader());
        setIp(in.readString());
    }

    /**
     * Returns the profile field, which starts as a new Profile rather than null when the
     * no-argument constructor is used.
     */
    @Override
    public Profile getProfile() {
        return profile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(profile, flags);
        dest.writeString(getIp());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
