/*
 * Maps job tags to jobs for the job library: NewContentSyncJob.TAG builds a new NewContentSyncJob
 * on each call, and any other tag gets null.
 */
package com.miradex.yoapp.architecture.data.provider.scheduler;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class ScheduledJobCreator implements JobCreator {


    @Override
    public Job create(final String tag) {

        switch (tag) {
            case NewContentSyncJob.TAG:
                return new NewContentSyncJob();

            default:
                // Returning null tells the job library that this creator does not handle the tag.
                return null;
        }
    }


    public static final class AddReceiver extends AddJobCreatorReceiver {

        @Override
        protected void addJobCreator(@NonNull final Context context, @NonNull final JobManager manager) {
        }
    }
}
