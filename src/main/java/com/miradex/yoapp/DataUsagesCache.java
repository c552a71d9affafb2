/*
 * Persists usage counters and byte totals as long values in the app's shared preferences, in two
 * parallel groups whose keys end in "_hl" and "_in". Every getter returns 0 for a key that was
 * never written. Every setter except setDeleteContentSize overwrites its key and calls commit,
 * which writes synchronously on the calling thread. setDeleteContentSize instead adds to the
 * stored total.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.miradex.yoapp.utility.OnPrefManager;

public class DataUsagesCache {
	/**
	 * Obtained once from OnPrefManager; all keys below share that one preferences file, so they
	 * must stay distinct from any other keys stored there.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * These key strings are the persisted identity of each value; renaming one makes earlier
	 * stored values unreachable and reads fall back to 0.
	 */
	private final String numberOfMessageSentHL 		= "num_message_sent_hl";
	private final String numberOfMessageReceivedHL 	= "num_message_received_hl";
	private final String fileSentHL 				= "file_sent_hl";
	private final String fileReceivedHL 			= "file_received_hl";
	private final String messageSentHL 				= "message_sent_hl";
	private final String messageReceivedHL 			= "message_received_hl";

	private final String numberOfMessageSentIN 		= "num_message_sent_in";
	private final String numberOfMessageReceivedIN 	= "num_message_received_in";
	private final String fileSentIN 				= "file_sent_in";
	private final String fileReceivedIN 			= "file_received_in";
	private final String messageSentIN 				= "message_sent_in";
	private final String messageReceivedIN 			= "message_received_in";
	/**
	 * Key of the only accumulated value in this class; its spelling is what is stored on disk and
	 * must stay as is to keep existing totals.
	 */
	private final String deletedDownloadContent 	= "download_content_delite";
	
	public DataUsagesCache(Context context){
		mSharedPreferences = OnPrefManager.getPref(context);
	}
	

	/**
	 * Defaults to 0, so a value never written and a stored zero read the same.
	 */
	public long getNumberOfMessageSentHL() {
		return mSharedPreferences.getLong(numberOfMessageSentHL, 0);
	}

	/**
	 * Replaces the stored value; to count up, read with the getter, add, and pass the sum.
	 */
	public void setNumberOfMessageSentHL(long totalNumberOfNeSentMessage) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong(numberOfMessageSentHL, totalNumberOfNeSentMessage);
		editor.commit();
	}
	
	public long getNumberOfMessageReceivedHL() {
		return mSharedPreferences.getLong(numberOfMessageReceivedHL, 0);
	}

	public void setNumberOfMessageReceivedHL(long totalNumberOfReceivedMessage) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong(numberOfMessageReceivedHL, totalNumberOfReceivedMessage);
		editor.commit();
	}

	public long getFileSentHL() {
		return mSharedPreferences.getLong(fileSentHL, 0);
	}

	public void setFileSentHL(long fileSize) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong(fileSentHL, fileSize);
		editor.commit();	
	}
	
	public long getFileReceivedHL() {
		return mSharedPreferences.getLong(fileReceivedHL, 0);
	}

	public void setFileReceivedHL(long fileSize) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong(fileReceivedHL, fileSize);
		editor.commit();	
	}
	
	
	public long getMessageSentHL(){
		return mSharedPreferences.getLong(messageSentHL, 0);
	}
	
	public void setMessageSentHL(long messageSize){
		Editor editor = mSharedPreferences.edit();
		editor.putLong(messageSentHL, messageSize);
		editor.commit();	
	}
	
	public long getMessageReceivedHL(){
		return mSharedPreferences.getLong(messageReceivedHL, 0);
	}
	
	public void setMessageReceivedHL(long messageSize){
		Editor editor = mSharedPreferences.edit();
		editor.putLong(messageReceivedHL, messageSize);
		editor.commit();	
	}
	
	/// get and set information for in usages 
	
	public long getNumberOfMessageSentIN() {
		return mSharedPreferences.getLong(numberOfMessageSentIN, 0);
	}

	public void setNumberOfMessageSentIN(long totalNumberOfNeSentMessage) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong(numberOfMessageSentIN, totalNumberOfNeSentMessage);
		editor.commit();
	}
	
	public long getNumberOfMessageReceivedIN() {
		return mSharedPreferences.getLong(numberOfMessageReceivedIN, 0);
	}

	public void setNumberOfMessageReceivedIN(long totalNumberOfActualReceivedMessage){
		
		Editor editor = mSharedPreferences.edit();
		editor.putLong(numberOfMessageReceivedIN, totalNumberOfActualReceivedMessage);
		editor.commit();
	}

	public long getFileSentIN() {
		return mSharedPreferences.getLong(fileSentIN, 0);
	}

	public void setFileSentIN(long fileSize) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong(fileSentIN, fileSize);
		editor.commit();	
	}
	
	public long getFileReceivedIN() {
		return mSharedPreferences.getLong(fileReceivedIN, 0);
	}

	public void setFileReceivedIN(long fileSize) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong(fileReceivedIN, fileSize);
		editor.commit();	
	}
	
	
	public long getMessageSentIN(){
		return mSharedPreferences.getLong(messageSentIN, 0);
	}
	
	public void setMessageSentIN(long messageSize){
		Editor editor = mSharedPreferences.edit();
		editor.putLong(messageSentIN, messageSize);
		editor.commit();	
	}
	
	public long getMessageReceivedIN(){
		return mSharedPreferences.getLong(messageReceivedIN, 0);
	}
	
	public void setMessageReceivedIN(long messageSize){
		Editor editor = mSharedPreferences.edit();
		editor.putLong(messageReceivedIN, messageSize);
		editor.commit();	
	}
	
	//deleted content, added to the running total
	public void setDeleteContentSize(long fileSize){
		// Read-then-add: with 500 stored and fileSize 200, 700 is written.
		long previousDeleteSize=getDetetedDownloadContentSize();
		previousDeleteSize=previousDeleteSize+fileSize;
		Editor editor = mSharedPreferences.edit();
		editor.putLong(deletedDownloadContent, previousDeleteSize);
		editor.commit();	
	}
	
	/**
	 * Reads the running total that setDeleteContentSize accumulates; 0 until the first deletion is
	 * recorded.
	 */
	public long getDetetedDownloadContentSize()
	{	return mSharedPreferences.getLong(deletedDownloadContent, 0);
	}
	
	
}
