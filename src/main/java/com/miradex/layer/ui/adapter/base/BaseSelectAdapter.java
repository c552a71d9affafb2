/*
 * Adds row selection to BaseAdapter, keyed by adapter position rather than by item, and notifies
 * each row whose selected state changes so it rebinds.
 */
package com.miradex.layer.ui.adapter.base;

import android.util.SparseBooleanArray;

public abstract class BaseSelectAdapter<T> extends BaseAdapter<T> {
  /**
   * Only selected positions are stored, always with value true; deselecting deletes the key, so
   * size() counts the selection.
   */
  private final SparseBooleanArray selectedItems = new SparseBooleanArray();

  @Override
  public void clear() {
    selectedItems.clear();
    super.clear();
  }

  //
  // Select positions
  //

  public void toggleSelection(int position) {
    if (!validPosition(position)) {
      return;
    }

    if (selectedItems.get(position, false)) {
      selectedItems.delete(position);
    } else {
      selectedItems.put(position, true);
    }
    notifyItemChanged(position);
  }

  public void targetSelection(int position) {
    if (!validPosition(position)) {
      return;
    }

    // Single selection: every selected row is cleared and notified first, then this one is set.
    clearSelection();
    selectedItems.put(position, true);
    notifyItemChanged(position);
  }

  public void removeSelection(int position) {
    if (!validPosition(position)) {
      return;
    }

    if (selectedItems.get(position, false)) {
      selectedItems.delete(position);
      notifyItemChanged(position);
    }
  }

  public boolean isSelected(int position) {
    return selectedItems.get(position, false);
  }

  public boolean clearSelection() {
    boolean hasSelection = selectedItems.size() > 0;
    // Deleting keyAt(0) until the array is empty notifies each formerly selected row once; the
    // return value says whether any existed.
    while (selectedItems.size() > 0) {
      int key = selectedItems.keyAt(0);
      selectedItems.delete(key);
      notifyItemChanged(key);
    }
    return hasSelection;
  }
}
