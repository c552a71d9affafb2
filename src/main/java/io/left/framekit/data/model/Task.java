/*
 * Carries the item a task acts on, descriptors for its item type, task type and status, a parallel
 * flag, and a callback and context for reporting back. The setters return this, so calls can be
 * chained. Tasks are equal when their items are equal, which is how TaskManager drops duplicates.
 * Parcel support writes the fields in a fixed order that the parcel constructor reads back in the
 * same order.
 */
package io.left.framekit.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Model class describing a task to be run on an item.
 *
 *
 */

public abstract class Task<T extends Base> extends Base {
    private T item;
    private ItemType itemType;
    private TaskType taskType;
    private TaskStatus taskStatus;
    private boolean isToRunParallely;

    private Callback callback;
    private Context context;



    protected Task(T item) {
        this.item = item;
    }

    protected Task(Parcel in) {
        super(in);
        // A leading byte says whether an item follows: 0 means none, and any other value means a
        // class and then the item.
        if (in.readByte() == 0) this.item = null;
        else {
            // the item's class is written ahead of the item itself
            this.item = (T) in.readParcelable(((Class) in.readSerializable()).getClassLoader());
        }
        this.itemType = in.readParcelable(ItemType.class.getClassLoader());
        this.taskType = in.readParcelable(TaskType.class.getClassLoader());
        this.taskStatus = in.readParcelable(TaskStatus.class.getClassLoader());
        // Reads must follow the order of writeToParcel. Callback and context are not parceled, so
        // a restored task has neither.
        this.isToRunParallely = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.item == null) dest.writeByte((byte) 0);
        else {
            dest.writeByte((byte) 1);
            // The parcel constructor reads this class and uses its class loader to read the item
            // back.
            dest.writeSerializable(this.item.getClass());
            dest.writeParcelable(this.item, flags);
        }
        dest.writeParcelable(this.itemType, flags);
        dest.writeParcelable(this.taskType, flags);
        dest.writeParcelable(this.taskStatus, flags);
        dest.writeByte((byte) (this.isToRunParallely ? 1 : 0));
    }

    public Task<T> setItem(T item) {
        this.item = item;
        return this;
    }

    public Task<T> setItemType(ItemType itemType) {
        this.itemType = itemType;
        return this;
    }

    public Task<T> setTaskType(TaskType taskType) {
        this.taskType = taskType;
        return this;
    }

    public Task<T> setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public Task<T> setContext(Context context) {
        this.context = context;
        return this;
    }

    public Task<T> setIsToRunParallely(boolean toRunParallely) {
        this.isToRunParallely = toRunParallely;
        return this;
    }

    public T getItem() {
        return item;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public Callback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public boolean getIsToRunParallely() {
        return isToRunParallely;
    }

    @Override
    public boolean equals(Object o) {
        // A task with a null item equals only itself. Otherwise any Task whose item equals this
        // one matches, whatever its types or status. Example: two tasks both holding item a are
        // equal, so TaskManager.exists rejects the second.
        return (this == o) ||
                (o instanceof Task &&
                        (this.item != null && this.item.equals(((Task) o).item)));
    }

    @Override
    public int hashCode() {
        // Matches equals: tasks with equal items share the item's hash.
        return item != null ? item.hashCode() : System.identityHashCode(this);
    }

    public interface ItemType extends Parcelable {
        /**
         * These overloads take the interface type, so they do not override Object.equals. They are
         * chosen only when the argument's static type matches.
         */
        boolean equals(ItemType itemType);
    }

    public interface TaskType extends Parcelable {
        boolean equals(TaskType taskType);
    }

    public interface TaskStatus extends Parcelable {
        boolean equals(TaskStatus taskStatus);
    }

    public interface Callback {
        <T extends Base> void onTask(Task<T> task);
        <T extends Base> void onData(Task<T> task, List<T> items);
    }

}
