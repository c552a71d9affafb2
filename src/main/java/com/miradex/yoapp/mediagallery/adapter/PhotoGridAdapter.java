/*
 * Shows Image items as a grid of square cells using the same camera_item layout and sizing rule as
 * the image grid, with the side length held in the static dimension. Each constructor sets that
 * size before creating the ImageLoader, and SimpleViewHolder applies it to every row it inflates.
 * Binding ignores selection and publish state: every row shows only the check2 mark. The picture
 * comes from the thumbnail file when it exists, otherwise from the item's own path.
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
import com.miradex.yoapp.mediagallery.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends CommonAdapter {

    /**
     * Shared by all instances; the most recently constructed adapter decides the cell size for
     * every holder created afterwards.
     */
    static int dimension;
    private ImageLoader loader;

    public PhotoGridAdapter(Context context,  List<ContentModel> objects) {
        super(context,objects);
        setDimenstion(context);
        loader = new ImageLoader(context, dimension);
    }


    public PhotoGridAdapter(Context context) {
        super(context);
        setDimenstion(context);
        loader = new ImageLoader(context, dimension);
        mItems = new ArrayList<>();
    }

    /**
     * A 720x1280 screen gives min(180, 320) = 180 pixels per side.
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
        v.setOnClickListener(itemOnClickListener);
        v.setOnLongClickListener(itemLongClickListener);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        // Items must be Image instances for this cast to succeed.
        Image item = (Image) mItems.get(position);
        viewHolder.itemView.setTag(position);

        // Every visibility is set explicitly because a recycled row may still carry state from an
        // earlier binding.
        viewHolder.check2.setVisibility(View.VISIBLE);
        viewHolder.check.setVisibility(View.GONE);
        viewHolder.publish.setVisibility(View.GONE);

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
            iv.getLayoutParams().width = dimension;
            iv.getLayoutParams().height = dimension;
            check = view.findViewById(R.id.check);
            check2 = view.findViewById(R.id.check2);
            publish = view.findViewById(R.id.publish);

        }
    }
}
