/*
 * Binds PhotoBucket items, each a folder summary with a thumbnail, a path and a photo count, into
 * rows of a selectable list. The constructor builds an ImageLoader sized to a quarter of the
 * device width. bindData loads the bucket's thumbnail, shows its path as the title, writes a
 * singular or plural count label and tags the row with its position. Selection tracking comes from
 * BaseSelectAdapter, which uses equals to match buckets.
 */
package com.miradex.yoapp.architecture.data.adapter.image_gallery;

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

public class PhotoGalleryBucketAdapter extends BaseSelectAdapter<PhotoBucket, BaseAdapter.BaseViewHolder> {

    private ImageLoader loader;

    /**
     * Layout resource id that is inflated for each bucket row.
     */
    private int itemid;

    private final static String RECEIVED_IMAGES = "YO! Received Images";

    private final static String CAPTURED_IMAGES = "YO! Captured Images";




     public PhotoGalleryBucketAdapter(Context context, int itemId) {
         super();
         this.itemid = itemId;
         // The thumbnail size is a quarter of the device width; for example, 1080 px gives 270 px.
         this.loader = new ImageLoader(context, Util.getDeviceWidth(context)/4);
     }

    @Override
    public boolean equals(PhotoBucket item, PhotoBucket selectedItem) {
        // Delegates to PhotoBucket.equals, so a null item throws NullPointerException.
        return item.equals(selectedItem);
    }

    @Override
    protected void bindData(BaseViewHolder baseViewHolder, int position, PhotoBucket item, int viewType) {
        final PhotoBucket photoBucket = getItem(position);
        final BucketViewHolder bucketViewHolder = (BucketViewHolder) baseViewHolder;
        loader.loadBitmap(photoBucket.getThumbPath(), bucketViewHolder.viewPhoto);
        bucketViewHolder.viewTitle.setText(photoBucket.getPath());
        // Only counts above 1 are plural: 3 gives "3 Photos", 1 gives "1 Photo", and 0 or a
        // negative count also takes the singular "Photo".
        bucketViewHolder.viewCount.setText(photoBucket.getCount() + " " + (photoBucket.getCount()>1?"Photos":"Photo"));
        // The row's tag is its adapter position, set after the views are filled.
        baseViewHolder.itemView.setTag(position);
    }

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup viewGroup, int viewId,  View.OnClickListener onItemClickListener) {
        return new BucketViewHolder(viewGroup, itemid, getClickListener());
    }

    private static final class BucketViewHolder extends BaseViewHolder {

        final ImageView viewPhoto;
        final TextView viewTitle;
        final TextView viewCount;


        /**
         * Unlike the photo cells, the row's views keep the sizes from their layout.
         */
        BucketViewHolder(View bucketView, View.OnClickListener onItemClickListener) {
            super(bucketView);
            viewPhoto = bucketView.findViewById(R.id.viewPhoto);
            viewTitle = bucketView.findViewById(R.id.viewTitle);
            viewCount = bucketView.findViewById(R.id.viewCount);
        }

        BucketViewHolder(ViewGroup viewGroup, int viewId,  View.OnClickListener onItemClickListener) {
            this(LayoutInflater.from(viewGroup.getContext()).inflate(viewId, viewGroup, false), onItemClickListener);
        }
    }
}
