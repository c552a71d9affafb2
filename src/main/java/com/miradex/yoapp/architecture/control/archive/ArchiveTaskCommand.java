/*
 * Archive job that sets one user's archive status in the local database to the ARCHIVE value, then
 * reports to the ArchiveManager singleton so the next queued job can start.
 */
package com.miradex.yoapp.architecture.control.archive;

import android.content.Context;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.utility.CommonObjectClasss;

public class ArchiveTaskCommand implements ArchiveCommand {

    public String  messageId;
    private static final String ARCHIVE     = "1";
    private DBManager localDb;
    private Context mContext;
    /**
     * ArchiveManager compares this field to find and remove the running entry.
     */
    public String  mUserId;
    
    public ArchiveTaskCommand(Context context, String userId) {
        
        mContext = context;
        mUserId = userId;
        localDb = CommonObjectClasss.getDatabase(mContext);
    }

    @Override
    public void executeArchive() {

    	localDb.updateArchieveStatus(mUserId,ARCHIVE);
    	finishArchive();
    }

    @Override
    public void finishArchive() {
    	
    	ArchiveManager.getArchiveInstance().finishRunningCommand(ArchiveTaskCommand.this);
    }

}
