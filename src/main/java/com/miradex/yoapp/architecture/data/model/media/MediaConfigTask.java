/*
 * A generic Task carrying a Base model, adding no state of its own; every parcel step is delegated
 * to Task, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

public class MediaConfigTask<T extends Base> extends Task<T> {

    public MediaConfigTask() {
        // The cast to T selects the model constructor. A bare null would match both the T and the
        // Parcel constructors and would not compile.
        this((T) null);
    }

    public MediaConfigTask(T model) {
        super(model);
    }

    protected MediaConfigTask(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MediaConfigTask> CREATOR = new Parcelable.Creator<MediaConfigTask>() {
        @Override
        public MediaConfigTask createFromParcel(Parcel source) {
            return new MediaConfigTask(source);
        }

        @Override
        public MediaConfigTask[] newArray(int size) {
            return new MediaConfigTask[size];
        }
    };
}
