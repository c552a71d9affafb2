/*
 * Holds Long values ordered by a parallel, ascending list of long ids, so each id appears at most
 * once and is found by binary search. Values enter only through add(id, value), which inserts the
 * id and its value at the same index in both lists. The one-argument add and both removes change
 * nothing, so the two lists stay aligned.
 */
package com.miradex.yoapp.utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class UniqueArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 5642010344248807729L;
	private ArrayList<Long> uniqueKeyList;

	public UniqueArrayList() {
		super();
		uniqueKeyList = new ArrayList<Long>();
	}

	public boolean add(long id, Long value) {
		int insertIndex = Collections.binarySearch(uniqueKeyList, id);

		if (insertIndex > -1) {
			return false;
		} else {
			// A miss from binarySearch returns -(insertion point) - 1. For example, -3 becomes
			// index 2, which keeps the ids ascending.
			insertIndex = (-insertIndex) - 1;
			super.add(insertIndex, (E) value);
			uniqueKeyList.add(insertIndex, id);
			return true;
		}
	}

	@Override
	public boolean add(E e) {
		return false;
	}

	@Override
	public E remove(int index) {
		return null;
	}

	@Override
	public boolean remove(Object object) {
		return false;
	}

	@Override
	public int indexOf(Object object) {
		return Collections.binarySearch(uniqueKeyList, ((Long) object).longValue());
	}

	public long valueOf(long id) {
		int index = Collections.binarySearch(uniqueKeyList, id);
		if (index < 0) {
			return index;
		} else {
			return (Long) super.get(index);
		}
	}

	public ArrayList<Long> getKeyList() {
		return uniqueKeyList;
	}

	public void printAll() {
		int i = 0;
		Iterator<Long> iterator = uniqueKeyList.iterator();
		while (iterator.hasNext()) {
			System.out.println("[Azim]::id:" + iterator.next() + " value:" + super.get(i++));
		}
	}
}
