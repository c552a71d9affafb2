/*
 * Collects message items and buddies in two separate lists, filled through chained adders.
 * getCount reports the item count only, so getBuddy at the same index works only if a buddy was
 * added for each item.
 */
package com.miradex.message.data.model;

import java.util.ArrayList;
import java.util.List;

public class Response <T extends Base,B extends Buddy>{

	private final List<T> items;
	private final List<B> buddies;

	public Response() {
		super();
		items = new ArrayList<>();
		buddies = new ArrayList<>();
	}

	public Response(final T item,final B buddy) {
		this();
		addItem(item).addBuddy(buddy);
	}

	public Response<T,B> addItem(final T item) {
		items.add(item);
		return this;
	}

	public Response<T,B> addBuddy(final B buddy) {
		buddies.add(buddy);
		return this;
	}

	public int getCount() {
		return items.size();
	}

	public T getItem(final int position) {
		return items.get(position);
	}

	public B getBuddy(final int position) {
		return buddies.get(position);
	}

}
