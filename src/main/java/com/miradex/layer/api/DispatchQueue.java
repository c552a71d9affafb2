package com.miradex.layer.api;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * There is no constructor, so the default LinkedBlockingDeque constructor applies and capacity is
 * Integer.MAX_VALUE. The wrappers below swallow InterruptedException instead of passing it on.
 */
public class DispatchQueue<T> extends LinkedBlockingDeque<T> {

  
    /**
     * Inserts the specified element to the first position of this queue. If
     * necessary, this method waits for space to become available.
     * 
     * @param element
     *            the element to add.
     * 
     * @throws NullPointerException
     *             if <code>element</code> equals <code>null</code>.
     */
    public synchronized boolean insertFirst(T element) {
    	// Interruption is discarded and the put is retried, so interrupting the caller cannot end
    	// this wait. While it blocks, the synchronized lock stops other inserts on this queue.
    	while (true) {
            try {
                super.putFirst(element);
                return true;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Inserts the specified element to the last position of this queue. If
     * necessary, this method waits for space to become available.
     * 
     * @param element
     *            the element to add.
     * 
     * @throws NullPointerException
     *             if <code>element</code> equals <code>null</code>.
     */
    public synchronized boolean insertLast(T element) {
    	 // Same retry loop as insertFirst, adding at the tail instead.
    	 while (true) {
             try {
                 putLast(element);
                 return true;
             } catch (InterruptedException e) {
             }
         }
    }


    /**
     * Removes the first element of the queue. This method may block if this
     * queue is empty.
     * 
     * @return the first element of the queue.
     */
    public T selectFirst() {
         // Returns null if interrupted. The interrupt status is not restored.
         try {
             return takeFirst();
         } catch (InterruptedException e) {
             return null;
         }
     } 

    /**
     * Removes the first element of the queue, waiting up to the given number
     * of milliseconds if this queue is empty.
     * 
     * @return the first element of the queue, or null if none became available.
     */
     public T selectFirst(long timeout) {
         // Timeout is in milliseconds. A null result means either the timeout ran out or the
         // thread was interrupted, and the two cases cannot be told apart.
         try {
             return pollFirst(timeout,TimeUnit.MILLISECONDS );
         } catch (InterruptedException e) {
             return null;
         }
     }

}
