/*
 * Task subclass typed by a Base payload that adds no state of its own, so its Parcel form is
 * exactly Task's. Instances are built with or without a payload, or rebuilt from a Parcel through
 * CREATOR.
 */
package com.miradex.yoapp.architecture.data.model.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

public class SharingTask<T extends Base> extends Task<T> {

    public SharingTask() {
        // A bare null would match both the T and the Parcel constructors, so the cast picks the
        // payload constructor and starts the task with a null payload.
        this((T) null);
    }

    public SharingTask(T data) {
        super(data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected SharingTask(Parcel in) {
        super(in);
    }

    /**
     * CREATOR uses the raw type, so a rebuilt task's payload type is not checked at compile time.
     */
    public static final Parcelable.Creator<SharingTask> CREATOR = new Parcelable.Creator<SharingTask>() {
        @Override
        public SharingTask createFromParcel(Parcel source) {
            return new SharingTask(source);
        }

        @Override
        public SharingTask[] newArray(int size) {
            return new SharingTask[size];
        }
    };

}
