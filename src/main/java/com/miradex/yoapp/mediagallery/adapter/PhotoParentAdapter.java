/*
 * Shows photo folders as rows, each with a cover, the folder caption and a photo count, in the
 * order the folders were added through addItemToList. Callers fill the list one folder at a time,
 * may then call movePriorityItemToTop, and read a tapped folder back with getItem using the
 * position stored as the row's tag. Covers load off the main thread through one ImageLoader sized
 * to 56 dp, which all rows share.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo folders of the gallery: cover, name and number of photos. Rows carry their position
 * as tag.
 */
public class PhotoParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The folder of the phone's camera, shown first.
     */
    private static final String PRIORITY_FOLDER = "Camera";

    private final Context context;
    private final List<PhotoItem> items = new ArrayList<>();
    private final ImageLoader loader;
    private View.OnClickListener itemOnClickListener;

    public PhotoParentAdapter(Context context) {
        this.context = context;
        // The default_image drawable shows for folders whose cover path is empty, missing or can't
        // be decoded.
        this.loader = new ImageLoader(context, Util.dpToPx(56, context), R.drawable.default_image);
    }

    public void setItemOnClickListener(View.OnClickListener listener) {
        this.itemOnClickListener = listener;
    }

    public PhotoItem getItem(int position) {
        return items.get(position);
    }

    public void addItemToList(PhotoItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one move up by one, so they are rebound to refresh the position
        // tags that clicks read. For example, with 5 items and position 1 removed, the 3 rows now
        // at positions 1 to 3 are rebound.
        notifyItemRangeChanged(position, items.size() - position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Puts the camera folder, when there is one, at the top.
     */
    public void movePriorityItemToTop() {
        // The loop starts at 1 because a match at index 0 is already on top. Only the first
        // caption that matches, ignoring case, is moved, and nothing is notified when none
        // matches.
        for (int i = 1; i < items.size(); i++) {
            if (PRIORITY_FOLDER.equalsIgnoreCase(items.get(i).getCaption())) {
                items.add(0, items.remove(i));
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        // The listener is read only when a row is created, so setItemOnClickListener must come
        // before rows exist; later calls don't reach rows already created.
        view.setOnClickListener(itemOnClickListener);
        return new FileChildAdapter.SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileChildAdapter.SimpleViewHolder row = (FileChildAdapter.SimpleViewHolder) holder;
        PhotoItem item = items.get(position);
        row.itemView.setTag(position);
        // The shared file_item layout carries selection and published marks that folders never
        // use, so all three are hidden on every bind.
        row.check.setVisibility(View.GONE);
        row.check2.setVisibility(View.GONE);
        row.publish.setVisibility(View.GONE);
        row.title.setText(item.getCaption());
        row.count.setText(String.valueOf(item.getCount()));
        loader.loadBitmap(item.getPath(), row.iv);
    }
}
