package com.miradex.yoapp.mediagallery.loader;

import android.content.Context;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.utility.CommonObjectClasss;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items of my collection (the publish_content table) in memory. The list is null until
 * loadList runs the first time; loadList reloads it from the database.
 */
public class PublishedMediaLoader {

    private static PublishedMediaLoader instance;

    private volatile List<ContentModel> listAlreadyShared;

    public static synchronized PublishedMediaLoader getInstance() {
        if (instance == null) {
            instance = new PublishedMediaLoader();
        }
        return instance;
    }

    public void loadList(Context context) {
        List<ContentModel> list = CommonObjectClasss.getDatabase(context).getAllSharedContentItem();
        listAlreadyShared = list == null ? new ArrayList<ContentModel>() : list;
    }

    public List<ContentModel> getListAlreadyShared() {
        return listAlreadyShared;
    }

    public int getNumberOfSharedItem() {
        List<ContentModel> list = listAlreadyShared;
        return list == null ? 0 : list.size();
    }

    public boolean containsMedia(String path) {
        return getMatchItem(path) != null;
    }

    /**
     * The published item stored under the same file path, or null.
     */
    public ContentModel getMatchItem(String path) {
        List<ContentModel> list = listAlreadyShared;
        if (list == null || path == null) {
            return null;
        }
        String absolutePath = new File(path).getAbsolutePath();
        for (ContentModel model : list) {
            if (model.getFilePath() != null && new File(model.getFilePath()).getAbsolutePath().equals(absolutePath)) {
                return model;
            }
        }
        return null;
    }
}
