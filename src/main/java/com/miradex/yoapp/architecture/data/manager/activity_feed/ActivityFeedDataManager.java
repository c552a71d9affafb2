/*
 * Routes activity-feed tasks to an ActivityFeedTaskProvider built from the task's Context.
 * resolveTask passes through anything that is not an ActivityDataTask, then switches on the task
 * type. Each private helper first gets a provider and does nothing when the context is null. The
 * user-name, count and selected-content types return what the provider gives back, while the other
 * types hand the task to the provider and return the original. One shared instance comes from
 * onManager.
 */
package com.miradex.yoapp.architecture.data.manager.activity_feed;

import android.content.Context;
import android.support.annotation.Nullable;

import com.miradex.yoapp.architecture.data.enums.activity_feed.ActivityDataTaskType;
import com.miradex.yoapp.architecture.data.model.activity_feed.ActivityDataTask;
import com.miradex.yoapp.architecture.data.provider.activity_feed.ActivityFeedTaskProvider;

import io.left.framekit.data.manager.TaskManager;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

public final class ActivityFeedDataManager extends TaskManager {

    /**
     * The shared instance is created lazily, on the first onManager call.
     */
    private static ActivityFeedDataManager activityFeedDataManager;

    public static ActivityFeedDataManager onManager() {
        if (activityFeedDataManager == null)
            activityFeedDataManager = new ActivityFeedDataManager();
        return activityFeedDataManager;
    }

    @Override
    public <T extends Base> Task<T> resolveTask(Task<T> task) {
        // Starts as the incoming task, so types whose helper returns nothing, and any task with a
        // null context, give back the task unchanged.
        Task response = task;
        if (!ActivityDataTask.class.isInstance(task)) return task;
        ActivityDataTask activityDataTask = (ActivityDataTask) task;
        // The cast assumes every ActivityDataTask carries an ActivityDataTaskType; any other
        // TaskType throws ClassCastException here.
        ActivityDataTaskType activityDataTaskType = (ActivityDataTaskType) task.getTaskType();
        switch (activityDataTaskType) {
            case READ_ACTIVITY_DATA:
                resolveActivityData(activityDataTask);
                break;

            case READ_USER_NAME:
                response = resolveUserNameData(activityDataTask);
                break;

            case WRITE_ACTIVITY:
                setActivityData(activityDataTask);
                break;

            case READ_CONTENT:
                notifyContentData(activityDataTask);
                break;

            case ACTIVITY_COUNT:
                response = getActivityFeedCount(activityDataTask, false);
                break;

            case ACTIVITY_UPDATE:
                // Makes the same provider call as ACTIVITY_COUNT but with notifyScheduler true.
                // Its returned task is dropped, so the caller gets the original task.
                getActivityFeedCount(activityDataTask, true);
                break;
            case READ_SELECTED_CONTENT:
                response = resolveGetSelectedContent(activityDataTask);
                break;
        }
        return response;
    }

    @Nullable
    private ActivityFeedTaskProvider getActivityFeedTaskProvider(ActivityDataTask
                                                                         activityDataTask) {
        // A new provider is made on every call and none is kept. A null Context makes this return
        // null, which every caller checks.
        Context context = activityDataTask.getContext();
        if (activityDataTask.getContext() == null) return null;

        return new ActivityFeedTaskProvider(context);
    }

    private void resolveActivityData(ActivityDataTask activityDataTask) {
        ActivityFeedTaskProvider activityFeedTaskProvider = getActivityFeedTaskProvider
                (activityDataTask);
        if (activityFeedTaskProvider == null) {
            return;
        }
        activityFeedTaskProvider.getActivityFeedData(activityDataTask);

    }

    /**
     * Returns the provider's result, or the unchanged task when no provider can be made.
     */
    private Task resolveUserNameData(ActivityDataTask activityDataTask) {
        ActivityFeedTaskProvider activityFeedTaskProvider = getActivityFeedTaskProvider
                (activityDataTask);
        if (activityFeedTaskProvider == null) {
            return activityDataTask;
        }
        return activityFeedTaskProvider.getUserName(activityDataTask);

    }

    private void setActivityData(ActivityDataTask activityDataTask) {
        ActivityFeedTaskProvider activityFeedTaskProvider = getActivityFeedTaskProvider
                (activityDataTask);
        if (activityFeedTaskProvider == null) {
            return;
        }
        activityFeedTaskProvider.setActivityFeedData(activityDataTask);
    }

    private void notifyContentData(ActivityDataTask activityDataTask) {
        ActivityFeedTaskProvider activityFeedTaskProvider = getActivityFeedTaskProvider
                (activityDataTask);
        if (activityFeedTaskProvider == null) {
            return;
        }
        activityFeedTaskProvider.getContentFeedData(activityDataTask);
    }

    /**
     * notifyScheduler is passed through as given; resolveTask uses false for ACTIVITY_COUNT and
     * true for ACTIVITY_UPDATE.
     */
    private Task getActivityFeedCount(ActivityDataTask activityDataTask, boolean notifyScheduler) {
        ActivityFeedTaskProvider activityFeedTaskProvider = getActivityFeedTaskProvider
                (activityDataTask);
        if (activityFeedTaskProvider == null) {
            return activityDataTask;
        }
        return activityFeedTaskProvider.getActivityFeedCount(activityDataTask, notifyScheduler);
    }

    /**
     * Like resolveUserNameData, this falls back to the input task when the context is null.
     */
    private Task resolveGetSelectedContent(ActivityDataTask activityDataTask) {
        ActivityFeedTaskProvider activityFeedTaskProvider = getActivityFeedTaskProvider
                (activityDataTask);
        if (activityFeedTaskProvider == null) {
            return activityDataTask;
        }
        return activityFeedTaskProvider.getSelectedContentFeedData(activityDataTask);
    }
}
