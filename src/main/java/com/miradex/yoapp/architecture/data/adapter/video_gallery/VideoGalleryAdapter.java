/*
 * Binds Video items into selectable cells that show a thumbnail, duration, name and size, plus a
 * check mark for selected items. BaseSelectAdapter supplies the items, the click listener and the
 * selection state. This class only creates VideoViewHolder instances and fills them in bindData.
 * Thumbnails go through one ImageLoader sized to a quarter of the device width, for example 270 on
 * a 1080-wide screen.
 */
package com.miradex.yoapp.architecture.data.adapter.video_gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.Video;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

public class VideoGalleryAdapter extends BaseSelectAdapter<Video, BaseAdapter.BaseViewHolder> {
    private ImageLoader imageLoader;
    private int layoutId;


    public VideoGalleryAdapter(Context context, int layoutId) {
        this.layoutId = layoutId;
        imageLoader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener onClickListener) {
        // The holder receives the adapter's getClickListener() value, not the listener passed into
        // this method.
        return new VideoViewHolder(parent, layoutId, getClickListener());
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder holder, int position, Video data, int viewType) {
        Video video = getItem(position);
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        // The adapter position is stored on the item view as its tag.
        holder.itemView.setTag(position);
        String thumbPath = video.getVideoPath();
        imageLoader.loadBitmap(thumbPath, videoViewHolder.imageViewVideo);
        // When the video path is null or the "no_thumb" marker, a default drawable chosen from the
        // media type of the video's file path is set as the background.
        if (thumbPath == null || thumbPath.equalsIgnoreCase("no_thumb")) {
            String type = MediaUtil.getMediaType(video.getPath());
            ViewUtil.setBackgroundImage(videoViewHolder.imageViewVideo, MediaUtil.getDefaultDrwable(type));
        }
        videoViewHolder.textViewDuration.setText(MediaUtil.getFormattedDuration(video.getVideoDuration()));
        videoViewHolder.textViewTitle.setText(video.getVideoName());
        videoViewHolder.textViewSize.setText(MediaUtil.getFileSize(video.getVideoSize()));
        selectionUIControl(video, videoViewHolder);
    }

    private void selectionUIControl(Video video, VideoViewHolder holder) {
        // The selector is made visible first because a recycled holder may have hidden it for a
        // previously selected video. A selected video then shows the check mark in its place.
        ViewUtil.setVisibility(holder.imageViewSelector, View.VISIBLE);
        if (isSelected(video)) {
            holder.imageViewCheck.setVisibility(View.VISIBLE);
            holder.imageViewSelector.setVisibility(View.GONE);
        } else {
            holder.imageViewCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the cell's child views once per inflation, so binding does not repeat the lookups.
     */
    private static final class VideoViewHolder extends BaseAdapter.BaseViewHolder {
        final ImageView imageViewVideo;
        final ImageView imageViewCheck;
        final ImageView imageViewSelector;
        final ImageView imageViewPublish;
        final TextView textViewDuration;
        final TextView textViewTitle;
        final TextView textViewSize;

        VideoViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            imageViewVideo = (ImageView) itemView.findViewById(R.id.image_view_video);
            imageViewCheck = (ImageView) itemView.findViewById(R.id.image_view_check);
            imageViewSelector = (ImageView) itemView.findViewById(R.id.image_view_hole);
            imageViewPublish = (ImageView) itemView.findViewById(R.id.image_view_publish);
            textViewDuration = (TextView) itemView.findViewById(R.id.text_view_duration);
            textViewTitle = (TextView) itemView.findViewById(R.id.title);
            textViewSize = (TextView) itemView.findViewById(R.id.size);
        }

        /**
         * Inflates layoutId with parent supplying layout params but without attaching the view.
         * The constructor above then looks up the child views.
         */
        VideoViewHolder(ViewGroup parent, int layoutId, View.OnClickListener onClickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false),
                    onClickListener);
        }
    }
}
