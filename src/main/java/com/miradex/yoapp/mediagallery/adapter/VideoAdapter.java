/*
 * Shows music or video rows from the CommonAdapter list: a thumbnail loaded off the main thread,
 * the caption, and one line with duration and size. A selected row shows the check mark. In
 * onboarding mode an unselected row shows the second mark instead, so exactly one of the two is
 * visible there; outside onboarding the second mark never shows. The published mark follows
 * whether PublishedMediaLoader holds the file path.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import java.util.ArrayList;

/**
 * Rows of music or video files: thumbnail (album art or frame), name, duration and size, with the
 * selection and published marks.
 */
public class VideoAdapter extends CommonAdapter {

    private final boolean isForOnboarding;
    private final ImageLoader loader;

    public VideoAdapter(Context context, boolean isForOnboarding) {
        // Starts with an empty list; rows appear once refreshList supplies items.
        super(context, new ArrayList<ContentModel>());
        this.isForOnboarding = isForOnboarding;
        // default_music shows when the thumbnail path is empty, missing or can't be decoded.
        this.loader = new ImageLoader(context, Util.dpToPx(56, context), R.drawable.default_music);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.file_item, parent, false);
        view.setOnClickListener(itemOnClickListener);
        view.setOnLongClickListener(itemLongClickListener);
        return new FileChildAdapter.SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileChildAdapter.SimpleViewHolder row = (FileChildAdapter.SimpleViewHolder) holder;
        ContentModel item = mItems.get(position);
        row.itemView.setTag(position);
        row.check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        row.check2.setVisibility(!item.isSelected() && isForOnboarding ? View.VISIBLE : View.GONE);
        row.publish.setVisibility(PublishedMediaLoader.getInstance().containsMedia(item.getFilePath())
                ? View.VISIBLE : View.GONE);
        row.title.setText(item.getFileCaption());
        // Duration and size share the one count field, joined by two spaces.
        row.count.setText(Util.getFormattedDuration(item.getMediaDuration()) + "  " + Util.getFileSize(item.getFileSize()));
        // For videos the thumbnail path can be the video file itself, which ImageLoader turns into
        // a frame.
        loader.loadBitmap(item.getThumbnailPath(), row.iv);
    }
}
