/*
 * Audio variant of FileNotify that adds an AudioType. It writes that value after everything
 * FileNotify parcels and reads it back from the same position.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.AudioType;
import com.miradex.layer.notify.enums.UserMode;

public class AudioNotify extends FileNotify
{
    private AudioType audioType;

    AudioNotify(long id, long time, String userId, String msg, UserMode userMode)
    {
        super(id, time, userId, msg, userMode);
    }

    protected AudioNotify(Parcel in)
    {
        super(in);
        // Passes AudioType's own class loader so the parcelled value can be unmarshalled.
        audioType = in.readParcelable(AudioType.class.getClassLoader());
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
        dest.writeParcelable(audioType, flags);
    }

    /**
     * Declared as a creator of FileNotify, but both methods return AudioNotify objects and arrays.
     */
    public static final Parcelable.Creator<FileNotify> CREATOR = new Parcelable.Creator<FileNotify>()
    {
        @Override
        public AudioNotify createFromParcel(Parcel in)
        {
            return new AudioNotify(in);
        }

        @Override
        public AudioNotify[] newArray(int size)
        {
            return new AudioNotify[size];
        }
    };

    public AudioType getAudioType()
    {
        return audioType;
    }

    public void setAudioType(AudioType audioType)
    {
        this.audioType = audioType;
    }

    /**
     * Converts the string through AudioType.valueOf before storing it.
     */
    public void setAudioType(String audioType)
    {
        this.audioType = AudioType.valueOf(audioType);
    }
}
