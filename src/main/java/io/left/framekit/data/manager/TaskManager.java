/*
 * Queues tasks and runs them one at a time on a single worker thread, which is started on demand
 * and exits once the queue is empty. A task flagged to run in parallel gets a fresh thread of its
 * own instead. Subclasses do the work in resolveTask and report back through postBack, which hands
 * the callback to AndroidUtil.postRunnable.
 */
package io.left.framekit.data.manager;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.data.structure.DispatchQueue;
import io.left.framekit.util.AndroidUtil;

import java.util.List;

/**
 * Manager class responsible for running tasks on a background thread
 *
 *
 */
public abstract class TaskManager {

    /**
     * Set in resolveThread and cleared in keepRunning, each time while holding this object's lock.
     * Volatile makes the latest value visible to posting threads.
     */
    private volatile Thread taskThread;
    private final Runnable threadRunnable = new Runnable() {
        @Override
        public void run() { keepRunning(); }
    };
    private final DispatchQueue<Task<? extends Base>> taskQueue;

    public TaskManager() { taskQueue = new DispatchQueue<>(); }


    /**
     * Return count of pending task in the queue
     *
     * @return count of pending tasks in the queue
     */
    public int remainingCount() { return this.taskQueue.size(); }

    private Task<? extends Base> pollFirst() { return this.taskQueue.pollFirst(); }

    private void clearQueue() { this.taskQueue.clear(); }


    /**
     * Run a task on its own thread or add it to the queue
     *
     * @param task   task to be run
     * @param <T> type of entity to perform the operation
     */
    public <T extends Base> void postTask(final Task<T> task) {
        // Duplicates are judged by Task.equals, which compares items, and only against tasks still
        // waiting in the queue. A task already taken by the worker, or one running in parallel,
        // does not block a new post.
        if (exists(task)) return;
        if (task.getIsToRunParallely()) {
            AndroidUtil.createThread(new Runnable() {
                @Override
                public void run() { resolveTask(task); }
            }).start();
        } else {
            this.taskQueue.insertLast(task);
            resolveThread();
        }
    }

    private <T extends Base> boolean exists(final Task<T> task) {
        for (Task<? extends Base> entryTask : this.taskQueue) {
            if (entryTask.equals(task)) return true;
        }
        return false;
    }

    private synchronized void resolveThread() {
        if (AndroidUtil.needThread(this.taskThread)) {
            this.taskThread = AndroidUtil.createThread(this.threadRunnable);
            this.taskThread.start();
        }
    }

    private void keepRunning() {
        Task<? extends Base> task;
        while (true) {
            // The empty check and the clearing of taskThread share the lock with resolveThread. A
            // task inserted just as the worker quits is therefore either polled here or found by
            // resolveThread after taskThread is cleared.
            synchronized (this) {
                task = this.pollFirst();
                if (task == null) {
                    this.taskThread = null;
                    return;
                }
            }
            resolveTask(task);
        }
    }

    public abstract <T extends Base> Task<T> resolveTask(final Task<T> task);

    protected <T extends Base> void postBack(final Task<T> task) { postBack(task, null, null); }

    protected <T extends Base> void postBack(final Task<T> task, final Task.Callback callback) { postBack(task, null, callback); }

    protected <T extends Base> void postBack(final Task<T> task, final List<T> items, final Task.Callback callback) {
        AndroidUtil.postRunnable(new Runnable() {
            @Override
            public void run() {
                Task.Callback taskCallback = callback;
                // An explicit callback takes priority over the task's own. With items null onTask
                // fires, otherwise onData; if neither callback is set, nothing is called.
                if (taskCallback == null) taskCallback = task.getCallback();
                if (taskCallback != null) {
                    if (items == null) taskCallback.onTask(task);
                    else taskCallback.onData(task, items);
                }
            }
        });
    }
}
