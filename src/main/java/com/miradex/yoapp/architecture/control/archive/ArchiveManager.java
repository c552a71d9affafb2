/*
 * Runs queued archive commands one at a time, each on a new background thread. Adding a command
 * appends it to a FIFO queue and starts a thread that takes the head only while nothing is marked
 * running; the command then executes outside the lock. When a command calls finishRunningCommand,
 * its running entry is removed by user id and another thread is started to take the next queued
 * command. The queue and the running list are shared state guarded by the singleton's monitor.
 */
package com.miradex.yoapp.architecture.control.archive;

import android.content.Context;

import com.miradex.message.control.Util;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class ArchiveManager {

	private static ArchiveManager archiveManager;
    private Queue<ArchiveCommand> archiveTaskList = new LinkedBlockingDeque<ArchiveCommand>();
    private Context mContext;
    /**
     * Holds at most one command, because a command is added only while this list is empty and the
     * lock is held.
     */
    private ArrayList<ArchiveCommand> runningArchivedTaskList = new ArrayList<ArchiveCommand>();

    private ArchiveManager() {
    }
 
    public static synchronized ArchiveManager getArchiveInstance() {
    	
        if (archiveManager == null) {
        	archiveManager = new ArchiveManager();
        }
        return archiveManager;
    }

    /**
     * This is a central Task Queue, will wait if there is a already a task
     */
    public synchronized void addToArchiveTaskList(ArchiveCommand archiveCommand) {
        if (archiveTaskList != null) {
        	boolean isAdded = ArchiveManager.this.archiveTaskList.add(archiveCommand);
        	// The cast means only ArchiveTaskCommand instances may be added; any other
        	// ArchiveCommand is queued and then throws ClassCastException here.
        	Util.log("Archived_added: "+((ArchiveTaskCommand)archiveCommand).mUserId + "::"+isAdded);
        	executeArchiveCommand();
        }
    }

    /**
     * Execute the command
     */
    public synchronized void executeArchiveCommand() {
    	
		Thread archiveThread = new Thread(new Runnable() {
			
			@Override 
			public void run() {

				ArchiveCommand archiveCommand = null;
				synchronized (ArchiveManager.this) {
					// If a command is running, the thread exits without polling; the queued
					// command waits for the executeArchiveCommand call made from
					// finishRunningCommand.
					if(!ArchiveManager.this.isCommandAlreadyRunning()){
						
						archiveCommand = ArchiveManager.this.archiveTaskList.poll();
						if(archiveCommand != null){
							ArchiveManager.this.runningArchivedTaskList.add(archiveCommand);
						}
					}
				}
				if(archiveCommand != null){
					// Runs outside the lock, so other threads can enqueue while the database
					// update is in progress.
					archiveCommand.executeArchive();
				}
			}
		});
		archiveThread.start();
    }
	
	public void finishRunningCommand(ArchiveTaskCommand archiveCommand) {
		
		synchronized (ArchiveManager.this) {
			
			if(ArchiveManager.this.runningArchivedTaskList != null){
				
				for (int runningCommandIndex = 0; runningCommandIndex < runningArchivedTaskList.size(); runningCommandIndex++) {
					
					final ArchiveTaskCommand runningArchiveCommand = (ArchiveTaskCommand) runningArchivedTaskList.get(runningCommandIndex);
					// Matches by user id rather than identity, so finishing any command for a user
					// clears that user's running entry.
					if(runningArchiveCommand.mUserId.equals(archiveCommand.mUserId)){
						ArchiveManager.this.runningArchivedTaskList.remove(runningArchiveCommand);
						Util.log("Archived_finished: "+runningArchiveCommand.mUserId);
					}
				}
				// Starts a new worker so the next queued command can run now that the running list
				// is empty.
				executeArchiveCommand();
			}
		}
	}
	
	private synchronized boolean isCommandAlreadyRunning() {
		
		return	(runningArchivedTaskList == null) || 
			 (!runningArchivedTaskList.isEmpty());
	}

}
