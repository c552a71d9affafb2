/*
 * Binds Photo items into a selectable grid of square cells. The constructor sets the cell side to
 * a quarter of Util.getDimension and gives the same size to one ImageLoader, so thumbnails are
 * requested at the size they are shown. Each PhotoViewHolder sizes its image view to that square
 * when created. bindData loads the thumbnail, then selectionUIControl sets the publish, selector,
 * check and new-content markers from the optional MediaConfig, PublishedMediaLoader and the base
 * selection state.
 */
package com.miradex.yoapp.architecture.data.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.Photo;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

public class PhotoAdapter extends BaseSelectAdapter<Photo, BaseAdapter.BaseViewHolder>
{
    /**
     * itemId is the row layout resource; dimension is the cell side in pixels.
     */
    private int itemId,dimension;
    private ImageLoader loader;
    private MediaConfig mediaConfig;
    private static final class PhotoViewHolder extends BaseAdapter.BaseViewHolder
    {
        public final ImageView iv,newItemMarker;
        /**
         * The markers are held as plain Views because only their visibility changes.
         */
        public final View imageViewCheck, imageViewSelector, imageViewPublish;

        PhotoViewHolder(View itemView, int dimension, View.OnClickListener clickListener)
        {
            super(itemView);

            iv = itemView.findViewById(R.id.iv);
            // Width and height are set equal, so every cell is square.
            iv.getLayoutParams().width = dimension;
            iv.getLayoutParams().height = dimension;
            imageViewCheck = itemView.findViewById(R.id.image_view_select);
            imageViewSelector = itemView.findViewById(R.id.image_view_hole);
            imageViewPublish = itemView.findViewById(R.id.image_view_publish);
            newItemMarker = itemView.findViewById(R.id.new_marker);
        }

        PhotoViewHolder(ViewGroup parent, int layout, int dimension, View.OnClickListener clickListener)
        {
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false),dimension, clickListener);
        }
    }

    public PhotoAdapter(Context context, int itemId, MediaConfig mediaConfig)
    {
        this.itemId = itemId;
        // A value of 1080 gives 270-pixel cells; integer division drops any remainder.
        this.dimension = Util.getDimension(context)/4;
        loader = new ImageLoader(context, dimension);
        this.mediaConfig = mediaConfig;
    }

    @Override
    protected boolean equals(Photo item1, Photo item2)
    {
        // Defers to Photo.equals, so item1 must be non-null.
        return item1.equals(item2);
    }

    private void selectionUIControl(Photo photo, PhotoViewHolder photoViewHolder)
    {
        // The publish marker changes only when publishing is enabled; it shows when
        // PublishedMediaLoader holds this photo's path.
        if(mediaConfig != null && mediaConfig.getEnablePublish())
        {
            if(PublishedMediaLoader.getInstance().containsMedia(photo.getPath()))
            {
                photoViewHolder.imageViewPublish.setVisibility(View.VISIBLE);
            }
            else
            {
                photoViewHolder.imageViewPublish.setVisibility(View.GONE);
            }
        }

        if(mediaConfig != null )
        {
            if(mediaConfig.getEnableSelector())
            {
                ViewUtil.setVisibility(photoViewHolder.imageViewSelector,View.VISIBLE);
            }
            else
            {
                ViewUtil.setVisibility(photoViewHolder.imageViewSelector,View.GONE);
            }
        }

        // Runs after the selector step, so a selected cell ends with the check shown and the
        // selector hidden.
        if (this.isSelected(photo))
        {
            photoViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
            photoViewHolder.imageViewSelector.setVisibility(View.GONE);
        }
        else
        {
            photoViewHolder.imageViewCheck.setVisibility(View.GONE);
        }

        if(photo.getIsNewPhotoContent())
        {
            photoViewHolder.newItemMarker.setVisibility(View.VISIBLE);
        }
        else
        {
            photoViewHolder.newItemMarker.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener listener)
    {
        return new PhotoViewHolder(parent, itemId, dimension, getClickListener());
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder holder, int position, Photo data, int viewType)
    {
        Photo photo = getItem(position);
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        // Rewritten on every bind because holders move between positions.
        holder.itemView.setTag(position);

        // Loads the thumbnail path, not the full photo path that the publish check uses.
        loader.loadBitmap(photo.getThumbPath(), photoViewHolder.iv);

        selectionUIControl(photo, photoViewHolder);
    }
}
