package com.miradex.yoapp.architecture.control.syncfriends;

/**
 * Receives sync state changes. The one-argument form carries no progress value.
 */
public interface SyncState {
    /**
     * update sync state like sync not started, sync progress or sync completed
     */
    void onUpdateSyncState(int state, int progress);

    /**
     * update sync state like sync not started, sync progress or sync completed
     */
    void onUpdateSyncState(int state);

}
