package io.left.framekit.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Root of the framework's data models: everything a {@link Task} carries, the adapters hold and
 * the screens pass to each other in an Intent is a Base.
 *
 * Base itself holds no data, so it writes nothing to a Parcel and reads nothing back. A subclass
 * writes its own fields after calling super.writeToParcel and reads them in the same order after
 * calling super(in), and declares its own CREATOR.
 */
public abstract class Base implements Parcelable {

    protected Base() {}

    protected Base(Parcel in) {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
