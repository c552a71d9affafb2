/*
 * Lists recently received content in rows of the shared file_item layout, using the item list,
 * context and listeners held by CommonAdapter. After every refreshList or removeItem, the optional
 * empty view shows when no rows remain and hides otherwise. App packages get their icon from an
 * AppIconLoader; other files get a thumbnail from an ImageLoader whose fallback drawable is picked
 * per media type on each bind. Both loaders tag the row's image view with the path they load, so a
 * load left over from an earlier bind doesn't overwrite the newer one.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import java.util.List;

/**
 * Rows of the contents received lately: thumbnail (or app icon), name and size. The empty view
 * shows while there are none.
 */
public class RecentAdapter extends CommonAdapter {

    private final View emptyView;
    private final ImageLoader loader;
    private final AppIconLoader appIconLoader;

    public RecentAdapter(Context context, View emptyView) {
        super(context);
        this.emptyView = emptyView;
        // ic_document is only the starting fallback; onBindViewHolder replaces it for each row.
        this.loader = new ImageLoader(context, Util.dpToPx(56, context), R.drawable.ic_document);
        this.appIconLoader = new AppIconLoader(context);
    }

    @Override
    public void refreshList(List<ContentModel> items) {
        super.refreshList(items);
        // Runs after the superclass has swapped the list, so getItemCount already sees the new
        // size.
        showEmpty();
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        showEmpty();
    }

    private void showEmpty() {
        // A null empty view is allowed and simply skipped.
        if (emptyView != null) emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.file_item, parent, false);
        view.setOnClickListener(itemOnClickListener);
        view.setOnLongClickListener(itemLongClickListener);
        return new FileChildAdapter.SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileChildAdapter.SimpleViewHolder row = (FileChildAdapter.SimpleViewHolder) holder;
        ContentModel item = mItems.get(position);
        row.itemView.setTag(position);
        row.check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        row.check2.setVisibility(View.GONE);
        row.publish.setVisibility(PublishedMediaLoader.getInstance().containsMedia(item.getFilePath())
                ? View.VISIBLE : View.GONE);
        row.title.setText(item.getFileCaption());
        row.count.setText(Util.getFileSize(item.getFileSize()));
        // Rows typed APP load the icon from the package file at the file path itself, not from a
        // thumbnail path.
        if ("APP".equals(Util.getMediaType(item.getFilePath()))) {
            appIconLoader.loadBitmapFromPath(item.getFilePath(), row.iv);
        } else {
            // The loader is shared by all rows, so its fallback is reset on every bind to match
            // this row's media type before the load starts.
            loader.setDefaultDrawable(Util.getDefaultDrwable(Util.getMediaType(item.getFilePath())));
            loader.loadBitmap(item.getThumbnailPath(), row.iv);
        }
    }
}
