package com.miradex.yoapp.onimage;

/**
 * The app's AsyncTask type. It behaves as the platform's: execute() runs tasks one at a time,
 * and executeOnExecutor(THREAD_POOL_EXECUTOR) runs them in parallel; results and progress are
 * delivered on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
