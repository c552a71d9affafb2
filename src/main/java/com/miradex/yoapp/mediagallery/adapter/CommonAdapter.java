/*
 * Keeps a RecyclerView's rows as a list of ContentModel and changes that list, with the matching
 * notify call so the grid redraws. Each position-based method first checks the position through
 * getItem, so a position outside the list, or a missing list, does nothing. Selection is stored on
 * the items themselves; the adapter itself stores only the long-pressed row. The two listeners are
 * kept for subclasses to use.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the media gallery grids: a list of selectable items, the click listeners every row
 * gets, and the row that was long-pressed (-1 for none).
 */
public abstract class CommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<ContentModel> mItems;
    protected View.OnClickListener itemOnClickListener;
    protected View.OnLongClickListener itemLongClickListener;
    private int longSelectedPosition = -1;

    public CommonAdapter(Context context) {
        this.mContext = context;
    }

    public CommonAdapter(Context context, List<ContentModel> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public void setItemOnClickListener(View.OnClickListener listener) {
        this.itemOnClickListener = listener;
    }

    public void setItemLongClickListener(View.OnLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setAppList(List<ContentModel> items) {
        // Keeps the caller's own list and sends no notify, unlike refreshList, which copies it and
        // redraws.
        this.mItems = items;
    }

    public void refreshList(List<ContentModel> items) {
        // The copy keeps later changes to the caller's list from altering the rows; null becomes
        // an empty list.
        this.mItems = items == null ? new ArrayList<ContentModel>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<ContentModel> getList() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * The item at the position, or null outside the list.
     */
    public ContentModel getItem(int position) {
        // With three items, positions 0 to 2 return an item, while 3 or -1 return null; with no
        // list the count is 0, so any position returns null.
        return position < 0 || position >= getItemCount() ? null : mItems.get(position);
    }

    public void addItem(ContentModel item) {
        if (mItems == null) mItems = new ArrayList<>();
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    public void clear() {
        if (mItems != null) mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the row and redraws the list.
     */
    public void delete(int position) {
        if (getItem(position) == null) return;
        mItems.remove(position);
        // Redraws every row, while removeItem animates only the removed one.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (getItem(position) == null) return;
        mItems.remove(position);
        // Rows after the removed one shift down by one position.
        notifyItemRemoved(position);
    }

    public void alterSelection(int position) {
        ContentModel item = getItem(position);
        if (item == null) return;
        item.alterSelection();
        notifyItemChanged(position);
    }

    public void removeSelection(int position) {
        ContentModel item = getItem(position);
        if (item == null) return;
        item.setSelection(false);
        notifyItemChanged(position);
    }

    /**
     * Sends no notify, so callers must refresh the grid afterwards.
     */
    public void unselectAll() {
        if (mItems == null) return;
        for (ContentModel item : mItems) {
            item.setSelection(false);
        }
    }

    /**
     * The first selected row, or -1.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            if (mItems.get(i).isSelected()) return i;
        }
        return -1;
    }

    public boolean isSelectedAny() {
        return getSelectedPosition() != -1;
    }

    public int getLongSelectedPosition() {
        return longSelectedPosition;
    }

    public void setLongSelectedPosition(int position) {
        this.longSelectedPosition = position;
        // Redraws every row so both the old and the new long-pressed rows update.
        notifyDataSetChanged();
    }
}
