package com.miradex.yoapp.architecture.data.model.activity_feed;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

/**
 * Activity Data task is a custom class of the abstract Task model created to provide a structure
 * to wrap around the data models provided in the Activity feed module.
 */
public class ActivityDataTask<T extends Base> extends Task<T>
{
    /**
     * Parcelable creator. Uses {@link #ActivityDataTask(Parcel)}
     */
    public static final Parcelable.Creator<ActivityDataTask> CREATOR=new Parcelable.Creator<ActivityDataTask>()
    {
        @Override
        public ActivityDataTask createFromParcel(Parcel in)
        {
            return new ActivityDataTask(in);
        }

        @Override
        public ActivityDataTask[] newArray(int size)
        {
            return new ActivityDataTask[size];
        }
    };

    /**
     * Default constructor for empty entity
     */
    public ActivityDataTask()
    {
        // Casting null to T picks the item constructor over the Parcel one, which a bare null
        // would make ambiguous. The task starts with no wrapped item.
        this((T) null);
    }

    /**
     * Constructor with the item wrapped by this task
     *
     * @param item wrapped item
     */
    public ActivityDataTask(T item)
    {
        super(item);
    }

    // Restores the task from a parcel
    protected ActivityDataTask(Parcel in)
    {
        super(in);
    }

    // Writes the task to a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Adds no fields, so the parcel layout is exactly the parent's. The Parcel constructor
        // must stay in step with it.
        super.writeToParcel(dest, flags);
    }
}
