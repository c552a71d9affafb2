package com.miradex.yoapp.architecture.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;

/**
 * Activity task is a custom class of the abstract Task model created to provide a structure
 * to wrap around the data models provided in the Activity feed module.
 */
public class ActivityTask<T extends Base> extends io.left.framekit.data.model.Task<T>
{
    /**
     * Parcelable creator. Uses {@link #ActivityTask(Parcel)}
     */
    public static final Parcelable.Creator<ActivityTask> CREATOR=new Parcelable.Creator<ActivityTask>()
    {
        @Override
        public ActivityTask createFromParcel(Parcel in)
        {
            return new ActivityTask(in);
        }

        @Override
        public ActivityTask[] newArray(int size)
        {
            return new ActivityTask[size];
        }
    };

    /**
     * Default constructor for empty entity
     */
    public ActivityTask()
    {
        // Casting null to T picks the item constructor over the Parcel one, which a bare null
        // would make ambiguous.
        this((T) null);
    }

    /**
     * Constructor with the item wrapped by this task
     *
     * @param item wrapped item
     */
    public ActivityTask(T item)
    {
        super(item);
    }

    // Restores the task from a parcel
    protected ActivityTask(Parcel in)
    {
        super(in);
    }

    // Writes the task to a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Adds no fields, so the parcel layout is exactly the parent's. Keep it matched with the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
    }
}
