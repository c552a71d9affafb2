/*
 * Listener with three callbacks that report progress, completion or failure for a file named by a
 * string.
 */
package com.miradex.yoapp.callback;

public interface DownloadHeadListener {
    void onProgressUpdate(String file_name, int progress);
    void onProgressFinished(String file_name, int progress);
    void onDownloadFailed(String file_name);

}
