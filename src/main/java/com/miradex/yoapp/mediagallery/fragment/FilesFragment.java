/*
 * Builds the Files tab as a single-column list. On a background thread, load walks the shared
 * external storage tree and keeps each file whose media type is not photo, video, music or
 * unknown, as a FileInfo. Hidden folders are not entered, but hidden files inside visible folders
 * are kept. adaptAllFilesClick just starts a fresh load.
 */
package com.miradex.yoapp.mediagallery.fragment;

import android.os.Environment;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.adapter.FileChildAdapter;
import com.miradex.yoapp.mediagallery.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Files tab: documents, archives and app packages on the shared storage; "all files"
 * reloads them.
 */
public class FilesFragment extends MediaListFragment {

    public FilesFragment() {
        // One column makes MediaListFragment use a plain vertical list instead of a grid.
        super(1);
        TAG = "Media - Files tab";
    }

    @Override
    protected void register() {
        mediaActivity.setCurrentFileFragment(this);
    }

    @Override
    protected void createAdapter() {
        adapter = new FileChildAdapter(mediaActivity, new ArrayList<ContentModel>(), isForOnboarding());
    }

    public void adaptAllFilesClick() {
        refresh();
    }

    @Override
    protected List<ContentModel> load() {
        List<ContentModel> items = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), items);
        return items;
    }

    private void collect(File dir, List<ContentModel> items) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that can't be read, which quietly ends that branch.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion goes as deep as the folder tree. Items follow the order listFiles
                // returns, which is not guaranteed to be sorted.
                if (!file.isHidden()) collect(file, items);
                continue;
            }
            String type = Util.getMediaType(file.getPath());
            if (!"PHOTO".equals(type) && !"VIDEO".equals(type) && !"MUSIC".equals(type) && !"UNKNOWN".equals(type)) {
                items.add(new FileInfo(file.getPath()));
            }
        }
    }
}
