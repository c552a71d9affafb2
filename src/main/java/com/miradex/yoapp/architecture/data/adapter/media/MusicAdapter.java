/*
 * Binds Music items into selectable rows with artwork, duration, name and size. The constructor
 * builds one ImageLoader, sized to a quarter of the device width, that every row shares. bindData
 * starts an artwork load, falls back to a type-based default background when there is no artwork
 * path, and fills the text fields. selectionUIControl then sets the publish, selector, check and
 * new-content markers from the optional MediaConfig, the shared PublishedMediaLoader instance and
 * the base selection state.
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
import com.miradex.yoapp.architecture.data.model.media.Music;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

public class MusicAdapter extends BaseSelectAdapter<Music, BaseAdapter.BaseViewHolder>
{
    private int layoutId;
    /**
     * One loader for the whole list, created once in the constructor.
     */
    private ImageLoader imageLoader;
    /**
     * Optional; when null, the publish and selector markers are left as they are.
     */
    private MediaConfig mediaConfig;

    public MusicAdapter(Context context, int layoutId,MediaConfig mediaConfig)
    {
        this.layoutId = layoutId;
        // The size hint is a quarter of the device width, for example 1080 / 4 = 270 pixels.
        imageLoader = new ImageLoader(context, Util.getDeviceWidth(context)/4);
        this.mediaConfig = mediaConfig;
    }

    @Override
    public boolean equals(Music item1, Music item2)
    {
        return item1.equals(item2);
    }

    private static final class MusicViewHolder extends BaseAdapter.BaseViewHolder
    {
        final ImageView imageViewMusic,imageViewCheck,imageViewPublish,imageViewSelector,newItemMarker;
        final TextView textViewDuration,textViewTitle,textViewSize;

        /**
         * Finds every row view once at creation, so binding only sets values.
         */
        MusicViewHolder(View itemView, View.OnClickListener clickListener)
        {
            super(itemView);

            imageViewMusic = itemView.findViewById(R.id.image_view_music);
            imageViewCheck = itemView.findViewById(R.id.image_view_check);
            imageViewSelector = itemView.findViewById(R.id.image_view_selector);
            imageViewPublish = itemView.findViewById(R.id.image_view_publish);
            newItemMarker = itemView.findViewById(R.id.new_marker);

            textViewDuration= itemView.findViewById(R.id.text_view_duration);
            textViewTitle= itemView.findViewById(R.id.title);
            textViewSize= itemView.findViewById(R.id.size);
        }

        MusicViewHolder(ViewGroup parent, int layout, View.OnClickListener clickListener)
        {
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false),clickListener);
        }
    }


    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener listener)
    {
        return new MusicViewHolder(parent, layoutId, getClickListener());
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder holder, int position, Music data, int viewType)
    {
        Music music = getItem(position);
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        // Rewritten on every bind because holders are recycled across positions.
        holder.itemView.setTag(position);

        String imagePath = music.getMusicPath();
        // The load is requested even for a missing or "no_thumb" path; the check below then also
        // sets a default background.
        imageLoader.loadBitmap(imagePath,musicViewHolder.imageViewMusic);

        // Null is tested first, so equalsIgnoreCase is never called on a null path.
        if(imagePath == null || imagePath.equalsIgnoreCase("no_thumb"))
        {
            // No album art: fall back to the default drawable for the media type
            String mediaType = MediaUtil.getMediaType(music.getPath());
            // The media type comes from the file path, not from the artwork path.
            ViewUtil.setBackgroundImage(musicViewHolder.imageViewMusic,MediaUtil.getDefaultDrwable(mediaType));
        }

        // Duration and size each go through their own MediaUtil formatter.
        musicViewHolder.textViewDuration.setText
                (MediaUtil.getFormattedDuration(music.getMusicDuration()));

        musicViewHolder.textViewTitle.setText(music.getMusicName());
        musicViewHolder.textViewSize.setText(MediaUtil.getFileSize(music.getMusicSize()));

        selectionUIControl(music, musicViewHolder);
    }


    private void selectionUIControl(Music music, MusicViewHolder musicViewHolder)
    {
        if(mediaConfig != null && mediaConfig.getEnablePublish())
        {
            if(PublishedMediaLoader.getInstance().containsMedia(music.getPath()))
            {
                musicViewHolder.imageViewPublish.setVisibility(View.VISIBLE);
            }
            else
            {
                musicViewHolder.imageViewPublish.setVisibility(View.GONE);
            }
        }

        if(mediaConfig != null )
        {
            if(mediaConfig.getEnableSelector())
            {
                ViewUtil.setVisibility(musicViewHolder.imageViewSelector,View.VISIBLE);
            }
            else
            {
                ViewUtil.setVisibility(musicViewHolder.imageViewSelector,View.GONE);
            }
        }

        // Placed after the selector step, so a selected row ends with the check shown and the
        // selector hidden.
        if (this.isSelected(music))
        {
            musicViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
            musicViewHolder.imageViewSelector.setVisibility(View.GONE);
        }
        else
        {
            musicViewHolder.imageViewCheck.setVisibility(View.GONE);
        }

        // Set both ways on every bind, so a recycled row does not carry another item's new marker.
        if(music.getIsNewMusicContent())
        {
            musicViewHolder.newItemMarker.setVisibility(View.VISIBLE);
        }
        else
        {
            musicViewHolder.newItemMarker.setVisibility(View.GONE);
        }

    }
}
