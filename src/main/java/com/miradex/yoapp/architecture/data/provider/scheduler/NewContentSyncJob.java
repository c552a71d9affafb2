/*
 * Runs a scheduled background job that syncs through an engine, asks the scheduler media manager
 * for app, video, photo and music counts, and posts one notification built from the kinds with new
 * items. Each load helper builds a MediaTask and resolves it through the shared
 * SchedulerMediaManager. A count is read only when the returned Task is non-null and its item is a
 * MediaInfoParser; otherwise that count stays zero. The body joins per-kind phrases in the fixed
 * order apps, video, photo, music. The job result depends only on the sync outcome, not on the
 * counts or the notification.
 */
package com.miradex.yoapp.architecture.data.provider.scheduler;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.miradex.layer.notify.manager.NotifyControl;
import com.miradex.message.control.Util;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.SchedulerMediaManager;
import com.miradex.yoapp.architecture.data.model.media.MediaInfoParser;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;

import io.left.framekit.data.model.Task;
import io.left.framekit.util.AndroidUtil;

public class NewContentSyncJob extends Job {

    /**
     * ScheduledJobCreator matches this tag to build the job, and the same string prefixes each
     * count log line.
     */
    public static final String TAG = "job_demo_tag";

    @Override
    @NonNull
    protected Result onRunJob(final Params params) {
        String body = "";
        String title = "";
        final DemoSyncEngine engine = new DemoSyncEngine(getContext());
        // The sync outcome is kept for the final Result, but the counting and notification steps
        // below run whether it succeeded or not.
        boolean success = engine.sync();
        // The four loads run one after another, and any of them may come back null.
        Task appTask=loadApps();
        Task videoTask=loadVideo();
        Task photoTask=loadPhoto();
        Task musicTask=loadMusic();
        int contentType = 0;
        int musicItemCount = 0;
        int videoItemCount = 0;
        int appItemCount=0;
        int photoItemCount = 0;
        if (appTask != null) {
            if (MediaInfoParser.class.isInstance(appTask.getItem())) {

                appItemCount=((MediaInfoParser)appTask.getItem()).getAppsItemCount();
                Util.log(TAG+"App :" + appItemCount);

            }
        }
        if (videoTask != null) {
            if (MediaInfoParser.class.isInstance(videoTask.getItem())) {

                videoItemCount=((MediaInfoParser)videoTask.getItem()).getVideoItemCount();
                    Util.log(TAG+" Video :" + videoItemCount);

            }
        }
        if (musicTask != null) {
            if (MediaInfoParser.class.isInstance(musicTask.getItem())) {

                musicItemCount=((MediaInfoParser)musicTask.getItem()).getMusicItemCount();
                    Util.log(TAG+" Music :" + musicItemCount);

            }
        }

        if (photoTask != null) {
            if (MediaInfoParser.class.isInstance(photoTask.getItem())) {

                photoItemCount=((MediaInfoParser)photoTask.getItem()).getPhotoItemCount();
                    Util.log(TAG+" Photo :" + photoItemCount);
            }
        }

        // Apps are checked first, so when they have items they always use the full new_apps
        // template with no leading separator.
        if (appItemCount > 0) {
            title = getContext().getString(R.string.spread_the_love);
            body = String.format(getContext().getString(R.string.new_apps), appItemCount);

        }

        if (videoItemCount > 0) {
            // Every kind with items sets the same title, so the title stays empty only when all
            // four counts are zero.
            title = getContext().getString(R.string.spread_the_love);

            // Only the first kind with items uses its full template; later kinds append the
            // shorter "_only" variant after " , ". For example, 2 apps, 0 videos and 3 photos give
            // new_apps with 2, then " , " plus new_photo_only with 3.
            if (body.length() > 0) {
                body = body + " , " + String.format(getContext().getString(R.string.new_videos_only), videoItemCount);
            } else {
                body = String.format(getContext().getString(R.string.new_videos), videoItemCount);
            }
        }

        if (photoItemCount > 0) {
            title = getContext().getString(R.string.spread_the_love);

            if (body.length() > 0) {
                body = body + " , " + String.format(getContext().getString(R.string.new_photo_only), photoItemCount);
            } else {
                body = String.format(getContext().getString(R.string.new_photo), photoItemCount);
            }
        }


        if (musicItemCount > 0) {
            title = getContext().getString(R.string.spread_the_love);

            if (body.length() > 0) {
                body = body + " , " + String.format(getContext().getString(R.string.new_music_only), musicItemCount);
            } else {
                body = String.format(getContext().getString(R.string.new_music), musicItemCount);
            }
        }

        // The to_share suffix is appended even when the body is still empty, but that text is only
        // used when the check below passes.
        body = body + " " + getContext().getString(R.string.to_share);
        String ticker=AndroidUtil.getString(getContext(),R.string.title_activity_conversation);
        // With all four counts at zero, no notification is posted.
        if (appItemCount > 0||videoItemCount > 0||photoItemCount > 0||musicItemCount > 0) {
            // content type code of the first kind that has new items
            if (appItemCount > 0) {
                contentType = 1;
            } else if (videoItemCount > 0) {
                contentType = 2;
            } else if (photoItemCount > 0) {
                contentType = 4;
            } else if (musicItemCount > 0) {
                contentType = 5;
            }
            NotifyControl.newContentNotify(getContext(), title, body, ticker, contentType);
        }

        // A failed sync reports FAILURE even if a notification was just posted.
        return success ? Result.SUCCESS : Result.FAILURE;
    }
    /**
     * The task is built with this job's context, typed APP_COUNT, marked to run in parallel and
     * resolved by the singleton manager. The three helpers below differ only in the task type.
     */
    private Task loadApps() {
        MediaTask task = new MediaTask<>();
        task.setContext(getContext());
        task.setTaskType(MediaTaskType.APP_COUNT);
        task.setIsToRunParallely(true);
        return SchedulerMediaManager.onSchedulerManager().resolveTask(task);
    }
    private Task loadVideo() {
        MediaTask task = new MediaTask<>();
        task.setContext(getContext());
        task.setTaskType(MediaTaskType.VIDEO_COUNT);
        task.setIsToRunParallely(true);
        return SchedulerMediaManager.onSchedulerManager().resolveTask(task);
    }
    private Task loadMusic() {
        MediaTask task = new MediaTask<>();
        task.setContext(getContext());
        task.setTaskType(MediaTaskType.MUSIC_COUNT);
        task.setIsToRunParallely(true);
        return SchedulerMediaManager.onSchedulerManager().resolveTask(task);
    }
    private Task loadPhoto() {
        MediaTask task = new MediaTask<>();
        task.setContext(getContext());
        task.setTaskType(MediaTaskType.PHOTO_COUNT);
        task.setIsToRunParallely(true);
        return SchedulerMediaManager.onSchedulerManager().resolveTask(task);
    }
}
