package io.left.framekit.data.structure;

import android.os.Parcelable;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Extended LinkedBlockingDeque
 *
 * @param <T>
 */
public class DispatchQueue<T extends Parcelable> extends LinkedBlockingDeque<T> {

    /**
     * Ensures an object is added to the queue at the first position, retrying on interruption
     *
     * @param element object to be added
     * @return always false
     */
    public boolean insertFirst(T element) {
        boolean inserted = true;
        // Retries until putFirst returns. The implicit constructor gives Integer.MAX_VALUE
        // capacity, so this blocks only when the deque is that full.
        while (true) {
            try {
                putFirst(element);
                break;
            } catch (InterruptedException ignored) {
            }
        }
        return !inserted;
    }

    /**
     * Ensures an object is added to the queue at the last position, retrying on interruption
     *
     * @param element object to be added
     * @return always false
     */
    public boolean insertLast(T element) {
        boolean inserted = true;
        // Same retry loop as insertFirst, but at the tail.
        while (true) {
            try {
                super.putLast(element);
                break;
            } catch (InterruptedException ignored) {
            }
        }
        return !inserted;
    }

    /**
     * Retrieves and removes the first element
     *
     * @return T object if available, or else null
     */
    @Override
    public T pollFirst() {
        return super.pollFirst();
    }

    /**
     * pollFirst with a timeout feature
     *
     * @param millis to timeout
     * @return T object, or null on timeout or interruption
     */
    public T pollFirst(long millis) {
        try {
            // Waits up to millis; zero or negative returns at once if empty.
            return super.pollFirst(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Interruption returns null, just like a timeout.
            return null;
        }
    }

    /**
     * Removes all stored objects
     */
    public void removeAll() {
        super.clear();
    }
}
