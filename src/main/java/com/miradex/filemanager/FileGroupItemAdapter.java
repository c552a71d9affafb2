/*
 * Supplies a list view with one row per FileGroupItem from the list given at construction. getView
 * inflates the row layout only when no recycled view is passed in. It caches the four child views
 * in a ViewCase stored as the view's tag. It then fills in the image, type, extension and
 * bracketed count from the item at that position.
 */
package com.miradex.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;

import java.util.ArrayList;

class FileGroupItemAdapter extends BaseAdapter {
    /**
     * Each adapter keeps the list and inflater it was constructed with.
     */
    private ArrayList<FileGroupItem> mFileGroupItemList;
    private LayoutInflater mLayoutInflater;

    public FileGroupItemAdapter(Context context, ArrayList<FileGroupItem> mFileGroupItemList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mFileGroupItemList = mFileGroupItemList;
    }

    @Override
    public int getCount() {
        return mFileGroupItemList.size();
    }

    @Override
    public FileGroupItem getItem(int position) {
        return mFileGroupItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCase viewCase = null;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.file_manager_group_item, null);
            viewCase = new ViewCase();
            viewCase.vGroupImage = (ImageView) convertView.findViewById(R.id.file_manager_group_image);
            viewCase.vGroupType = (TextView) convertView.findViewById(R.id.file_manager_group_type);
            viewCase.vGroupExtension = (TextView) convertView.findViewById(R.id.file_manager_group_extension);
            viewCase.vGroupCount = (TextView) convertView.findViewById(R.id.file_manager_group_item_count);
            convertView.setTag(viewCase);
        } else {
            // A recycled view already carries the ViewCase set when it was first inflated, so the
            // findViewById lookups are skipped.
            viewCase = (ViewCase) convertView.getTag();
        }

        viewCase.vGroupImage.setImageResource(getItem(position).getGroupResourceId());
        viewCase.vGroupType.setText(getItem(position).getGroupType());
        viewCase.vGroupExtension.setText(getItem(position).getGroupExtension());
        // The count is wrapped in parentheses, so a count of 12 shows as "(12)".
        viewCase.vGroupCount.setText("(" + getItem(position).getGroupItemCount() + ")");

        return convertView;
    }

    /**
     * Holds the child views of one inflated row, so a recycled row can be refilled without
     * searching its layout again.
     */
    private static class ViewCase {
        ImageView vGroupImage;
        TextView vGroupType;
        TextView vGroupCount;
        TextView vGroupExtension;
    }
}
