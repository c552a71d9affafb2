/*
 * Uses Task with any Base as the extra and adds no state of its own: the Parcel constructor and
 * writeToParcel defer wholly to Task, and CREATOR rebuilds a raw NavigationTask from a Parcel.
 */
package com.miradex.yoapp.architecture.data.model.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

public class NavigationTask<T extends Base> extends Task<T> {

    public NavigationTask() {
        // The cast selects the extra-taking constructor over the Parcel one, leaving the extra
        // null.
        this((T) null);
    }

    public NavigationTask(T extra) {
        super(extra);
    }

    protected NavigationTask(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<NavigationTask> CREATOR = new Parcelable.Creator<NavigationTask>() {
        @Override
        public NavigationTask createFromParcel(Parcel in) {
            return new NavigationTask(in);
        }

        @Override
        public NavigationTask[] newArray(int size) {
            return new NavigationTask[size];
        }
    };
}
