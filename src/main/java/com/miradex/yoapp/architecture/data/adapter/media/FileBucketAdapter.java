/*
 * Shows one row per file category. bindData writes the category title with its file count, then
 * picks an extension hint and an icon by matching the title against the same localized category
 * strings the file list uses. Unlike the file list, it takes no MediaConfig and draws no selection
 * markers.
 */
package com.miradex.yoapp.architecture.data.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.FileBucket;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;

public class FileBucketAdapter extends BaseSelectAdapter<FileBucket,BaseAdapter.BaseViewHolder>
{
    private int layoutId;
    /**
     * Needed on each bind for the category strings and icons.
     */
    private Context context;

    public FileBucketAdapter(Context context, int layoutId)
    {
        this.layoutId = layoutId;
        this.context = context;
    }

    @Override
    public boolean equals(FileBucket item1, FileBucket item2)
    {
        // Defers to FileBucket.equals, so item1 must be non-null.
        return item1.equals(item2);
    }

    private static final class FileBucketViewHolder extends BaseAdapter.BaseViewHolder
    {
        final ImageView fileThumb;
        final TextView fileTitle,fileType;

        /**
         * Caches the icon, title and type views once per inflated row.
         */
        FileBucketViewHolder(View itemView, View.OnClickListener clickListener)
        {
            super(itemView);

            fileThumb = itemView.findViewById(R.id.image_view_file_type);
            fileTitle = itemView.findViewById(R.id.text_view_file_title);
            fileType = itemView.findViewById(R.id.text_view_file_type);
        }

        FileBucketViewHolder(ViewGroup parent, int layout, View.OnClickListener clickListener)
        {
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false),clickListener);
        }
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener listener)
    {
        return new FileBucketViewHolder(parent, layoutId, getClickListener());
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder holder, int position, FileBucket data, int viewType)
    {
        FileBucket fileBucket = getItem(position);
        FileBucketViewHolder fileViewHolder = (FileBucketViewHolder) holder;
        // Rewritten on every bind because holders move between positions.
        holder.itemView.setTag(position);
        // For a bucket titled "Documents" with 12 files, the row reads "Documents (12)".
        fileViewHolder.fileTitle.setText(fileBucket.getFileTitle() +" (" + fileBucket.getNumberOfFiles() +")");

        // Matching is by title and ignores case; a title matching no category leaves the type text
        // and icon from the layout or the row's previous binding.
        if(fileBucket.getFileTitle().equalsIgnoreCase(context.getString(R.string.android_aplications)))
        {
            fileViewHolder.fileType.setText(".apk");
            fileViewHolder.fileThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_android));

        }
        else if(fileBucket.getFileTitle().equalsIgnoreCase(context.getString(R.string.e_books)))
        {
            fileViewHolder.fileType.setText(".pdf");
            fileViewHolder.fileThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_book));

        }

        else if(fileBucket.getFileTitle().equalsIgnoreCase(context.getString(R.string.documents)))
        {
            // The extension list is fixed text shown to the user; nothing here filters files by
            // it.
            fileViewHolder.fileType.setText(".doc, .docx, .ppt, .xls, .xlsx");
            fileViewHolder.fileThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_document));

        }
        else if(fileBucket.getFileTitle().equalsIgnoreCase(context.getString(R.string.zip_files)))
        {
            fileViewHolder.fileType.setText(".zip, .rar");
            fileViewHolder.fileThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_compressed));
        }
    }
}
