/*
 * Binds installed-application entries to grid rows in a RecyclerView, on top of CommonAdapter,
 * which holds the item list, the context and the shared click and long-click listeners. Each bind
 * casts the item to Application and fills in any missing caption, package name and size from its
 * PackageInfo, caching them on the model. It then sets the selection marks, the published badge,
 * the title, the size text and an icon loaded through AppIconLoader. The icon edge length is
 * computed in the constructor into a static field that SimpleViewHolder reads when created, so an
 * adapter must be constructed before any holder is built.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.model.Application;

import java.io.File;
import java.util.List;

public class ApplicationAdapter extends CommonAdapter {
    private AppIconLoader loader;
    private PackageManager pManager;
    /**
     * Static because the static SimpleViewHolder constructor reads it, so every adapter instance
     * shares it and the most recently constructed adapter sets the value.
     */
    private static int dimension;
    private boolean isForOnboarding;

    public ApplicationAdapter(Context context, List<ContentModel> mItems , boolean isForOnboarding) {
        super(context, mItems);
        setDimenstion(context);
        this.isForOnboarding = isForOnboarding;
        loader = new AppIconLoader(context);
        pManager = context.getPackageManager();
    }

    /**
     * Takes a quarter of the smaller screen side, then subtracts Util.dpToPx(20). Example: a 1080
     * by 1920 screen gives min(270, 480) = 270 before the subtraction.
     */
    private void setDimenstion(Context mContext) {
        dimension = Util.getDeviceWidth(mContext) / 4;
        final int height = Util.getDeviceHeight(mContext) / 4;
        if (dimension > height)
            dimension = height;
        dimension -= Util.dpToPx(20.0F, mContext);
    }

    @Override
    public void setAppList(List<ContentModel> mItems) {
        // The base class takes the new list, and notifyDataSetChanged then redraws every row from
        // it.
        super.setAppList(mItems);
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.app_item, parent, false);
        // Every row gets the same two listeners, so rows are told apart only by the position tag
        // set in onBindViewHolder.
        view.setOnClickListener(itemOnClickListener);
        view.setOnLongClickListener(itemLongClickListener);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;
        simpleHolder.itemView.setTag(position);
        Application app = (Application) mItems.get(position);

        // check marks a selected item and hides check2. For an unselected item, check2 is made
        // visible only in onboarding mode.
        if (app.isSelected()) {
            simpleHolder.check.setVisibility(View.VISIBLE);
            simpleHolder.check2.setVisibility(View.GONE);
        } else {
            simpleHolder.check.setVisibility(View.GONE);
            if(isForOnboarding)
                simpleHolder.check2.setVisibility(View.VISIBLE);
        }
        // Caption and package name are read from PackageInfo on the first bind and stored on the
        // model, so later binds reuse them instead of querying the PackageManager again.
        if (app.getFileCaption() == null)
            app.setFileCaption(app.getPackageInfo().applicationInfo
                    .loadLabel(pManager).toString());

        if (app.getPack() == null)
            app.setPack(app.getPackageInfo().packageName);

        // -1 marks a size that has not been read yet
        if (app.getSize() == -1L) {
            // Size is the length of the app's public source file. Any failure stores 0, and since
            // only -1 triggers the read, the read is not retried.
            try {
                final File srcFile = new File(app.getPackageInfo().applicationInfo.publicSourceDir);
                app.setSize(srcFile.length());
            } catch (Exception e) {
                app.setSize(0L);
            }
        }

        // The published badge is looked up by the item's file path in the PublishedMediaLoader
        // singleton.
        if (PublishedMediaLoader.getInstance().containsMedia(app.getFilePath())) {
            simpleHolder.publish.setVisibility(View.VISIBLE);
        } else {
            simpleHolder.publish.setVisibility(View.GONE);
        }
        simpleHolder.title.setText(app.getFileCaption());
        simpleHolder.size.setText(Util.getFileSize(app.getSize()));
        loader.loadBitmap(app.getPackageInfo().applicationInfo, simpleHolder.iv);
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final View check;
        public final View publish;
        public final ImageView iv;
        public final TextView title;
        public final TextView size;
        public final TextView duration;
        public final View check2;

        public SimpleViewHolder(View view) {
            super(view);
            this.iv = (ImageView) view.findViewById(R.id.iv);
            // Forces a square icon using the static dimension computed by the adapter constructor.
            iv.getLayoutParams().width = dimension;
            iv.getLayoutParams().height = dimension;

            this.title = (TextView) view.findViewById(R.id.title);
            this.size = (TextView) view.findViewById(R.id.size);
            this.duration = (TextView) view.findViewById(R.id.duration);
            this.check = view.findViewById(R.id.check);
            this.publish = view.findViewById(R.id.publish);
            this.check2 =  view.findViewById(R.id.check_2);
        }

    }
}
