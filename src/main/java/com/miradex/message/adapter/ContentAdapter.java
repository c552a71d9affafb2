/*
 * Feeds a RecyclerView from an ordered list of content items, choosing a row type from each item's
 * class and binding thumbnails, names, sizes and durations into type-specific holders. Row
 * creation and holder construction share state through the static dimension field: setDimension
 * computes a thumbnail side from the device size, and the holder constructors then read it to size
 * their image views, so that call must come before the constructor. Creating a photo, bucket,
 * video or audio row also replaces the ImageLoader that later binds use.
 */
package com.miradex.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.message.data.model.content.ApkContent;
import com.miradex.message.data.model.content.AudioContent;
import com.miradex.message.data.model.content.Content;
import com.miradex.message.data.model.content.FileBucketContent;
import com.miradex.message.data.model.content.FileContent;
import com.miradex.message.data.model.content.PhotoBucketContent;
import com.miradex.message.data.model.content.PhotoContent;
import com.miradex.message.data.model.content.VideoContent;
import com.miradex.yoapp.R;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

    /**
     * Side of the square thumbnails in pixels. It is static, so every adapter instance shares it,
     * and each holder reads whatever value it holds at construction. It stays zero until
     * setDimension first runs.
     */
    private static int dimension;

    /**
     * Items in display order; the positions passed to the notify calls index this list.
     */
    private final List<Content> contents = new ArrayList<>();

    /**
     * View type codes returned by getItemViewType and switched on in both create and bind.
     * TYPE_NONE covers any item whose class matches none of the checks.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_PHOTO_BUCKET = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_AUDIO = 4;
    private static final int TYPE_APK = 5;
    private static final int TYPE_FILE_BUCKET = 6;
    private static final int TYPE_FILE = 7;

    /**
     * Replaced on each photo, bucket, video or audio row creation, using the dimension current at
     * that moment, and then used by every later bind of those four types.
     */
    private ImageLoader loader;
    private AppIconLoader apkLoader;

    public Content getItem(int position) {
        return contents.get(position);
    }

    /**
     * Inserts and then notifies for just that position, so the RecyclerView adds a single row
     * instead of rebinding the whole list.
     */
    private void add(int position, Content content) {
        contents.add(position, content);
        notifyItemInserted(position);
    }

    /**
     * Appends at the end: the position is the current size, so with 3 items the new one lands at
     * index 3.
     */
    public <C extends Content> void addItem(C content) {
        final int position = getItemCount();
        add(position, content);
    }

    /**
     * Adds the elements one at a time, so each raises its own insert notification; an empty list
     * changes nothing.
     */
    public <C extends Content> void addItem(List<C> contentList) {
        for (C content : contentList) {
            addItem(content);
        }
    }

    /**
     * Every position is gone, so a full data-change notification is sent instead of per-item
     * removals.
     */
    public void clear() {
        contents.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes a quarter of the device width and a quarter of the height and keeps the smaller, using
     * integer division. For a 1080x1920 pixel screen that gives 270 against 480, so 270 is kept.
     * When padding is required, the pixel value Util.dpToPx returns for 20 is subtracted from
     * that.
     */
    private void setDimension(Context context, boolean isPaddingRequired) {
        dimension = Util.getDeviceWidth(context) / 4;
        final int height = Util.getDeviceHeight(context) / 4;
        if (dimension > height) {
            dimension = height;
        }
        if (isPaddingRequired) {
            dimension -= Util.dpToPx(20.0F, context);
        }
    }

    /**
     * Classes are tested in this fixed order and the first match wins, so an item that is an
     * instance of two listed types gets the earlier code. A null item matches none of them and
     * yields TYPE_NONE.
     */
    @Override
    public int getItemViewType(int position) {
        final Content content = getItem(position);

        if (PhotoContent.class.isInstance(content)) {
            return TYPE_PHOTO;
        } else if (PhotoBucketContent.class.isInstance(content)) {
            return TYPE_PHOTO_BUCKET;
        } else if (VideoContent.class.isInstance(content)) {
            return TYPE_VIDEO;
        } else if (AudioContent.class.isInstance(content)) {
            return TYPE_AUDIO;
        } else if (ApkContent.class.isInstance(content)) {
            return TYPE_APK;
        } else if (FileBucketContent.class.isInstance(content)) {
            return TYPE_FILE_BUCKET;
        } else if (FileContent.class.isInstance(content)) {
            return TYPE_FILE;
        }
        return TYPE_NONE;
    }

    /**
     * Each image-bearing branch recomputes the static dimension before building its holder,
     * because the holder constructor reads it right away. Rows already created keep the size they
     * were built with even if a later call changes the value.
     */
    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater;

        switch (viewType) {
            case TYPE_PHOTO: {
                // Photo, bucket, video and audio rows use the unpadded size, and each one builds a
                // new ImageLoader at that size.
                setDimension(viewGroup.getContext(), false);
                loader = new ImageLoader(viewGroup.getContext(), dimension);
                inflater = LayoutInflater.from(viewGroup.getContext());
                final View viewPhoto = inflater.inflate(R.layout.content_message_photo_item, viewGroup, false);
                return new PhotoContentViewHolder(viewPhoto);
            }
            case TYPE_PHOTO_BUCKET: {
                setDimension(viewGroup.getContext(), false);
                loader = new ImageLoader(viewGroup.getContext(), dimension);
                inflater = LayoutInflater.from(viewGroup.getContext());
                final View viewPhotoBucket = inflater.inflate(R.layout.content_message_photo_bucket_item, viewGroup, false);
                return new PhotoBucketContentViewHolder(viewPhotoBucket);
            }
            case TYPE_VIDEO: {
                setDimension(viewGroup.getContext(), false);
                loader = new ImageLoader(viewGroup.getContext(), dimension);
                inflater = LayoutInflater.from(viewGroup.getContext());
                final View viewVideo = inflater.inflate(R.layout.content_message_video_item, viewGroup, false);
                return new VideoContentViewHolder(viewVideo);
            }
            case TYPE_AUDIO: {
                setDimension(viewGroup.getContext(), false);
                loader = new ImageLoader(viewGroup.getContext(), dimension);
                inflater = LayoutInflater.from(viewGroup.getContext());
                final View viewAudio = inflater.inflate(R.layout.content_message_audio_item, viewGroup, false);
                return new AudioContentViewHolder(viewAudio);
            }
            case TYPE_APK: {
                // Apk rows ask for the padded size, which lowers the shared dimension until the
                // next unpadded image row is created.
                setDimension(viewGroup.getContext(), true);
                apkLoader = new AppIconLoader(viewGroup.getContext());
                inflater = LayoutInflater.from(viewGroup.getContext());
                final View viewApk = inflater.inflate(R.layout.content_message_apk_item, viewGroup, false);
                return new ApkContentViewHolder(viewApk);
            }
            // File bucket and file rows do not call setDimension once it has run; the bucket holder
            // takes whatever dimension the last image or apk row left, or the unpadded side if none.
            case TYPE_FILE_BUCKET: {
                // Zero can only mean setDimension has not yet run in this process, since the field
                // is static and never reset.
                if (dimension == 0) {
                    setDimension(viewGroup.getContext(), false);
                }
                inflater = LayoutInflater.from(viewGroup.getContext());
                final View viewFileBucket = inflater.inflate(R.layout.content_message_file_bucket_item, viewGroup, false);
                return new FileBucketViewHolder(viewFileBucket);
            }
            // File rows set no sizes, so they skip the dimension step entirely.
            case TYPE_FILE: {
                inflater = LayoutInflater.from(viewGroup.getContext());
                final View viewFile = inflater.inflate(R.layout.content_message_file_item, viewGroup, false);
                return new FileContentViewHolder(viewFile);
            }
            default: {
                inflater = LayoutInflater.from(viewGroup.getContext());
                final View viewPhoto = inflater.inflate(R.layout.content_message_photo_item, viewGroup, false);
                return new VideoContentViewHolder(viewPhoto);
            }
        }
    }

    /**
     * Switches on the holder's own view type. RecyclerView only hands this method a holder created
     * for the type getItemViewType reported at that position, so each cast matches its item.
     */
    @Override
    public void onBindViewHolder(ContentViewHolder contentHolder, int position) {

        switch (contentHolder.getItemViewType()) {
            case TYPE_PHOTO: {
                final PhotoContent photoContent = (PhotoContent) getItem(position);
                final PhotoContentViewHolder holder = (PhotoContentViewHolder) contentHolder;
                // Uses whichever ImageLoader the most recent photo, bucket, video or audio row
                // creation installed, loading this item's thumbPath into the holder's image view.
                loader.loadBitmap(photoContent.thumbPath, holder.imageViewThumb);
            }
            break;
            case TYPE_PHOTO_BUCKET: {
                final PhotoBucketContent photoBucketContent = (PhotoBucketContent) getItem(position);
                final PhotoBucketContentViewHolder holder = (PhotoBucketContentViewHolder) contentHolder;
                loader.loadBitmap(photoBucketContent.thumbPath, holder.imageViewThumb);
            }
            break;
            case TYPE_VIDEO: {
                final VideoContent videoContent = (VideoContent) getItem(position);
                final VideoContentViewHolder holder = (VideoContentViewHolder) contentHolder;
                loader.loadBitmap(videoContent.thumbPath, holder.imageViewThumb);
                // Video rows show a formatted duration beside the thumbnail.
                holder.viewDuration.setText(Util.getFormattedDuration(videoContent.duration));
            }
            break;
            case TYPE_AUDIO: {
                final AudioContent audioContent = (AudioContent) getItem(position);
                final AudioContentViewHolder holder = (AudioContentViewHolder) contentHolder;
                // Audio rows combine a loaded thumbnail with name, formatted size and formatted
                // duration text.
                loader.loadBitmap(audioContent.thumbPath, holder.imageViewThumb);
                holder.viewName.setText(audioContent.name);
                holder.viewSize.setText(Util.getFileSize(audioContent.size));
                holder.viewDuration.setText(Util.getFormattedDuration(audioContent.duration));
            }
            break;
            case TYPE_APK: {
                final ApkContent apkContent = (ApkContent) getItem(position);
                final ApkContentViewHolder holder = (ApkContentViewHolder) contentHolder;
                // Apk rows bind only the name and the formatted size text.
                holder.viewName.setText(apkContent.name);
                holder.viewSize.setText(Util.getFileSize(apkContent.size));
            }
            break;
            case TYPE_FILE_BUCKET: {
                final FileBucketContent fileBucketContent = (FileBucketContent) getItem(position);
                final FileBucketViewHolder holder = (FileBucketViewHolder) contentHolder;
                // the bucket's path holds a drawable resource id
                holder.imageViewThumb.setImageResource(Integer.parseInt(fileBucketContent.path));
            }
            break;
            case TYPE_FILE: {
                final FileContent fileContent = (FileContent) getItem(position);
                final FileContentViewHolder holder = (FileContentViewHolder) contentHolder;
                // File rows show the file's name and nothing else.
                holder.textViewName.setText(fileContent.name);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Common base type, so one adapter can return all the holder types. Its constructor is
     * private, so only the holders nested in this adapter can extend it.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {

        private ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static final class PhotoContentViewHolder extends ContentViewHolder {

        private final ImageView imageViewThumb;

        /**
         * Forces the photo view to a dimension-by-dimension square, using the value set just
         * before this constructor ran.
         */
        private PhotoContentViewHolder(View itemView) {
            super(itemView);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.photoView);
            imageViewThumb.getLayoutParams().width = dimension;
            imageViewThumb.getLayoutParams().height = dimension;
        }
    }

    private static final class PhotoBucketContentViewHolder extends ContentViewHolder {

        private final ImageView imageViewThumb;

        /**
         * Bucket thumbnails use the same square sizing as single photos.
         */
        private PhotoBucketContentViewHolder(View itemView) {
            super(itemView);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.photoView);
            imageViewThumb.getLayoutParams().width = dimension;
            imageViewThumb.getLayoutParams().height = dimension;
        }
    }

    private static final class VideoContentViewHolder extends ContentViewHolder {

        private final ImageView imageViewThumb;
        private final TextView viewDuration;

        /**
         * The video thumbnail is squared the same way; the duration text keeps its size from the
         * layout.
         */
        private VideoContentViewHolder(View itemView) {
            super(itemView);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            imageViewThumb.getLayoutParams().width = dimension;
            imageViewThumb.getLayoutParams().height = dimension;
            viewDuration = (TextView) itemView.findViewById(R.id.viewDuration);
        }
    }

    private static final class AudioContentViewHolder extends ContentViewHolder {

        private final ImageView imageViewThumb;
        private final TextView viewName;
        private final TextView viewSize;
        private final TextView viewDuration;

        /**
         * Audio thumbnails are not resized here, so they keep the size given in the layout.
         */
        private AudioContentViewHolder(View itemView) {
            super(itemView);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            viewName = (TextView) itemView.findViewById(R.id.viewName);
            viewSize = (TextView) itemView.findViewById(R.id.viewSize);
            viewDuration = (TextView) itemView.findViewById(R.id.viewDuration);
        }
    }

    private static final class ApkContentViewHolder extends ContentViewHolder {

        private final ImageView imageViewThumb;
        private final TextView viewName;
        private final TextView viewSize;

        /**
         * The icon is squared to the padded dimension that the apk branch set just before this
         * constructor.
         */
        private ApkContentViewHolder(View itemView) {
            super(itemView);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            viewName = (TextView) itemView.findViewById(R.id.viewName);
            viewSize = (TextView) itemView.findViewById(R.id.viewSize);
            imageViewThumb.getLayoutParams().width = dimension;
            imageViewThumb.getLayoutParams().height = dimension;
        }
    }

    private static final class FileBucketViewHolder extends ContentViewHolder {

        private final ImageView imageViewThumb;

        /**
         * Only the width follows dimension; the height stays as the layout defines it.
         */
        private FileBucketViewHolder(View itemView) {
            super(itemView);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            imageViewThumb.getLayoutParams().width = dimension;
        }
    }

    private static final class FileContentViewHolder extends ContentViewHolder {

        private final TextView textViewName;

        /**
         * Holds only the name text view; nothing in this row is sized in code.
         */
        private FileContentViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
        }
    }
}
