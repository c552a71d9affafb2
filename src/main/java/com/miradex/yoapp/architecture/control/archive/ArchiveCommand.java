/*
 * Contract for a queued archive job: executeArchive does the work, finishArchive reports that it
 * is done.
 */
package com.miradex.yoapp.architecture.control.archive;

public interface ArchiveCommand {
	
	void executeArchive();
	void finishArchive();

}
