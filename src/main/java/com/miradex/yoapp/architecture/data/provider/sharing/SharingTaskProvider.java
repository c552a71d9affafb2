/*
 * Applies sharing tasks to the database through the ShareProvider helpers. updateCollection looks
 * up a content id by hash and flags that content's incoming transactions as reshared.
 * addCollectionData walks a collection and, for each file, either updates its publish_content row
 * when PublishedMediaLoader already lists the path or inserts a new row. postUI hands an activity
 * feed to a task's callback on the UI thread. The task item must be a ContentModel or an
 * AddCollectionInfo, depending on which method is called.
 */
package com.miradex.yoapp.architecture.data.provider.sharing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityFeed;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.model.sharing.AddCollectionInfo;
import com.miradex.yoapp.architecture.data.model.sharing.SharingTask;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.model.Task;
import io.left.framekit.util.AndroidUtil;

import java.io.File;
import java.util.ArrayList;

public class SharingTaskProvider extends ShareProvider {


    public SharingTaskProvider(final Context context) {
        super(context);

    }

    /**
     * @param task:Send the activity feed to the task callback on the UI thread
     */
    private void postUI(final Task task, final ActivityFeed activityFeed) {
        // The callback is checked when the runnable runs, not when it is posted. If the callback
        // is gone by then, the feed is not set on the task.
        AndroidUtil.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (task.getCallback() != null) {
                    task.setItem(activityFeed);
                    task.getCallback().onTask(task);
                }
            }
        });
    }

    //update sharing table when recollecting base on hash key
    public void updateCollection(SharingTask sharingTask) {

        try {
            ContentModel model = (ContentModel) sharingTask.getItem();
            String hash = model.getHashId();
            // The lookup runs against the Content table by hash key and returns at most one id.
            Cursor cursor = getContentRow(hash);

            // The cursor is closed only inside this branch, after the first row has been read.
            if (AndroidUtil.hasCursor(cursor)) {

                if (cursor.moveToFirst()) {

                    int count = cursor.getColumnIndexOrThrow("id");
                    int id = cursor.getInt(count);
                    ContentValues value = new ContentValues();
                    // This single column is the only change written to the matching transaction
                    // rows.
                    value.put("is_reshare", "1");

                    updateReSharingData(value, id);
                }

                AndroidUtil.closeCursor(cursor);
            }

        } catch (SQLiteConstraintException ex) {

            ex.printStackTrace();
        }
    }

    //update already published media or add new ones to the publish table
    public void addCollectionData(SharingTask sharingTask) {

        try {
            AddCollectionInfo model = (AddCollectionInfo) sharingTask.getItem();
            ArrayList<ContentModel> collection = model.getContentModels();

            // A null collection returns without any writes, and the task's callback is not used.
            if (collection == null) {
                return;
            }

            for (ContentModel indexModel : collection) {
                // A null entry is skipped. Each entry is committed in its own transaction, and
                // entries after it are still written.
                if (indexModel == null) {
                    continue;
                }

                // The absolute path is the key passed to PublishedMediaLoader, so the same path
                // decides between update and insert.
                File file = new File(indexModel.getFilePath());
                String path = file.getAbsolutePath();
                boolean conatin = PublishedMediaLoader.getInstance().containsMedia(path);

                // Known media is updated by its file_md5, the model's hash id. Only the caption,
                // description, thumbnail, artist and album change.
                if (conatin) {

                    ContentValues value = new ContentValues();
                    value.put("edit_name", indexModel.getFileCaption());
                    value.put("description", indexModel.getFileDescription());
                    value.put("thumb_url", indexModel.getThumbnailPath());
                    value.put("file_artist", indexModel.getArtist());
                    value.put("file_album", indexModel.getAlbum());
                    value.put("file_md5", indexModel.getHashId());
                    updateSharingData(value);
                } else {

                    String type = MediaUtil.getMediaType(indexModel.getFilePath());

                    String package_name = null;
                    // A package name is looked up only for the APP type; every other type stores a
                    // null package_name.
                    if (type.equals("APP")) {

                        package_name = MediaUtil.getPackagNameFromPath(sharingTask.getContext(), indexModel.getFilePath());
                    }

                    ContentValues value = new ContentValues();

                    value.put("file_type", MediaUtil.getMediaType(indexModel.getFilePath()));
                    value.put("edit_name", indexModel.getFileCaption());


                    value.put("file_url", file.getAbsolutePath());
                    String thumbUrl = indexModel.getThumbnailPath();
                    // A blank or whitespace-only thumbnail is stored as "no_thumb", for example "
                    // " becomes "no_thumb". The update branch above stores the thumbnail
                    // unchanged.
                    if (thumbUrl == null || thumbUrl.trim().equals("")) {
                        thumbUrl = "no_thumb";
                    }
                    value.put("thumb_url", thumbUrl);

                    value.put("description", indexModel.getFileDescription());
                    // The size is stored as text from file.length(), which is 0 when the file does
                    // not exist.
                    value.put("file_size", "" + file.length());
                    // The insertion time is recorded in epoch milliseconds.
                    value.put("time_stamp", System.currentTimeMillis());
                    value.put("file_name", file.getName());
                    value.put("file_duration", indexModel.getMediaDuration());
                    value.put("file_artist", indexModel.getArtist());
                    value.put("file_album", indexModel.getAlbum());
                    value.put("package_name",package_name);
                    // Each insert commits on its own, so a duplicate that is rejected does not
                    // undo rows written earlier in the loop.
                    addSharingData(value);
                }

            }


        } catch (SQLiteConstraintException ex) {

            ex.printStackTrace();
        }
    }


}
