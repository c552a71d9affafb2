/*
 * Dispatches media tasks to one MediaProvider owned by the single shared instance. resolveTask
 * ignores input that is not a MediaTask, switches on the MediaTaskType and calls a helper. Each
 * helper returns early unless the task carries both a Context and a Callback. Only DOWNLOAD_INFO
 * replaces the returned task with the provider's result; every other handled type returns the task
 * as given.
 */
package com.miradex.yoapp.architecture.data.manager.media;

import android.content.Context;

import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.model.media.Camera;
import com.miradex.yoapp.architecture.data.model.media.FileBucket;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.PhotoBucket;
import com.miradex.yoapp.architecture.data.model.media.Video;
import com.miradex.yoapp.architecture.data.provider.media.MediaProvider;

import io.left.framekit.data.manager.TaskManager;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

public final class MediaManager extends TaskManager {

    private static MediaManager mediaManager;
    /**
     * One provider serves the manager's whole lifetime; the private constructor creates it and
     * every helper shares it.
     */
    private MediaProvider mediaProvider;

    private MediaManager() {
        mediaProvider = new MediaProvider();
    }

    /**
     * Creates the instance on the first call; later calls return the same one, and with it the
     * same MediaProvider.
     */
    public static MediaManager onManager() {
        if (mediaManager == null)
            mediaManager = new MediaManager();
        return mediaManager;
    }

    @Override
    public <T extends Base> Task<T> resolveTask(Task<T> task) {
        Task response = task;
        if (!MediaTask.class.isInstance(task)) return task;
        MediaTask mediaTask = (MediaTask) task;
        // The four per-kind count types (VIDEO_COUNT, APP_COUNT, PHOTO_COUNT, MUSIC_COUNT) have no
        // case here and fall out of the switch, so the task is returned unchanged.
        MediaTaskType mediaTaskType = (MediaTaskType) task.getTaskType();
        switch (mediaTaskType) {
            case PHOTO_BUCKET:
                resolvePhotoBuckets(mediaTask);
                break;

            case PHOTO:
                resolvePhotos(mediaTask);
                break;

            case VIDEO:
                resolveVideos(mediaTask);
                break;

            case APP:
                resolveApps(mediaTask);
                break;

            case CAMERA:
                resolveCamera(mediaTask);
                break;

            case MUSIC:
                resolveMusic(mediaTask);
                break;
            case FILE_BUCKET:
                resolveFileBuckets(mediaTask);
                break;
            case FILE:
                resolveFile(mediaTask);
                break;
            case DOWNLOAD:
                resolveDownloadsContent(mediaTask);
                break;
            case DOWNLOAD_INFO:
                response = resolveDownloadCount(mediaTask);
                break;
            case FILE_BUCKET_COUNT:
                resolveFileBucketsCount(mediaTask);
                break;
        }
        return response;
    }

    private void resolvePhotoBuckets(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        // A PhotoBucket item gives the provider its path; a null item or any other Base type takes
        // the overload without a path.
        Base base = mediaTask.getItem();
        if (base != null && PhotoBucket.class.isInstance(base)) {
            PhotoBucket photoBucket = (PhotoBucket) base;
            mediaProvider.getPhotoBuckets(mediaTask, photoBucket.getPath());
        } else {
            mediaProvider.getPhotoBuckets(mediaTask);
        }

    }

    private void resolvePhotos(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        // Requires the item to be a non-null PhotoBucket, since the cast and the getPath call
        // depend on it.
        PhotoBucket photoBucket = (PhotoBucket) mediaTask.getItem();
        mediaProvider.getPhotos(mediaTask, photoBucket.getPath());
    }

    private void resolveVideos(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        // Makes the same choice as for photo buckets: a Video item supplies a path, and otherwise
        // the overload without a path runs.
        Base base = mediaTask.getItem();
        if (base != null && Video.class.isInstance(base)) {
            Video video = (Video) base;
            mediaProvider.getVideos(mediaTask, video.getPath());
        } else {
            mediaProvider.getVideos(mediaTask);
        }

    }

    /**
     * Like music, file buckets and downloads, this helper ignores the task's item entirely.
     */
    private void resolveApps(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        mediaProvider.getApps(mediaTask);
    }

    private void resolveCamera(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        // A Camera item narrows the image lookup to its path; anything else calls getCameraImage
        // without one.
        Base base = mediaTask.getItem();
        if (base != null && Camera.class.isInstance(base)) {
            Camera camera = (Camera) base;
            mediaProvider.getCameraImage(mediaTask, camera.getPath());
        } else {
            mediaProvider.getCameraImage(mediaTask);
        }
    }

    private void resolveMusic(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        mediaProvider.getMusics(mediaTask);
    }

    private void resolveFileBuckets(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        mediaProvider.getFileBuckets(mediaTask);
    }


    /**
     * Calls getFileInfo and returns nothing, so resolveTask hands the task back as given.
     */
    private void resolveFileBucketsCount(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        mediaProvider.getFileInfo(mediaTask);
    }

    private void resolveFile(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        // Requires a non-null FileBucket item; getFiles receives its file title, not a path.
        FileBucket fileBucket = (FileBucket) mediaTask.getItem();
        mediaProvider.getFiles(mediaTask, fileBucket.getFileTitle());
    }

    private void resolveDownloadsContent(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return;

        mediaProvider.getDownloadsContent(mediaTask);
    }

    /**
     * This is the only helper whose provider result becomes resolveTask's return value; without a
     * Context or Callback the input task is returned.
     */
    private Task resolveDownloadCount(MediaTask mediaTask) {
        Context context = mediaTask.getContext();
        Task.Callback callback = mediaTask.getCallback();
        if (context == null || callback == null) return mediaTask;


        return mediaProvider.getDownloadCount(mediaTask);

    }
}
