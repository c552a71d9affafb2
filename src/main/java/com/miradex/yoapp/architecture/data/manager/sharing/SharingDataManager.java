/*
 * Routes sharing tasks to a SharingTaskProvider according to their task type, through one lazily
 * created shared instance. resolveTask hands back every task it receives, unchanged in identity,
 * after doing any work. ADD_COLLECTION tasks go to addCollectionData and UPDATE_COLLECTION tasks
 * go to updateCollection. Each such call builds a fresh provider from the task's own context and
 * skips the work when that context is null.
 */
package com.miradex.yoapp.architecture.data.manager.sharing;

import android.content.Context;
import android.support.annotation.Nullable;

import com.miradex.yoapp.architecture.data.enums.sharing.SharingTaskType;
import com.miradex.yoapp.architecture.data.model.sharing.SharingTask;
import com.miradex.yoapp.architecture.data.provider.sharing.SharingTaskProvider;

import io.left.framekit.data.manager.TaskManager;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;

public final class SharingDataManager
        extends TaskManager {

    /**
     * Created on the first onManager call and reused for every later call.
     */
    private static SharingDataManager activityFeedDataManager;

    public static SharingDataManager onManager() {

        if (activityFeedDataManager == null) {
            activityFeedDataManager = new SharingDataManager();
        }

        return activityFeedDataManager;
    }

    @Override
    public <T extends Base> Task<T> resolveTask(Task<T> taskById) {

        // Tasks that are not SharingTask instances pass through untouched, with no provider work
        // done.
        if (!SharingTask.class.isInstance(taskById)) {
            return taskById;
        }

        SharingTask task = (SharingTask) taskById;

        // The cast relies on a SharingTask always carrying a SharingTaskType.
        SharingTaskType taskType = (SharingTaskType) taskById.getTaskType();

        // Any other task type matches no case, so the task is returned with no work done.
        switch (taskType) {
            case ADD_COLLECTION:
                addSharingData(task);
                break;
            case UPDATE_COLLECTION:
                updateReSharingData(task);
                break;
        }

        return taskById;
    }

    @Nullable
    private SharingTaskProvider getSharingTaskProvider(SharingTask task) {

        Context context = task.getContext();

        if (task.getContext() == null) {
            return null;
        }

        return new SharingTaskProvider(context);
    }

    private void addSharingData(SharingTask task) {

        SharingTaskProvider sharingTaskProvider = getSharingTaskProvider(task);

        if (sharingTaskProvider == null) {
            return;
        }

        sharingTaskProvider.addCollectionData(task);
    }

    private void updateReSharingData(SharingTask task) {

        SharingTaskProvider sharingTaskProvider = getSharingTaskProvider(task);

        if (sharingTaskProvider == null) {
            return;
        }

        sharingTaskProvider.updateCollection(task);
    }

}
