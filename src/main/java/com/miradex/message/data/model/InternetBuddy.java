/*
 * Represents a Buddy reached by IP address that carries its own Profile. Its parcel form is the
 * Buddy part, then the IP string, then the profile.
 */
package com.miradex.message.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.misc.discover.data.model.Profile;

public class InternetBuddy extends Buddy {
    /**
     * Starts non-null, so getProfile returns an object even before any data is set.
     */
    private Profile profile = new Profile();


    public InternetBuddy() {
    }

    /**
     * Reads the IP and then the profile, in the same order writeToParcel writes them.
     */
    protected InternetBuddy(Parcel in) {
        super(in);
        setIp(in.readString());
        profile = in.readParcelable(Profile.class.getClassLoader());
    }

    @Override
    public Profile getProfile() {
        return profile;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getIp());
        dest.writeParcelable(profile, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InternetBuddy> CREATOR = new Parcelable.Creator<InternetBuddy>() {


        public InternetBuddy createFromParcel(Parcel in) {
            return new InternetBuddy(in);
        }


        public InternetBuddy[] newArray(int size) {
            return new InternetBuddy[size];
        }
    };
}
