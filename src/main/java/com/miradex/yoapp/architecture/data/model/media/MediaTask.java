/*
 * Wraps a MediaContent subtype as the extra payload of a Task and adds one flag that travels with
 * it through a Parcel. The Parcel constructor reads the flag after the superclass fields, and
 * writeToParcel writes it after them, so both sides must keep that order.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Task;

public class MediaTask<T extends MediaContent> extends Task<T> {
    private boolean isTaskOnNewAddedMedia;

    public MediaTask() {
        // The cast sends null to the extra-taking constructor rather than the Parcel one, so the
        // task starts with a null extra and the flag false.
        this((T) null);
    }

    public MediaTask(T extra) {
        super(extra);
    }

    public boolean isTaskOnNewAddedMedia() {
        return isTaskOnNewAddedMedia;
    }

    public void setTaskOnNewAddedMedia(boolean taskOnNewAddedMedia) {
        isTaskOnNewAddedMedia = taskOnNewAddedMedia;
    }

    protected MediaTask(Parcel in) {
        super(in);
        // The flag is stored as an int, and any value other than 1 decodes as false.
        isTaskOnNewAddedMedia = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isTaskOnNewAddedMedia ? 1 : 0);
    }

    public static final Parcelable.Creator<MediaTask> CREATOR = new Parcelable.Creator<MediaTask>() {
        @Override
        public MediaTask createFromParcel(Parcel in) {
            return new MediaTask(in);
        }

        @Override
        public MediaTask[] newArray(int size) {
            return new MediaTask[size];
        }
    };
}
