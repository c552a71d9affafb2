/*
 * Binds Downloads entries into selectable list rows with a thumbnail, a title, a "type size"
 * subtitle, like and reshare indicators and a check mark. MediaUtil.getMediaType on the file path
 * decides where the thumbnail comes from: "APP" content gets an icon loaded from the file path,
 * and other content gets an image loaded from its thumbnail path. A null or "no_thumb" thumbnail
 * path also sets a type-specific default drawable as the view's background. The like and reshare
 * buttons show only when their counts are positive, and the check mark follows the selection kept
 * by BaseSelectAdapter.
 */
package com.miradex.yoapp.architecture.data.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.Downloads;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

public class DownloadAdapter extends BaseSelectAdapter<Downloads, BaseAdapter.BaseViewHolder> {

    private int layoutId;

    /**
     * Loads thumbnails for non-app content, sized to a quarter of the device width.
     */
    private ImageLoader imageLoader;

    /**
     * Loads app icons for downloads whose type is "APP", using the stored file path.
     */
    private AppIconLoader appIconLoader;

    public DownloadAdapter(Context context, int layout) {
        this.layoutId = layout;
        this.appIconLoader = new AppIconLoader(context);
        this.imageLoader = new ImageLoader(context, Util.getDeviceWidth(context)/4);
    }

    @Override
    public boolean equals(Downloads item, Downloads selectedItem) {
        return item.equals(selectedItem);
    }

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup viewGroup, int viewId, View.OnClickListener onItemClickListener) {
        // Every row uses the same layoutId, and the holder gets getClickListener() instead of the
        // listener parameter.
        return new DownloadViewHolder(viewGroup, layoutId, getClickListener());
    }

    @Override
    protected void bindData(BaseViewHolder baseViewHolder, int position, Downloads item, int viewType) {

        final Downloads downloads = getItem(position);
        final DownloadViewHolder downloadViewHolder = (DownloadViewHolder)baseViewHolder;

        // The thumbnail is set before the texts; setThumb derives the media type on its own.
        setThumb(downloads, downloadViewHolder);

        final String type = MediaUtil.getMediaType(downloads.getPath());

        ViewUtil.setText(downloadViewHolder.textViewTitle, downloads.getContentName());

        // The subtitle is the media type, a space, then the size text from MediaUtil.getFileSize.
        final String fSize = type +" "+ MediaUtil.getFileSize(downloads.getContentSize());

        ViewUtil.setText(downloadViewHolder.textViewCount, fSize);

        // A like count of 0 or less hides the like button, which keeps a reused row from showing a
        // previous item's state.
        if(downloads.getContentLikeCount()>0) {
            ViewUtil.setVisibility(downloadViewHolder.imageButtonLike, View.VISIBLE);
        } else {
            ViewUtil.setVisibility(downloadViewHolder.imageButtonLike, View.GONE);
        }

        // The same rule applies to the share count and the reshare button.
        if(downloads.getContentShareCount() > 0) {
            ViewUtil.setVisibility(downloadViewHolder.imageButtonReShare, View.VISIBLE);
        } else {
            ViewUtil.setVisibility(downloadViewHolder.imageButtonReShare, View.GONE);
        }

        selectionControl(downloads, downloadViewHolder);

    }

    private void setThumb(Downloads downloadContent, DownloadViewHolder downloadViewHolder) {
        final String type = MediaUtil.getMediaType(downloadContent.getPath());
        // The type must be non-null; the comparison ignores case, so "app" also takes the icon
        // path.
        if(type.equalsIgnoreCase("APP")) {
            appIconLoader.loadBitmapFromPath(downloadContent.getPath(), downloadViewHolder.imageViewDownload);
        } else {
            // set the thumbnail
            imageLoader.loadBitmap(downloadContent.getThumbPath(), downloadViewHolder.imageViewDownload);
        }

        // Checked after either load. The null test short-circuits before equalsIgnoreCase, and the
        // fallback is set as the background, leaving the image request as it is.
        if(downloadContent.getThumbPath() == null || downloadContent.getThumbPath().equalsIgnoreCase("no_thumb")) {
            int defaultIcon = MediaUtil.getDefaultDrwable(type);
            ViewUtil.setBackgroundImage(downloadViewHolder.imageViewDownload , defaultIcon);
        }

    }

    private void selectionControl(Downloads item, DownloadViewHolder downloadViewHolder) {
        // The check mark is the only selection overlay in these rows; there is no selector or
        // publish badge.
        if(isSelected(item))
            ViewUtil.setVisibility(downloadViewHolder.imageViewCheck, View.VISIBLE);
        else
            ViewUtil.setVisibility(downloadViewHolder.imageViewCheck, View.GONE);
    }

    /**
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     */
    private static final class DownloadViewHolder extends BaseAdapter.BaseViewHolder {

        final ImageView imageViewDownload;
        final ImageView imageViewCheck;
        final ImageButton imageButtonLike;
        final ImageButton imageButtonReShare;
        final TextView textViewTitle;
        final TextView textViewCount;
        final TextView textViewDiscription;


        /**
         * Provides a reference to the type of views you're using
         *
         * @param itemView The inflated view
         */

        DownloadViewHolder(View itemView, View.OnClickListener onItemClickListener) {
            super(itemView);
            // Every view is found once per holder and then reused across binds.
            imageViewDownload = itemView.findViewById(R.id.image_view_download_content);
            imageViewCheck = itemView.findViewById(R.id.image_view_check);
            imageButtonLike = itemView.findViewById(R.id.image_button_like);
            imageButtonReShare = itemView.findViewById(R.id.image_button_reshare);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewCount = itemView.findViewById(R.id.text_view_count);
            textViewDiscription = itemView.findViewById(R.id.text_view_description);

        }

        DownloadViewHolder(ViewGroup viewGroup, int viewId, View.OnClickListener onItemClickListener) {
            this(LayoutInflater.from(viewGroup.getContext()).inflate(viewId, viewGroup, false), onItemClickListener);
        }
    }
}
