/*
 * Adds a set of selected items on top of BaseAdapter, held apart from the item list and matched
 * with the items' equals. Selection changes refresh only the affected rows, except selectAll,
 * which refreshes everything.
 */
package io.left.framekit.data.adapter;

import io.left.framekit.data.model.Base;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectAdapter<T extends Base, VH extends BaseAdapter.BaseViewHolder>
        extends BaseAdapter<T, VH> {
    /**
     * Only clear, selectAll and clearSelection empty or rebuild this list; removing an item leaves
     * it here.
     */
    private final List<T> selectedItems;

    public BaseSelectAdapter() {
        selectedItems = new ArrayList<>();
    }

    @Override
    public void clear() {
        selectedItems.clear();
        super.clear();
    }

    public boolean hasSelected() {
        return !selectedItems.isEmpty();
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelected(T item) {
        return selectedItems.contains(item);
    }

    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(getItems());
        notifyDataSetChanged();
    }

    public void clearSelection() {
        if (hasSelected()) {
            // A copy is taken so each row is notified after the set is emptied and redraws as
            // unselected.
            List<T> selection = new ArrayList<>(selectedItems);
            selectedItems.clear();
            for (T t : selection) {
                notifyItemChanged(t);
            }
        }
    }

    public void toggleSelection(T item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyItemChanged(item);
    }
}
