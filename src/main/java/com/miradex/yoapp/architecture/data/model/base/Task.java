package com.miradex.yoapp.architecture.data.model.base;

import java.util.List;

/**
 * Task model wraps an item together with its task type and a callback
 * that receives the loaded data.
 */

public abstract class Task<T> implements Cloneable
{
    private TaskType taskType;
    private Callback<T> callback;
    private T item;

    public Task(T item)
    {
        this.item=item;
    }

    public Task setItem(T item)
    {
        this.item=item;
        return this;
    }

    public Task setTaskType(TaskType taskType)
    {
        this.taskType=taskType;
        return this;
    }

    public Task setCallback(Callback<T> callback)
    {
        this.callback=callback;
        return this;
    }

    public T getItem()
    {
        return item;
    }

    public TaskType getTaskType()
    {
        return taskType;
    }

    public Callback<T> getCallback()
    {
        return callback;
    }

    /**
     * A task equals only itself, and then only when its task type equals itself. A task type must
     * be set before comparing.
     */
    @Override
    public boolean equals(Object o)
    {
        // Consider equal only if it is the same instance and the task types are equal
        if(this==o && o instanceof Task)
            return taskType.equals(((Task) o).taskType);

        return false;
    }

    @Override
    protected Task clone() throws CloneNotSupportedException
    {
        // Shallow copy: the clone shares the item, callback and task type with the original.
        return (Task) super.clone();
    }

    /**
     * update takes no data. call receives either one loaded item or a list of them.
     */
    public interface Callback<T>
    {
        void update();
        void call(T item);
        void call(List<T> items);
    }
}
