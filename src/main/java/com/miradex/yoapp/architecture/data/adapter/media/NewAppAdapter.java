/*
 * Binds installed App items into selectable grid cells with an icon, name and size. The
 * constructor computes one square icon size from the screen, and each NewAppViewHolder applies it
 * to its icon view when created. bindData loads the icon from the package's ApplicationInfo
 * through a shared AppIconLoader before filling the text. selectionUIControl then sets the
 * publish, selector, check and new-content markers from the optional MediaConfig,
 * PublishedMediaLoader and the base selection state; unlike the other media lists, it leaves the
 * selector alone when an item is selected.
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

public class NewAppAdapter extends BaseSelectAdapter<App,BaseAdapter.BaseViewHolder>
{
    /**
     * dimension is the icon side in pixels, fixed at construction by setDimension.
     */
    private int layoutId, dimension;
    private MediaConfig mediaConfig;
    private AppIconLoader appIconLoader;

    public NewAppAdapter(Context context, int layoutId, MediaConfig mediaConfig)
    {
        this.layoutId = layoutId;
        appIconLoader = new AppIconLoader(context);
        this.mediaConfig = mediaConfig;
        // dimension must be set before the first newViewHolder call, which reads it.
        setDimension(context);
    }

    @Override
    public boolean equals(App item1, App item2)
    {
        return item1.equals(item2);
    }

    private static final class NewAppViewHolder extends BaseAdapter.BaseViewHolder
    {
        final ImageView imageViewApp, imageViewCheck,imageViewPublish,imageViewSelector,newItemMarker;
        final TextView textViewAppName, textViewAppSize;

        /**
         * Setting the layout params here fixes the icon size once per holder rather than on each
         * bind.
         */
        NewAppViewHolder(View itemView, int dimension)
        {
            super(itemView);

            imageViewApp = itemView.findViewById(R.id.image_view_app);
            imageViewApp.getLayoutParams().height = dimension;
            imageViewApp.getLayoutParams().width = dimension;
            imageViewCheck = itemView.findViewById(R.id.image_view_check);
            imageViewSelector = itemView.findViewById(R.id.image_view_selector);
            imageViewPublish = itemView.findViewById(R.id.image_view_publish);
            newItemMarker = itemView.findViewById(R.id.new_marker);

            textViewAppName = itemView.findViewById(R.id.app_title);
            textViewAppSize = itemView.findViewById(R.id.app_size);
        }

        NewAppViewHolder(ViewGroup parent, int layout, int dimension)
        {
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false),dimension);
        }
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener listener)
    {
        // Hands the holder the precomputed dimension rather than a click listener.
        return new NewAppViewHolder(parent, layoutId, dimension);
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder holder, int position, App data, int viewType)
    {
        App App = getItem(position);
        NewAppViewHolder AppViewHolder = (NewAppViewHolder) holder;
        // Rewritten on every bind because holders move between positions.
        holder.itemView.setTag(position);

        // Requires getAppPackageInfo() to be non-null; the icon is loaded from its
        // applicationInfo.
        appIconLoader.loadBitmap(App.getAppPackageInfo().applicationInfo, AppViewHolder.imageViewApp);

        AppViewHolder.textViewAppName.setText(App.getAppName());
        AppViewHolder.textViewAppSize.setText(MediaUtil.getFileSize(App.getAppSize()));

        selectionUIControl(App,AppViewHolder);
    }

    private void selectionUIControl(App app, NewAppViewHolder appViewHolder)
    {
        if(mediaConfig != null && mediaConfig.getEnablePublish())
        {
            if(PublishedMediaLoader.getInstance().containsMedia(app.getPath()))
            {
                appViewHolder.imageViewPublish.setVisibility(View.VISIBLE);
            }
            else
            {
                appViewHolder.imageViewPublish.setVisibility(View.GONE);
            }
        }

        if(mediaConfig != null)
        {
            if(mediaConfig.getEnableSelector())
            {
                ViewUtil.setVisibility(appViewHolder.imageViewSelector,View.VISIBLE);
            }
            else
            {
                ViewUtil.setVisibility(appViewHolder.imageViewSelector,View.GONE);
            }

        }

        // Only the check mark follows selection here; the selector keeps the visibility the config
        // step gave it.
        if (this.isSelected(app))
        {
            appViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
        }
        else
        {
            appViewHolder.imageViewCheck.setVisibility(View.GONE);
        }

        // Set both ways on every bind, so a recycled cell does not keep another app's marker.
        if(app.getIsNewAppContent())
        {
            appViewHolder.newItemMarker.setVisibility(View.VISIBLE);
        }
        else
        {
            appViewHolder.newItemMarker.setVisibility(View.GONE);
        }
    }
    /**
     * The icon side is a quarter of Util.getDimension minus 20dp converted to pixels; if
     * getDimension gives 1080 and 20dp is 60px, dimension = 270 - 60 = 210.
     */
    private void setDimension(Context context)
    {
        int deviceWidth = Util.getDimension(context);
        // Integer division drops any remainder, for example 1082 / 4 = 270.
        dimension = deviceWidth/4;
        dimension -= MediaUtil.dpToPx(20.0F,context);
    }//end of setDimension
}
