/*
 * Binds Photo items into square grid cells for a selectable photo gallery. The constructor fixes
 * the cell side once, as a quarter of Util.getDimension, and hands that same value to the
 * ImageLoader and to each PhotoViewHolder, so thumbnail loading and cell layout agree on size.
 * bindData tags each cell with its adapter position, starts the thumbnail load, and then sets the
 * selection overlay from the selection state kept by BaseSelectAdapter.
 */
package com.miradex.yoapp.architecture.data.adapter.image_gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.Photo;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

/**
 * The item list and the selected set live in BaseSelectAdapter; this class supplies item matching,
 * holder creation and binding.
 */
public class PhotoGalleryAdapter extends BaseSelectAdapter<Photo, BaseAdapter.BaseViewHolder> {

    private ImageLoader loader;

    /**
     * Layout resource inflated for every cell; it reaches PhotoViewHolder through newViewHolder.
     */
    private int itemId;

    /**
     * Side of the square thumbnail in pixels; for example, 1080 from Util.getDimension gives 270,
     * and integer division drops any remainder.
     */
    private int dimension;

    public PhotoGalleryAdapter(Context context, int viewId) {
        itemId = viewId;
        dimension = (Util.getDimension(context))/4;
        loader = new ImageLoader(context,dimension);
    }

    @Override
    protected boolean equals(Photo item, Photo selectedItem) {
        // Matching delegates to Photo.equals, so item must be non-null or this throws
        // NullPointerException.
        return item.equals(selectedItem);
    }

    /**
     * Controls the UI of the item in the View passed as param to represent a selected item
     * @param item
     * @param photoViewHolder
     * */
    private void selectionUIControl(Photo item, PhotoViewHolder photoViewHolder) {
        // The selector hole is shown first so that every unselected cell displays it; a selected
        // cell then swaps it for the check mark below.
        ViewUtil.setVisibility(photoViewHolder.imageViewSelector, View.VISIBLE);

        if(isSelected(item)) {
            photoViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
            photoViewHolder.imageViewSelector.setVisibility(View.GONE);
        }
        else {
            photoViewHolder.imageViewCheck.setVisibility(View.GONE);
        }
    }


    @Override
    protected void bindData(BaseViewHolder baseViewHolder, int position, Photo item, int viewType) {
        // The photo is read again by position rather than taken from the item parameter.
        final Photo photo = getItem(position);
        final PhotoViewHolder photoViewHolder = (PhotoViewHolder) baseViewHolder;

        // set the position
        baseViewHolder.itemView.setTag(position);
        // The load uses the thumbnail path, not the full image path, into the holder's square
        // ImageView.
        loader.loadBitmap(photo.getThumbPath(), photoViewHolder.iv);

        selectionUIControl(photo, photoViewHolder);

    }

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup viewGroup, int viewType,  View.OnClickListener onItemClickListener) {
        // viewType is not consulted, and the holder gets getClickListener() rather than the
        // onItemClickListener parameter.
        return  new PhotoViewHolder(viewGroup, itemId, dimension, getClickListener());
    }

    private static final class PhotoViewHolder extends BaseAdapter.BaseViewHolder {

        public final ImageView iv;
        public final View imageViewCheck;
        public final View imageViewSelector;
        public final View imageViewPublish;

        PhotoViewHolder(View itemView, int dimension, View.OnClickListener onItemClickListener) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            // The ImageView's layout params are overwritten before first layout, so every cell is
            // dimension by dimension whatever size the XML declares.
            iv.getLayoutParams().width = dimension;
            iv.getLayoutParams().height = dimension;
            imageViewCheck = itemView.findViewById(R.id.image_view_select);
            // This is the view that selectionUIControl toggles between visible and gone.
            imageViewSelector = itemView.findViewById(R.id.image_view_hole);
            imageViewPublish = itemView.findViewById(R.id.image_view_publish);
        }

        PhotoViewHolder(ViewGroup viewGroup, int viewId, int dimension, View.OnClickListener onItemClickListener) {
            this(LayoutInflater.from(viewGroup.getContext()).inflate(viewId, viewGroup, false), dimension, onItemClickListener);
        }
    }
}
