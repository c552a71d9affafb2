/*
 * Runs before a message is deleted. It shows a progress dialog that cannot be cancelled, reads
 * message statistics for the conversation in the background, and copies them into DataUsagesCache.
 * Entry 0 of the result fills the "HL" counters and entry 1 fills the "IN" counters. Only then, on
 * the main thread, does it call MessageControl to delete the message, so the cached statistics are
 * read from the data as it was before the deletion.
 */
package com.miradex.aync_task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.miradex.message.callback.DeleteMessageCallback;
import com.miradex.message.control.MessageControl;
import com.miradex.yoapp.DataUsagesCache;
import com.miradex.yoapp.LocalStorages.DBGetValueMediam;
import com.miradex.yoapp.utility.DataUsedClass;

import java.util.ArrayList;

public class DataRetrieveTaskExecutor extends AsyncTask<Void, Void, Void> {

    private DBGetValueMediam dbGetMedia;
    private ArrayList<DataUsedClass> appDataUsedLocal;
    private Activity activity;
    private DataUsagesCache dbUseCache;
    private String myID, friendsID, messageID;
    private DeleteMessageCallback deleteMessageCallback;
    private ProgressDialog mPro;

    public DataRetrieveTaskExecutor(Activity activity, String myID, String friendsID, String messageID, DeleteMessageCallback deleteMessageCallback) {
        this.activity = activity;
        dbGetMedia = new DBGetValueMediam(activity);
        appDataUsedLocal = new ArrayList<DataUsedClass>();
        dbUseCache = new DataUsagesCache(activity);
        this.myID = myID;
        this.friendsID = friendsID;
        this.messageID = messageID;
        this.deleteMessageCallback = deleteMessageCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created on the main thread and stays up until onPostExecute, because
        // setCancelable(false) stops the user from dismissing it.
        mPro = ProgressDialog.show(activity, "Message Deleting", "Please Wait...", true);
        mPro.setCancelable(false);
    }

    @Override
    public Void doInBackground(Void... aVoid) {
        // The same query runs whether messageID is empty or not.
        if (messageID.equalsIgnoreCase("")) {
            appDataUsedLocal = dbGetMedia.
                    GetDataStatisticFormMessagingTable(myID, friendsID, messageID);
        } else {
            appDataUsedLocal = dbGetMedia.
                    GetDataStatisticFormMessagingTable(myID, friendsID, messageID);
        }

        // The result list must have at least two entries; with fewer, get(1) below throws in the
        // background thread.
        dbUseCache.setNumberOfMessageSentHL(appDataUsedLocal.get(0).getMsg_sent_count());
        dbUseCache.setNumberOfMessageReceivedHL(appDataUsedLocal.get(0).getMsg_received_count());
        dbUseCache.setFileSentHL(appDataUsedLocal.get(0).getMedia_byte_sent());
        dbUseCache.setFileReceivedHL(appDataUsedLocal.get(0).getMedia_byte_received());
        dbUseCache.setMessageSentHL(appDataUsedLocal.get(0).getMessage_byte_sent());
        dbUseCache.setMessageReceivedHL(appDataUsedLocal.get(0).getMessage_byte_receiveed());
        // Entry 1 fills the "IN" counterpart of each value copied from entry 0 above.
        dbUseCache.setNumberOfMessageSentIN(appDataUsedLocal.get(1).getMsg_sent_count());
        dbUseCache.setNumberOfMessageReceivedIN(appDataUsedLocal.get(1).getMsg_received_count());
        dbUseCache.setFileSentIN(appDataUsedLocal.get(1).getMedia_byte_sent());
        dbUseCache.setFileReceivedIN(appDataUsedLocal.get(1).getMedia_byte_received());
        dbUseCache.setMessageSentIN(appDataUsedLocal.get(1).getMessage_byte_sent());
        dbUseCache.setMessageReceivedIN(appDataUsedLocal.get(1).getMessage_byte_receiveed());
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // The deletion is handed to MessageControl together with the caller's callback, after the
        // statistics have been cached.
        MessageControl.onControl().deleteMessageFromDB(activity, messageID, friendsID, deleteMessageCallback);
        // dismiss can throw IllegalArgumentException when the activity's window is already gone,
        // and that case is ignored.
        if (mPro.isShowing()) {
            try {
                mPro.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }

}
