/*
 * Handles the four media count task types, VIDEO_COUNT, APP_COUNT, PHOTO_COUNT and MUSIC_COUNT,
 * each through its matching MediaProvider method, and returns the task that the provider gives
 * back. Input that is not a MediaTask, and any other media type, passes through unchanged.
 */
package com.miradex.yoapp.architecture.data.manager.media;

import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.provider.media.MediaProvider;

import io.left.framekit.data.manager.TaskManager;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

public class SchedulerMediaManager extends TaskManager {

    private static SchedulerMediaManager schedulerMediaManager;
    /**
     * This provider is separate from MediaManager's; each singleton builds its own.
     */
    private MediaProvider mediaProvider;

    private SchedulerMediaManager() {
        mediaProvider = new MediaProvider();
    }

    /**
     * A lazily created singleton; its accessor is named onSchedulerManager, not onManager.
     */
    public static SchedulerMediaManager onSchedulerManager() {
        if (schedulerMediaManager == null)
            schedulerMediaManager = new SchedulerMediaManager();
        return schedulerMediaManager;
    }

    @Override
    public <T extends Base> Task<T> resolveTask(Task<T> task) {
        Task response = task;
        if (!MediaTask.class.isInstance(task)) return task;
        MediaTask mediaTask = (MediaTask) task;
        MediaTaskType mediaTaskType = (MediaTaskType) task.getTaskType();
        // Every matched case replaces the response with the provider's result.
        switch (mediaTaskType) {

            case VIDEO_COUNT:
                response = resolveVideosCount(mediaTask);
                break;

            case APP_COUNT:
                response = resolveAppsCount(mediaTask);
                break;

            case PHOTO_COUNT:
                response = resolvePhotoCount(mediaTask);
                break;

            case MUSIC_COUNT:
                response = resolveMusicCount(mediaTask);
                break;
        }
        return response;
    }


    /**
     * Unlike MediaManager's helpers, only the Context is checked here, so a missing Callback does
     * not stop the call. A null Context returns the input task.
     */
    private Task resolveVideosCount(MediaTask mediaTask) {
        if (mediaTask.getContext() == null) return mediaTask;
        return mediaProvider.getVideoCountAccordingToLastYOInvocationTime(mediaTask);
    }

    private Task resolveAppsCount(MediaTask mediaTask) {
        if (mediaTask.getContext() == null) return mediaTask;
        return mediaProvider.getAppCountAccordingToLastYOInvocationTime(mediaTask);
    }

    private Task resolveMusicCount(MediaTask mediaTask) {
        if (mediaTask.getContext() == null) return mediaTask;
        return mediaProvider.getMusicCountAccordingToLastYOInvocationTime(mediaTask);
    }

    private Task resolvePhotoCount(MediaTask mediaTask) {
        if (mediaTask.getContext() == null) return mediaTask;
        return mediaProvider.getPhotoCountAccordingToLastYOInvocationTime(mediaTask);

    }


}
