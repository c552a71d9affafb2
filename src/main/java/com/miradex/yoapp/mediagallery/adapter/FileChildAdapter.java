/*
 * Binds file entries, cast to FileInfo from the CommonAdapter list, to list rows showing caption,
 * formatted size, selection marks and a published badge. The row background encodes state:
 * off-white when selected, white otherwise. A highlight colour for the base class's long-selected
 * position overrides both. Clicks and long clicks go to the listeners held by CommonAdapter, and
 * each row view is tagged with its position so those shared listeners can tell rows apart.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.model.FileInfo;

import java.util.List;

public class FileChildAdapter extends CommonAdapter {
    private boolean isForOnboarding;
    public FileChildAdapter(Context context, List<ContentModel> mItems, boolean isForOnboarding) {
        super(context, mItems);
        this.isForOnboarding = isForOnboarding;

    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.file_item, parent, false);
        view.setOnClickListener(itemOnClickListener);
        view.setOnLongClickListener(itemLongClickListener);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;
        simpleHolder.itemView.setTag(position);
        final FileInfo file = (FileInfo) mItems.get(position);
        // A selected file shows check and hides check2. An unselected one shows check2 only in
        // onboarding mode.
        if (file.isSelected()) {
            simpleHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.off_white));
            simpleHolder.check.setVisibility(View.VISIBLE);
            simpleHolder.check2.setVisibility(View.GONE);
        } else {
            simpleHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.White));
            simpleHolder.check.setVisibility(View.GONE);
            if(isForOnboarding)
                simpleHolder.check2.setVisibility(View.VISIBLE);
        }

        // Applied after the selection colour so the long-selection highlight wins. For example, a
        // selected row at the long-selected position shows color_media_selected, not off_white.
        if (position == getLongSelectedPosition()) {
            simpleHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_media_selected));
        }

        if(PublishedMediaLoader.getInstance().containsMedia(file.getPath())) {
            simpleHolder.publish.setVisibility(View.VISIBLE);
        } else {
            simpleHolder.publish.setVisibility(View.GONE);
        }

        simpleHolder.title.setText(file.getCaption());
        // The view held in the field named count shows the file size text in this layout.
        simpleHolder.count.setText(Util.getFileSize(file.getSize()));

    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iv;
        public final TextView title;
        public final TextView count;
        public final View check;
        public final View check2;
        public final View publish;

        public SimpleViewHolder(View view) {
            super(view);
            this.iv = (ImageView) view.findViewById(R.id.iv);
            this.title = (TextView) view.findViewById(R.id.title);
            this.count = (TextView) view.findViewById(R.id.count);
            this.check = view.findViewById(R.id.check);
            // This layout uses the id check2, while the application row layout uses check_2.
            this.check2 =  view.findViewById(R.id.check2);
            this.publish = view.findViewById(R.id.publish);
        }
    }
}
