/*
 * Binds Image items into a RecyclerView grid of square cells, each a quarter of the smaller screen
 * dimension. Each constructor computes that size into the static dimension before anything else,
 * because the ImageLoader is built with it and SimpleViewHolder reads it when a row is inflated.
 * Binding shows the check mark for selected items and, in onboarding mode, check2 for unselected
 * ones. A publish mark appears when PublishedMediaLoader knows the item's path, and the picture
 * comes from the thumbnail file when it exists or from the full image otherwise.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends CommonAdapter {

    /**
     * Static, so every instance of this adapter shares it, and the most recently constructed
     * adapter decides the size for holders created afterwards.
     */
    static int dimension;
    private boolean isForOnboarding;
    private ImageLoader loader;

    public ImageGridAdapter(Context context, List<ContentModel> objects, boolean isForOnboarding) {
        super(context, objects);
        setDimenstion(context);
        this.loader = new ImageLoader(context, dimension);
        this.isForOnboarding = isForOnboarding;
    }


    public ImageGridAdapter(Context context, boolean isForOnboarding) {
        super(context);
        setDimenstion(context);
        this.loader = new ImageLoader(context, dimension);
        // Starts with an empty list so mItems is not null after this constructor.
        mItems = new ArrayList<>();
        this.isForOnboarding = isForOnboarding;
    }

    /**
     * Takes the smaller quarter so the square fits in either orientation: 1080x1920 gives min(270,
     * 480) = 270, and the same screen rotated gives min(480, 270) = 270.
     */
    private void setDimenstion(Context context) {

        dimension = Util.getDeviceWidth(context) / 4;
        int dimension2 = Util.getDeviceHeight(context) / 4;

        if (dimension > dimension2) {
            dimension = dimension2;
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.camera_item, parent, false);
        // The same listener instances go to every row, so the position tag set at bind time is
        // what lets a handler given only the view tell rows apart.
        v.setOnClickListener(itemOnClickListener);
        v.setOnLongClickListener(itemLongClickListener);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        // Every entry of mItems must be an Image, or this cast throws ClassCastException.
        Image item = (Image) mItems.get(position);
        viewHolder.itemView.setTag(position);

        if (item.isSelected()) {
            viewHolder.check.setVisibility(View.VISIBLE);
            viewHolder.check2.setVisibility(View.GONE);
        } else {
            viewHolder.check.setVisibility(View.GONE);

            if (isForOnboarding) {
                viewHolder.check2.setVisibility(View.VISIBLE);
            }
        }

        if (PublishedMediaLoader.getInstance().containsMedia(item.getPath())) {
            viewHolder.publish.setVisibility(View.VISIBLE);
        } else {
            viewHolder.publish.setVisibility(View.GONE);
        }

        // Falls back to the original file when no thumbnail file exists on disk.
        if (new File(item.getThumbPath()).exists()) {
            loader.loadBitmap(item.getThumbPath(), viewHolder.iv);
        } else {
            loader.loadBitmap(item.getPath(), viewHolder.iv);
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iv;
        public final View check, check2, publish;

        public SimpleViewHolder(View view) {
            super(view);
            this.iv = (ImageView) view.findViewById(R.id.iv);
            // Forces the image to a dimension-by-dimension square, whatever size the layout
            // declares.
            iv.getLayoutParams().width = dimension;
            iv.getLayoutParams().height = dimension;
            check = view.findViewById(R.id.check);
            check2 = view.findViewById(R.id.check2);
            publish = view.findViewById(R.id.publish);

        }
    }
}
