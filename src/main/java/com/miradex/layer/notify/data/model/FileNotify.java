package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

/**
 * Adds only the mime type of the received file to the base Notify fields, and it is parcelled
 * after them.
 */
public class FileNotify extends Notify {

    private String mimeType;

    @Override
    public NotifyType notifyType() {
        return NotifyType.FILE;
    }

    FileNotify(long id, long time, String hash, String userId,
            UserMode userMode) {
        super(id, time, hash, userId, userMode);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mimeType);
    }

    public static final Parcelable.Creator<FileNotify> CREATOR = new Parcelable.Creator<FileNotify>() {
        public FileNotify createFromParcel(Parcel in) {
            return new FileNotify(in);
        }

        public FileNotify[] newArray(int size) {
            return new FileNotify[size];
        }
    };

    /**
     * Reads the mime type after the base fields, matching writeToParcel.
     */
    protected FileNotify(Parcel in) {
        super(in);
        mimeType = in.readString();
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
