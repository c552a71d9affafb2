/*
 * Fills the Photos tab, a four-column grid, with photos from the MediaStore external images table,
 * newest by date added first. loadImages is shared with CameraFragment, which narrows it with a
 * selection. Each row whose file still exists becomes an Image, using the MediaStore thumbnail
 * path when Util finds one and the full photo path otherwise. adaptAllFolderClick just reloads.
 */
package com.miradex.yoapp.mediagallery.fragment;

import android.database.Cursor;
import android.provider.MediaStore;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.adapter.PhotoGridAdapter;
import com.miradex.yoapp.mediagallery.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Photos tab: the photos of every folder, newest first; "all folders" reloads them.
 */
public class PhotoFragment extends MediaListFragment {

    public PhotoFragment() {
        super(4);
        TAG = "Media - Photo tab";
    }

    @Override
    protected void register() {
        mediaActivity.setCurrentPhotoFragment(this);
    }

    @Override
    protected void createAdapter() {
        adapter = new PhotoGridAdapter(mediaActivity);
    }

    public void adaptAllFolderClick() {
        refresh();
    }

    @Override
    protected List<ContentModel> load() {
        return loadImages(null, null);
    }

    /**
     * Photos of the selection (all for null), as Image items with their thumbnails.
     */
    List<ContentModel> loadImages(String selection, String[] args) {
        List<ContentModel> items = new ArrayList<>();
        Cursor cursor = mediaActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return items;
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            // Rows with no path, or whose file is no longer on disk, are skipped.
            if (path == null || !new File(path).exists()) continue;
            String thumb = Util.getThumbnailPath(cursor.getInt(0), mediaActivity);
            // The full-path fallback still suits the grid, since ImageLoader scales any image down
            // to its dimension.
            items.add(new Image(thumb == null ? path : thumb, path));
        }
        cursor.close();
        return items;
    }
}
