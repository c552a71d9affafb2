/*
 * Keeps a list of items for a RecyclerView and turns list edits into adapter change notifications.
 * Every add first looks for an equal item through findItem, which uses the overridable equals; a
 * match is replaced in place instead of being added again. Subclasses create holders in
 * newViewHolder, which receives the shared click listener, and fill them in bindData with the item
 * at the bound position.
 */
package io.left.framekit.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.left.framekit.data.model.Base;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T extends Base, VH extends BaseAdapter.BaseViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * Returned by getItemPosition when no equal item is held; validPosition rejects it.
     */
    protected static final int INVALID_POSITION = -1;

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View root) {
            super(root);
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }

    /**
     * Handed to newViewHolder each time a holder is created.
     */
    private View.OnClickListener clickListener;

    /**
     * getItems returns this same list, so edits made through it send no notifications.
     */
    private final List<T> items;

    public BaseAdapter() {
        items = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With 3 items, positions 0 to 2 pass, while -1 and 3 fail.
     */
    public boolean validPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Finds the stored equal item first, then its index by the list's own equals.
     */
    public int getItemPosition(T item) {
        T find = findItem(item);
        if (find != null) {
            return items.indexOf(find);
        }
        return INVALID_POSITION;
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public T getItem(int position) {
        if (validPosition(position)) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Returns the stored item equal to the given one, or null if there is none.
     */
    public T getItem(T item) {
        return getItem(getItemPosition(item));
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * New items go to the end; an item equal to one already held replaces it at its current index.
     */
    public void addItem(T item) {
        T find = findItem(item);
        if (find == null) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
            notifyDataSetChanged();
        } else {
            updateItem(item, find);
        }
    }

    public void addItemLastPos(T item) {
        addItem(items.size(), item);
    }

    /**
     * If an equal item exists it is overwritten at its own index and pos is ignored; otherwise pos
     * must be within 0..size or the list throws.
     */
    public void addFriendsContent(int pos, T item1) {
        T find = findItem(item1);
        if (find == null) {
            items.add(pos, item1);
            notifyDataSetChanged();
        } else {
            int indexOf = items.indexOf(find);
            items.set(indexOf, item1);
            notifyDataSetChanged();
        }
    }

    /**
     * For a new item, a position outside 0..size is silently ignored; for an existing equal item
     * the position plays no part.
     */
    public void addItem(int position, T item) {
        T find = findItem(item);
        if (find == null) {
            if (position > items.size() || position < 0) {
                return;
            }
            items.add(position, item);
            notifyItemInserted(position);
            notifyDataSetChanged();
        } else {
            updateItem(item, find);
        }
    }

    public void addAllItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addSearchItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Same duplicate handling as addItem, but sends only the insert notification for the new last
     * index.
     */
    public void addItemLast(T item) {
        T find = findItem(item);
        if (find == null) {
            items.add(items.size(), item);
            notifyItemInserted(items.size() - 1);
        } else {
            updateItem(item, find);
        }
    }

    /**
     * Each element goes through addItem, so two equal elements in the list end up as a single
     * entry.
     */
    public void addItem(List<T> items) {
        for (T item : items) {
            addItem(item);
        }
    }

    /**
     * Inserts the whole block with no duplicate check and no range guard, so an out-of-range
     * position makes the list throw.
     */
    public void addItem(int position, List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(position, items);
        notifyDataSetChanged();
    }

    /**
     * Scans every element and keeps the last index equal to find, stores item there, then notifies
     * by looking item up again.
     */
    public void updateItem(T item, T find) {
        int indexOf = INVALID_POSITION;
        for (int i = 0; i < items.size(); i++) {
            if (equals(items.get(i), find)) {
                indexOf = i;
            }
        }
        if (indexOf >= 0) {
            items.set(indexOf, item);
            notifyItemChanged(item);
        }
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Removes the last element equal to the stored match and returns that match, or null when
     * nothing equal is held.
     */
    public T removeItem(T item) {
        T find = findItem(item);
        if (find != null) {
            int indexOf = 0;
            for (int i = 0; i < items.size(); i++) {
                if (equals(items.get(i), find)) {
                    indexOf = i;
                }
            }
            items.remove(indexOf);
            notifyItemRemoved(indexOf);
            notifyDataSetChanged();
        }
        return find;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the first stored element equal to item, or null for a null item or no match.
     */
    public T findItem(T item) {
        if (item != null) {
            for (T t : items) {
                if (equals(item, t)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when the item is not held.
     */
    public void notifyItemChanged(T item) {
        int position = getItemPosition(item);
        if (validPosition(position)) {
            notifyItemChanged(position);
        }
    }

    /**
     * Used by every lookup in this class; subclasses can override it to change what counts as a
     * duplicate.
     */
    protected boolean equals(T t1, T t2) {
        return t1.equals(t2);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return newViewHolder(viewGroup, viewType, clickListener);
    }

    protected abstract VH newViewHolder(ViewGroup viewGroup, int viewType, View.OnClickListener clickListener);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The view type is passed along so a single bindData can serve several layouts.
        bindData(holder, position, getItem(position), getItemViewType(position));
    }

    protected abstract void bindData(VH holder, int position, T item, int itemType);
}
