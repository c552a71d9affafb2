package com.miradex.yoapp.architecture.control.contact;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * A priority queue that holds at most one command of each class.
 */
public class CustomPriorityQueue<T> extends PriorityQueue<T>{


	private static final long serialVersionUID = 1891119464236611849L;

	/**
      * Creates a CustomPriorityQueue with the specified initial
      * capacity that orders its elements according to the specified
      * comparator.
      *
      * @param   initialCapacity the initial capacity for this priority queue.
      * @param   comparator the comparator used to order this priority queue.
      * @throws IllegalArgumentException if <tt>initialCapacity</tt> is
      *         less than 1
      */
     public CustomPriorityQueue(int initialCapacity,
                                      Comparator<? super T> comparator) {
         super(initialCapacity, comparator);
     }
     
     // an element counts as contained when a command of the same class is queued
     @Override
     public boolean contains(Object obj) {
    	 // Elements are compared by runtime class, so every element must be a ContactCommand or a
    	 // ClassCastException follows.
    	 Iterator<T> itr = this.iterator();
         if (obj != null) {
             while (itr.hasNext())
                 if (obj.getClass() == ((ContactCommand)itr.next()).getClass())
                     return true;
         } else {
             while (itr.hasNext())
                 if (itr.next() == null)
                     return true;
         }
         return false;
     }
     
     @Override
     public boolean add(T newObj) {
    	 // A second command of an already queued class is refused with false instead of being
    	 // added.
    	 if(contains(newObj)){
    		 return false;
    	 }
         return super.add(newObj);
     }
}
