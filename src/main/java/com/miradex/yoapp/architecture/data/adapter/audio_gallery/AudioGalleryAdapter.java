/*
 * Shows a list of Music items as selectable rows in an audio gallery. Each row is inflated from
 * the layout id given at construction and cached in an AudioViewHolder. bindData fills in the
 * thumbnail, duration, title and size, then selectionUIControl sets the selector, check mark and
 * publish badge. When a MediaConfig is present, it decides whether the publish badge and the
 * selector take part.
 */
package com.miradex.yoapp.architecture.data.adapter.audio_gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.Music;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

public class AudioGalleryAdapter extends BaseSelectAdapter<Music, BaseAdapter.BaseViewHolder> {

    private int layoutId;
    private ImageLoader imageLoader;
    private MediaConfig mediaConfig;


    public AudioGalleryAdapter(Context context, int layoutId) {
        this.layoutId = layoutId;
        // Thumbnails are decoded at a quarter of the device width, so a 1080 px wide screen gives
        // 270.
        this.imageLoader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
    }

    @Override
    public boolean equals(Music music, Music t) {
        // Item identity goes through Music.equals, so a null first argument throws a
        // NullPointerException.
        return music.equals(t);
    }

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener listener) {
        // Every view type inflates the same layout id.
        return new AudioViewHolder(parent, layoutId, getClickListener());
    }

    @Override
    protected void bindData(BaseViewHolder h, int position, Music ignored, int viewType) {
        Music music = getItem(position);
        AudioViewHolder holder = (AudioViewHolder) h;
        // The row's tag holds the position bound here, so code reading the tag from a row view
        // gets its adapter position.
        holder.itemView.setTag(position);

        String thumbPath = music.getMusicPath();
        // The load is requested even when the path is null or "no_thumb". The fallback below then
        // sets the row's background image.
        imageLoader.loadBitmap(thumbPath, holder.imageViewMusic);

        // Fall back to the default icon for the media type when there is no thumbnail
        if (thumbPath == null || thumbPath.equalsIgnoreCase("no_thumb")) {
            // The default icon's type comes from the media file's own path, not the thumbnail
            // path.
            String type = MediaUtil.getMediaType(music.getPath());

            ViewUtil.setBackgroundImage(holder.imageViewMusic, MediaUtil.getDefaultDrwable(type));
        }

        holder.textViewDuration
                .setText(MediaUtil.getFormattedDuration(music.getMusicDuration()));
        holder.textViewTitle.setText(music.getMusicName());
        holder.textViewSize.setText(MediaUtil.getFileSize(music.getMusicSize()));

        selectionUIControl(music, holder);

    }

    /**
     * The order of steps matters. The selector is made visible first, so it stays visible when
     * there is no config. The config may then hide it, and a selected item finally swaps it for
     * the check mark. With the selector enabled, a selected item ends with the check visible and
     * the selector gone. An unselected item ends with the selector visible and the check gone.
     */
    private void selectionUIControl(Music music, AudioViewHolder holder) {
        ViewUtil.setVisibility(holder.imageViewSelector, View.VISIBLE);
        if (null != mediaConfig) {
            // The publish badge is only updated when publishing is enabled. Otherwise it keeps
            // whatever visibility the recycled row last had.
            if (mediaConfig.getEnablePublish()) {
                String path = music.getPath();
                boolean published = PublishedMediaLoader.getInstance().containsMedia(path);
                if (published) {
                    holder.imageViewPublish.setVisibility(View.VISIBLE);
                } else {
                    holder.imageViewPublish.setVisibility(View.GONE);
                }
            }

        }

        if (null != mediaConfig) {

            if (mediaConfig.getEnableSelector()) {
                ViewUtil.setVisibility(holder.imageViewSelector, View.VISIBLE);
            } else {
                ViewUtil.setVisibility(holder.imageViewSelector, View.GONE);
            }
        }

        // Selection overrides the selector visibility set above.
        if (isSelected(music)) {
            holder.imageViewCheck.setVisibility(View.VISIBLE);
            holder.imageViewSelector.setVisibility(View.GONE);
        } else {
            holder.imageViewCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each row's child views once per inflation, so binding does not search the view tree
     * again.
     */
    private static final class AudioViewHolder extends BaseViewHolder {

        final ImageView imageViewMusic;
        final ImageView imageViewCheck;
        final ImageView imageViewSelector;
        final ImageView imageViewPublish;
        final TextView textViewDuration;
        final TextView textViewTitle;
        final TextView textViewSize;

        AudioViewHolder(View root, View.OnClickListener listener) {
            super(root);
            imageViewMusic = root.findViewById(R.id.image_view_music);
            imageViewCheck = root.findViewById(R.id.image_view_check);
            imageViewSelector = root.findViewById(R.id.image_view_selector);
            imageViewPublish = root.findViewById(R.id.image_view_publish);
            textViewDuration = root.findViewById(R.id.text_view_duration);
            textViewTitle = root.findViewById(R.id.title);
            textViewSize = root.findViewById(R.id.size);
        }

        AudioViewHolder(ViewGroup parent, int resId, View.OnClickListener listener) {
            // attachToRoot is false because the RecyclerView attaches rows to the parent itself.
            this(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false), listener);
        }
    }
}
