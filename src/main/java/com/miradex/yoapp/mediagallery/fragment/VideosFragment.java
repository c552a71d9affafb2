/*
 * Fills the Videos tab, a single-column list, from the MediaStore external video table, newest by
 * date added first. On the background thread that refresh starts, each row whose file still exists
 * becomes a ContentModel of type VIDEO carrying path, display name, size and duration.
 */
package com.miradex.yoapp.mediagallery.fragment;

import android.database.Cursor;
import android.provider.MediaStore;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.adapter.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Videos tab: the device's videos, newest first.
 */
public class VideosFragment extends MediaListFragment {

    public VideosFragment() {
        super(1);
        TAG = "Media - Video tab";
    }

    @Override
    protected void register() {
        mediaActivity.setCurrentVideoFragment(this);
    }

    @Override
    protected void createAdapter() {
        adapter = new VideoAdapter(mediaActivity, isForOnboarding());
    }

    @Override
    protected List<ContentModel> load() {
        List<ContentModel> items = new ArrayList<>();
        Cursor cursor = mediaActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) return items;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with no path, or whose file is gone from disk, are left out.
            if (path == null || !new File(path).exists()) continue;
            ContentModel item = new ContentModel();
            item.setFilePath(path);
            // The video file itself is the thumbnail source; ImageLoader takes a frame from it.
            item.setThumbnailPath(path);
            item.setFileCaption(cursor.getString(1));
            item.setFileSize(cursor.getLong(2));
            item.setMediaDuration(cursor.getLong(3));
            item.setFileType("VIDEO");
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
