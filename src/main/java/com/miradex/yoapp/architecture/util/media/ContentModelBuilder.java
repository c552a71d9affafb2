/*
 * Converts media content records into content models, copying path, thumbnail, album, artist,
 * duration, size, hash id and date. The list method maps each record through buildContentModel,
 * and the single-record method wraps its input in a one-element list and reuses the list method.
 * The caption ends up as the app label for paths classed as APP, or as the file name otherwise.
 */
package com.miradex.yoapp.architecture.util.media;

import android.content.Context;

import com.miradex.yoapp.architecture.data.model.media.App;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentModelBuilder {


    public ArrayList<ContentModel> processMediaContents(Context context, List<MediaContent> mediaContents) {

        // Null or empty input returns null rather than an empty list, so callers must null-check.
        if (mediaContents == null || mediaContents.size() == 0) {
            return null;
        }

        ArrayList<ContentModel> processed = new ArrayList<>();

        for (MediaContent mediaContent : mediaContents) {
            ContentModel model = buildContentModel(context, mediaContent);
            processed.add(model);
        }
        return processed;
    }

    public ArrayList<ContentModel> processMediaContent(Context context, MediaContent mediaContent) {

        ArrayList<MediaContent> mediaContents = new ArrayList<>();

        mediaContents.add(mediaContent);

        return processMediaContents(context, mediaContents);

    }

    /**
     * A record with a null path yields a model with no fields set.
     */
    public ContentModel buildContentModel(Context context, MediaContent mediaContent) {

        ContentModel model = new ContentModel();

        String path = mediaContent.getPath();

        if (path != null) {
            File file = new File(path);

            String error_name;

            String mType = Util.getMediaType(file.getAbsolutePath());
            // The type comes from the mediagallery Util helper, not MediaUtil in this package.
            if (mType.equals("APP")) {
                error_name = Util.getAppNameFromPath(context, path);
            } else {
                error_name = file.getName();
            }

            // File type is "APP" only for App instances and null for every other subclass,
            // independent of the path-based check above.
            String fileType = getFileType(mediaContent);

            model.setFileType(fileType);
            model.setFilePath(path);
            model.setThumbnailPath(mediaContent.getThumbPath());
            // This caption is replaced a few lines below by error_name, so the content name never
            // survives.
            model.setFileCaption(mediaContent.getContentName());
            model.setAlbum(mediaContent.getContentAlbum());
            model.setArtist(mediaContent.getContentArtist());
            model.setMediaDuration(mediaContent.getContentDuration());
            model.setFileSize(mediaContent.getContentSize());
            model.setHashId(mediaContent.getHashID());


            model.setFileCaption(error_name);

            long contentDate = MediaUtil.getParsedLong(mediaContent.getContentDate());
            // getParsedLong returns 0 for null or non-numeric dates, so 0 means no date and the
            // published date stays unset.
            if (contentDate != 0) {
                model.setPublishedDate(contentDate);
            }
        }


        return model;
    }

    private String getFileType(MediaContent mediaContent) {
        if (mediaContent instanceof App) {
            return "APP";
        }
        return null;
    }
}
