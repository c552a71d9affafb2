/*
 * Shows videos as selectable tiles with a thumbnail, duration, name, size and status icons. One
 * image loader, built from a quarter of the device width, is shared by all tiles. newViewHolder
 * inflates the given layout, and bindData fills the thumbnail and texts for the item at the bound
 * position before selectionUIControl sets the publish, selector, check and new-item icons. With a
 * null MediaConfig the publish and selector icons are left as they are, while the check and new
 * markers are still set from the item.
 */
package com.miradex.yoapp.architecture.data.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.Video;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

public class VideoAdapter extends BaseSelectAdapter<Video, BaseAdapter.BaseViewHolder> {
    private ImageLoader imageLoader;
    private int layoutId;
    /**
     * May be null; each config-driven step in selectionUIControl tests for null first.
     */
    private MediaConfig mediaConfig;

    public VideoAdapter(Context context, int layoutId, MediaConfig config) {
        this.layoutId = layoutId;
        this.imageLoader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
        this.mediaConfig = config;
    }

    @Override
    public boolean equals(Video old, Video recent) {
        return old.equals(recent);
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener clickListener) {
        return new VideoViewHolder(parent, layoutId, getClickListener());
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder holder, int position, Video data, int viewType) {
        Video video = getItem(position);
        VideoViewHolder viewHolder = (VideoViewHolder) holder;

        viewHolder.itemView.setTag(position);

        // The video path itself is handed to the loader as the thumbnail source.
        String thumbPath = video.getVideoPath();
        imageLoader.loadBitmap(thumbPath, viewHolder.imageViewVideo);
        // A null path or the marker "no_thumb" in any letter case instead gets a default
        // background drawable chosen by the media type of the video's path.
        if (thumbPath == null || thumbPath.equalsIgnoreCase("no_thumb")) {
            String type = MediaUtil.getMediaType(video.getPath());
            ViewUtil.setBackgroundImage(viewHolder.imageViewVideo, MediaUtil.getDefaultDrwable(type));
        }
        // Duration, name and size are formatted by MediaUtil from the raw values on the item.
        viewHolder.textViewDuration.setText(MediaUtil.getFormattedDuration(video.getVideoDuration()));
        viewHolder.textViewTitle.setText(video.getVideoName());
        viewHolder.textViewSize.setText(MediaUtil.getFileSize(video.getVideoSize()));

        selectionUIControl(video, viewHolder);
    }

    private void selectionUIControl(Video video, VideoViewHolder holder) {
        // The published icon is updated only when publishing is enabled: shown if the shared
        // PublishedMediaLoader lists this video's path, hidden otherwise.
        if (mediaConfig != null && mediaConfig.getEnablePublish()) {
            if (PublishedMediaLoader.getInstance().containsMedia(video.getPath())) {
                holder.imageViewPublish.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewPublish.setVisibility(View.GONE);
            }
        }

        if (mediaConfig != null) {
            if (mediaConfig.getEnableSelector()) {
                ViewUtil.setVisibility(holder.imageViewSelector, View.VISIBLE);
            } else {
                ViewUtil.setVisibility(holder.imageViewSelector, View.GONE);
            }

        }

        // Runs after the selector step so a selected tile shows the check and hides the selector
        // even when the config enables it; an unselected tile only hides the check and keeps the
        // selector state set above.
        if (isSelected(video)) {
            holder.imageViewCheck.setVisibility(View.VISIBLE);
            holder.imageViewSelector.setVisibility(View.GONE);

        } else {
            holder.imageViewCheck.setVisibility(View.GONE);
        }
        // Both branches set the marker so a recycled holder does not keep a previous item's state.
        if (video.getIsNewVideoContent()) {
            holder.newItemMarker.setVisibility(View.VISIBLE);
        } else {
            holder.newItemMarker.setVisibility(View.GONE);
        }
    }

    private static final class VideoViewHolder extends BaseAdapter.BaseViewHolder {
        final ImageView imageViewVideo;
        final ImageView imageViewCheck;
        final ImageView imageViewSelector;
        final ImageView imageViewPublish;
        final ImageView newItemMarker;
        final TextView textViewDuration;
        final TextView textViewTitle;
        final TextView textViewSize;

        VideoViewHolder(ViewGroup parent, int id, View.OnClickListener onClickListener) {
            // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
            this(LayoutInflater.from(parent.getContext()).inflate(id, parent, false), onClickListener);
        }

        VideoViewHolder(View item, View.OnClickListener onClickListener) {
            super(item);
            imageViewVideo = item.findViewById(R.id.image_view_video);
            imageViewCheck = item.findViewById(R.id.image_view_check);
            imageViewSelector = item.findViewById(R.id.image_view_hole);
            imageViewPublish = item.findViewById(R.id.image_view_publish);
            newItemMarker = item.findViewById(R.id.new_marker);
            textViewDuration = item.findViewById(R.id.text_view_duration);
            textViewTitle = item.findViewById(R.id.title);
            textViewSize = item.findViewById(R.id.size);
        }
    }
}
