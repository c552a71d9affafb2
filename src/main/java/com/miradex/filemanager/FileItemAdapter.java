/*
 * Backs a searchable file list in which one item at a time can be selected. The constructor's list
 * becomes both the full stock and the shown list. A filter swaps the shown list for fresh,
 * unselected copies of the items whose names match a query, and an empty query shows the stock
 * again. setChange tracks the selected item by its position in the shown list. Each redraw request
 * goes through notifyChange, which clears the stock's selection flags while a filter is active.
 */
package com.miradex.filemanager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;

import java.util.ArrayList;

class FileItemAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater mLayoutInflater;
    /**
     * Full unfiltered list. It is never reassigned and is the source for every filter pass.
     */
    private final ArrayList<FileItem> mFileItemStock;
    /**
     * List currently shown. It starts as the same object as mFileItemStock and is replaced in
     * publishResults.
     */
    private ArrayList<FileItem> mFileItemList;
    /**
     * Position in mFileItemList of the selected item, or -1 when none is selected.
     */
    private int mSelectedPosition;
    private Filter mFilter;
    /**
     * True after a non-empty query and false after an empty one. It is set in performFiltering.
     */
    private boolean mIsFiltered;

    public FileItemAdapter(Context context, ArrayList<FileItem> mFileItemList) {
        this.mLayoutInflater =  LayoutInflater.from(context);
        this.mFileItemList = mFileItemList;
        this.mFileItemStock = mFileItemList;
        this.mSelectedPosition = -1;
        this.mIsFiltered = false;
    }

    @Override
    public int getCount() {
        return mFileItemList.size();
    }

    @Override
    public FileItem getItem(int position) {
        return mFileItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCase viewCase;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.file_manager_item, null);
            viewCase = new ViewCase();
            viewCase.vItemImage = (ImageView) convertView.findViewById(R.id.file_manager_item_image);
            viewCase.vItemName = (TextView) convertView.findViewById(R.id.file_manager_item_name);
            viewCase.vItemDate = (TextView) convertView.findViewById(R.id.file_manager_item_date);
            viewCase.vItemSize = (TextView) convertView.findViewById(R.id.file_manager_item_size);
            viewCase.vItemSelect = (ImageView) convertView.findViewById(R.id.file_manager_item_select);
            convertView.setTag(viewCase);
        } else {
            viewCase = (ViewCase) convertView.getTag();
        }

        //Assign file item view parameters here
        FileItem fileItem = getItem(position);
        viewCase.vItemName.setText(fileItem.getFileName());
        viewCase.vItemDate.setText(getItem(position).getFileDate());
        viewCase.vItemSize.setText(getItem(position).getFileSize());

        // A selected row shows the selected drawable and the select marker. Otherwise the marker
        // is INVISIBLE, which keeps its layout space so the row does not shift.
        if (getItem(position).getSelected()) {
            viewCase.vItemImage.setImageDrawable(fileItem.getFileDrawableSelected());
            viewCase.vItemSelect.setVisibility(View.VISIBLE);
        } else {
            viewCase.vItemImage.setImageDrawable(fileItem.getFileDrawable());
            viewCase.vItemSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Say position 2 is selected. setChange(5) clears item 2, selects item 5 and records 5.
     * Calling setChange(5) again flips item 5 back to unselected and resets the index to -1.
     */
    public void setChange(int position) {
        if (mIsFiltered) {
            if (position == mSelectedPosition) {
                mFileItemList.get(position).setSelected(!mFileItemList.get(position).getSelected());
                mSelectedPosition = -1;
            } else {
                if (mSelectedPosition >= 0) { //Revert back to original
                    mFileItemList.get(mSelectedPosition).setSelected(false);
                }
                mFileItemList.get(position).setSelected(true);
                mSelectedPosition = position;
            }
        } else {
            if (position == mSelectedPosition) {
                mFileItemList.get(position).setSelected(!mFileItemList.get(position).getSelected());
                mSelectedPosition = -1;
            } else {
                if (mSelectedPosition >= 0) { //Revert back to original
                    mFileItemList.get(mSelectedPosition).setSelected(false);
                }
                mFileItemList.get(position).setSelected(true);
                mSelectedPosition = position;
            }
        }
        notifyChange();
    }

    public boolean isAnyItemSelected() {
        // Needs both a recorded index and a set flag on that item, so an item whose flag was
        // cleared outside setChange reads as not selected.
        return mSelectedPosition >= 0 && (mFileItemList.get(mSelectedPosition).getSelected());
    }

    public FileItem getSelectedItem() {
        return (isAnyItemSelected()) ? mFileItemList.get(mSelectedPosition) : null;
    }

    /**
     * While a filter is active the shown items are copies, so clearing every stock flag leaves the
     * shown selection intact. A stock item selected before filtering therefore comes back
     * unselected once the filter is cleared.
     */
    private void notifyChange() {
        if (mIsFiltered) {
            for (FileItem tmpFileItem : mFileItemStock) {
                tmpFileItem.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every filter request shares the same FileItemFilter and its
        // results object.
        if (mFilter == null) {
            mFilter = new FileItemFilter();
        }
        return mFilter;
    }

    private class FileItemFilter extends Filter {
        /**
         * One results object is reused across queries. Each non-empty query fills a new list, so
         * the shown list is never changed off the UI thread.
         */
        final FilterResults results = new FilterResults();

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Filter runs this on a worker thread. A non-empty query builds each match through the
            // full constructor, so it starts unselected, and selecting it never marks the stock
            // item.
            if (charSequence.length() > 0) {
                final ArrayList<FileItem> newFileList = new ArrayList<>();
                for (FileItem fileItem : mFileItemStock) {
                    // The match is a case-insensitive substring test on the name using the default
                    // locale, so the query "doc" matches "MyDoc.pdf".
                    if (fileItem.getFileName().toString().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        FileItem newFileItem = new FileItem(fileItem.getFileDrawable(), fileItem.getFileDrawableSelected(),
                                fileItem.getFileName(), fileItem.getFileType(), fileItem.getFileDate(), fileItem.getFileSize(), fileItem.getFilePath());
                        newFileList.add(newFileItem);
                        Log.e("File Path", fileItem.getFilePath().toString());
                    }
                }
                results.values = newFileList;
                results.count = newFileList.size();
                mIsFiltered = true;
            } else {
                // An empty query hands back the stock list object itself, so the shown list and
                // the stock become the same list again.
                results.values = mFileItemStock;
                results.count = mFileItemStock.size();
                mIsFiltered = false;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            Log.e("Check filter status", "Filter worked!!");
            mFileItemList = (ArrayList<FileItem>) filterResults.values;
            // Positions from the old list do not apply to the new one, so the selection index is
            // reset before the redraw.
            mSelectedPosition = -1;
            notifyChange();
        }
    }

    /**
     * Caches a row's five child views. It is stored as the row's tag in getView.
     */
    private static class ViewCase {
        ImageView vItemImage;
        TextView vItemName;
        TextView vItemDate;
        TextView vItemSize;
        ImageView vItemSelect;
    }
}
