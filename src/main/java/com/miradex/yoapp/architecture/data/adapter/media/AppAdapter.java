/*
 * Binds App entries into a selectable grid of icon, name and formatted size. bindData loads the
 * icon from the package's ApplicationInfo through AppIconLoader, fills both texts and then calls
 * selectionUIControl. That method sets four overlays: a publish badge and a selector hole, both
 * governed by the optional MediaConfig, a check mark from the selection state, and a new-item
 * marker from the App's own flag. The icon side is computed once in setDimension and applied to
 * each holder.
 */
package com.miradex.yoapp.architecture.data.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.App;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.ViewUtil;

public class AppAdapter extends BaseSelectAdapter<App, BaseAdapter.BaseViewHolder> {

    private int layoutId;

    private int dimension;


    /**
     * Icon loader created with the Context; it takes an ApplicationInfo directly instead of a file
     * path.
     */
    private AppIconLoader appIconLoader;

    /**
     * May be null; the publish badge and the selector are then left with the visibility they
     * already had.
     */
    private MediaConfig mediaConfig;

    public AppAdapter(Context context, int layoutId, MediaConfig mediaConfig) {
        super();
        this.layoutId = layoutId;
        this.appIconLoader = new AppIconLoader(context);
        this.mediaConfig = mediaConfig;
        setDimension(context);
    }

    @Override
    public boolean equals(App item, App selectedItem) {
        return item.equals(selectedItem);
    }

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup viewGroup, int viewId, View.OnClickListener onItemClickListener) {
        // Every holder gets the same layoutId and icon size; viewId and the listener parameter are
        // not consulted.
        return new AppViewHolder(viewGroup, layoutId, dimension, getClickListener());
    }

    @Override
    protected void bindData(BaseViewHolder baseViewHolder, int position, App item, int viewType) {

        final App appContent = getItem(position);
        final AppViewHolder appViewHolder = (AppViewHolder) baseViewHolder;
        baseViewHolder.itemView.setTag(position);
        // The app's PackageInfo must be non-null, because the icon comes from its applicationInfo.
        appIconLoader.loadBitmap(appContent.getAppPackageInfo().applicationInfo, appViewHolder.imageViewApp);
        appViewHolder.textViewAppName.setText(appContent.getAppName());
        // MediaUtil.getFileSize turns the raw size into display text.
        appViewHolder.textViewAppSize.setText(MediaUtil.getFileSize(appContent.getAppSize()));
        selectionUIControl(appContent, appViewHolder);

    }

    private void selectionUIControl(App appItem, AppViewHolder appViewHolder) {
        // The badge is set only when a config exists and enables publishing; otherwise this method
        // leaves its visibility unchanged.
        if(mediaConfig != null && mediaConfig.getEnablePublish()) {
            // make the publish icon visible
            if (PublishedMediaLoader.getInstance().containsMedia(appItem.getPath())) {
                appViewHolder.imageViewPublish.setVisibility(View.VISIBLE);
            } else {
                appViewHolder.imageViewPublish.setVisibility(View.GONE);
            }
        }
        // With a config present, the selector follows its enable flag for every item, selected or
        // not.
        if(mediaConfig!=null) {
            if(mediaConfig.getEnableSelector())
                ViewUtil.setVisibility(appViewHolder.imageViewSelector, View.VISIBLE);
            else
                ViewUtil.setVisibility(appViewHolder.imageViewSelector, View.GONE);
        }

        // Unlike the photo and camera adapters, selection here changes only the check mark and
        // never hides the selector.
        if(isSelected(appItem))
            appViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
        else
            appViewHolder.imageViewCheck.setVisibility(View.GONE);

        // The new-item marker follows the App's new-content flag on each bind, so a reused holder
        // always gets it reset.
        if(appItem.getIsNewAppContent())
            appViewHolder.newItemMarker.setVisibility(View.VISIBLE);
        else
            appViewHolder.newItemMarker.setVisibility(View.GONE);

    }


    private void setDimension(Context context) {
        // A quarter of Util.getDimension, minus 20 dp converted to pixels; for example, 1080 at
        // density 2.0 gives 270 − 40 = 230 px.
        this.dimension = Util.getDimension(context)/4;
        dimension-= MediaUtil.dpToPx(20.0F, context);
    }

    private static final class AppViewHolder extends BaseViewHolder {

        final ImageView imageViewApp;
        final ImageView imageViewCheck;
        final ImageView imageViewSelector;
        final ImageView imageViewPublish;
        final ImageView newItemMarker;
        final TextView textViewAppName;
        final TextView textViewAppSize;

        AppViewHolder(View appView, int dimension, View.OnClickListener onItemClickListener) {
            super(appView);
            imageViewApp = appView.findViewById(R.id.image_view_app);
            // The icon is forced square at the computed side before first layout.
            imageViewApp.getLayoutParams().height=dimension;
            imageViewApp.getLayoutParams().width=dimension;
            imageViewCheck = appView.findViewById(R.id.image_view_check);
            imageViewSelector = appView.findViewById(R.id.image_view_selector);
            imageViewPublish = appView.findViewById(R.id.image_view_publish);
            newItemMarker = appView.findViewById(R.id.new_marker);
            textViewAppName = appView.findViewById(R.id.app_title);
            textViewAppSize = appView.findViewById(R.id.app_size);
        }

        AppViewHolder(ViewGroup viewGroup, int viewId, int dimension, View.OnClickListener onItemClickListener) {
            this(LayoutInflater.from(viewGroup.getContext()).inflate(viewId, viewGroup, false), dimension, onItemClickListener);
        }

    }
}
