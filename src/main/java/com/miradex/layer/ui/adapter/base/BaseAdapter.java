/*
 * Keeps a RecyclerView adapter's rows in a list and pairs each add, replace, remove and clear with
 * the matching notify call. Row identity comes from the abstract equal method: findItem scans for
 * a match, and addItem replaces a matching row in place instead of inserting a duplicate. Holder
 * creation goes to newViewHolder, and binding is left to concrete subclasses.
 */
package com.miradex.layer.ui.adapter.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {
  protected static final int INVALID_POSITION = -1;
  /**
   * Backing store for getItemCount and every lookup; each mutating method below issues one notify
   * for its change.
   */
  private final List<T> items = new ArrayList<>();

  private View.OnClickListener childClickListener;

  public void setChildClickListener(View.OnClickListener childClickListener) {
    this.childClickListener = childClickListener;
  }

  public View.OnClickListener getChildClickListener() {
    return childClickListener;
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return newViewHolder(parent, viewType);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public boolean validPosition(int index) {
    return index >= 0 && index < getItemCount();
  }

  public int getItemPosition(T data) {
    T item = findItem(data);
    // Returns the stored element's index from List.indexOf, or INVALID_POSITION (-1) when equal
    // matches nothing.
    return item != null ? items.indexOf(item) : INVALID_POSITION;
  }

  //
  // Items
  //

  @Nullable
  public T getItem(int position) {
    return validPosition(position) ? items.get(position) : null;
  }

  public List<T> getItems() {
    // Returns the backing list itself, so changes made through it skip the notify calls.
    return items;
  }

  public void addItem(T item) {
    // Inserts at the top, but an existing equal row is replaced where it stands.
    addItem(item, 0);
  }

  public void addItem(T item, int position) {
    T updateItem = findItem(item);
    if (updateItem == null) {
      // Positions from 0 to size inclusive are accepted; any other position is dropped with no
      // insert and no notify.
      if (position <= items.size() && position >= 0) {
        items.add(position, item);
        notifyItemInserted(position);
      }
    } else {
      updateItem(item, updateItem);
    }
  }

  public void addItem(@NonNull List<T> item) {
    // Each element goes to position 0, so adding [a, b, c] leaves c, b, a at the top.
    for (T items : item) {
      addItem(items);
    }
  }

  public void updateItem(T item, T updateItem) {
    // updateItem must be an element already in the list, as findItem returns it; indexOf matches
    // it with equals, not equal.
    int position = items.indexOf(updateItem);
    items.set(position, item);
    notifyItemChanged(position);
  }

  public T removeItem(T item) {
    T removeItem = findItem(item);
    if (removeItem != null) {
      final int position = items.indexOf(removeItem);
      items.remove(position);
      notifyItemRemoved(position);
    }
    return removeItem;
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  public T findItem(T item) {
    for (T existing : items) {
      if (equal(item, existing)) {
        return existing;
      }
    }
    return null;
  }

  public abstract boolean equal(T a, T b);

  //
  // VIEW HOLDER
  //

  public abstract BaseViewHolder newViewHolder(ViewGroup parent, int viewType);

  public static class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }
}
