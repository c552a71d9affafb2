/*
 * Shows photo buckets as selectable rows, each with a thumbnail, the bucket path as its title and
 * a photo count. The constructor keeps the row layout id and builds one image loader from a
 * quarter of the device width. newViewHolder inflates that layout into a holder, and bindData
 * reads the item at the bound position, has the shared loader fill the thumbnail and sets the two
 * texts.
 */
package com.miradex.yoapp.architecture.data.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.PhotoBucket;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;

public class PhotoBucketAdapter extends BaseSelectAdapter<PhotoBucket, BaseAdapter.BaseViewHolder> {
    private static final String RECEIVED_IMAGES = "YO! Received Images";
    private static final String CAPTURED_IMAGES = "YO! Captured Images";

    private ImageLoader loader;
    /**
     * Layout resource that BucketViewHolder inflates for every row.
     */
    private int itemId;

    public PhotoBucketAdapter(Context context, int itemId) {
        this.itemId = itemId;
        // Integer quarter of the device width, e.g. 1080 px gives 270, passed to the one loader
        // that all rows share.
        loader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
    }

    @Override
    public boolean equals(PhotoBucket old, PhotoBucket recent) {
        return old.equals(recent);
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener clickListener) {
        return new BucketViewHolder(parent, this.itemId, getClickListener());
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder holder, int position, PhotoBucket data, int viewType) {
        // Reads the item by position from the adapter's list rather than using the data argument.
        PhotoBucket photoBucket = getItem(position);
        BucketViewHolder viewHolder = (BucketViewHolder) holder;
        loader.loadBitmap(photoBucket.getThumbPath(), viewHolder.viewPhoto);
        viewHolder.viewTitle.setText(photoBucket.getPath());
        // Plural only above one: 3 gives "3 Photos", 1 gives "1 Photo", and 0 also gives "0
        // Photo".
        viewHolder.viewCount.setText(photoBucket.getCount() + " " + (photoBucket.getCount() > 1 ? "Photos" : "Photo"));
        // Holders are recycled, so the position tag is rewritten on every bind to match the
        // current row.
        holder.itemView.setTag(position);
    }

    private static final class BucketViewHolder extends BaseAdapter.BaseViewHolder {
        final ImageView viewPhoto;
        final TextView viewTitle;
        final TextView viewCount;

        BucketViewHolder(ViewGroup parent, int id, View.OnClickListener onClickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(id, parent, false), onClickListener);
        }

        BucketViewHolder(View item, View.OnClickListener onClickListener) {
            super(item);
            viewPhoto = item.findViewById(R.id.viewPhoto);
            viewTitle = item.findViewById(R.id.viewTitle);
            viewCount = item.findViewById(R.id.viewCount);
        }
    }
}
