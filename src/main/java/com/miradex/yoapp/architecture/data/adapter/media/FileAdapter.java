/*
 * Binds a list of Files into rows of a selectable list. The constructor stores the row layout, a
 * Context for resource lookups and an optional MediaConfig; newViewHolder inflates the layout and
 * caches its child views in FileViewHolder, and bindData fills each recycled row. Filling runs in
 * a fixed order: size and name text first, then a type icon chosen by comparing the file's type
 * with localized category strings, then selectionUIControl, which sets the publish, selector and
 * check markers from the MediaConfig flags, the shared PublishedMediaLoader instance and the base
 * class's selection state.
 */
package com.miradex.yoapp.architecture.data.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.Files;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

public class FileAdapter extends BaseSelectAdapter<Files,BaseAdapter.BaseViewHolder>
{
    /**
     * Layout resource inflated for every row.
     */
    private int layoutId;
    /**
     * May be null; then the publish and selector markers keep whatever visibility the inflated or
     * recycled row already has.
     */
    private MediaConfig mediaConfig;
    /**
     * Used on each bind to read the category strings and icon drawables.
     */
    private Context context;

    public FileAdapter(Context context, int layoutId,MediaConfig mediaConfig)
    {
        this.layoutId = layoutId;
        this.context = context;
        this.mediaConfig = mediaConfig;
    }

    @Override
    public boolean equals(Files item1, Files item2)
    {
        // Selection comparison defers to Files.equals, so item1 must be non-null.
        return item1.equals(item2);
    }

    private static final class FileViewHolder extends BaseAdapter.BaseViewHolder
    {
        final ImageView imageViewFileThumb,imageViewCheck,imageViewPublish,imageViewSelector;
        final TextView textViewFileTitle,textViewFileSize;

        /**
         * Looks up the row's child views once, so binding never searches the view tree again.
         */
        FileViewHolder(View itemView, View.OnClickListener clickListener)
        {
            super(itemView);

            imageViewFileThumb = itemView.findViewById(R.id.image_view_file_type);
            textViewFileTitle = itemView.findViewById(R.id.text_view_title);
            textViewFileSize = itemView.findViewById(R.id.text_view_size);
            imageViewCheck = itemView.findViewById(R.id.image_view_check);
            imageViewSelector = itemView.findViewById(R.id.image_view_selector);
            imageViewPublish = itemView.findViewById(R.id.image_view_publish);
        }

        FileViewHolder(ViewGroup parent, int layout, View.OnClickListener clickListener)
        {
            // Inflates with attachToRoot false; the list attaches the row itself.
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false),clickListener);
        }
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener listener)
    {
        return new FileViewHolder(parent, layoutId, getClickListener());
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder holder, int position, Files data, int viewType)
    {
        // The item is read back from the adapter by position rather than taken from the data
        // argument.
        Files files = getItem(position);
        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        // The tag is rewritten on every bind because a holder is reused for different positions.
        holder.itemView.setTag(position);
        fileViewHolder.textViewFileSize.setText(MediaUtil.getFileSize(files.getFileSize()));
        fileViewHolder.textViewFileTitle.setText(files.getFileName());

        // Matching is case-insensitive against string resources, so it follows the current
        // locale's text; a type matching none of the four leaves the thumbnail as it was.
        if(files.getFileType().equalsIgnoreCase(context.getString(R.string.android_aplications)))
        {
            fileViewHolder.imageViewFileThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_android));

        }
        else if(files.getFileType().equalsIgnoreCase(context.getString(R.string.e_books)))
        {
            fileViewHolder.imageViewFileThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_book));

        }

        else if(files.getFileType().equalsIgnoreCase(context.getString(R.string.documents)))
        {
            fileViewHolder.imageViewFileThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_document));

        }
        else if(files.getFileType().equalsIgnoreCase(context.getString(R.string.zip_files)))
        {
            fileViewHolder.imageViewFileThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_compressed));
        }

        selectionUIControl(files,fileViewHolder);
    }
    private void selectionUIControl(Files files, FileViewHolder fileViewHolder)
    {
        // The publish marker changes only when publishing is enabled; it shows when
        // PublishedMediaLoader holds this file's path.
        if(mediaConfig != null && mediaConfig.getEnablePublish())
        {
            if(PublishedMediaLoader.getInstance().containsMedia(files.getPath()))
            {
                fileViewHolder.imageViewPublish.setVisibility(View.VISIBLE);
            }
            else
            {
                fileViewHolder.imageViewPublish.setVisibility(View.GONE);
            }
        }

        if(mediaConfig != null)
        {
            if(mediaConfig.getEnableSelector())
            {
                ViewUtil.setVisibility(fileViewHolder.imageViewSelector,View.VISIBLE);
            }
            else
            {
                ViewUtil.setVisibility(fileViewHolder.imageViewSelector,View.GONE);
            }

        }

        // Runs after the selector step, so a selected row ends with the check shown and the
        // selector hidden, whatever the config asked for.
        if (this.isSelected(files))
        {
            fileViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
            fileViewHolder.imageViewSelector.setVisibility(View.GONE);
        }
        else
        {
            fileViewHolder.imageViewCheck.setVisibility(View.GONE);
        }

    }
}
